/*
 * Builds one FrameLayout per EmotionTabInfo for the emoticon tab bar. Each frame holds a text
 * label when the tab has no icon id and a remote icon otherwise, plus a small dot in the top right
 * corner. changeSelect stores the selected position and notifies observers, so each tab is bound
 * again and redraws its background. Clicks go to the listener set through
 * setOnTabbarItemClickListener, if there is one.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmall.wireless.R;

import java.util.List;

/**
 * The tabs of the emoticon keyboard: each shows its icon (or its word), the selected one has the
 * pressed background, and the store tab has a dot while the store has new packages.
 */
public class TabBarAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<EmotionTabInfo> mTabs;
    /**
     * Starts at 0, so the first tab shows as selected until changeSelect is called.
     */
    private int mSelected;
    private OnTabbarItemClickListener mListener;

    public interface OnTabbarItemClickListener {
        void onItemClick(EmotionTabInfo info, int position);
    }

    public TabBarAdapter(Context context, List<EmotionTabInfo> tabs) {
        mContext = context;
        mTabs = tabs;
    }

    public void setOnTabbarItemClickListener(OnTabbarItemClickListener listener) {
        mListener = listener;
    }

    public void changeSelect(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    /**
     * The position of the package's tab, or -1.
     */
    public int getPositionByPackageId(String packageId) {
        for (int i = 0; i < mTabs.size(); i++) {
            // equals is called on the argument, so a null packageId throws, while tabs whose own
            // packageId is null never match.
            if (packageId.equals(mTabs.get(i).packageId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Object getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled tab only takes the selection and the dot again.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EmotionTabInfo info = mTabs.get(position);
        FrameLayout tab = (FrameLayout) convertView;
        if (tab == null) {
            tab = new FrameLayout(mContext);
            // Pads the icon by 6 dp on each side; doubled, the same value gives the dot's width
            // and height of 12 dp.
            int padding = DensityUtils.dp2px(mContext, 6);
            if (StringUtils.isEmpty(info.iconFid)) {
                TextView text = new TextView(mContext);
                text.setGravity(Gravity.CENTER);
                text.setText(info.text);
                tab.addView(text);
            } else {
                RemoteImageView icon = new RemoteImageView(mContext);
                icon.setPadding(padding, padding, padding, padding);
                icon.setImageUrl(info.iconFid);
                tab.addView(icon);
            }
            // The dot is added last, so it is always child 1, after the label or icon at child 0;
            // the visibility update below depends on that index.
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(R.drawable.tm_interfun_emotion_round_dot_selected);
            tab.addView(dot, new FrameLayout.LayoutParams(padding * 2, padding * 2, Gravity.TOP | Gravity.RIGHT));
            // The listener is read when the click happens, so a listener set after the view was
            // built still receives the click.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(info, position);
                    }
                }
            });
        }
        // The dot shows only on the store tab, and only while the version manager's hasNewFlag is
        // set; every other tab hides it with GONE.
        boolean newFlag = EmotionPanelManager.STORE.equals(info.packageId) && EmoticonVersionManager.getInstance().hasNewFlag;
        tab.getChildAt(1).setVisibility(newFlag ? View.VISIBLE : View.GONE);
        // Resource 0 clears the background, so a tab that loses the selection is reset when it is
        // bound again.
        tab.setBackgroundResource(position == mSelected ? R.drawable.tm_interfun_emotion_background_pressed : 0);
        return tab;
    }
}
