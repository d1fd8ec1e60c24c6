/*
 * Binds praise data to an icon-font view. The text shows a count only when it is positive. Clicks
 * go first to a social-bar listener and then to a default action that does nothing, and setCount
 * later refreshes the bound icon in place.
 */
package app.core;

import android.view.View;

import com.tmall.wireless.R;

public class PraiseIconBinder extends BaseDataCard<PraiseData> {

    public PraiseIconBinder(PraiseData data) {
        super(data, R.layout.tm_interfun_praise_icon);
    }

    @Override
    public boolean bindView(View view, PraiseData data) {
        IconFontTextView icon = (IconFontTextView) view.findViewById(R.id.icon);
        icon.setTextFeature(new PraiseTextFeature());
        // A count of 0 or less uses the plain praise string; a count of 3, for example, is
        // formatted into the with-number string.
        if(data.mCount > 0) {
            icon.setText(view.getContext().getApplicationContext().getString(R.string.tm_interfun_iconfont_praise_with_num, data.mCount));
        } else {
            icon.setText(view.getContext().getApplicationContext().getString(R.string.tm_interfun_iconfont_praise));
        }
        view.setContentDescription(data.mContentDescription);
        view.setOnClickListener(this);
        return true;
    }

    @Override
    protected void doDefaultAction() {
        // no default action
    }

    @Override
    public void onClick(View v) {
        if(mListener != null) {
            // A listener that returns true consumes the click, and the default action is skipped.
            if(mListener.onSocialBarClick(mData.mItemType)) {
                return;
            }
        }
        // CAUTION: it is UI thread.
        doDefaultAction();
    }

    /**
     * Ignored until a view is bound and data exists; the count is stored before the icon is set up
     * again.
     */
    public void setCount(boolean praised, int count) {
        if(mView != null && mData != null) {
            mData.mCount = count;
            IconFontTextView icon = (IconFontTextView) mView.findViewById(R.id.icon);
            icon.setup(mAppName, mSourceId, "subject", praised, count, -1);
        }
    }
}
