/*
 * Animation step that switches the shared context paint to solid fill in the chosen colour, white
 * by default, before handing the matrix to the base animation.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class FillColorAnimation extends AnimationBase {
	private int mFillColor = Color.WHITE;

	public FillColorAnimation() {

	}

	public void setFillColor(int color) {
		this.mFillColor = color;
	}

	@Override
	protected Matrix doAnim(Matrix matrix, long interval, AnimationContext ctx) {
		Paint paint = ctx.paint;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mFillColor);
		return super.doAnim(matrix, interval, ctx);
	}

}
