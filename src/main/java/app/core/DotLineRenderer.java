/*
 * Draws a stroke segment as a row of small ovals instead of a solid line, stepping position and
 * radius evenly from the first point toward the second.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DotLineRenderer extends LineRendererBase {

	public DotLineRenderer(Context context, DoodleContainer internalDoodle, InsertableObject insertableObject) {
		super(context, internalDoodle, insertableObject);
	}

	@Override
	protected void drawLine(Canvas canvas, double x1, double y1, double r1,
			double x2, double y2, double r2, Paint paint) {
		double distance = Math.hypot(x1 - x2, y1 - y2);
		int sep = 0;
		// Thicker strokes get sparser ovals; for a segment 10 long, width 4 gives 10/2+1 = 6
		// ovals, width 30 gives 10/3+1 = 4, width 80 gives 10/4+1 = 3.
		if (paint.getStrokeWidth() < 6) {
			sep = (int) (distance / 2.0) + 1;
		} else if (paint.getStrokeWidth() > 60) {
			sep = (int) (distance / 4.0) + 1;
		} else {
			sep = (int) (distance / 3.0) + 1;
		}
		double stepx = (x2 - x1) / sep;
		double stepy = (y2 - y1) / sep;
		double step_rad = (r2 - r1) / sep;
		for (int i = 0; i < sep; i++) {
			RectF oval = new RectF();
			// Each oval is r/2 wide and r tall around the current point; the last one sits one
			// step before the end point.
			oval.set((float) (x1 - (r1 / 4)), (float) (y1 - (r1 / 2)), (float) (r1 / 4 + x1), (float) (r1 / 2 + y1));
			canvas.drawOval(oval, paint);
			x1 += stepx;
			y1 += stepy;
			r1 += step_rad;
		}
	}

}
