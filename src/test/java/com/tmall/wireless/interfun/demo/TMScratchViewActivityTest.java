/*
 * Checks that the scratch demo's cover disappears only once enough of it has been scratched. The
 * test finds the cover in the plugin's layer, then swipes full-width horizontal lines across it at
 * set heights and reads its visibility between swipes.
 */
package com.tmall.wireless.interfun.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.LayerViews;

import com.tmall.wireless.interfun.manager.layer.plugins.TMScratchViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TMScratchViewActivityTest {

    /**
     * One full-width stroke: down at the left edge, a single move to the right edge and up there,
     * all at height y and with the same timestamps.
     */
    private static void swipe(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    @Test
    public void scratchCardRevealsOncePastItsPercent() {
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(TMScratchViewActivity.class).setup().visible().get();
        LayerViews.idleFor(100);
        View cover = LayerViews.find(LayerViews.layer(activity, TMScratchViewPlugin.class.getName()), TMScratchViewPlugin.ScratchCoverView.class);
        // Strokes go at 1/8, 3/8 and 5/8 of the cover's height; for an 800-pixel cover that is y
        // 100, 300 and 500.
        int stroke = cover.getHeight() / 8;

        swipe(cover, stroke);
        swipe(cover, 3 * stroke);
        // Two strokes are not yet enough; the third pushes the scratched share past the reveal
        // point, and the cover goes GONE.
        assertEquals(View.VISIBLE, cover.getVisibility());
        swipe(cover, 5 * stroke);
        assertEquals(View.GONE, cover.getVisibility());
    }
}
