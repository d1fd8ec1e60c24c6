package app.core;

import android.database.DataSetObserver;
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
        fillTabs();
    }

    private void fillTabs() {
        mTabLayout.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mTabLayout.addView(mAdapter.getView(i, null, mTabLayout),
                    new LinearLayout.LayoutParams(mTabPx, LinearLayout.LayoutParams.MATCH_PARENT));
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
