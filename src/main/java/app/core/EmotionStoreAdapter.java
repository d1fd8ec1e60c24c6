/*
 * Binds package info objects to inflated store rows for a list view. The generic bound lets
 * subclasses such as the manager adapter reuse the row and extend getView. Whether a row reads as
 * downloaded is asked of the download manager at bind time, so it only changes when the row is
 * drawn again.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * Rows of emoticon packages: icon, name, short description, and the price or, once the package
 * is installed, "已下载". The list is held by reference, so the caller's changes show after
 * notifyDataSetChanged.
 */
public class EmotionStoreAdapter<T extends TMEmotionPackageInfo> extends BaseAdapter {

    private final Context mContext;
    /**
     * The wildcard accepts a list of any subtype of T; getCount reads it directly, so it must not
     * be null.
     */
    private List<? extends T> mList;

    public EmotionStoreAdapter(Context context, List<? extends T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Shows another list; the caller calls notifyDataSetChanged.
     */
    public void setEmotionPackageBriefVOList(List<? extends T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only new rows are inflated; a reused row has every field overwritten below.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.tm_interfun_emotion_store_item, parent, false);
        }
        T info = getItem(position);
        ((RemoteImageView) row.findViewById(R.id.emotion_store_icon)).setImageUrl(info.iconFid);
        ((TextView) row.findViewById(R.id.emotion_store_name)).setText(info.name);
        ((TextView) row.findViewById(R.id.emotion_store_desc)).setText(info.shortDesc);
        boolean installed = EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded(info.packageId);
        ((TextView) row.findViewById(R.id.emotion_store_state)).setText(
                installed ? "已下载" : EmotionUtils.getPrice(info.price));
        return row;
    }
}
