package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A drawing layer of the doodle (not an Android view): the container draws it into its frame.
 */
public abstract class BaseDoodleView {
    protected DoodleFrameCache mFrameCache;
    protected DoodleModelManager mModelManager;
    protected DoodleVisualManager mVisualManager;

    public BaseDoodleView(DoodleFrameCache frameCache, DoodleModelManager modelManager, DoodleVisualManager visualManager) {
        mFrameCache = frameCache;
        mModelManager = modelManager;
        mVisualManager = visualManager;
    }

    protected abstract void onDraw(Canvas canvas);

    public abstract DoodleCommand onCreateCommand();

    public abstract Rect computeDirty();
}
