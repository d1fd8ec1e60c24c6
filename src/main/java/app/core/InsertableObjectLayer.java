/*
 * Doodle layer that, on each draw, renders the model's current list of insertable objects through
 * a new InsertableObjectRenderer. It creates no command and reports no dirty rectangle, returning
 * null for both.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;

public class InsertableObjectLayer extends BaseDoodleView {


    public InsertableObjectLayer(DoodleFrameCache frameCache, DoodleModelManager modelManager, DoodleVisualManager visualManager) {
        super(frameCache, modelManager, visualManager);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        InsertableObjectRenderer renderer =
                new InsertableObjectRenderer(canvas, mFrameCache, null, mModelManager.getInsertableObjectList(), mVisualManager);
        renderer.draw();
    }

    @Override
    public DoodleCommand onCreateCommand() {
        return null;
    }

    @Override
    public Rect computeDirty() {
        return null;
    }
}
