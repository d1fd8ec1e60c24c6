/*
 * Polls for comments newer than a known one. The chained setters fill a RequestParams, and
 * startAutoRefresh posts a poll on the main looper after mFrequency ms. Each poll sends a one-item
 * comments request. On success the listener gets the ReplyPage's replyCount, and with auto refresh
 * on, both success and error schedule the next poll. cancelAutoRefresh removes any pending poll
 * and increments mRound, so an answer that is already on its way is ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.ali.mobisecenhance.ReflectMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 新评论轮询：frequency ms after a start it asks getComments how many comments are newer than
 * the given id and time, and tells the listener on the main thread. With auto refresh it asks
 * again after each answer, until cancelled.
 */
public class UnreadReplyCounter {

    public static final String TAG = ReflectMap.getSimpleName(UnreadReplyCounter.class);

    public interface OnUnreadReplyListener {
        void hasUnreadReply(int unreadCount);
    }

    /**
     * Bound to the main looper, so each scheduled poll, and the request it builds, starts on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RequestParams mParams = new RequestParams();
    /**
     * Defaults to 0, in which case the poll is posted with no delay.
     */
    private int mFrequency;
    private boolean mAutoRefresh;
    private OnUnreadReplyListener mListener;
    /** counts the cancels, so that the answer of a cancelled round is dropped */
    private int mRound;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public UnreadReplyCounter setApp(String app) {
        mParams.app = app;
        return this;
    }

    public UnreadReplyCounter setSourceId(String sourceId) {
        mParams.sourceId = sourceId;
        return this;
    }

    public UnreadReplyCounter setType(int type) {
        mParams.type = type;
        return this;
    }

    public UnreadReplyCounter setFrequency(int frequency) {
        mFrequency = frequency;
        return this;
    }

    public UnreadReplyCounter setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
        return this;
    }

    public UnreadReplyCounter setListener(OnUnreadReplyListener listener) {
        mListener = listener;
        return this;
    }

    /** the newest comment known */
    public UnreadReplyCounter setId(long id) {
        mParams.id = id;
        return this;
    }

    public UnreadReplyCounter setTimeStamp(long timeStamp) {
        mParams.timeStamp = timeStamp;
        return this;
    }

    public void startAutoRefresh() {
        // Removing first keeps at most one poll pending, so calling start twice does not double
        // the polling.
        mHandler.removeCallbacks(mPoll);
        mHandler.postDelayed(mPoll, mFrequency);
    }

    public void cancelAutoRefresh() {
        mHandler.removeCallbacks(mPoll);
        // After the increment, any request sent before this call no longer matches in its callback
        // and drops its answer.
        mRound++;
    }

    public void clear() {
        // Only the listener is dropped; a poll that is still pending runs anyway and reports to no
        // one.
        mListener = null;
    }

    private void poll() {
        // Captured before sending. If this round is 3 and cancelAutoRefresh runs meanwhile, mRound
        // becomes 4 and the callbacks below return without rescheduling or reporting.
        final int round = mRound;
        FunCommentsRequest request = new FunCommentsRequest();
        request.id = mParams.id;
        request.timeStamp = mParams.timeStamp;
        request.direction = 1;
        request.count = 1;
        request.app = mParams.app;
        request.sourceId = mParams.sourceId;
        request.type = mParams.type;
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, MtopResult result, Object payload) {
                if (round != mRound) {
                    return;
                }
                // The next poll is queued before the listener is told, so a listener that calls
                // cancelAutoRefresh removes that freshly queued poll.
                next();
                if (mListener != null) {
                    mListener.hasUnreadReply(new ReplyPage(response.getDataJsonObject()).replyCount);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object payload) {
                Logger.d(TAG, "onError: " + response);
                // Errors keep the polling going but never reach the listener.
                if (round == mRound) {
                    next();
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object payload) {
                // System errors take exactly the error path.
                onError(requestType, response, payload);
            }
        }).startRequest();
    }

    private void next() {
        // Without auto refresh, each start leads to a single poll.
        if (mAutoRefresh) {
            startAutoRefresh();
        }
    }
}
