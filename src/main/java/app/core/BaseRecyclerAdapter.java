package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表适配器基类。The view-holder methods are declared again with VH, so that subclasses
 * extending the raw type override them with BaseViewHolder.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public void onViewAttachedToWindow(VH holder) {
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
    }

    @Override
    public void onViewRecycled(VH holder) {
    }
}
