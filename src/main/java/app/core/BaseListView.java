/*
 * Generic RecyclerView base that builds its list from three subclass hooks (adapter, layout
 * manager, divider) during construction and forwards append, refresh, remove and clear calls to
 * that adapter. A presenter can be attached later; attaching it binds this view to the presenter
 * and then starts it.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import com.ali.mobisecenhance.ReflectMap;

import java.util.List;

/**
 * 具有列表展示功能的View基类
 */
public abstract class BaseListView<V extends ListViewContract, P extends Presenter<V>> extends BaseRecyclerView implements ListViewContract {

    private static final String TAG = ReflectMap.getSimpleName(BaseListView.class);

    /**
     * Holds the adapter returned by getAdapter at construction; every list operation below goes
     * through it and does nothing while it is null.
     */
    protected ListAdapter mAdapter;
    private P mPresenter;

    public BaseListView(Context context) {
        super(context);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs from every constructor, before subclass field initializers have run, so the three
        // hooks must not depend on the subclass's own instance fields.
        mAdapter = getAdapter();
        // The list shows nothing until its layout manager, adapter and divider are set.
        setLayoutManager(getLayoutManager());
        setAdapter(mAdapter);
        ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            addItemDecoration(itemDecoration);
        }
    }

    /**
     * 获取当前列表适配器
     */
    @Override
    public abstract ListAdapter getAdapter();

    /**
     * 获取默认的分割线样式
     */
    public abstract ItemDecoration getItemDecoration();

    /**
     * 获取当前列表布局管理器
     */
    public abstract LayoutManager getLayoutManager();

    @Override
    public <T extends ListItem> void append(List<T> list, @ListConstants.DIRECTION int direction) {
        if (mAdapter != null) {
            mAdapter.append(list, direction);
        }
    }

    @Override
    public <T extends ListItem> void refresh(List<T> list) {
        if (mAdapter != null) {
            mAdapter.refresh(list);
        }
    }

    @Override
    public <T extends ListItem> void remove(List<T> list) {
        if (mAdapter != null) {
            mAdapter.remove(list);
        }
    }

    @Override
    public void clear() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
        // setView comes before init so the presenter can already reach this view while
        // initializing; passing null only clears the reference.
        if (mPresenter != null) {
            mPresenter.setView((V) this);
            mPresenter.init();
        }
    }
}
