/*
 * Draws a progress bar behind the text of an icon-font text view. On the first draw it takes over
 * the view's own background and its color filter, then removes it from the view. Every later draw
 * paints that background at full width, then paints the progress part over it, either with
 * progressBackground or with the primary background tinted progressColor. The text is drawn last
 * by the superclass. setProgressPercent stores the fraction and requests a redraw.
 */
package org.quatetix.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.quatetix.tv.common.Trys;
import org.quatetix.tv.store.R;

public class ProgressTextView extends TextIconView {

    private Drawable primaryBackground;

    private ColorFilter primaryColorFilter;

    private Drawable progressBackground;

    private Drawable leftBackground;

    private int progressColor;

    private int radius;

    /**
     * Fraction of the width that is filled; 1 is full width, larger values are clamped in
     * getProgressWidth, and 0 or less draws no bar.
     */
    private float progressPercent;

    private Paint eraserPaint;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Trys.run(() -> {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.ProgressTextView, defStyleAttr, defStyleRes);
            this.radius = a.getDimensionPixelSize(R.styleable.ProgressTextView_radius, 0);
            this.progressPercent = a.getFloat(R.styleable.ProgressTextView_progressPercent, 0f);
            this.progressColor = a.getColor(R.styleable.ProgressTextView_progressColor, 0);
            this.progressBackground = a.getDrawable(R.styleable.ProgressTextView_progressBackground);
            this.leftBackground = a.getDrawable(R.styleable.ProgressTextView_leftBackground);
            a.recycle();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Take over the view background so it can be drawn at full and at progress width.
        if (this.getBackground() != null) {
            this.primaryBackground = this.getBackground();
            // The original filter is kept so it can be restored before each full-width draw,
            // because the progress path replaces it on the same drawable.
            this.primaryColorFilter = this.primaryBackground.getColorFilter();
            this.setBackground(null);
        }

        if (this.primaryBackground != null) {
            // Restores the filter the previous frame may have replaced with the progressColor
            // tint, so the full-width pass keeps its normal colors.
            this.primaryBackground.setColorFilter(primaryColorFilter);
            drawBackground(canvas, this.primaryBackground, this.getWidth());
        }

        int progressWidth = getProgressWidth(this.progressPercent);
        if (progressWidth > 0) {
            if (this.progressBackground != null) {
                drawBackground(canvas, this.progressBackground, progressWidth);
            } else if (this.primaryBackground != null && progressColor != 0) {
                // SRC_IN keeps the drawable's shape and alpha but replaces its color with
                // progressColor; a progressColor of 0 counts as unset and skips this branch.
                this.primaryBackground.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
                drawBackground(canvas, this.primaryBackground, progressWidth);
            }
        }

        // Called last so the text is painted on top of both background layers.
        super.onDraw(canvas);
    }

    public void setProgressPercent(float percent) {
        this.progressPercent = percent;
        this.invalidate();
        this.invalidateOutline();
    }

    private int getProgressWidth(float percent) {
        // Example: width 300 and percent 0.4 give 120; percent 1.5 gives 450, which is clamped to
        // 300.
        return Math.min((int) (getWidth() * percent), getWidth());
    }

    private void drawBackground(Canvas canvas, Drawable background, int width) {
        if (background != null) {
            background.setBounds(0, 0, width, getHeight());
            // The drawable is no longer the view's background, so the view will not update its
            // state. It gets the current state, such as focused, on each draw.
            background.setState(getDrawableState());
            background.draw(canvas);
        }
    }
}
