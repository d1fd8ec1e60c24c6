/*
 * Draws a round colour swatch: a filled circle of the set colour and, while the view is selected,
 * a ring of the same colour around it; setShowColor stores the colour and requests a redraw.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One palette swatch: a round spot of its colour, ringed in that colour while selected.
 */
public class ColorSelectorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShowColor = Color.WHITE;

    public ColorSelectorView(Context context) {
        super(context);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowColor(int color) {
        mShowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes follow the smaller side: a 100x80 view gives radius 40, a spot of radius 20 and a
        // ring of radius 32 with a 4.8 px stroke.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(mShowColor);
        // The fill style is set again on each draw because a selected draw leaves the shared paint
        // on stroke.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.5f, mPaint);
        if (isSelected()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius * 0.12f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.8f, mPaint);
        }
    }
}
