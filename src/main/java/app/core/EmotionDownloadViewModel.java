/*
 * Supplies emotion package lists to a screen and pages through the downloaded-package record from
 * the server. Both list getters read from the EmotionDownloadManager singleton, so they show
 * whatever the success handler last stored there. initData resets paging to page 1 and runRpc
 * requests the current page; on success, page 1 replaces the stored record and later pages append.
 * After storing, mPageNo advances and the refresh listener is told. Error and system-error
 * responses that carry a message reach the listener's onFailed.
 */
package app.core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class EmotionDownloadViewModel implements EmotionDataSource {
    public RefreshCallback mOnRefreshListener;
    /**
     * Next page to request, starting at 1; it only advances after a page has been stored.
     */
    public int mPageNo = 1;

    @Override
    public List<TMEmotionPackageBriefInfo> getDownloadRecordList() {
        return EmotionDownloadManager.getInstance().getDownloadRecordPackageList();
    }

    @Override
    public List<TMEmotionPackageBriefInfo> getStorePackageList() {
        return EmotionDownloadManager.getInstance().getShopPackageList();
    }

    @Override
    public void initData() {
        mPageNo = 1;
    }

    @Override
    public void runRpc() {
        PackageListRequest request = new PackageListRequest(mPageNo);
        request.sendRequest(mRemoteBaseListener);
    }

    @Override
    public void setOnRefreshListener(RefreshCallback listener) {
        mOnRefreshListener = listener;
    }

    private RequestListener mRemoteBaseListener = new RequestListener() {

        @Override
        public void onError(int id, MtopResponse response, Object obj) {
            Logger.e("MEmotionDownloadViewModel", " !!ERROR RUNRPC ERROR onError" + response);
            // An error with no response or no message is only logged, so the listener is never
            // told and the screen gets no callback.
            if (response == null || response.getRetMsg() == null) {
                return;
            }
            notifyRequestFailed(response.getRetMsg());
        }

        @Override
        public void onSuccess(int id, MtopResponse response, MtopResult result, Object jsonObject) {
            if (result == null) {
                return;
            }
            try {
                // The cast expects the request's result type; a mismatch throws and lands in the
                // catch below, which only logs.
                ResponseWrapper packageListResponse = (ResponseWrapper) result;
                if (packageListResponse.data == null || packageListResponse.data.packages == null) {
                    // A reply without data or packages counts as a failure with an empty message.
                    notifyRequestFailed("");
                    return;
                }
                // Page 1 clears the stored record first, so a reload after initData replaces the
                // list instead of appending duplicates.
                if (mPageNo == 1) {
                    EmotionDownloadManager.getInstance().clearDownRecordPackageList();
                }
                EmotionDownloadManager.getInstance().addDownRecordPackageList(packageListResponse.data.packages);
                // Because this runs only after a successful store, a failed request leaves mPageNo
                // alone and the next runRpc asks for the same page again.
                mPageNo++;
                if (mOnRefreshListener == null) {
                    return;
                }
                mOnRefreshListener.onRefresh();

            } catch (Exception e) {
                // Any exception while storing or notifying is swallowed here; the listener gets
                // neither onRefresh nor onFailed.
                Logger.e("MEmotionDownloadViewModel", " !!ERROR RUNRPC ERROR parse error");
            }
        }

        @Override
        public void onSystemError(int id, MtopResponse response, Object jsonObject) {
            Logger.e("MEmotionDownloadViewModel", "!! ERROR onSystemError" + response);
            if (response == null || response.getRetMsg() == null) {
                return;
            }
            notifyRequestFailed(response.getRetMsg());
        }

    };

    public void notifyRequestFailed(String msg) {
        if (mOnRefreshListener == null) {
            return;
        }
        mOnRefreshListener.onFailed(msg);
    }

}
