package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A page of basic emoticons: an EmoticonPageView of ROWS by COLUMNS cells. A tap on an emoticon
 * reports type 1 with its text, a tap on the delete cell (type 2) type 2 with "del".
 */
public class BasicEmotionPanel extends FrameLayout {

    public static final int ROWS = 3;
    public static final int COLUMNS = 7;

    private EmotionClickListener mOnClickEmotionListener;

    /**
     * @param heightDp the keyboard's height; the page takes the height its pager gives it
     */
    public BasicEmotionPanel(Context context, AttributeSet attrs, List<GridItem> items, int heightDp) {
        super(context, attrs);
        TableModel page = new TableModel();
        page.mRowCount = ROWS;
        page.mColumnCount = COLUMNS;
        page.mContents = items;
        EmoticonPageView pageView = new EmoticonPageView(context);
        pageView.setEmoticonPageInfo(page);
        pageView.setOnEmoticonSelectListener(new EmoticonPageView.OnEmoticonSelectListener() {
            @Override
            public void onEmoticonSelected(int type, String value) {
                if (mOnClickEmotionListener != null) {
                    mOnClickEmotionListener.onClick(null, value, type == 2 ? 2 : 1, 0, 0);
                }
            }
        });
        addView(pageView);
    }

    public void setOnClickEmotionListener(EmotionClickListener listener) {
        mOnClickEmotionListener = listener;
    }
}
