package app.core;

import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * A social bar card showing its icon (glyph or drawable) and, when positive, its count. It has no
 * default action: only the listener hears its taps.
 */
public class CustomIconItemView extends BaseDataCard<PraiseData> {

    public CustomIconItemView(PraiseData data) {
        super(data, R.layout.tm_interfun_praise_icon);
    }

    @Override
    public boolean bindView(View view, PraiseData data) {
        TextView icon = (TextView) view.findViewById(R.id.icon);
        icon.setCompoundDrawablesWithIntrinsicBounds(data.mIconDrawable, null, null, null);
        String text = data.mIconFontResID != 0 ? view.getContext().getString(data.mIconFontResID) : "";
        icon.setText(data.mCount > 0 ? (text + " " + data.mCount).trim() : text);
        view.setContentDescription(data.mContentDescription);
        view.setOnClickListener(this);
        return true;
    }

    public void setCount(int count) {
        mData.mCount = count;
        if (mView != null) {
            bindView(mView, mData);
        }
    }

    @Override
    protected void doDefaultAction() {
    }

    @Override
    public void onClick(View v) {
        click(mData.mItemType);
    }
}
