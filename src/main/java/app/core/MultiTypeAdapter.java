/*
 * Drives a RecyclerView over one flat list of ItemModel objects. View typing, holder creation and
 * binding all go to a DelegatesManager, which the constructor fills with four delegates. Each
 * delegate reports item clicks back to this adapter, which forwards them to an optional
 * OnItemClickListener. Add and remove methods return false and notify nothing when the list
 * operation throws, and notify the exact position when it succeeds.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends BaseRecyclerAdapter implements OnAdapterItemClickListener {
    /**
     * Registered with the image, goods and footer delegates in the constructor, in the order they
     * are added there.
     */
    private DelegatesManager<ItemModel> mDelegatesManager;
    /**
     * Live item list; getItems returns it directly, so changes made through that reference skip
     * the adapter's notifications.
     */
    private List<ItemModel>             mItems = new ArrayList<>();

    private OnItemClickListener         mOnItemClickListener;

    public MultiTypeAdapter(Activity activity) {
        mDelegatesManager = new DelegatesManager<>();
        ImageAdapter imageAdapter = new ImageAdapter(activity);
        // Each delegate gets this adapter as its click listener, so all item clicks arrive at
        // onAdapterItemClick.
        imageAdapter.setOnAdapterItemClickListener(this);
        mDelegatesManager.addDelegate(imageAdapter);
        ImageDelegate imageDelegate = new ImageDelegate(activity);
        imageDelegate.setOnAdapterItemClickListener(this);
        mDelegatesManager.addDelegate(imageDelegate);
        GoodsDelegate goodsDelegate = new GoodsDelegate(activity);
        goodsDelegate.setOnAdapterItemClickListener(this);
        mDelegatesManager.addDelegate(goodsDelegate);
        FooterDelegate footerDelegate = new FooterDelegate(activity);
        footerDelegate.setOnAdapterItemClickListener(this);
        mDelegatesManager.addDelegate(footerDelegate);
    }

    /**
     * The add is notified only if it does not throw; the new item's position is the last index.
     */
    public boolean addExtraItem(ItemModel item) {
        try {
            mItems.add(item);
        } catch (Exception e) {
            return false;
        }
        notifyItemInserted(mItems.size() - 1);
        return true;
    }

    /**
     * On an out-of-range position ArrayList throws IndexOutOfBoundsException, which is caught:
     * adding at 5 to a 3-item list returns false and leaves the adapter unchanged.
     */
    public boolean addExtraItemAtPosition(int position, ItemModel item) {
        try {
            mItems.add(position, item);
        } catch (Exception e) {
            return false;
        }
        notifyItemInserted(position);
        return true;
    }

    /**
     * Counts by scanning every item, so the cost grows with the list length.
     */
    public int getGoodsCount() {
        int count = 0;
        for (ItemModel item : getItems()) {
            if (item instanceof GoodsItem) {
                ++count;
            }
        }
        return count;
    }

    public int getImgCount() {
        int count = 0;
        for (ItemModel item : getItems()) {
            if (item instanceof ImageItem) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mItems, position);
    }

    public List<ItemModel> getItems() {
        return mItems;
    }

    @Override
    public void onAdapterItemClick(View itemView) {
        // With no listener set, clicks are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mItems, position, holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    public boolean removeItem(ItemModel item) {
        // indexOf uses equals and takes the first match; an item not found returns false.
        int position = mItems.indexOf(item);
        if (position == -1) {
            return false;
        }
        return removeItemAtPosition(position);
    }

    public boolean removeItemAtPosition(int position) {
        try {
            // The int argument selects ArrayList's remove-by-index; an out-of-range position
            // throws, is caught and returns false.
            mItems.remove(position);
        } catch (Exception e) {
            return false;
        }
        notifyItemRemoved(position);
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void updateItem(ItemModel updateItem) {
        // The item must already be in the list, matched by equals. Only a redraw of that row is
        // requested, so changes must already be made on the object.
        int position = getItems().indexOf(updateItem);
        if (position <= -1) {
            return;
        }
        notifyItemChanged(position);
    }

    public interface OnItemClickListener {
        public void onItemClick(View itemView);
    }
}
