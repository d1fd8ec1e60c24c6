/*
 * A matrix animation step that scales between a start and an end factor on each axis, around a
 * fixed pivot point. Progress is the elapsed time over mAnimTime, passed through
 * MathUtils.constrain with bounds 0 and 1 and then through mInterpolator.
 */
package app.core;

import android.graphics.Matrix;

public class ScaleAnimation extends AnimationBase {
	private float mFromX;
	private float mFromY;
	private float mToX;
	private float mToY;
	private int mPivotX;
	private int mPivotY;

	@Override
	protected Matrix doAnim(Matrix rootMatrix, long currentTime, AnimationContext context) {
		
		float normalizedTime = MathUtils.constrain(0.0f, 1.0f, currentTime * 1.0f / mAnimTime);
		// Example: fromX 1, toX 2 and an interpolated value of 0.5 give 0.5 * (2 - 1) + 1 = 1.5.
		float scaleX = mInterpolator.getInterpolation(normalizedTime) * (mToX - mFromX) + mFromX;
		float scaleY = mInterpolator.getInterpolation(normalizedTime) * (mToY - mFromY) + mFromY;
		
		// Moving the pivot to the origin, scaling, then moving it back keeps the pivot point where
		// it was while everything else scales.
		rootMatrix.postTranslate(-mPivotX, -mPivotY);
		rootMatrix.postScale(scaleX, scaleY);
		rootMatrix.postTranslate(mPivotX, mPivotY);
		return super.doAnim(rootMatrix, currentTime, context);
	}

	public void setFromX(float fromX) {
		mFromX = fromX;
	}

	public void setFromY(float fromY) {
		mFromY = fromY;
	}

	public void setToX(float toX) {
		mToX = toX;
	}

	public void setToY(float toY) {
		mToY = toY;
	}

	public void setPivotX(int pivotX) {
		mPivotX = pivotX;
	}

	public void setPivotY(int pivotY) {
		mPivotY = pivotY;
	}
}
