/*
 * Routes an adapter's calls to AdapterDelegates kept in the order they were added. getItemViewType
 * fixes a view type as an index into that list, and every later call on a holder looks its
 * delegate up again by that index. So all delegates must be added before any view type is handed
 * out, and the list must stay as it was while those types are in use.
 */
package app.core;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each adapter call to the delegate of the item's view type; the view type is the index of
 * the first delegate that claims the item.
 */
public class DelegatesManager<T> {

    /**
     * Order matters: when two delegates both claim an item, the earlier one wins it.
     */
    private final List<AdapterDelegate<T>> mDelegates = new ArrayList<>();

    public DelegatesManager<T> addDelegate(AdapterDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    /**
     * With delegates A and B, where only B claims position 3, the loop skips index 0 and returns
     * 1.
     */
    public int getItemViewType(List<T> items, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        // An item that no delegate claims is an error, not a fallback type.
        throw new IllegalArgumentException("No delegate for the item at position " + position);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(List<T> items, int position, BaseViewHolder holder) {
        // The holder's view type is the index that getItemViewType returned, so the delegate that
        // created the holder is the one that binds it.
        mDelegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder);
    }

    public void onViewAttachedToWindow(BaseViewHolder holder) {
        mDelegates.get(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        mDelegates.get(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    public void onViewRecycled(BaseViewHolder holder) {
        mDelegates.get(holder.getItemViewType()).onViewRecycled(holder);
    }
}
