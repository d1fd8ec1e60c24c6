/*
 * Shows the share card's glyph and description and answers a tap by calling click with the item
 * type. doDefaultAction opens the socialShareMediator page with the model's title, content, image
 * URL and page URL as parameters.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.R;

import java.util.HashMap;

/**
 * The social bar's share card; a tap opens the share page with the title, content, image and page
 * URL.
 */
public class ShareItemView extends BaseDataCard<ShareItemModel> {

    public ShareItemView(ShareItemModel data) {
        super(data, R.layout.tm_interfun_praise_icon);
    }

    @Override
    public boolean bindView(View view, ShareItemModel data) {
        ((TextView) view.findViewById(R.id.icon)).setText(data.mIconFontResID);
        view.setContentDescription(data.mContentDescription);
        view.setOnClickListener(this);
        return true;
    }

    @Override
    protected void doDefaultAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", mData.mTitle);
        params.put("content", mData.mContent);
        // The image URL is passed under the key mobileImgurl.
        params.put("mobileImgurl", mData.mImageUrl);
        params.put("pageUrl", mData.mPageUrl);
        Navigator.startActivity(mView.getContext(), "socialShareMediator", params);
    }

    @Override
    public void onClick(View v) {
        click(mData.mItemType);
    }
}
