package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Test helpers: the plugin layers on an activity and the views in them.
 */
public class LayerViews {

    /** The layer of that name on the activity, or null. */
    public static ViewGroup layer(Activity activity, String layerName) {
        return (ViewGroup) activity.getWindow().getDecorView().findViewWithTag("layer-" + layerName);
    }

    /** The first view of that type under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under the root showing that text, or null. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Runs the main loop for that long: posted work and animations. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap on the middle of the view, given to the window: the view on top there takes it. */
    public static void tapOnScreen(View view) {
        pressOnScreen(view, 0);
    }

    /** A finger held on the middle of the view for that long (a tap when 0), given to the window. */
    public static void pressOnScreen(View view, long holdMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) {
            idleFor(holdMillis);
        }
        long up = Math.max(down + 50, SystemClock.uptimeMillis());
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }
}
