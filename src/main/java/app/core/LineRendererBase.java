package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * A stroke drawn segment by segment between its touch points, each point's radius its pressure
 * times the stroke width; the subclass fills each segment.
 */
public abstract class LineRendererBase extends DoodleStrokeView {

    public LineRendererBase(Context context, DoodleContainer internalDoodle, InsertableObject insertableObject) {
        super(context, internalDoodle, insertableObject);
    }

    @Override
    protected void updatePaint() {
        super.updatePaint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawStroke(Canvas canvas) {
        List<TouchPoint> points = getPoints();
        float width = mInsertableObjectStroke.getStrokeWidth();
        mPaint.setStrokeWidth(width);
        for (int i = 1; i < points.size(); i++) {
            TouchPoint from = points.get(i - 1);
            TouchPoint to = points.get(i);
            drawLine(canvas, from.x, from.y, from.pressure * width, to.x, to.y, to.pressure * width, mPaint);
        }
    }

    protected abstract void drawLine(Canvas canvas, double x1, double y1, double r1, double x2, double y2, double r2,
            Paint paint);
}
