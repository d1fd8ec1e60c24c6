/*
 * Grid page of emoticons that is built once the view has a size: each size change creates or
 * reuses the adapter, gives it the new height, and installs a grid layout whose column count comes
 * from the page info. Taps become a type and value read from the tapped cell's tags and are handed
 * to the select listener.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.tmall.wireless.R;

public class EmoticonPageView extends ItemList {

    /**
     * 当前页面信息。
     */
    private TableModel mEmoticonPageInfo;

    /**
     * 当前页面适配器。
     */
    private EmoticonAdapter mEmojiAdapter;

    public OnEmoticonSelectListener mOnEmoticonSelectListener;

    public EmoticonPageView(Context context) {
        super(context);
    }

    public EmoticonPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter is created only once, from the page info present at the first sizing; later
     * calls reuse it and only renew height, click handler and the GridLayoutManager.
     */
    private void setupRecyclerView(int viewHeight) {
        if (mEmojiAdapter == null) {
            mEmojiAdapter = new EmoticonAdapter(mEmoticonPageInfo.mContents, mEmoticonPageInfo.mRowCount);
        }

        mEmojiAdapter.setHeight(viewHeight);
        mEmojiAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Both tags must be set on every cell view; the int cast unboxes the type tag, so
                // a missing tag throws here.
                int type = (int) view.getTag(R.id.interfun_ext_char_type_tag);
                String value = (String) view.getTag(R.id.interfun_ext_value_tag);
                if (mOnEmoticonSelectListener != null) {
                    mOnEmoticonSelectListener.onEmoticonSelected(type, value);
                }
            }
        });
        setAdapter(mEmojiAdapter);
        setLayoutManager(new GridLayoutManager(getContext(), mEmoticonPageInfo.mColumnCount));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Page info must be set before the first size change; otherwise nothing is set up until
        // the size changes again.
        if (mEmoticonPageInfo != null) {
            setupRecyclerView(h);
        }
    }

    /**
     * 设置显示的表情页信息。
     *
     * @param emoticonPageInfo 表情信息。
     */
    public void setEmoticonPageInfo(TableModel emoticonPageInfo) {
        mEmoticonPageInfo = emoticonPageInfo;
    }

    /**
     * 设置表情选中监听器，表情选中时回调。
     *
     * @param emoticonSelectListener 表情选中回调。
     */
    public void setOnEmoticonSelectListener(OnEmoticonSelectListener emoticonSelectListener) {
        mOnEmoticonSelectListener = emoticonSelectListener;
    }

    public interface OnEmoticonSelectListener {
        void onEmoticonSelected(int type, String value);
    }
}
