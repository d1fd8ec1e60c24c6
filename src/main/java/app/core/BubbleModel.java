/*
 * Product bubble overlay: createView builds a padded white card in code, with a 56dp image on the
 * left and a title and price stacked beside it. bind fills them from a JSON object's title, price,
 * main_imageUrl and action fields, and a tap routes the stored action through RouterUtils. bind
 * dereferences the views that createView made, so it has to run after createView.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.mobisecenhance.ReflectMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品气泡：主图、标题和价格，点击打开它的 action。
 */
public class BubbleModel extends OverlayModel {

    public static final String TAG = ReflectMap.getSimpleName(BubbleModel.class);

    private RemoteImageView mImageView;
    private TextView mTitleView;
    private TextView mPriceView;
    private String mAction;

    public BubbleModel(String pageName, ViewGroup root, String data) {
        super(pageName, root, data);
    }

    @Override
    protected View createView(final Context context) {
        LinearLayout bubble = new LinearLayout(context);
        // One 8dp value in pixels serves as the padding, and half of it as the elevation, e.g.
        // 24px padding and 12px elevation at 3x density.
        int padding = DensityUtils.dp2px(context, 8);
        bubble.setPadding(padding, padding, padding, padding);
        bubble.setBackgroundColor(Color.WHITE);
        bubble.setElevation(padding / 2);
        mImageView = new RemoteImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(Color.LTGRAY);
        int imageSize = DensityUtils.dp2px(context, 56);
        bubble.addView(mImageView, new LinearLayout.LayoutParams(imageSize, imageSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(Color.DKGRAY);
        mTitleView.setMaxLines(2);
        mPriceView = new TextView(context);
        mPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mPriceView.setTextColor(Color.rgb(0xFF, 0x50, 0x00));
        // The title has a fixed 180dp width so that long titles wrap to two lines instead of
        // widening the bubble.
        texts.addView(mTitleView, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 180), ViewGroup.LayoutParams.WRAP_CONTENT));
        texts.addView(mPriceView);
        bubble.addView(texts);

        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAction is read at click time, so a tap uses the latest bind, and before any
                // bind it is null.
                RouterUtils.startActivityByURL(context, mAction);
            }
        });
        return bubble;
    }

    @Override
    protected void bind(String data) {
        try {
            JSONObject item = new JSONObject(data);
            // optString returns an empty string for a missing key, so absent fields show blank;
            // only text that is not a JSON object reaches the catch, and that leaves the earlier
            // contents in place.
            mTitleView.setText(item.optString("title"));
            mPriceView.setText(item.optString("price"));
            mImageView.setImageUrl(item.optString("main_imageUrl"));
            mAction = item.optString("action");
        } catch (JSONException e) {
            Logger.e(TAG, "bad bubble data " + data);
        }
    }
}
