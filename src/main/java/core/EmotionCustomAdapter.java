/*
 * Builds each grid cell in code as a FrameLayout holding a RemoteImageView under a TextView mark,
 * and keeps one selection list, mDelList, for both taps and drawing. handleSelectModeItemClick
 * toggles items in that list, getView marks the ones it holds while select mode is on, and
 * getDelCount and getDelEmotionList read it back. An item whose emotionId is "add" becomes the
 * gray "+" cell.
 */
package core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.EmotionItem;
import app.core.RemoteImageView;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the custom emoticon grid: each picture, and the add cell ("+"). In select mode a tap
 * selects or deselects a picture, and the selected ones are marked.
 */
public class EmotionCustomAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private List<EmotionItem> mList;
    private boolean mSelectMode;
    /**
     * Survives setList and setSelectMode calls; an item stays selected until it is tapped again,
     * and items are matched through equals.
     */
    private final List<EmotionItem> mDelList = new ArrayList<EmotionItem>();

    public EmotionCustomAdapter(Context context, List<EmotionItem> list, int width, int height) {
        mContext = context;
        mList = list;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Shows another list; the caller calls notifyDataSetChanged.
     */
    public void setList(List<EmotionItem> list) {
        mList = list;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
    }

    /**
     * Selects the picture of the id, or deselects it when it is selected.
     */
    public void handleSelectModeItemClick(String emotionId) {
        for (EmotionItem item : mList) {
            // When remove returns false the item was not selected, so it is added; if several
            // items share the id, each one is toggled.
            if (item.emotionId.equals(emotionId) && !mDelList.remove(item)) {
                mDelList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public int getDelCount() {
        return mDelList.size();
    }

    /**
     * The selected pictures: the same list on each call.
     */
    public List<EmotionItem> getDelEmotionList() {
        return mDelList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public EmotionItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell was built by this method, so its children are the image at index 0 and
        // the mark at index 1.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
            // Padding is a tenth of the cell width on each side; with a width of 100 it is 10.
            int padding = mWidth / 10;
            cell.setPadding(padding, padding, padding, padding);
            cell.addView(new RemoteImageView(mContext));
            TextView mark = new TextView(mContext);
            mark.setGravity(Gravity.CENTER);
            cell.addView(mark);
        }
        RemoteImageView image = (RemoteImageView) cell.getChildAt(0);
        TextView mark = (TextView) cell.getChildAt(1);
        EmotionItem item = getItem(position);
        boolean add = "add".equals(item.emotionId);
        // Clears the picture the recycled cell showed for an earlier item before the new one
        // loads.
        image.setImageDrawable(null);
        // The local copy wins when emotionLocalFid is non-empty; otherwise the remote emotionFid
        // is loaded, and the add cell loads nothing.
        image.setImageUrl(add ? null : StringUtils.isEmpty(item.emotionLocalFid) ? item.emotionFid : item.emotionLocalFid);
        // Outside select mode no tick is drawn, though mDelList keeps its items.
        boolean selected = mSelectMode && mDelList.contains(item);
        mark.setText(add ? "+" : selected ? "✓" : "");
        mark.setTextSize(add ? 32 : 24);
        mark.setTextColor(add ? Color.GRAY : Color.WHITE);
        mark.setBackgroundColor(add ? Color.rgb(238, 238, 238) : selected ? Color.argb(128, 255, 80, 0) : Color.TRANSPARENT);
        return cell;
    }
}
