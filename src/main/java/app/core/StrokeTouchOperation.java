package app.core;

import android.view.MotionEvent;

import java.util.List;

/**
 * One touch of a stroke, run by the container: the first touch puts the stroke into the model,
 * after which the container draws the frame again.
 */
public class StrokeTouchOperation {
    private final DoodleModelManager mModelManager;
    private final InsertableObject mStroke;
    private MotionEvent mMotionEvent;

    public StrokeTouchOperation(DoodleFrameCache frameCache, DoodleModelManager modelManager,
            DoodleVisualManager visualManager, InsertableObject stroke) {
        mModelManager = modelManager;
        mStroke = stroke;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        mMotionEvent = motionEvent;
    }

    public void run() {
        List<InsertableObject> objects = mModelManager.getInsertableObjectList();
        if (mMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && !objects.contains(mStroke)) {
            objects.add(mStroke);
        }
    }
}
