package app.core;

import com.ali.mobisecenhance.ReflectMap;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 评论分页加载：loads a source's comments through getComments, newest first, page by page. The
 * first page starts from the newest comment, each next page below the oldest one loaded. The
 * listener hears onSuccess, the comment count and then the page, all on the main thread.
 */
public class ReplyBusiness {

    public static final String TAG = ReflectMap.getSimpleName(ReplyBusiness.class);

    public interface OnRepliesUpdateListener extends RequestListener {
        void onCommentCountUpdate(int commentCount);

        /** the first page; empty when the source has no comments */
        void onNewestUpdate(List<ReplyData> firstPageData);

        /** the next page; null when there is none */
        void onNextUpdate(List<ReplyData> nextPageData);
    }

    private final RequestParams mParams = new RequestParams();
    private OnRepliesUpdateListener mReplyUpdateListener;
    private ReplyPage mCurrentPage;

    public ReplyBusiness setApp(String app) {
        mParams.app = app;
        return this;
    }

    public ReplyBusiness setSourceId(String sourceId) {
        mParams.sourceId = sourceId;
        return this;
    }

    public ReplyBusiness setCount(int count) {
        mParams.count = count;
        return this;
    }

    public ReplyBusiness setType(int type) {
        mParams.type = type;
        return this;
    }

    public ReplyBusiness setAutoRefresh(boolean autoRefresh) {
        return this;
    }

    public ReplyBusiness setReplyUpdateListener(OnRepliesUpdateListener listener) {
        mReplyUpdateListener = listener;
        return this;
    }

    /**
     * The page answered last: the first page after onNewestUpdate.
     */
    public ReplyPage getCurrentPageData() {
        return mCurrentPage;
    }

    public void requestNewestData() {
        requestFirstPageData();
    }

    public void requestFirstPageData() {
        request(0, 0, true);
    }

    public void requestNextPage() {
        if (mCurrentPage != null) {
            request(mCurrentPage.endId, mCurrentPage.endTime, false);
        }
    }

    private void request(long id, long timeStamp, final boolean firstPage) {
        if (!mParams.isValid()) {
            Logger.d(TAG, "request skipped: no app, source or count");
            return;
        }
        FunCommentsRequest request = new FunCommentsRequest();
        request.id = id;
        request.timeStamp = timeStamp;
        request.app = mParams.app;
        request.sourceId = mParams.sourceId;
        request.count = mParams.count;
        request.type = mParams.type;
        request.direction = mParams.direction;
        request.includeCommentCount = firstPage;
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, MtopResult result, Object payload) {
                ReplyPage page = new ReplyPage(response.getDataJsonObject());
                // an empty next page keeps the anchors of the last rows loaded
                if (firstPage || page.replyDatas != null) {
                    mCurrentPage = page;
                }
                if (mReplyUpdateListener == null) {
                    return;
                }
                mReplyUpdateListener.onSuccess(requestType, response, result, payload);
                mReplyUpdateListener.onCommentCountUpdate(page.commentCount);
                if (firstPage) {
                    mReplyUpdateListener.onNewestUpdate(page.replyDatas == null ? new ArrayList<ReplyData>() : page.replyDatas);
                } else {
                    mReplyUpdateListener.onNextUpdate(page.replyDatas);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object payload) {
                if (mReplyUpdateListener != null) {
                    mReplyUpdateListener.onError(requestType, response, payload);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object payload) {
                if (mReplyUpdateListener != null) {
                    mReplyUpdateListener.onSystemError(requestType, response, payload);
                }
            }
        }).startRequest();
    }
}
