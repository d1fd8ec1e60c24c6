package core;

import android.content.Context;

import app.core.EmotionPackageListModel;
import app.core.Navigator;
import app.core.RefreshCallback;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Pages the emoticon store into one list for the store screen, and opens a package's detail.
 */
public class EmotionStorePresenter {

    private final Context mContext;
    private final EmotionPackageListModel mModel;

    public EmotionStorePresenter(Context context, final EmotionDataListener listener) {
        mContext = context;
        mModel = new EmotionPackageListModel(new RefreshCallback() {
            @Override
            public void onRefresh() {
                listener.refreshListView();
            }

            @Override
            public void onFailed(String msg) {
                listener.requestFailed(msg);
            }
        });
    }

    /**
     * The packages paged so far: the same list on each call, filled in place.
     */
    public List<TMEmotionPackageInfo> getList() {
        return mModel.getList();
    }

    /**
     * Asks for the next page (the first at start).
     */
    public void fetchMoreStoreInfo() {
        mModel.getMoreStore();
    }

    public void goDetail(int position) {
        openDetail(mContext, getList().get(position));
    }

    /**
     * Opens the detail screen of the package.
     */
    static void openDetail(Context context, TMEmotionPackageInfo info) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageId", info.packageId);
        Navigator.startActivity(context, "emotionDetail_v2", params);
    }
}
