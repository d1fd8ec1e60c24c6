/*
 * Lays out three 40 px squares in an ItemList with a DividerItemDecoration in each orientation and
 * reads child offsets to find the space reserved after each row. It then checks that a value which
 * is neither list orientation is rejected.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DividerItemDecorationTest {

    /** Three 40 x 40 px rows. */
    static class Squares extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View square = new View(parent.getContext());
            square.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
            return new BaseViewHolder(square);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Maps the decoration's orientation constant to the matching LinearLayoutManager one so
     * divider and layout agree; idling the looper lets the layout pass run.
     */
    private static ItemList laidOut(Activity activity, int orientation) {
        ItemList list = new ItemList(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation == DividerItemDecoration.VERTICAL_LIST
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new DividerItemDecoration(activity, orientation));
        list.setAdapter(new Squares());
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void reservesTheDividerAfterEachRowInBothOrientationsAndRefusesAThird() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ItemList vertical = laidOut(activity, DividerItemDecoration.VERTICAL_LIST);
        // the divider is 1dp, 1px at the default density
        assertEquals(41, vertical.getChildAt(1).getTop());
        // Row 2 starts at 2 x (40 + 1) = 82, so each row gets a divider after it, not only the
        // first.
        assertEquals(82, vertical.getChildAt(2).getTop());

        ItemList horizontal = laidOut(activity, DividerItemDecoration.HORIZONTAL_LIST);
        // In the horizontal list the gap falls on the right: the second square starts at 41.
        assertEquals(41, horizontal.getChildAt(1).getLeft());
        // It stays at top 0, so no vertical space is reserved in this orientation.
        assertEquals(0, horizontal.getChildAt(1).getTop());

        try {
            // The value 2 is taken as neither orientation and must throw IllegalArgumentException.
            new DividerItemDecoration(activity, 2);
            fail("a third orientation was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
