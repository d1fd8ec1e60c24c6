/*
 * A preview popup built in code: a vertical layout with an image above a text line, square at 100
 * dp unless resized. Callers fill it with either a remote picture or a bundled resource, then call
 * show to place it.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

/**
 * The preview a long-pressed emoticon cell shows above itself: the picture, larger, with its
 * short text.
 */
public class EmotionTipsPopup extends PopupWindow {

    private final RemoteImageView mImage;
    private final TextView mShortCut;

    public EmotionTipsPopup(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundResource(R.drawable.tm_interfun_emotion_background_pressed);
        mImage = new RemoteImageView(context);
        // Height 0 with weight 1 gives the image all of the square that the text line leaves free.
        content.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mShortCut = new TextView(context);
        mShortCut.setGravity(Gravity.CENTER);
        content.addView(mShortCut);
        setContentView(content);
        initChatletEmotionTips(DensityUtils.dp2px(context, 100));
    }

    /**
     * The preview's side, in px.
     */
    public void initChatletEmotionTips(int px) {
        setWidth(px);
        setHeight(px);
    }

    public void setEmotionTips(TMEmotionInfo info) {
        // A local copy, when there is one, is used before the server address.
        mImage.setImageUrl(StringUtils.isEmpty(info.localPath) ? info.emotionFid : info.localPath);
        mShortCut.setText(info.shortCut);
    }

    public void setEmotionTips(int resId) {
        mImage.setImageResource(resId);
        // Cleared so the text of an earlier picture does not remain.
        mShortCut.setText("");
    }

    /**
     * Shows the preview above the cell, moved by x and y.
     */
    public void show(View cell, int x, int y) {
        // A drop-down sits below the cell, so lifting it by the cell height plus the popup height
        // puts its bottom at the cell's top; a 120 px cell, a 300 px popup and y 0 give an offset
        // of -420.
        showAsDropDown(cell, x, y - cell.getHeight() - getHeight());
    }
}
