/*
 * An ImageSpan that centres its drawable on the midpoint between the font's ascent and descent,
 * and grows the line's metrics when the drawable is taller than the text.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text, centred on the middle of the line's letters; a tall image makes the line
 * taller.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int height = getDrawable().getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            // Example: ascent -30 and descent 10 give centre -10; a 60 px image sets ascent and
            // top to -40 and descent and bottom to 20, while a 30 px image keeps -30 and 10; an
            // odd pixel goes below the centre.
            int centre = (font.ascent + font.descent) / 2;
            fm.ascent = fm.top = Math.min(font.ascent, centre - height / 2);
            fm.descent = fm.bottom = Math.max(font.descent, centre + height - height / 2);
        }
        return getDrawable().getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        canvas.save();
        // y is the baseline, so adding the font centre and subtracting half the drawable's height
        // puts the drawable's middle on the text's middle, matching getSize.
        canvas.translate(x, y + (font.ascent + font.descent) / 2 - drawable.getBounds().height() / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
