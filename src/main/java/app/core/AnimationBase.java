package app.core;

import android.graphics.Matrix;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * One step of a path animation, run for mAnimTime ms. The base step adds no transform.
 */
public class AnimationBase {
    protected long mAnimTime = 300;
    protected Interpolator mInterpolator = new LinearInterpolator();

    public void setAnimTime(long animTime) {
        mAnimTime = animTime;
    }

    /**
     * Returns the matrix for the time since this step began.
     */
    protected Matrix doAnim(Matrix matrix, long time, AnimationContext context) {
        return matrix;
    }
}
