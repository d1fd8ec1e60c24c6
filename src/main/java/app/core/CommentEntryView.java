/*
 * A tappable entry view that opens the comment list for one piece of content. Callers configure it
 * through chained setters, each returning the view itself. On a click it checks the three string
 * settings and, only if all are non-empty, packs every setting as a string into a map for
 * IntentFactory under the key "interFunComment" and starts the resulting intent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class CommentEntryView extends BaseCustomView implements View.OnClickListener {
    private String mAppName;
    private String mSourceId;
    private String mSource;
    private int mType;
    private int mMaxPicCount;
    private int mMaxCharCount;
    private boolean mCanAddPic;

    public CommentEntryView(Context context) {
        this(context, null);
    }

    public CommentEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own clicks, so no outside listener is needed; calling
        // setOnClickListener elsewhere would replace this one and stop the screen from opening.
        setOnClickListener(this);
    }

    /**
     * Only the string fields are checked; the counts, type and picture flag may be left at their
     * defaults of 0 and false and still pass.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(mAppName)
                || TextUtils.isEmpty(mSourceId)
                || TextUtils.isEmpty(mSource)) {
            return false;
        }

        return true;
    }

    private void startCommentListActivity() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appName", mAppName);
        params.put("sourceId", mSourceId);
        params.put("source", mSource);
        // Non-string settings are turned into strings with String.valueOf, so true becomes "true"
        // and a max picture count of 9 becomes "9"; an int that was never set is sent as "0".
        params.put("canAddPic", String.valueOf(mCanAddPic));
        params.put("maxCharCount", String.valueOf(mMaxCharCount));
        params.put("maxPicCount", String.valueOf(mMaxPicCount));
        params.put("type", String.valueOf(mType));
        Intent intent = IntentFactory.createIntent(getContext(), "interFunComment", params);
        // NEW_TASK is added because getContext() need not be an Activity, and Android requires
        // this flag to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void onClick(View view) {
        // An incomplete view ignores the tap silently; nothing is logged or shown.
        if (!isValid()) {
            return;
        }

        startCommentListActivity();
    }

    public CommentEntryView setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public CommentEntryView setCanAddPic(boolean canAddPic) {
        mCanAddPic = canAddPic;
        return this;
    }

    public CommentEntryView setMaxCharCount(int maxCharCount) {
        mMaxCharCount = maxCharCount;
        return this;
    }

    public CommentEntryView setMaxPicCount(int maxPicCount) {
        mMaxPicCount = maxPicCount;
        return this;
    }

    public CommentEntryView setSource(String source) {
        mSource = source;
        return this;
    }

    public CommentEntryView setSourceId(String sourceId) {
        mSourceId = sourceId;
        return this;
    }

    public CommentEntryView setType(int type) {
        mType = type;
        return this;
    }
}
