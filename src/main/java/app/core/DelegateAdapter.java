/*
 * Recycler adapter that hands view-type lookup, holder creation, binding and attach, detach and
 * recycle callbacks to one delegates manager. Each call is passed straight through, and the item
 * list goes along where the manager needs it.
 */
package app.core;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

public abstract class DelegateAdapter<T extends ListItem> extends BaseRecyclerAdapter {
    protected DelegatesManager<T> mDelegatesManager;
    protected List<T> mItems;

    public DelegateAdapter() {
        this(new DelegatesManager<T>());
    }

    /**
     * Rejects a null manager here, so the forwarding methods below can use it without checks.
     */
    public DelegateAdapter(@NonNull DelegatesManager<T> delegatesManager) {
        if (delegatesManager == null) {
            throw new NullPointerException("AdapterDelegatesManager is null");
        }
        mDelegatesManager = delegatesManager;
    }

    @Override
    public int getItemViewType(int position) {
        // The whole list and the position go to the manager, so setItems must run first or the
        // manager receives null.
        return mDelegatesManager.getItemViewType(mItems, position);
    }

    public List<T> getItems() {
        return mItems;
    }

    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        mDelegatesManager.onBindViewHolder(this.mItems, position, viewHolder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return mDelegatesManager.onCreateViewHolder(viewGroup, viewType);
    }

    public void onViewAttachedToWindow(BaseViewHolder holder) {
        mDelegatesManager.onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        mDelegatesManager.onViewDetachedFromWindow(holder);
    }

    public void onViewRecycled(BaseViewHolder holder) {
        mDelegatesManager.onViewRecycled(holder);
    }

    public void setItems(List<T> list) {
        // Keeps the caller's list by reference without copying it or notifying the adapter, so
        // later edits show through and any refresh must be triggered separately.
        mItems = list;
    }
}
