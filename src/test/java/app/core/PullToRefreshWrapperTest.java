/*
 * Checks under Robolectric that the pull-to-refresh wrapper around a recycler list reports a
 * pull-down refresh only while the list is at its top, and that auto load-more fires once on
 * reaching the end. Load-more fires again only after the list is told more rows exist, and never
 * after it is told loading has finished. Every callback appends a tag to the shared mCalls list,
 * so each assertion compares the whole ordered history of calls so far. The steps depend on their
 * order: pull at the top, scroll to the end, pull away from the top, then report success-with-more
 * and finish, scrolling back to the end after each.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWrapperTest {

    /**
     * Callbacks in the order they fired; JUnit makes a new test instance per test method, so it
     * starts empty each time.
     */
    private final List<String> mCalls = new ArrayList<>();

    /** Thirty rows 100 px high. */
    static class Rows extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new BaseViewHolder(row);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Thirty rows of 100 px make 3000 px of content, so the list can leave its top, and a
            // 10000 px scroll always lands on the last row.
            return 30;
        }
    }

    /**
     * Simulates a finger dragging from y=100 down to y=900 in 20 px steps, which is 40 move
     * events, and then lifting.
     */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 900, 0));
        // Lets the main looper run for a second so the release animation and any refresh callback
        // posted after the lift complete before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void reportsPullDownAtTheTopAndLoadMoreOnceAtTheEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final PullToRefreshWrapper wrapper = new PullToRefreshWrapper(activity);
        BaseRecyclerView list = wrapper.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(activity));
        wrapper.setAdapter(new Rows());
        wrapper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseRecyclerView> refreshView) {
                mCalls.add("refresh");
                // Completing the refresh inside the callback returns the wrapper from its
                // refreshing state before the test continues.
                wrapper.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseRecyclerView> refreshView) {
                mCalls.add("pull up");
            }
        });
        list.enableAutoLoadMore(activity, new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCalls.add("more");
            }
        });
        activity.setContentView(wrapper);
        // Runs the pending layout so the list has measured rows before any touch or scroll.
        ShadowLooper.idleMainLooper();

        pullDown(wrapper);
        assertEquals(Arrays.asList("refresh"), mCalls);

        // Reaching the last row is what triggers the first load-more, with no pull needed.
        list.scrollBy(0, 10000);
        assertEquals(Arrays.asList("refresh", "more"), mCalls);
        // Not at the top: a pull scrolls the list, it does not refresh.
        pullDown(wrapper);
        // No result has been reported for the first load-more, so arriving at the end again must
        // not ask for more.
        scrollAwayAndBack(list);
        assertEquals(Arrays.asList("refresh", "more"), mCalls);

        // Reporting a page that has more data rearms load-more, so the next arrival at the end
        // fires it a second time.
        list.loadMoreOnSuccessWithMore();
        scrollAwayAndBack(list);
        assertEquals(Arrays.asList("refresh", "more", "more"), mCalls);

        // After loadMoreOnFinish, reaching the end fires nothing, which is why the history stays
        // at two "more" entries.
        list.loadMoreOnFinish();
        scrollAwayAndBack(list);
        assertEquals(Arrays.asList("refresh", "more", "more"), mCalls);
    }

    /**
     * Moving up 300 px, three rows, and then back down makes the list leave the bottom and reach
     * it again.
     */
    private static void scrollAwayAndBack(RecyclerView list) {
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
    }
}
