/*
 * The social bar's input card. It binds the model's hint and description to its view, and a tap is
 * handed to click() with the item type. doDefaultAction opens the reply page carrying the app
 * name, the source id and the current hint.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.R;

import java.util.HashMap;

/**
 * The social bar's input card: its hint; a tap opens the reply page with that hint.
 */
public class InputItemView extends BaseDataCard<InputItemModel> {

    public InputItemView(InputItemModel data) {
        super(data, R.layout.tm_interfun_praise_icon);
    }

    @Override
    public boolean bindView(View view, InputItemModel data) {
        ((TextView) view.findViewById(R.id.icon)).setHint(data.mHintText);
        view.setContentDescription(data.mContentDescription);
        view.setOnClickListener(this);
        return true;
    }

    public void setHintText(String hintText) {
        mData.mHintText = hintText;
        // Before the card has a view only the model changes, so the new hint shows the next time
        // the view is bound.
        if (mView != null) {
            bindView(mView, mData);
        }
    }

    @Override
    protected void doDefaultAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appName", mAppName);
        params.put("sourceId", mSourceId);
        params.put("inputHint", mData.mHintText);
        Navigator.startActivity(mView.getContext(), "interFunReply", params);
    }

    @Override
    public void onClick(View v) {
        click(mData.mItemType);
    }
}
