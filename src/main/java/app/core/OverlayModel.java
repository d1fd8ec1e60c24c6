/*
 * Base of an overlay page kept in a root container. onCreate has the subclass build its view, adds
 * it to the root at wrap-content size and binds the data. onRefresh rebinds and shows the view
 * again, setPosition moves it and onDestroy removes it. The view exists only after onCreate, so
 * the other view calls must follow it.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 一个浮层页面：按页面名放在 LayerManager 的容器里，可刷新数据、定位和隐藏。
 */
public abstract class OverlayModel {

    private final String mPageName;
    private final ViewGroup mRoot;
    private String mData;
    private View mView;

    public OverlayModel(String pageName, ViewGroup root, String data) {
        mPageName = pageName;
        mRoot = root;
        mData = data;
    }

    protected abstract View createView(Context context);

    protected abstract void bind(String data);

    public void onCreate() {
        mView = createView(mRoot.getContext());
        mRoot.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bind(mData);
    }

    /**
     * New data; a hidden page shows again.
     */
    public void onRefresh(String data) {
        mData = data;
        bind(data);
        // Makes a page visible again even if it was hidden earlier.
        mView.setVisibility(View.VISIBLE);
    }

    public void setPosition(Point point) {
        // Translation moves the drawn view without a new layout pass. The point is an offset from
        // where layout placed it.
        mView.setTranslationX(point.x);
        mView.setTranslationY(point.y);
    }

    public void onDestroy() {
        mRoot.removeView(mView);
    }

    public String getPageName() {
        return mPageName;
    }

    public View getView() {
        return mView;
    }
}
