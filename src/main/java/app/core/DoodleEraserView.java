/*
 * Eraser variant of DoodleStrokeView. It draws with a CLEAR transfer mode so its stroke wipes
 * pixels to transparent, and it forwards each down, move and up event as a StrokeTouchOperation.
 * On release it stores the finished points and bounds in the stroke object. intersects reports
 * whether the stroke's bounding box meets any erasable object.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class DoodleEraserView extends DoodleStrokeView {

    public DoodleEraserView(Context context, DoodleContainer internalDoodle, InsertableObject insertableObject) {
        super(context, internalDoodle, insertableObject);
    }

    public boolean intersects() {
        // Iterates over a copy rather than the model's own list. Only objects whose canErased is
        // true and that have a transformed rectangle are tested.
        List<InsertableObject> allList = new ArrayList<>(mInternalDoodle.getModelManager().getInsertableObjectList());
        for (InsertableObject insertableObject : allList) {
            if (insertableObject.canErased()) {
                RectF rectF = InsertableObject.getTransformedRectF(insertableObject);
                if (rectF != null && intersects(rectF)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares bounding boxes only, so a rectangle inside the box of a curved stroke counts as hit
     * even where the stroke line never crosses it.
     */
    public boolean intersects(RectF rectF) {
        if (rectF != null) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            if (RectF.intersects(rectF, pathBounds) || RectF.intersects(pathBounds, rectF) || rectF.contains(pathBounds) || pathBounds.contains(rectF)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;
        // Works on a copy of the event. Actions other than down, move and up, such as cancel, fall
        // through to the superclass.
        MotionEvent touchEvent = MotionEvent.obtain(event);
        switch (touchEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = true;
                onDown(createMotionElement(touchEvent));
                sendTouchOperation(touchEvent);
                break;
            case MotionEvent.ACTION_UP:
                handle = true;
                onUp(createMotionElement(touchEvent));
                sendTouchOperation(touchEvent);

                // Recorded only on release, after onUp, so the stroke object holds the complete
                // path and its bounds.
                mInsertableObjectStroke.setPoints(getPoints());
                mInsertableObjectStroke.setInitRectF(getBounds());
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(createMotionElement(touchEvent));
                sendTouchOperation(touchEvent);
                handle = true;
                break;
        }
        if (!handle) {
            handle = super.onTouchEvent(touchEvent);
        }
        return handle;
    }

    @Override
    protected void sendTouchOperation(MotionEvent touchEvent) {
        StrokeTouchOperation touchOperation = new StrokeTouchOperation(mInternalDoodle.getFrameCache(),
                mInternalDoodle.getModelManager(), mInternalDoodle.getVisualManager(), mInsertableObjectStroke);
        touchOperation.setMotionEvent(touchEvent);
        sendOperation(touchOperation);
    }

    @Override
    protected void updatePaint() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mInsertableObjectStroke.getColor());
        mPaint.setStrokeWidth(mInsertableObjectStroke.getStrokeWidth());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR mode makes drawn pixels transparent. Alpha is set to 255 after setColor,
        // overriding the alpha of the stroke color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setPathEffect(null);
        mPaint.setAlpha(255);
    }
}
