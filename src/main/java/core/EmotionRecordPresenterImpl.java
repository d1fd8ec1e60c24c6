package core;

import android.content.Context;

import app.core.EmotionDownloadViewModel;
import app.core.RefreshCallback;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * Pages the user's download records from page 1 through EmotionDownloadViewModel; each page, or
 * the failure with the server's message, goes to the callback.
 */
public class EmotionRecordPresenterImpl implements EmotionRecordPresenter {

    private final Context mContext;
    private final EmotionDownloadViewModel mModel = new EmotionDownloadViewModel();

    public EmotionRecordPresenterImpl(Context context, RefreshCallback callback) {
        mContext = context;
        mModel.setOnRefreshListener(callback);
    }

    @Override
    public void fetchMoreData() {
        mModel.runRpc();
    }

    @Override
    public List<? extends TMEmotionPackageInfo> getPackages() {
        return mModel.getDownloadRecordList();
    }

    @Override
    public void goDetail(int position) {
        EmotionStorePresenter.openDetail(mContext, getPackages().get(position));
    }
}
