package core;

import android.app.Activity;
import android.text.TextUtils;

import app.core.GatewayBean;
import app.core.ClickTracker;
import app.core.Logger;
import app.core.MtopResult;
import app.core.RequestBuilder;
import app.core.RequestListener;
import app.core.SharedPrefsPool;
import app.core.SharedPrefsWrapper;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The reply page's logic: reads the page's params (appName, sourceId, source, canAddPic,
 * maxPicCount, maxCharCount, inputHint, replyData: the reply answered) into the UI, keeps the
 * draft of each source and publishes the reply.
 */
public class ReplyPresenter {

    public static final String TAG = ReflectMap.getSimpleName(ReplyPresenter.class);

    private static final int DEFAULT_MAX_CHAR_COUNT = 140;
    private static final int DEFAULT_MAX_PIC_COUNT = 9;
    private static final String DRAFT_PREFS = "interfun_reply_draft";

    private final Activity mActivity;
    private TMSocialReplyUI mUI;
    private final String mAppName;
    private final String mSourceId;
    private final String mSource;
    private final long mParentId;
    private final int mMaxCharCount;
    private String mText = "";
    private final TreeMap<Integer, String> mPics = new TreeMap<Integer, String>();
    private long mItemId;

    public ReplyPresenter(Activity activity, TMSocialReplyUI ui) {
        mActivity = activity;
        mUI = ui;
        mAppName = param("appName");
        mSourceId = param("sourceId");
        mSource = param("source");
        mParentId = parentId(param("replyData"));
        mMaxCharCount = positive(param("maxCharCount"), DEFAULT_MAX_CHAR_COUNT);

        ui.updateMaxCharCount(mMaxCharCount);
        String hint = param("inputHint");
        ui.setInputHintText(hint.isEmpty() ? activity.getString(R.string.tm_interfun_reply_activity_input_hint) : hint);
        if ("false".equals(param("canAddPic"))) {
            ui.showAddPicButton(false);
            ui.hideAddItemIcon();
            ui.updateMaxDisplayItemCount(0, 0);
        } else {
            ui.showAddPicButton(true);
            ui.updateMaxDisplayItemCount(positive(param("maxPicCount"), DEFAULT_MAX_PIC_COUNT), 1);
        }
        String draft = drafts().getString(draftKey(0L), "");
        if (!draft.isEmpty()) {
            ui.setText(draft);
        }
    }

    private String param(String key) {
        return ClickTracker.parseStringParams(mActivity.getIntent(), key, "");
    }

    private static int positive(String value, int defaultValue) {
        try {
            int number = Integer.parseInt(value);
            return number > 0 ? number : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long parentId(String replyData) {
        try {
            return replyData.isEmpty() ? 0 : new JSONObject(replyData).optLong("commentId");
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * The text may be sent unless it is longer than the limit.
     */
    public boolean canSubmit(String text) {
        if (text.length() > mMaxCharCount) {
            mUI.showToast(mActivity.getString(R.string.tm_interfun_toast_comment_input_overflow));
            return false;
        }
        return true;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    /**
     * A picture URL of the reply, at its place among the pictures.
     */
    public void addReplyPic(int index, String url) {
        mPics.put(index, url);
    }

    /**
     * The goods item the reply shows.
     */
    public void addItem(long itemId) {
        mItemId = itemId;
    }

    /**
     * Publishes the text with the pictures or goods item added since the last send. The UI gets
     * the posted reply through finishActivity, or the error as a toast.
     */
    public void submit() {
        PublishReplyRequest request = new PublishReplyRequest();
        request.app = mAppName;
        request.sourceId = mSourceId;
        request.source = mSource;
        request.parentId = mParentId;
        request.text = mText;
        request.pics = new ArrayList<String>(mPics.values());
        request.itemId = mItemId;
        mPics.clear();
        mItemId = 0;
        if (TextUtils.isEmpty(request.text.trim()) && request.pics.isEmpty() && request.itemId == 0) {
            mUI.showToast("请输入内容");
            mUI.hideLoading();
            return;
        }
        mUI.showLoading();
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, MtopResult result, Object requestParam) {
                if (mUI == null) {
                    return;
                }
                drafts().remove(draftKey(0L));
                JSONObject data = response.getDataJsonObject();
                JSONObject reply = data == null ? null : data.optJSONObject("model");
                mUI.hideLoading();
                mUI.finishActivity(reply == null ? null : reply.toString());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestParam) {
                onFailed(response);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestParam) {
                onFailed(response);
            }
        }).startRequest();
    }

    private void onFailed(MtopResponse response) {
        Logger.e(TAG, "publish failed: " + response);
        if (mUI != null) {
            mUI.hideLoading();
            mUI.showToast(response.getRetMsg());
        }
    }

    /**
     * Keeps the unsent text of this source (and of the comment it answers, 0 for none), to be
     * restored when the page opens again; empty text drops it.
     */
    public void saveLastReply(String text, long commentId) {
        if (TextUtils.isEmpty(text)) {
            drafts().remove(draftKey(commentId));
        } else {
            drafts().putString(draftKey(commentId), text);
        }
    }

    private SharedPrefsWrapper drafts() {
        return SharedPrefsPool.getInstance(mActivity, DRAFT_PREFS);
    }

    private String draftKey(long commentId) {
        return mAppName + "|" + mSourceId + "|" + commentId;
    }

    public void showInputMethod() {
        if (mUI != null) {
            mUI.showInputMethod();
        }
    }

    /**
     * The page is gone: replies still on their way are dropped.
     */
    public void clear() {
        mUI = null;
    }

    /**
     * Publishes a reply (a comment on the source, or an answer to parentId).
     */
    public static class PublishReplyRequest implements GatewayBean {
        public String API_NAME = "mtop.tmall.wireless.fun.funCommentServiceMtopApi.publishComment";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String app = null;
        public String sourceId = null;
        public String source = null;
        public long parentId = 0;
        public String text = null;
        public List<String> pics = null;
        public long itemId = 0;
    }

    /**
     * What the reply page shows and does, as the presenter drives it.
     */
    public interface TMSocialReplyUI {
        void updateMaxCharCount(int maxCount);

        void updateMaxDisplayItemCount(int maxImgCount, int maxGoodsCount);

        void setInputHintText(String hint);

        void showAddPicButton(boolean isShow);

        void hideAddItemIcon();

        void hideEmoticonPanel();

        void setText(String text);

        void showInputMethod();

        void showLoading();

        void hideLoading();

        void showToast(String text);

        void finishActivity(String replyData);
    }
}
