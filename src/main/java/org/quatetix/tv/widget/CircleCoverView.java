/*
 * Draws an overlay that fills the view with mCornerColor everywhere except a rounded-rectangle
 * hole, so whatever lies beneath shows through with rounded corners. onSizeChanged allocates an
 * offscreen ARGB bitmap and canvas matching the view size. Each onDraw repaints that bitmap from
 * scratch and copies it onto the view canvas. The radius comes from the radius attribute, or falls
 * back to half the shorter side, which turns the hole into a circle or pill.
 */
package org.quatetix.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.quatetix.tv.store.R;

public class CircleCoverView extends View {

    /**
     * Offscreen buffer the size of the view; null until the view first gets a positive size, and
     * onDraw draws nothing while it is null.
     */
    private Bitmap bitmap;

    private Canvas mCanvas;

    private Paint eraserPaint;

    private int mCornerColor;

    /**
     * Corner radius in pixels from the radius attribute; 0 means getRadius derives it from the
     * view size.
     */
    private int mRadius;

    public CircleCoverView(Context context) {
        this(context, null, 0);
    }

    public CircleCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleCoverView, defStyleAttr, 0);
        mRadius = a.getDimensionPixelSize(R.styleable.CircleCoverView_radius, 0);
        mCornerColor = a.getColor(R.styleable.CircleCoverView_cornerColor, 0);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reallocates only on a real size change, and only for positive sizes, because
        // Bitmap.createBitmap rejects a zero width or height.
        if ((w != oldw || h != oldh) && w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            drawCircle(canvas, getRadius());
        }
    }

    // Paints the corners in mCornerColor and clears a rounded rect in the middle.
    private void drawCircle(Canvas canvas, int r) {
        if (eraserPaint == null) {
            eraserPaint = new Paint();
            // CLEAR sets every pixel the shape covers to fully transparent instead of painting a
            // color, which is what cuts the hole into the filled bitmap.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            eraserPaint.setAntiAlias(true);
        }
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // Resetting first stops a translucent corner color from building up over earlier frames,
        // since drawColor blends onto what is already in the bitmap.
        bitmap.eraseColor(Color.TRANSPARENT);
        mCanvas.drawColor(mCornerColor);
        mCanvas.drawRoundRect(bounds, r, r, eraserPaint);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private int getRadius() {
        // Example: a 200x120 view with radius 0 gives 60, so the hole is a pill exactly as tall as
        // the view; a square view gets a circle.
        return mRadius != 0 ? mRadius : Math.min(getWidth(), getHeight()) / 2;
    }
}
