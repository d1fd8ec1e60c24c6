/*
 * Draws a PathAnimView into a 100 x 100 bitmap in a real-time loop and checks pixels once its
 * effects have run. The view traces a 20 px square, then applies fill, turn and scale steps in
 * order. The listener collects each reported state; the first must be 1, and the loops watch for 2
 * as the end of a pass. Drawing happens on the test thread with short sleeps, so progress follows
 * the wall clock, and each loop is bounded by a timeout or a fixed span.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathAnimViewTest {

    private final List<Integer> mStates = new ArrayList<>();

    /** A 100 x 100 view animating the square 40,10 - 60,30 with those steps; its states go to mStates. */
    private PathAnimView squareView(long drawTime, AnimationBase... steps) {
        PathAnimView view = new PathAnimView(RuntimeEnvironment.getApplication());
        // A fixed 100 x 100 layout keeps path coordinates equal to bitmap pixels.
        view.layout(0, 0, 100, 100);
        Path square = new Path();
        square.addRect(40, 10, 60, 30, Path.Direction.CW);
        view.setPath(square);
        view.setPathEffect(new PathEffect[] {new PathEffect(drawTime, steps)});
        view.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                mStates.add(state);
            }
        });
        return view;
    }

    private static FillColorAnimation redFill() {
        // A 10 ms red fill, finished well before the turn and scale end.
        FillColorAnimation fill = new FillColorAnimation();
        fill.setFillColor(Color.RED);
        fill.setAnimTime(10);
        return fill;
    }

    @Test
    public void thePathIsTracedThenFilledTurnedAndScaledToItsEndState() throws Exception {
        // half a turn about (50, 50): the square goes to 40,70 - 60,90
        PivotRotateAnimation turn = new PivotRotateAnimation();
        turn.setToDegrees(180);
        turn.setPivotX(50);
        turn.setPivotY(50);
        turn.setAnimTime(30);
        // twice the size about (50, 80): 30,60 - 70,100
        ScaleAnimation scale = new ScaleAnimation();
        scale.setFromX(1);
        scale.setFromY(1);
        scale.setToX(2);
        scale.setToY(2);
        scale.setPivotX(50);
        scale.setPivotY(80);
        scale.setAnimTime(30);
        // 50 ms of tracing, then the fill, the half turn and the doubling, in that order.
        PathAnimView view = squareView(50, redFill(), turn, scale);

        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.start();
        long giveUp = System.currentTimeMillis() + 5000;
        // Gives up after 5 s. Each frame is drawn onto a cleared bitmap, so the last frame shows
        // the end state.
        while (!mStates.contains(2) && System.currentTimeMillis() < giveUp) {
            frame.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(frame));
            Thread.sleep(5);
        }
        assertEquals(Integer.valueOf(1), mStates.get(0));
        assertEquals(Integer.valueOf(2), mStates.get(mStates.size() - 1));
        // (35, 65) and (65, 95) lie inside 30,60 - 70,100 but outside 40,70 - 60,90, so the scale
        // was applied; (50, 20), the first square's middle, is now empty.
        assertEquals(Color.RED, frame.getPixel(35, 65));
        assertEquals(Color.RED, frame.getPixel(65, 95));
        assertEquals(Color.TRANSPARENT, frame.getPixel(50, 20));
    }

    @Test
    public void aRestartedPassTracesAsTheFirstDoesBeforeItFills() throws Exception {
        // 2000 ms of tracing keeps the second pass still tracing 1.5 s after it starts.
        PathAnimView view = squareView(2000, redFill());
        view.setRepeatMode(PathAnimView.REPEAT_MODE.RESTART);

        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.start();
        long restarted = 0;
        // the first pass fills; the second is drawn up to three quarters of its tracing
        while (restarted == 0 || System.currentTimeMillis() - restarted < 1500) {
            frame.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(frame));
            // Marks the time the first pass ends, which starts the 1.5 s window.
            if (restarted == 0 && mStates.contains(2)) {
                restarted = System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
        // The square's middle is unfilled. (45, 10), on its top edge, has a full green channel,
        // which the red fill lacks, so it is the traced line and not the fill.
        assertEquals(Color.TRANSPARENT, frame.getPixel(50, 20));
        assertEquals(255, Color.green(frame.getPixel(45, 10)));
    }
}
