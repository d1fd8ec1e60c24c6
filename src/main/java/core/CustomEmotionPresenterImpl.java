package core;

import android.os.Handler;
import android.os.Looper;

import app.core.GatewayBean;
import app.core.BroadcastManager;
import app.core.EmotionItem;
import app.core.EmotionPanelManager;
import app.core.FileUploadManager;
import app.core.MtopResult;
import app.core.RequestBuilder;
import app.core.RequestListener;
import app.core.StringUtils;
import app.core.UploadResultListener;

import com.tmall.wireless.emotion.activity.TMEmotionCustomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The signed-in user's custom emoticons, kept where the emoticon keyboard keeps them
 * (EmotionPanelManager), with the add cell last while the screen shows them. Pictures are uploaded
 * through FileUploadManager; an uploaded one keeps its address in emotionFid. The screen hears on
 * the main thread.
 */
public class CustomEmotionPresenterImpl implements CustomEmotionPresenter {

    private static final String ADD = "add";

    private final CustomEmotionView mView;
    private final List<EmotionItem> mList = new ArrayList<EmotionItem>();
    /** The uploads under way, by task id. */
    private final Map<String, EmotionItem> mUploading = new HashMap<String, EmotionItem>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mSyncing;

    /** Hears the uploads of this presenter while any is under way. */
    private final UploadResultListener mUploadListener = new UploadResultListener() {
        @Override
        public void onStart(String taskId) {
        }

        @Override
        public void onProgress(String taskId, int progress) {
        }

        @Override
        public void onSuc(String taskId, String url) {
            uploaded(taskId, url, null);
        }

        @Override
        public void onFailed(String taskId, String errMsg) {
            uploaded(taskId, null, errMsg);
        }
    };

    public CustomEmotionPresenterImpl(CustomEmotionView view) {
        mView = view;
    }

    @Override
    public void initView() {
        mList.addAll(EmotionPanelManager.readCustomList());
        EmotionItem add = new EmotionItem();
        add.emotionId = ADD;
        mList.add(add);
        mView.initView();
    }

    @Override
    public List<EmotionItem> getCustomEmotionList() {
        return mList;
    }

    @Override
    public boolean addToCustomList(EmotionItem item) {
        for (EmotionItem custom : mList) {
            if (custom.emotionId.equals(item.emotionId)) {
                return false;
            }
        }
        mList.add(mList.size() - 1, item);
        mView.refreshGridView();
        return true;
    }

    @Override
    public void uploadFiles(List<EmotionItem> items) {
        FileUploadManager.getInstance().addResultListener(this, mUploadListener);
        for (EmotionItem item : items) {
            String taskId = FileUploadManager.getInstance().addTask(this, item.emotionLocalFid);
            if (taskId != null) {
                mUploading.put(taskId, item);
            }
        }
    }

    /**
     * An upload has ended (on the upload thread): with the picture's address, or with the error.
     */
    private void uploaded(final String taskId, final String url, final String errMsg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                EmotionItem item = mUploading.remove(taskId);
                if (mUploading.isEmpty()) {
                    FileUploadManager.getInstance().removeResultListener(CustomEmotionPresenterImpl.this);
                }
                if (url != null && item != null) {
                    item.emotionFid = url;
                    saveCustomDataToSp();
                    syncNext();
                } else if (mSyncing) {
                    mSyncing = false;
                    mView.syncFailed(errMsg);
                } else {
                    mView.requestFailed(errMsg);
                }
            }
        });
    }

    @Override
    public void removeCustomList(List<EmotionItem> items) {
        mList.removeAll(items);
    }

    @Override
    public void startSync() {
        mSyncing = true;
        syncNext();
    }

    /**
     * Uploads the next picture not yet uploaded; with none left, sends the list. An upload under
     * way calls this again when it ends; the user's stop ends the sync between two uploads.
     */
    private void syncNext() {
        if (!mSyncing || !mUploading.isEmpty()) {
            return;
        }
        if (TMEmotionCustomActivity.sIsForceStop) {
            mSyncing = false;
            mView.syncFailed("stopped");
            return;
        }
        List<EmotionItem> emotions = custom();
        for (EmotionItem item : emotions) {
            if (StringUtils.isEmpty(item.emotionFid)) {
                List<EmotionItem> next = new ArrayList<EmotionItem>();
                next.add(item);
                uploadFiles(next);
                return;
            }
        }
        mSyncing = false;
        SyncCustomEmotionRequest request = new SyncCustomEmotionRequest();
        request.emotions = emotions;
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int id, MtopResponse response, MtopResult result, Object obj) {
                mView.syncSuc();
            }

            @Override
            public void onError(int id, MtopResponse response, Object obj) {
                mView.syncFailed(response.getRetMsg());
            }

            @Override
            public void onSystemError(int id, MtopResponse response, Object obj) {
                mView.requestFailed(response.getRetMsg());
            }
        }).startRequest();
    }

    /**
     * The custom emoticons without the add cell.
     */
    private List<EmotionItem> custom() {
        return new ArrayList<EmotionItem>(mList.subList(0, mList.size() - 1));
    }

    @Override
    public void saveCustomDataToSp() {
        EmotionPanelManager.writeCustomList(custom());
        BroadcastManager.getInstance().notifyDataChange();
    }

    /**
     * The user's custom emoticons, their pictures uploaded, for the server to keep.
     */
    private static class SyncCustomEmotionRequest implements GatewayBean {
        public String API_NAME = "mtop.tmall.wireless.fun.funemoticonservice.synccustomemoticon";
        public String VERSION = "1.0";
        public List<EmotionItem> emotions;
    }
}
