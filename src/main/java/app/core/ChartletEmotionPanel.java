/*
 * Supplies a grid panel of image emoticons to the generic BaseEmotionPanel, which asks through the
 * overridden hooks for the item list, the cell views, the grid sizes, the pressed-background
 * handler and the listeners. Callers give the size record through initEmotionPanel, which stores
 * it and then calls initView, and give the items through setEmotionItems. A tap passes the item to
 * mOnClickEmotionListener with a "package:emotion" key and the size of its rectangle. A long press
 * shows a tips popup for the item and highlights the cell until the press ends.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import java.util.List;

public class ChartletEmotionPanel extends BaseEmotionPanel<TMEmotionInfo> {

    protected static final String TAG = "ChartletEmotionPanel";

    private ChangeBgHandler mChangeBGHandler;
    /**
     * Both listeners look items up here by the grid position. While it is null, taps and long
     * presses do nothing.
     */
    public List<TMEmotionInfo> mEmotionItems;

    private EmotionPanelInfo mPanelInfo;

    /**
     * This is read each time a cell is bound, so a change only affects cells bound afterwards.
     */
    public boolean isShowShortCut = true;
    public EmotionTipsPopup mChatletEmotionTips;

    public ChartletEmotionPanel(Context context) {
        super(context);
        mEmotionItems = null;
    }

    public ChartletEmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmotionItems = null;
    }

    /**
     * Reuses convertView or inflates a new cell, then binds the item's image and shortcut text. It
     * stores the item as the view's tag, which both the reuse check and setViewPressedBG read.
     */
    private View getItemView(int position, int columnPosition, View convertView, TMEmotionInfo item, EmoticonVersion.MagicFaceSize magicFaceSize, boolean fullMagicFace) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tm_interfun_emotion_charlet_item, null);
        }
        RemoteImageView image = (RemoteImageView) convertView.findViewById(R.id.image);
        TextView shortCut = (TextView) convertView.findViewById(R.id.short_cut);

        // This method never sets this flag. When the flag is TRUE and the view's tag equals the
        // item, the cell is returned as it is, without reloading its image or text.
        Object isRecycled = image.getTag(R.layout.tm_interfun_emotion_panel);
        if (Boolean.TRUE.equals(isRecycled) && item != null && item.equals(convertView.getTag())) {
            return convertView;
        }

        if (item == null) {
            // A null item gives a blank cell. Its tag becomes null, so setViewPressedBG skips it.
            image.setImageResource(android.R.color.transparent);
            shortCut.setText("");
        } else {
            // A local copy is preferred over the remote emotionFid, and both go through the same
            // setImageUrl call.
            if (!StringUtils.isEmpty(item.localPath)) {
                image.setImageUrl(item.localPath);
            } else {
                image.setImageUrl(item.emotionFid);
            }
            shortCut.setText(item.shortCut);
        }
        // The panel's own switch and the global config switch each clear the shortcut text, even
        // when the item has one.
        if(!isShowShortCut || !EmotionConfigHolder.sEmotionConfig.showShotcut){
            shortCut.setText("");
        }
        convertView.setTag(item);
        return convertView;
    }

    @Override
    protected ChangeBgHandler getChangeBGHandler() {
        // The handler is created once on first use and then reused.
        if (mChangeBGHandler == null) {
            mChangeBGHandler = new ChangeBgHandler() {

                @Override
                public void setViewPressedBG(View view, boolean bPressed) {
                    // Cells bound to a null item carry a null tag and get no highlight.
                    if ((view == null) || (view.getTag() == null))
                        return;

                    RemoteImageView image = (RemoteImageView) view.findViewById(R.id.image);
                    if (!bPressed) {
                        image.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                    } else {
                        image.setBackgroundResource(R.drawable.tm_interfun_emotion_background_pressed);
                    }

                }
            };
        }
        return mChangeBGHandler;
    }

    @Override
    protected List<TMEmotionInfo> getEmotionItems() {
        return mEmotionItems;
    }

    @Override
    protected AdapterView.OnItemClickListener getGridItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Every cell is bound with the B magic-face size and without the full magic face.
     */
    @Override
    protected View getGridItemView(int page, int position, int columnPosition, View convertView, TMEmotionInfo info) {
        return getItemView(position, columnPosition, convertView, info, EmoticonVersion.MagicFaceSize.B, false);
    }

    @Override
    protected int getGridViewColumnHeight() {
        // The size getters dereference mPanelInfo, so each throws NullPointerException until
        // initEmotionPanel has run.
        return mPanelInfo.gridViewColumnHeight;
    }

    @Override
    protected int getGridViewColumnWidth() {
        return mPanelInfo.gridViewColumnWidth;
    }

    @Override
    protected int getGridViewMargin() {
        int margin = 0;

        // Multiplying before dividing keeps precision, and integer division truncates: a
        // panelHeight of 260 gives 6, and 390 gives 2340 / 260 = 9.
        if (mPanelInfo.panelHeight > 0) {
            margin = mPanelInfo.panelHeight * 6 / 260;
        } else {
            // use default margin
            margin = DensityUtils.dp2px(getContext(), 8);
        }
        return margin;
    }

    @Override
    protected int getGridViewNumColumns() {
        return mPanelInfo.gridViewNumColumns;
    }

    @Override
    protected int getGridViewVerticalSpacing() {
        // Vertical spacing is a fixed 8 dp, whatever the panel height.
        return DensityUtils.dp2px(getContext(), 8);
    }

    @Override
    protected OnItemPressingListener getOnItemPressingListener() {
        return mOnItemPressingListener;
    }

    @Override
    protected boolean hasLongPressing() {
        return true;
    }

    /**
     * Creates the popup only once. Only a positive px is passed on, so a call with -1 makes sure
     * the popup exists without changing its setting.
     */
    public void initChatletEmotionTips(int px) {
        if(mChatletEmotionTips == null) {
            mChatletEmotionTips = new EmotionTipsPopup(getContext());
        }

        if (px > 0) {
            mChatletEmotionTips.initChatletEmotionTips(px);
        }
    }

    /**
     * The sizes are stored before initView because every size getter reads mPanelInfo.
     */
    public void initEmotionPanel(EmotionPanelInfo panelInfo){
        mPanelInfo = panelInfo;
        initView(getContext());
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Nothing happens when there is no list, no item at that position, or no click
            // listener.
            if (null == mEmotionItems)
                return;
            TMEmotionInfo info = mEmotionItems.get(position);
            if ((mOnClickEmotionListener == null) || (info == null))
                return;

            // For example, packageId "p1" and emotionId "42" give "p1:42".
            String desc = info.packageId + ":" + info.emotionId;
            Rect rect = info.getRect();
            mOnClickEmotionListener.onClick(info, desc, 3, rect.width(), rect.height());
        }
    };

    private final OnItemPressingListener mOnItemPressingListener = new OnItemPressingListener() {

        @Override
        public void onItemGainPressing(View parent, View view, int position) {
            // Passing -1 only makes sure the popup exists before isShowing is called.
            initChatletEmotionTips(-1);
            // Any exception, such as an out-of-range index from get, is logged and swallowed, so
            // the press handling goes on.
            try {
                // While tips are already on screen, a new press neither replaces them nor
                // highlights its cell.
                if (mChatletEmotionTips.isShowing())
                    return;

                if (mEmotionItems == null)
                    return;

                TMEmotionInfo info = mEmotionItems.get(position);
               // The tips are filled before they are shown anchored at the pressed cell with zero
               // offsets, and only then is the cell highlighted.
               mChatletEmotionTips.setEmotionTips(info);
               mChatletEmotionTips.show(view, 0, 0);
               getChangeBGHandler().setViewPressedBG(view, true);
            } catch (Throwable e) {
                Logger.e(TAG, "!! ERROR onItemGainPressing -- " + e.toString());
            }
        }

        @Override
        public void onItemLosePressing(View parent, View view, int position) {
            // The highlight is cleared even if the tips never showed. Dismiss is called only while
            // the popup is showing.
            getChangeBGHandler().setViewPressedBG(view, false);

            if (mChatletEmotionTips != null && mChatletEmotionTips.isShowing())
                mChatletEmotionTips.dismiss();
        }
    };

    /**
     * The caller's list is kept by reference, so later changes to it are seen by the listeners'
     * lookups.
     */
    public void setEmotionItems(List<TMEmotionInfo> list) {
        mEmotionItems = list;
    }

    public void setShowShortCut(boolean showShortCut) {
        isShowShortCut = showShortCut;
    }

}
