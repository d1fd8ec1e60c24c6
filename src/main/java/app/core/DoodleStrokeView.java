/*
 * Records one stroke from touch. A down starts a fresh point list and path; a move or up extends
 * them; an up also copies the points and the padded bounds into the stroke's InsertableObject.
 * After each of these three actions, a new StrokeTouchOperation goes to the container, which runs
 * it and redraws; the operation carries the container's frame, model and visual manager plus the
 * event. The constructor links the object back to this view, and the paint takes the object's
 * colour and width only on each down.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A stroke drawn by touch: down, move and up build its path and each is sent to the container as a
 * {@link StrokeTouchOperation}. It also draws its stroke object whenever the container renders.
 */
public class DoodleStrokeView extends View {
    protected DoodleContainer mInternalDoodle;
    protected InsertableObject mInsertableObjectStroke;
    protected Path mPath = new Path();
    protected Paint mPaint = new Paint();
    private List<TouchPoint> mPoints = new ArrayList<>();

    public DoodleStrokeView(Context context, DoodleContainer internalDoodle, InsertableObject insertableObject) {
        super(context);
        mInternalDoodle = internalDoodle;
        mInsertableObjectStroke = insertableObject;
        // Back-link, so that whatever holds the object can reach this view, for example to call
        // drawStroke.
        insertableObject.mStrokeView = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(createMotionElement(event));
        } else if (action == MotionEvent.ACTION_MOVE) {
            onMove(createMotionElement(event));
        } else if (action == MotionEvent.ACTION_UP) {
            onUp(createMotionElement(event));
            mInsertableObjectStroke.setPoints(getPoints());
            mInsertableObjectStroke.setInitRectF(getBounds());
        } else {
            // Other actions, such as cancel or a second pointer, go to View's default handling and
            // send no operation.
            return super.onTouchEvent(event);
        }
        // On up, the object already holds the points and bounds when this operation is sent.
        sendTouchOperation(event);
        // Returning true keeps the events from down to up coming to this view.
        return true;
    }

    protected TouchPoint createMotionElement(MotionEvent event) {
        return new TouchPoint(event.getX(), event.getY(), event.getPressure());
    }

    /**
     * Starts the stroke anew, in the object's present colour and width.
     */
    protected void onDown(TouchPoint point) {
        updatePaint();
        // A new list rather than clear(): the list handed to the object on the last up stays as it
        // was.
        mPoints = new ArrayList<>();
        mPoints.add(point);
        mPath.reset();
        mPath.moveTo(point.x, point.y);
    }

    protected void onMove(TouchPoint point) {
        mPoints.add(point);
        mPath.lineTo(point.x, point.y);
    }

    protected void onUp(TouchPoint point) {
        // The lift point is kept as the stroke's final segment.
        onMove(point);
    }

    public List<TouchPoint> getPoints() {
        return mPoints;
    }

    /**
     * The path's bounds widened by half the stroke width.
     */
    public RectF getBounds() {
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        // Negative insets grow the box. With width 8, a path from (10,10) to (50,30) gives
        // (6,6)-(54,34), so the round caps stay inside.
        bounds.inset(-mPaint.getStrokeWidth() / 2, -mPaint.getStrokeWidth() / 2);
        return bounds;
    }

    protected void sendTouchOperation(MotionEvent event) {
        StrokeTouchOperation touchOperation = new StrokeTouchOperation(mInternalDoodle.getFrameCache(),
                mInternalDoodle.getModelManager(), mInternalDoodle.getVisualManager(), mInsertableObjectStroke);
        touchOperation.setMotionEvent(event);
        sendOperation(touchOperation);
    }

    protected void sendOperation(StrokeTouchOperation operation) {
        mInternalDoodle.sendOperation(operation);
    }

    protected void updatePaint() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mInsertableObjectStroke.getColor());
        mPaint.setStrokeWidth(mInsertableObjectStroke.getStrokeWidth());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Draws the stroke as it stands; the container's renderer calls this.
     */
    protected void drawStroke(Canvas canvas) {
        // Uses the paint set on the last down; a colour change on the object shows only from the
        // next stroke.
        canvas.drawPath(mPath, mPaint);
    }
}
