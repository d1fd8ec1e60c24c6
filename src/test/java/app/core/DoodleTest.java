/*
 * Draws into a 100 x 100 DoodleContainer through stroke, eraser and dot renderers fed synthetic
 * drags, then reads pixels from its frame cache bitmap. It checks that the eraser clears only what
 * it crosses and reports an intersection. It checks that an object's matrix moves its pixels after
 * refresh and moves the place where the eraser finds it. It also checks the shape of the dot
 * renderer's ovals.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing produce real pixels for the pixel checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh container and
     * lays it out itself.
     */
    private final DoodleContainer mDoodle = new DoodleContainer(RuntimeEnvironment.getApplication());

    private InsertableObject stroke(int color, float width) {
        InsertableObject stroke = new InsertableObject();
        stroke.setColor(color);
        stroke.setStrokeWidth(width);
        return stroke;
    }

    /** A finger drawn across the view, in its own coordinates. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A single move at the midpoint makes the path a straight line in two segments.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private int pixel(int x, int y) {
        // Pixels are read from the container's frame cache bitmap.
        return mDoodle.getFrameCache().getBitmap().getPixel(x, y);
    }

    @Test
    public void theEraserClearsAStrokeAlongItsPath() {
        mDoodle.layout(0, 0, 100, 100);
        drag(new DoodleStrokeView(RuntimeEnvironment.getApplication(), mDoodle, stroke(Color.RED, 10)), 10, 50, 90, 50);
        assertEquals(Color.RED, pixel(50, 50));

        DoodleEraserView eraser = new DoodleEraserView(RuntimeEnvironment.getApplication(), mDoodle, stroke(Color.BLUE, 20));
        drag(eraser, 50, 10, 50, 90);
        // A 20 px eraser going down x 50 clears x 40 to 60, so the crossing point is cleared while
        // x 20 stays red.
        assertEquals(Color.TRANSPARENT, pixel(50, 50));
        assertEquals(Color.RED, pixel(20, 50));
        assertTrue(eraser.intersects());
    }

    @Test
    public void anInsertedObjectIsDrawnWhereItWasPutAndMovesWithItsMatrix() {
        mDoodle.layout(0, 0, 100, 100);
        InsertableObject line = stroke(Color.GREEN, 6);
        drag(new DoodleStrokeView(RuntimeEnvironment.getApplication(), mDoodle, line), 10, 20, 50, 20);
        assertEquals(Color.GREEN, pixel(30, 20));
        assertEquals(Color.TRANSPARENT, pixel(30, 70));

        // Moving the matrix 50 px down changes nothing until refresh redraws; then the line is at
        // y 70 and y 20 is clear.
        line.getMatrix().postTranslate(0, 50);
        mDoodle.refresh();
        assertEquals(Color.GREEN, pixel(30, 70));
        assertEquals(Color.TRANSPARENT, pixel(30, 20));
        // the eraser finds the object where it has moved to
        DoodleEraserView eraser = new DoodleEraserView(RuntimeEnvironment.getApplication(), mDoodle, stroke(0, 4));
        // From (80,10) to (90,30) the eraser misses the line, which spans x 10 to 50.
        drag(eraser, 80, 10, 90, 30);
        assertFalse(eraser.intersects());
        // Crossing x 30 from y 60 to 80 passes the moved line at y 70, so the eraser now reports a
        // hit.
        drag(eraser, 30, 60, 30, 80);
        assertTrue(eraser.intersects());
    }

    @Test
    public void theDotRendererDrawsOvalsAlongThePath() {
        mDoodle.layout(0, 0, 100, 100);
        drag(new DotLineRenderer(RuntimeEnvironment.getApplication(), mDoodle, stroke(Color.BLUE, 20)), 20, 50, 80, 50);
        assertEquals(Color.BLUE, pixel(50, 50));
        // y 41 is 9 px above the path, inside half of the 20 px width.
        assertEquals(Color.BLUE, pixel(50, 41));
        // an oval is a quarter of the radius wide on each side of its point, not a round cap
        assertEquals(Color.BLUE, pixel(17, 50));
        // The path starts at 20: x 17 is inside the first oval, while x 12 is not, though a round
        // cap of radius 10 would reach it.
        assertEquals(Color.TRANSPARENT, pixel(12, 50));
    }
}
