/*
 * Shows a paged grid of custom emoticons and turns taps and long presses on its cells into
 * actions. initEmotionPanel supplies the sizing info that the grid getters read, and
 * setEmotionItems fills mEmotionItems. Both listeners use the grid position as an index into that
 * list. A tap opens a page, sends the emoticon to mOnClickEmotionListener, or shows a toast. A
 * long press shows a preview popup and highlights the cell, and releasing undoes both.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tmall.wireless.R;
import com.tmall.wireless.core.TMBaseIntent;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomEmotionPanel extends BaseEmotionPanel<EmotionItem> {
    protected static final String TAG = "CustomEmotionPanel";
    public EmotionTipsPopup mChatletEmotionTips;
    private ChangeBgHandler mChangeBGHandler;
    public List<EmotionItem> mEmotionItems = null;
    private EmotionPanelInfo mPanelInfo;
    private int mPadding;
    public boolean isShowShortCut = true;

    public CustomEmotionPanel(Context context) {
        super(context);
    }

    public CustomEmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the grid getters below, because they dereference mPanelInfo; both fields are
     * set before initView is called.
     */
    public void initEmotionPanel(EmotionPanelInfo panelInfo) {
        this.mPanelInfo = panelInfo;
        // Padding scales with panel height at 20 per 260 using integer division: a height of 520
        // gives 40, and 100 gives 7.
        this.mPadding = (this.mPanelInfo.panelHeight * 20) / 260;
        initView(getContext());
    }

    /**
     * A null or empty argument leaves the current list untouched. Otherwise the items are copied
     * into this panel's own list, so later changes to the caller's list are not seen.
     */
    public void setEmotionItems(List<EmotionItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (this.mEmotionItems == null) {
            this.mEmotionItems = new ArrayList<>();
        }
        this.mEmotionItems.clear();
        this.mEmotionItems.addAll(items);
    }

    protected boolean hasLongPressing() {
        return true;
    }

    protected OnItemPressingListener getOnItemPressingListener() {
        return this.mOnItemPressingListener;
    }

    protected List<EmotionItem> getEmotionItems() {
        return this.mEmotionItems;
    }

    /**
     * Reuses cacheView when the grid passes one back, which is assumed to be a RemoteImageView. It
     * picks the image source in this order: a bundled resource, then a local fid, then a cached
     * file under the per-user "custom_" folder, then the remote fid.
     */
    private View getItemView(int position, int columnPosition, View cacheView, EmotionItem item, EmoticonVersion.MagicFaceSize size, boolean showBg) {
        RemoteImageView imageView;
        if (cacheView == null) {
            imageView = new RemoteImageView(getContext());
            cacheView = imageView;
        } else {
            imageView = (RemoteImageView) cacheView;
        }
        cacheView.setPadding(this.mPadding, this.mPadding, this.mPadding, this.mPadding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A reused view whose marker tag under this key is TRUE and that already holds an equal
        // item keeps its current image.
        if (Boolean.TRUE.equals(imageView.getTag(R.layout.tm_interfun_emotion_panel)) && item != null && item.equals(imageView.getTag())) {
            return cacheView;
        }
        File cachedFile;
        if (item == null) {
            // A null item becomes a transparent cell; its tag is set to null, so the
            // pressed-background handler later ignores it.
            imageView.setImageResource(android.R.color.transparent);
        } else if (item.resourceId != 0) {
            imageView.setImageResource(item.resourceId);
        } else if (!StringUtils.isEmpty(item.emotionLocalFid)) {
            imageView.setImageUrl(item.emotionLocalFid);
        } else {
            imageView.setImageUrl(item.emotionFid);
            cachedFile = ImageFileLocator.getImgFilePath("custom_" + UserUtils.getUserIdForCache(), item.emotionId);
            if (cachedFile == null || !cachedFile.exists()) {
                if (!(cachedFile == null || StringUtils.isEmpty(item.emotionFid))) {
                    imageView.setImageUrl(item.emotionFid);
                }
            } else {
                imageView.setImageUrl(cachedFile.getAbsolutePath());
            }
        }
        // The item is stored as the plain tag, which the pressed-background handler and the reuse
        // check above both read.
        imageView.setTag(item);
        return cacheView;
    }

    protected AdapterView.OnItemClickListener getGridItemClickListener() {
        return this.mOnItemClickListener;
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // The position indexes mEmotionItems directly, so the list must match what the grid shows.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (CustomEmotionPanel.this.mEmotionItems != null) {
                EmotionItem item = CustomEmotionPanel.this.mEmotionItems.get(position);
                if (item != null) {
                    // A "goto" item opens the page named by its pageName instead of sending
                    // anything. An "op" item does nothing on tap.
                    if ("goto".equals(item.emotionId)) {
                        TMBaseIntent intent = IntentFactory.createIntent(CustomEmotionPanel.this.getContext(), item.pageName, null);
                        CustomEmotionPanel.this.getContext().startActivity(intent);
                    } else if (CustomEmotionPanel.this.mOnClickEmotionListener != null) {
                        if (!"op".equals(item.emotionId)) {
                            int width = 0;
                            int height = 0;
                            // The size stays 0×0 unless the cell currently holds a BitmapDrawable.
                            if (view instanceof RemoteImageView) {
                                Drawable drawable = ((RemoteImageView) view).getDrawable();
                                if (drawable instanceof BitmapDrawable) {
                                    width = drawable.getIntrinsicWidth();
                                    height = drawable.getIntrinsicHeight();
                                }
                            }
                            TMEmotionInfo info = new TMEmotionInfo();
                            info.emotionFid = item.emotionFid;
                            // The emoticon is sent only if its fid is non-empty and passes both
                            // prefix checks. Otherwise a toast asks the user to wait for the
                            // upload to finish, and nothing is sent.
                            if (StringUtils.isEmpty(info.emotionFid) || !(info.emotionFid.startsWith("http") && info.emotionFid.startsWith("https"))) {
                                ToastUtils.makeText(CustomEmotionPanel.this.getContext(), "该图片未能正常上传,请同步上传完成后再使用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Items from the "gift" page also carry the gift op and their
                            // packageId.
                            if ("gift".equals(item.pageName)) {
                                info.op = "gift";
                                info.packageId = item.packageId;
                            }
                            CustomEmotionPanel.this.mOnClickEmotionListener.onClick(info, item.emotionId, 4, width, height);
                        }
                    }
                }
            }
        }
    };

    /**
     * Created lazily on first use and then reused. It only acts on views that have a non-null tag
     * and casts them to RemoteImageView.
     */
    protected ChangeBgHandler getChangeBGHandler() {
        if (this.mChangeBGHandler == null) {
            this.mChangeBGHandler = new ChangeBgHandler() {
                @SuppressWarnings("deprecation")
				public void setViewPressedBG(View view, boolean pressed) {
                    if (view != null && view.getTag() != null) {
                        RemoteImageView imageView = (RemoteImageView) view;
                        if (pressed) {
                            imageView.setBackgroundResource(R.drawable.tm_interfun_emotion_background_pressed);
                        } else {
                            imageView.setBackgroundDrawable(CustomEmotionPanel.this.getResources().getDrawable(android.R.color.transparent));
                        }
                    }
                }
            };
        }
        return this.mChangeBGHandler;
    }

    private final OnItemPressingListener mOnItemPressingListener = new OnItemPressingListener() {
        // Passing -1 only makes sure the popup exists; no width is applied. If the popup is
        // already showing, the press is ignored. Any exception while building or showing the
        // preview is swallowed, so a failed preview leaves the cell without highlight.
        public void onItemGainPressing(View view, View itemView, int position) {
            if (CustomEmotionPanel.this.mEmotionItems != null) {
                EmotionItem item = CustomEmotionPanel.this.mEmotionItems.get(position);
                if (item != null && !"goto".equals(item.emotionId)) {
                    CustomEmotionPanel.this.initChatletEmotionTips(-1);
                    try {
                        if (CustomEmotionPanel.this.mChatletEmotionTips.isShowing()) {
                            return;
                        }
                        // "op" items preview their bundled resource. Other items preview from
                        // their local path and fid.
                        if ("op".equals(item.emotionId)) {
                            CustomEmotionPanel.this.mChatletEmotionTips.setEmotionTips(item.resourceId);
                        } else {
                            TMEmotionInfo info = new TMEmotionInfo();
                            info.localPath = item.emotionLocalFid;
                            info.emotionFid = item.emotionFid;
                            CustomEmotionPanel.this.mChatletEmotionTips.setEmotionTips(info);
                        }
                        CustomEmotionPanel.this.mChatletEmotionTips.show(itemView, 0, 0);
                        CustomEmotionPanel.this.getChangeBGHandler().setViewPressedBG(itemView, true);
                    } catch (Throwable th) {
                    }
                }
            }
        }

        // Always clears the highlight, even when no preview was shown, and dismisses the popup
        // only if it exists and is visible.
        public void onItemLosePressing(View view, View itemView, int position) {
            CustomEmotionPanel.this.getChangeBGHandler().setViewPressedBG(itemView, false);
            if (CustomEmotionPanel.this.mChatletEmotionTips != null && CustomEmotionPanel.this.mChatletEmotionTips.isShowing()) {
                CustomEmotionPanel.this.mChatletEmotionTips.dismiss();
            }
        }
    };

    /**
     * The page index is not used; only the cell data reaches getItemView.
     */
    protected View getGridItemView(int page, int position, int columnPosition, View cacheView, EmotionItem item) {
        return getItemView(position, columnPosition, cacheView, item, EmoticonVersion.MagicFaceSize.B, false);
    }

    protected int getGridViewNumColumns() {
        return this.mPanelInfo.gridViewNumColumns;
    }

    protected int getGridViewColumnHeight() {
        return this.mPanelInfo.gridViewColumnHeight;
    }

    protected int getGridViewColumnWidth() {
        return this.mPanelInfo.gridViewColumnWidth;
    }

    protected int getGridViewVerticalSpacing() {
        // The vertical spacing scales at 30 dp per 260 of panel height, computed with integer math
        // before conversion: a height of 520 gives 60 dp. A height of zero or less falls back to a
        // fixed 30 dp.
        if (this.mPanelInfo.panelHeight <= 0) {
            return DensityUtils.dp2px(getContext(), 30.0f);
        }
        return DensityUtils.dp2px(getContext(), (this.mPanelInfo.panelHeight * 30) / 260);
    }

    /**
     * The margin scales the same way at 50 per 260 (520 gives 100 dp), with a fixed 50 dp when the
     * height is zero or less.
     */
    protected int getGridViewMargin() {
        if (this.mPanelInfo.panelHeight <= 0) {
            return DensityUtils.dp2px(getContext(), 50.0f);
        }
        return DensityUtils.dp2px(getContext(), (this.mPanelInfo.panelHeight * 50) / 260);
    }

    /**
     * Creates the popup once and keeps it. The width is applied only when it is positive, so
     * callers may pass a non-positive value just to ensure the popup exists.
     */
    public void initChatletEmotionTips(int emotionWidth) {
        if (this.mChatletEmotionTips == null) {
            this.mChatletEmotionTips = new EmotionTipsPopup(getContext());
        }
        if (emotionWidth > 0) {
            this.mChatletEmotionTips.initChatletEmotionTips(emotionWidth);
        }
    }
}
