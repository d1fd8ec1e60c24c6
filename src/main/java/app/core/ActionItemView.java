/*
 * Binds an ActionItemModel to the card layout: the title goes into the icon TextView and the
 * description onto the view, which gets the card as its click listener. A tap passes the item type
 * to click, and the default action routes mAction through RouterUtils.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * A social bar card showing its title; a tap opens its action URL.
 */
public class ActionItemView extends BaseDataCard<ActionItemModel> {

    public ActionItemView(ActionItemModel data) {
        super(data, R.layout.tm_interfun_praise_icon);
    }

    @Override
    public boolean bindView(View view, ActionItemModel data) {
        ((TextView) view.findViewById(R.id.icon)).setText(data.title);
        view.setContentDescription(data.mContentDescription);
        // Without this the card's onClick, and so the click handling, never runs for this view.
        view.setOnClickListener(this);
        return true;
    }

    @Override
    protected void doDefaultAction() {
        RouterUtils.startActivityByURL(mView.getContext(), mData.mAction);
    }

    @Override
    public void onClick(View v) {
        click(mData.mItemType);
    }
}
