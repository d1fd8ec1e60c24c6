/*
 * Extends ItemList with two add-ons, each wired on first use. enableAutoLoadMore attaches a scroll
 * listener that calls onLoadMore when the adapter's last row is laid out, then holds off until the
 * caller reports the result through loadMoreOnSuccessWithMore or loadMoreOnFinish.
 * setOnItemClickListener attaches a gesture detector that maps single taps to the child under the
 * finger and its adapter position and id.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表基类：条目点击与滑到底自动加载更多
 */
public class BaseRecyclerView extends ItemList {

    private LoadMoreListener mLoadMoreListener;
    private boolean mHasMore;
    private boolean mLoadingMore;
    private ItemClickListener mItemClickListener;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * onLoadMore runs once when the last row shows; loadMoreOnSuccessWithMore arms it again and
     * loadMoreOnFinish stops it.
     */
    public void enableAutoLoadMore(Context context, LoadMoreListener listener) {
        // The scroll listener is added only once; later calls just swap the listener and re-arm
        // loading.
        if (mLoadMoreListener == null) {
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore();
                }
            });
        }
        mLoadMoreListener = listener;
        mHasMore = true;
    }

    public void loadMoreOnSuccessWithMore() {
        mLoadingMore = false;
        mHasMore = true;
    }

    public void loadMoreOnFinish() {
        mLoadingMore = false;
        mHasMore = false;
    }

    private void checkLoadMore() {
        // Skips while no listener is set, no more data is expected, a load is in flight, or there
        // is no adapter or attached child.
        if (mLoadMoreListener == null || !mHasMore || mLoadingMore || getAdapter() == null || getChildCount() == 0) {
            return;
        }
        // Adapter position of the last attached child: with 20 items, a last child at position 19
        // triggers a load, while one at 18 does not.
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last == getAdapter().getItemCount() - 1) {
            // Set before the callback, so further scrolling during the load cannot fire it twice.
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // The detector is installed once; later calls only replace the listener, and a null
        // listener makes taps be ignored.
        if (mItemClickListener == null) {
            final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = findChildViewUnder(e.getX(), e.getY());
                    if (child == null || mItemClickListener == null) {
                        return false;
                    }
                    mItemClickListener.onItemClick(BaseRecyclerView.this, child, getChildAdapterPosition(child),
                            getChildItemId(child));
                    return true;
                }
            });
            addOnItemTouchListener(new SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    detector.onTouchEvent(e);
                    // Returns false so the RecyclerView still scrolls and its children still get
                    // the touch; the detector only watches.
                    return false;
                }
            });
        }
        mItemClickListener = listener;
    }
}
