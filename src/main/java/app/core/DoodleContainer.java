/*
 * Holds the doodle's model, frame bitmap and visual manager, plus an InsertableObjectLayer built
 * over all three, so the layer and every operation work on the same objects. An operation sent in
 * runs first; refresh then clears the frame bitmap and lets the layer draw into it, and onDraw
 * only copies that bitmap to the screen. The frame exists only once the view has a non-zero size,
 * and until then refresh does nothing and nothing is drawn.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The doodle's host view: it holds the model, the frame and the object layer, runs the strokes'
 * operations and shows the frame.
 */
public class DoodleContainer extends View {
    private final DoodleModelManager mModelManager = new DoodleModelManager();
    private final DoodleFrameCache mFrameCache = new DoodleFrameCache();
    private final DoodleVisualManager mVisualManager = new DoodleVisualManager();
    /**
     * Field initialisers run in textual order, so the three objects above are already set when the
     * layer is built.
     */
    private final InsertableObjectLayer mObjectLayer = new InsertableObjectLayer(mFrameCache, mModelManager, mVisualManager);

    public DoodleContainer(Context context) {
        super(context);
    }

    public DoodleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoodleModelManager getModelManager() {
        return mModelManager;
    }

    public DoodleFrameCache getFrameCache() {
        return mFrameCache;
    }

    public DoodleVisualManager getVisualManager() {
        return mVisualManager;
    }

    public void sendOperation(StrokeTouchOperation operation) {
        // The operation runs synchronously before the redraw, so the frame shows its result at
        // once.
        operation.run();
        refresh();
    }

    /**
     * Draws the frame again from the model, as after an object has moved.
     */
    public void refresh() {
        Bitmap frame = mFrameCache.getBitmap();
        if (frame == null) {
            return;
        }
        // Drawing on a Canvas adds to the pixels already there, so without this clear a moved
        // stroke would leave its old pixels behind.
        frame.eraseColor(Color.TRANSPARENT);
        mObjectLayer.onDraw(new Canvas(frame));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bitmap.createBitmap throws on a zero width or height, so such sizes keep the old frame.
        if (w > 0 && h > 0) {
            // Each size change makes a fresh, empty bitmap, so the model is drawn into it at once.
            mFrameCache.setSize(w, h);
            refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = mFrameCache.getBitmap();
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }
}
