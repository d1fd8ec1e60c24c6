/*
 * Abstract per-view-type delegate: isForViewType decides whether it handles the item at a
 * position, onCreateViewHolder and onBindViewHolder build and fill its holder, and the three view
 * lifecycle hooks do nothing unless overridden.
 */
package app.core;

import android.view.ViewGroup;

import java.util.List;

/**
 * 一种条目的视图：判断、创建与绑定。Registered with a DelegatesManager.
 */
public abstract class AdapterDelegate<T> {

    public abstract boolean isForViewType(List<T> items, int position);

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(List<T> items, int position, BaseViewHolder holder);

    public void onViewAttachedToWindow(BaseViewHolder holder) {
    }

    public void onViewDetachedFromWindow(BaseViewHolder holder) {
    }

    public void onViewRecycled(BaseViewHolder holder) {
    }
}
