package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * Animates one path: it is traced over the draw time, then each animation step runs in turn on the
 * whole path, and the last frame stays once all have run. State: 0 initial, 1 running, 2 finished.
 */
public class PathEffect {
    private final long mDrawTime;
    private final AnimationBase[] mAnimations;
    private int mState = 0;

    public PathEffect(long drawTime, AnimationBase... animations) {
        mDrawTime = drawTime;
        mAnimations = animations;
    }

    public int getState() {
        return mState;
    }

    public void changeState(int state) {
        mState = state;
    }

    /**
     * Draws the frame due at elapsed ms; -1 is the initial frame, before the path is traced. A
     * running effect that reaches its end turns finished and tells the host.
     */
    public void drawPath(Canvas canvas, long elapsed, OnStateChangeListener host, AnimationContext context) {
        if (elapsed < 0) {
            return;
        }
        if (elapsed < mDrawTime) {
            // Every contour is traced at the same speed, the longest one ending at the draw time.
            Path traced = new Path();
            PathMeasure measure = new PathMeasure(context.path, true);
            do {
                measure.getSegment(0, context.length * elapsed / mDrawTime, traced, true);
            } while (measure.nextContour());
            canvas.drawPath(traced, context.paint);
            return;
        }
        long time = elapsed - mDrawTime;
        Matrix matrix = new Matrix();
        for (int i = 0; i < mAnimations.length && time >= 0; i++) {
            matrix = mAnimations[i].doAnim(matrix, time, context);
            time -= mAnimations[i].mAnimTime;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(context.path, context.paint);
        canvas.restore();
        if (time >= 0 && mState == 1) {
            mState = 2;
            host.onStateChange(2);
        }
    }
}
