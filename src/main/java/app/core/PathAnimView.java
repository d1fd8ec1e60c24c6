package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ali.mobisecenhance.ReflectMap;

/**
 * 路径动画view
 * 可设置路径和动画效果，带反复模式，支持状态变更监听，
 * 在动画播放过一次后，整个路径的状态可变更为finished状态，即达到最终完成状态
 */
public class PathAnimView extends View implements OnStateChangeListener{
    private static final String TAG = ReflectMap.getSimpleName(PathAnimView.class);
    private long mStartTime;
    protected AnimationContext[] mPathData;
    protected PathEffect[] mPathEffect;

    /*** This view state: 0 initialised, 1 running, 2 finished */
    public int mState = 0;

    /**
     * 反复模式
     */
    private REPEAT_MODE mRepeatMode = REPEAT_MODE.NORMAL;

    /**
     * repeat mode. one of REPEAT_MODE NORMAL, RESTART, or REVERSE
     */
    public enum REPEAT_MODE {
        /** Do not repeat the animation.  This is the default value. */
        NORMAL,
        /** Start the animation from the beginning once it has finished. */
        RESTART,
        REVERSE
    }

    /**
     * 动画状态监听器
     */
    private OnStateChangeListener mOnStateChangeListener;

    public PathAnimView(Context context) {
        this(context, null);
    }

    public PathAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Forces a software layer from Honeycomb on, the first level with hardware acceleration; below
     * it drawing is already software, so every level renders the same way.
     */
    public PathAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 设置动画路径
     * @param path
     */
    public void setPath(Path path){
        buildPathData(path);
    }

    /**
     * create the path data with its length and paint
     * @param path
     */
    private void buildPathData(Path path) {
        // Replaces any earlier data with one context, so each call drops previous paths and
        // lengths.
        mPathData = new AnimationContext[1];
        mPathData[0] = new AnimationContext();
        mPathData[0].path = path;
        // An effect set before the path reaches it here; without one the path is traced in 1 s.
        mPathData[0].setPathEffect(mPathEffect != null ? mPathEffect[0] : new PathEffect(1000));

        // forceClosed is true, so each contour's length includes the segment back to its start.
        PathMeasure measure = new PathMeasure(mPathData[0].path, true);
        // The do-while measures the first contour before nextContour advances. Lengths are not
        // summed: contours of 100 and 40 give 100.
        do{
            /** keep the longest contour length */
            mPathData[0].length = Math.max(mPathData[0].length, measure.getLength());
        }while (measure.nextContour());

        mPathData[0].paint = new Paint();
        mPathData[0].paint.setStyle(Paint.Style.STROKE);
        mPathData[0].paint.setAntiAlias(true);
        mPathData[0].paint.setColor(Color.WHITE);
        // One dp in pixels, e.g. 3 px at a density of 3.
        mPathData[0].paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setPathEffect(PathEffect[] pathEffect) {
        mPathEffect = pathEffect;
        if (mPathData != null) {
            mPathData[0].setPathEffect(pathEffect[0]);
        }
    }

    public PathEffect[] getPathEffect() {
        return mPathEffect;
    }

    /**
     * Set repeat mode. Default is {@link REPEAT_MODE#NORMAL}. With
     * {@link REPEAT_MODE#RESTART} the animation starts again once it has finished.
     *
     * @param mode One of {@link REPEAT_MODE#NORMAL}, {@link REPEAT_MODE#RESTART} or
     *            {@link REPEAT_MODE#REVERSE}.
     */
    public void setRepeatMode(final REPEAT_MODE mode) {
        mRepeatMode = mode;
    }

    /** Get the repeat mode. */
    public REPEAT_MODE getRepeatMode() {
        return mRepeatMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setPath has run.
        if(mPathData != null){
            if (mState != 0) {
                // States 1 and 2 draw at real elapsed time. setToFinishedFrame sets the start to
                // 1, so elapsed is now minus 1 ms, e.g. 5000 - 1 = 4999, a moment long past any
                // start.
                final long currentTime = System.currentTimeMillis();
                final long elapsedTime = currentTime - mStartTime;

                for (final AnimationContext pathData : mPathData) {
                    pathData.getPathEffect().drawPath(canvas, elapsedTime, PathAnimView.this, pathData);
                }

                boolean hasRunningEffect = false;

                // States are read only after every effect has drawn this frame. One effect in
                // state 1 is enough to post the next frame, so the scan stops there.
                for (AnimationContext pathData : mPathData) {
                    if (pathData.getPathEffect().getState() == 1) {
                        hasRunningEffect = true;
                        ViewCompat.postInvalidateOnAnimation(this);
                        Logger.i(TAG, "invalidate screen");
                        break;
                    }
                }

                // With no effect in state 1 no further frame is posted and the listener gets 2
                // directly. mState is not changed here. This fires on every such draw, not just
                // once.
                if (!hasRunningEffect && mOnStateChangeListener != null) {
                    mOnStateChangeListener.onStateChange(2);
                }
            } else {
                // State 0 passes -1 instead of an elapsed time.
                for (AnimationContext pathData : mPathData) {
                    pathData.getPathEffect().drawPath(canvas, -1L, PathAnimView.this, pathData);
                }
            }
        }
    }

    /**
     * 更新状态，分发给各listener， 同时若动画重复模式为restart，则重新开始动画
     * @param state
     */
    @Override
    public void onStateChange(int state) {
        // Forwards first, then restarts on 2 only in RESTART mode.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(state);
        }
        if (state == 2 && mRepeatMode == REPEAT_MODE.RESTART) {
            start();
        }
    }

    public void reset() {
        // A start time of 0 is never read in state 0, which draws with -1.
        mStartTime = 0L;
        changeState(0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * set current view to state = finished
     */
    public void setToFinishedFrame() {
        mStartTime = 1L;
        changeState(2);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * start this view animation
     */
    public void start() {
        mStartTime = System.currentTimeMillis();
        changeState(1);
        // Each effect is set to 1 so the running check in onDraw sees them as active. Each pass
        // traces with the white stroke again, whatever the fill of the last pass left on the paint.
        if (mPathData != null) {
            for (AnimationContext pathData : mPathData) {
                pathData.paint.setStyle(Paint.Style.STROKE);
                pathData.paint.setColor(Color.WHITE);
                pathData.getPathEffect().changeState(1);
            }
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /**
     * refresh this animation state
     * @param state
     */
    private void changeState(int state) {
        // The listener hears only real changes, so repeated start or reset calls with the same
        // state notify once.
        if (mState != state) {
            mState = state;
            if (mOnStateChangeListener != null) {
                mOnStateChangeListener.onStateChange(state);
            }
        }
    }
}
