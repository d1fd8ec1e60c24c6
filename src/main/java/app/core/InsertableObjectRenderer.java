package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * Draws objects in order on a canvas, each moved by its matrix and drawn by its stroke view.
 */
public class InsertableObjectRenderer {
    private final Canvas mCanvas;
    private final Rect mDirtyRect;
    private final List<InsertableObject> mObjects;

    /**
     * A null dirty rect draws the whole canvas.
     */
    public InsertableObjectRenderer(Canvas canvas, DoodleFrameCache frameCache, Rect dirtyRect,
            List<InsertableObject> objects, DoodleVisualManager visualManager) {
        mCanvas = canvas;
        mDirtyRect = dirtyRect;
        mObjects = objects;
    }

    public void draw() {
        for (InsertableObject object : mObjects) {
            if (object.mStrokeView == null) {
                continue;
            }
            mCanvas.save();
            if (mDirtyRect != null) {
                mCanvas.clipRect(mDirtyRect);
            }
            mCanvas.concat(object.getMatrix());
            object.mStrokeView.drawStroke(mCanvas);
            mCanvas.restore();
        }
    }
}
