/*
 * Rotation animation about a fixed pivot. It interpolates from mFromDegrees to mToDegrees over
 * mAnimTime, then the base class applies its own step.
 */
package app.core;

import android.graphics.Matrix;

public class PivotRotateAnimation extends AnimationBase {
    private float mFromDegrees;
    private float mToDegrees;
    private float mPivotX;
    private float mPivotY;


    @Override
    protected Matrix doAnim(Matrix matrix, long currentTime, AnimationContext context) {
        // t is the elapsed fraction, limited to 0..1. From 0 to 90 degrees at t 0.5 with a linear
        // interpolator, the angle is 45. Moving the pivot to the origin, rotating and moving back
        // turns the matrix about the pivot.
        float t = MathUtils.constrain(0, 1, currentTime * 1.0f / mAnimTime);
        float degrees = mToDegrees - mFromDegrees;
        float interpolation = mInterpolator.getInterpolation(t);
        float angle = interpolation * degrees + mFromDegrees;
        matrix.postTranslate(-mPivotX, -mPivotY);
        matrix.postRotate(angle);
        matrix.postTranslate(mPivotX, mPivotY);
        return super.doAnim(matrix, currentTime, context);
    }

    public void setFromDegrees(float fromDegrees) {
        mFromDegrees = fromDegrees;
    }

    public void setToDegrees(float toDegrees) {
        mToDegrees = toDegrees;
    }

    public void setPivotX(float pivotX) {
        mPivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        mPivotY = pivotY;
    }
}
