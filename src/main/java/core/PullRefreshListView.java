/*
 * Subclasses the library's pull-to-refresh list without changing it; both constructors forward,
 * the AttributeSet one being what XML inflation calls.
 */
package core;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表，布局中使用
 */
public class PullRefreshListView extends PullToRefreshListView {

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
