/*
 * Extends the store row adapter for installed packages. The parent builds each row, and when a
 * remove listener is set, the row's state label becomes a delete button. A tap removes that
 * package from the download manager's installed list, calls writeDataToSP, broadcasts the change,
 * redraws this list and finally tells the listener.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion.activity.TMEmotionManagerActivity;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * Rows of the installed emoticon packages, as the store shows them. With a remove listener each
 * row offers "删除", which uninstalls its package for the signed-in user.
 */
public class EmotionManagerAdapter extends EmotionStoreAdapter<TMEmotionPackageInfo> {

    private TMEmotionManagerActivity.OnRemoveItemListener mOnRemoveItemListener;

    public EmotionManagerAdapter(Context context, List<? extends TMEmotionPackageInfo> list) {
        super(context, list);
    }

    /**
     * Shows another list; the caller calls notifyDataSetChanged.
     */
    public void setList(List<? extends TMEmotionPackageInfo> list) {
        setEmotionPackageBriefVOList(list);
    }

    public void setOnRemoveItemListener(TMEmotionManagerActivity.OnRemoveItemListener listener) {
        mOnRemoveItemListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Without a listener, the row keeps the parent's price or downloaded label.
        if (mOnRemoveItemListener != null) {
            // The package is captured when the row is bound; rebinding a reused row gives it a new
            // handler for its new package.
            final TMEmotionPackageInfo info = getItem(position);
            TextView remove = (TextView) row.findViewById(R.id.emotion_store_state);
            // This replaces the price or downloaded text that the parent just set on the same
            // label.
            remove.setText(R.string.tm_interfun_emotion_delete);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmotionDownloadManager manager = EmotionDownloadManager.getInstance();
                    manager.getInstalledPackageList().remove(info);
                    // The list is changed and saved before the broadcast and the redraw, so
                    // anything that rereads the installed list afterwards no longer finds the
                    // package.
                    manager.writeDataToSP();
                    BroadcastManager.getInstance().notifyDataChange();
                    notifyDataSetChanged();
                    // The listener is told last, after this adapter has already redrawn without
                    // the package.
                    mOnRemoveItemListener.onRemove();
                }
            });
        }
        return row;
    }
}
