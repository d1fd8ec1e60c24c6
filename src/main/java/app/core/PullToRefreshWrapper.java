/*
 * A pull-to-refresh wrapper around a BaseRecyclerView that it creates itself and pulls vertically.
 * setAdapter passes the adapter on to that inner list.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新的列表：pull-to-refresh around a BaseRecyclerView.
 */
public class PullToRefreshWrapper extends PullToRefreshBase<BaseRecyclerView> {

    public PullToRefreshWrapper(Context context) {
        super(context);
    }

    public PullToRefreshWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWrapper(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // Vertical, so pulls start at the top or bottom edge of the list.
        return Orientation.VERTICAL;
    }

    @Override
    protected BaseRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new BaseRecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false at the top, so a pull from the start is allowed only
        // when the list cannot scroll further up. An empty or short list is ready at both ends.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The same check for the bottom edge, with direction 1.
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Goes to the inner list, because the wrapper itself is not the RecyclerView.
        getRefreshableView().setAdapter(adapter);
    }
}
