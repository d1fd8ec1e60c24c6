/*
 * An image view that scales its picture to the view's width, anchored top left, and lets the user
 * zoom between that fitted size and four times it with two fingers, dragging the picture while
 * zoomed in. All changes go through one Matrix: fitWidth resets it whenever the drawable or the
 * view size changes, zoomBy scales it about the pinch focus, and onTouchEvent translates it. mZoom
 * is the scale relative to the fitted size, where 1 means fitted.
 */
package app.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 可缩放的大图：按宽度铺满、顶部对齐；双指缩放，放大后单指拖动。轻点交给父视图的点击，长按触发长按监听。
 */
public class ImageViewerView extends RemoteImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted width, kept within 1 to MAX_ZOOM by zoomBy.
     */
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewerView(Context context) {
        this(context, null);
    }

    public ImageViewerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap becomes the parent's click, so tapping the picture acts
                // like tapping its container; it returns false when the parent is not a View.
                return getParent() instanceof View && ((View) getParent()).performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * Zoomed in past the fitted size.
     */
    public boolean isScaleLarge() {
        return mZoom > 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitWidth();
    }

    private void fitWidth() {
        Drawable drawable = getDrawable();
        // the ImageView constructor may set a drawable before this class's fields exist
        if (mMatrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // Example: a 1080 px wide view and a 540 px wide drawable give scale 2, applied to both
        // axes so the aspect ratio is kept.
        float scale = (float) getWidth() / drawable.getIntrinsicWidth();
        mMatrix.setScale(scale, scale);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The accumulated zoom is clamped; at mZoom 3 a factor of 2 asks for 6 and is held at 4.
        float zoom = MathUtils.constrain(1f, MAX_ZOOM, mZoom * factor);
        // Reaching exactly 1 resets to the fitted matrix instead of scaling, which also drops any
        // drag offset.
        if (zoom == 1f) {
            fitWidth();
            return;
        }
        // Scales by the ratio of new to old zoom so the matrix lands on the target: going from 2
        // to 3 post-scales by 1.5 about the focus.
        mMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
        mZoom = zoom;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Pans only while zoomed in and not mid-pinch, so the fingers of a pinch don't also drag
        // the picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isScaleLarge() && !mScaleDetector.isInProgress()) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            setImageMatrix(mMatrix);
        }
        // The position is stored on every event, including the down, so the first move's delta
        // starts where the finger landed.
        mLastX = event.getX();
        mLastY = event.getY();
        // Always consumes the touch so both detectors see the whole gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Claims horizontal scrolling in both directions while zoomed, so a parent pager leaves
        // the swipe to this view; at fitted size the parent can page.
        return isScaleLarge();
    }
}
