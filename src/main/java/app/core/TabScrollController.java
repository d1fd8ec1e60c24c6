package app.core;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Lays the tab bar's tabs out in a row, each tabPx wide, and keeps the selected one in view.
 */
public class TabScrollController {

    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTabLayout;
    private final int mScreenPx;
    private final int mTabPx;
    private TabBarAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillTabs();
        }
    };

    public TabScrollController(HorizontalScrollView scrollView, LinearLayout tabLayout, int screenPx, int tabPx) {
        mScrollView = scrollView;
        mTabLayout = tabLayout;
        mScreenPx = screenPx;
        mTabPx = tabPx;
    }

    public void setAdapter(TabBarAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        mTabLayout.removeAllViews();
        fillTabs();
    }

    /**
     * Adds the adapter's tabs, or lets it update those already there.
     */
    private void fillTabs() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View old = mTabLayout.getChildAt(i);
            View tab = mAdapter.getView(i, old, mTabLayout);
            if (tab != old) {
                mTabLayout.addView(tab, i, new LinearLayout.LayoutParams(mTabPx, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        scrollTo(mAdapter.getSelectedPosition());
    }

    /**
     * Scrolls the bar just enough to show the tab at the index.
     */
    public void scrollTo(int index) {
        int left = index * mTabPx;
        int scrollX = mScrollView.getScrollX();
        if (left < scrollX) {
            mScrollView.smoothScrollTo(left, 0);
        } else if (left + mTabPx > scrollX + mScreenPx) {
            mScrollView.smoothScrollTo(left + mTabPx - mScreenPx, 0);
        }
    }
}
