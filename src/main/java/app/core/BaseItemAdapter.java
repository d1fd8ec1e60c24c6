package app.core;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * A row kind of the attached-items list (MultiTypeAdapter): inflates its rows and reports clicks
 * on their controls to the adapter's listener.
 */
public abstract class BaseItemAdapter extends AdapterDelegate<ItemModel> {

    protected LayoutInflater mInflater;
    protected OnAdapterItemClickListener mOnAdapterItemClickListener;

    public BaseItemAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        mOnAdapterItemClickListener = listener;
    }
}
