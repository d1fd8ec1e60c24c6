/*
 * A like button that shows the praise glyph, selected while liked, with the count whenever it is
 * above zero. setup() must run first: it stores the resource identity and state, applies the
 * praise text feature, draws, and installs the click listener, and before it a tap does nothing.
 * Each tap flips the state locally and starts a like or unlike request for the stored resource. It
 * then reports the new state and the stored list position to the listener.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * 点赞图标：after setup() it shows the praise glyph with the count, and a tap likes or unlikes
 * (sending the like request), counts one more or one less and tells the OnPraiseUpdateListener.
 */
public class IconFontTextView extends TextView {

    public interface OnPraiseUpdateListener {
        void onUpdated(View praiseView, boolean liked, int likeCount, int position);
    }

    // the liked resource, sent with the like request
    private String mApp;
    private String mResourceId;
    private String mResourceName;
    private boolean mLiked;
    private int mLikeCount;
    private int mPosition;
    private OnPraiseUpdateListener mOnPraiseUpdateListener;

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPraiseUpdateListener(OnPraiseUpdateListener listener) {
        mOnPraiseUpdateListener = listener;
    }

    public void setTextFeature(PraiseTextFeature feature) {
        feature.apply(this);
    }

    public void setup(String app, String resourceId, String resourceName, boolean liked, int likeCount,
                      int position) {
        mApp = app;
        mResourceId = resourceId;
        mResourceName = resourceName;
        mLiked = liked;
        mLikeCount = likeCount;
        mPosition = position;
        setTextFeature(new PraiseTextFeature());
        showPraise();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiked = !mLiked;
                // Example: liked false with count 3 becomes liked true with 4 on a tap, and a
                // second tap brings it back to false and 3; the count changes before showPraise so
                // the text matches.
                mLikeCount += mLiked ? 1 : -1;
                showPraise();
                LikeRequest request = new LikeRequest();
                request.resourceApp = mApp;
                request.resourceId = mResourceId;
                request.resourceName = mResourceName;
                request.setIsLike(mLiked);
                RequestBuilder.build(request).startRequest();
                if (mOnPraiseUpdateListener != null) {
                    // The stored position lets the listener tell which list row changed.
                    mOnPraiseUpdateListener.onUpdated(IconFontTextView.this, mLiked, mLikeCount, mPosition);
                }
            }
        });
    }

    private void showPraise() {
        setSelected(mLiked);
        // A count of zero or below shows the glyph alone, so an unlike from 1 to 0 drops the
        // number.
        if (mLikeCount > 0) {
            setText(getContext().getString(R.string.tm_interfun_iconfont_praise_with_num, mLikeCount));
        } else {
            setText(getContext().getString(R.string.tm_interfun_iconfont_praise));
        }
    }
}
