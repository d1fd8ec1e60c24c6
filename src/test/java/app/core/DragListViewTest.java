/*
 * Drives a DragListView in a Robolectric activity with synthetic down, move and up touches, and
 * checks through a drop listener which drags reorder the rows. The listener moves the item in a
 * backing list and refreshes the adapter. Rows are a fixed 100 px high with a 50 px handle at the
 * left, so a touch's y picks a row and its x picks handle or text. Each drag idles the main looper
 * afterwards, so the list change and refresh are done before the next assertion.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmall.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragListViewTest {

    /** Rows 100 px high: a 50 px drag handle, then the text. */
    static class Rows extends ArrayAdapter<String> {
        Rows(Activity activity, List<String> items) {
            super(activity, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            // The fixed 100 px height is what turns a y into a row: y 50 is row 0 and y 250 is row
            // 2.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            View handle = new View(getContext());
            // The drags use an x of 25, inside this 50 px view, and an x of 200, on the text; only
            // the handle drags reorder.
            handle.setId(R.id.drag_icon_id);
            row.addView(handle, new LinearLayout.LayoutParams(50, 100));
            TextView text = new TextView(getContext());
            text.setText(getItem(position));
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return row;
        }
    }

    /**
     * All three events share one down time and go straight to the list with no delay between them;
     * idling after the up lets posted work run before the caller asserts.
     */
    private static void drag(View list, int x, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dropByTheHandleReordersTheList() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        final Rows adapter = new Rows(activity, items);
        DragListView list = new DragListView(activity);
        list.setAdapter(adapter);
        list.setDropListener(new DragListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Removing first and then inserting at the target index: moving from 0 to 2 on a,
                // b, c, d gives b, c, a, d.
                items.add(to, items.remove(from));
                adapter.notifyDataSetChanged();
            }
        });
        activity.setContentView(list);
        // Lets the list lay out its rows before any touch arrives.
        ShadowLooper.idleMainLooper();

        // From y 50 (row 0, "a") to y 250 (row 2).
        drag(list, 25, 50, 250);
        assertEquals(Arrays.asList("b", "c", "a", "d"), items);
        // below the last row: dropped last
        drag(list, 25, 150, 900);
        // y 150 is row 1 ("a"); y 900 lies below the four rows, which end at 400, so "c" goes to
        // index 3.
        assertEquals(Arrays.asList("b", "a", "d", "c"), items);
        // held by the text, not the handle: no drag
        drag(list, 200, 50, 250);
        assertEquals(Arrays.asList("b", "a", "d", "c"), items);
    }
}
