/*
 * Builds the views ColorToolBar finds by id, and records every callback of its listener in mHeard.
 * initColors(null) fills a default palette with one swatch preselected, and a tap moves the
 * selection. Undo and cancel report command ids, and hide collapses the function bar. A JSON
 * palette yields swatches only for its object entries.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tmall.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

@RunWith(RobolectricTestRunner.class)
public class ColorToolBarTest {

    /**
     * Callbacks in arrival order: colours as hex strings, commands as Integer ids.
     */
    private final List<Object> mHeard = new ArrayList<>();

    /** A tap on the palette's swatch at that index (blue in the default palette is 3). */
    public static void tapColor(View colors, int index) {
        View swatch = ((ViewGroup) colors).getChildAt(index);
        long down = SystemClock.uptimeMillis();
        // The tap is at the swatch's horizontal centre and at y 20, inside the 100 px palette row,
        // so it lands on that child.
        float x = swatch.getLeft() + swatch.getWidth() / 2f;
        colors.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        // Down and up at one time and point make a tap with no movement.
        colors.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, 20, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePaletteShowsItsColoursAndReportsThePickedOneAndTheCommands() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // the tool bar's views, as the doodle screen lays them out
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        BaseRecyclerView colors = new BaseRecyclerView(activity);
        colors.setId(R.id.ry_tools_color_picker);
        root.addView(colors, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        for (int id : new int[] {R.id.tv_tool_undo, R.id.rl_fun_bar, R.id.tools_colors_picker, R.id.tv_cancel, R.id.tv_completed}) {
            // Undo is an ImageView and the other four are plain views, each 40 x 40 px.
            View view = id == R.id.tv_tool_undo ? new ImageView(activity) : new View(activity);
            view.setId(id);
            root.addView(view, new LinearLayout.LayoutParams(40, 40));
        }
        activity.setContentView(root);
        ColorToolBar toolBar = new ColorToolBar(root, new ColorToolBar.ToolItemClickedListener() {
            @Override
            public void onCommandClicked(int commandId, String description) {
                mHeard.add(commandId);
            }

            @Override
            public void onColorSelected(int color) {
                mHeard.add(Integer.toHexString(color));
            }
        });

        // With null the default palette gives five swatches, and the one at index 1 starts
        // selected.
        toolBar.initColors(null);
        ShadowLooper.idleMainLooper();
        assertEquals(5, colors.getChildCount());
        assertTrue(colors.getChildAt(1).isSelected());

        tapColor(colors, 3);
        assertTrue(colors.getChildAt(3).isSelected());
        assertFalse(colors.getChildAt(1).isSelected());

        root.findViewById(R.id.tv_tool_undo).performClick();
        root.findViewById(R.id.tv_cancel).performClick();
        // Cancel disables itself once clicked.
        assertFalse(root.findViewById(R.id.tv_cancel).isEnabled());
        toolBar.hide(100);
        // Advances the looper a full second, well beyond the 100 passed to hide, so the bar has
        // reached GONE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, toolBar.mFuncBar.getVisibility());
        // Red arrives while the default palette is set up, blue from the tap at index 3, then
        // command id 2 for undo and 5 for cancel.
        assertEquals(Arrays.<Object>asList("ffff0000", Integer.toHexString(Color.parseColor("#3F51B5")), 2, 5), mHeard);

        // a palette entry that is no object is skipped
        toolBar.initColors(new JSONArray("[\"#00ff00\", {\"color\": \"#00ff00\"}]"));
        ShadowLooper.idleMainLooper();
        // Of the two entries only the object yields a swatch.
        assertEquals(1, colors.getChildCount());
    }
}
