/*
 * A text span that draws its characters over a filled rounded rectangle, or a circle, with padding
 * inside the shape and margin outside it. getSize reserves room for the text plus both on each
 * side. draw fills the shape in backgroundColor and then draws the text in textColor. A positive
 * textSize makes both measuring and drawing use the span's own paint at that size; otherwise the
 * line's paint is used.
 */
package org.quatetix.tv.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;

    private final int textColor;

    private final int cornerRadius;

    private final int padding;

    private final int margin;

    private final int textSize;

    private final Paint spanPaint;

    public RoundedBackgroundSpan(int textSize, int backgroundColor, int textColor, int cornerRadius,
                                 int padding, int margin) {
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
        this.margin = margin;
        this.spanPaint = new Paint();
        this.spanPaint.setTextSize(textSize);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Example: margin 4, padding 6 and text 40 wide reserve 4 + 6 + 40 + 6 + 4 = 60 pixels.
        return margin + padding + getTextWidth(paint, text, start, end) + padding + margin;
    }

    private int getTextWidth(Paint paint, CharSequence text, int start, int end) {
        // With no own text size, the line's paint is used so the width matches the surrounding
        // text.
        Paint p = textSize <= 0 ? paint : this.spanPaint;
        return (int) p.measureText(text, start, end);
    }

    // A cornerRadius of -1 draws a circle around the text instead of a rounded rect.
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        final float textWidth = getTextWidth(paint, text, start, end);

        // Sets the color on the paint passed in by the layout before filling the shape with it.
        paint.setColor(backgroundColor);
        RectF rect =
                new RectF(x + margin, top - padding, x + margin + textWidth + 2 * padding, bottom + padding);

        if (cornerRadius == -1) {
            // Example: a 52x30 rect gives radius 26, so the circle covers the full width and
            // extends past the rect's height.
            float radius = Math.max(rect.width() / 2f, rect.height() / 2f);
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        Paint p = textSize <= 0 ? paint : this.spanPaint;
        p.setColor(textColor);
        // The text starts at the same margin-plus-padding inset as the inside of the shape, on the
        // line's own baseline.
        canvas.drawText(text, start, end, x + padding + margin, y, p);
    }
}
