/*
 * A text span that draws its text vertically centered in the line, optionally at its own size
 * given in sp. Both measuring and drawing go through the same copied paint, so the reported width
 * matches the drawn text.
 */
package com.arcsoft.core.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 垂直居中
 */

public class VerticalAlignTextSpan extends ReplacementSpan {

    /**
     * -1 keeps the host paint's text size.
     */
    private int fontSizeSp = -1;

    public VerticalAlignTextSpan() {

    }

    public VerticalAlignTextSpan(int fontSizeSp) {
        this.fontSizeSp = fontSizeSp;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Offset between the text's center and the line's center; for example, y=100, ascent=-20,
        // descent=5, top=70 and bottom=110 give (205+80)/2 - 180/2 = 92 - 90 = 2, so the text is
        // drawn at baseline 98.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - (top + bottom) / 2;
        canvas.drawText(text, start, end, x, y - transY, textPaint);

    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // A copy is used so the size change never alters the paint shared with the rest of the
        // layout.
        TextPaint textPaint = new TextPaint(srcPaint);
        if (fontSizeSp != -1) {
            // The sp value is multiplied by the paint's density to get pixels.
            textPaint.setTextSize(fontSizeSp * textPaint.density);
        }
        return textPaint;
    }
}
