/*
 * Connects a DownRecordView to an EmotionDownloadViewModel. The constructor registers a callback
 * so that each finished fetch refreshes the view's list and each failure passes its message to the
 * view. Fetching and the record list both come from the model; the presenter only forwards them.
 */
package app.core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * Pages the download records through EmotionDownloadViewModel; each page, or the failure with the
 * server's message, goes to the screen.
 */
public class DownRecordPresenterImpl implements DownRecordPresenter {

    private final DownRecordView mView;
    private final EmotionDataSource mModel = new EmotionDownloadViewModel();

    public DownRecordPresenterImpl(DownRecordView view) {
        mView = view;
        // Registered in the constructor, before fetchMoreDownRecord can start any request, so no
        // result arrives without a listener.
        mModel.setOnRefreshListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                mView.refreshListView();
            }

            @Override
            public void onFailed(String msg) {
                mView.requestFailed(msg);
            }
        });
    }

    @Override
    public void initView() {
        mView.initView();
    }

    @Override
    public void fetchMoreDownRecord() {
        mModel.runRpc();
    }

    @Override
    public List<TMEmotionPackageBriefInfo> getDownloadRecordList() {
        return mModel.getDownloadRecordList();
    }
}
