/*
 * Loads store pages into EmotionDownloadManager's shared shop list for a StoreView. initView
 * builds the view and requests page 1, and each getStoreInfo asks for page mPageNo under the
 * current emoticon version. A successful page is appended, page 1 first clearing the list, and
 * then mPageNo advances. Errors and replies without packages tell the view but leave mPageNo as it
 * is, so the next call asks for the same page again. release() nulls the view, so a success
 * arriving afterwards returns before touching the list.
 */
package app.core;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Pages the emoticon store into EmotionDownloadManager's shop list, from page 1; the page number
 * advances only after a page has arrived.
 */
public class StorePresenterImpl implements StorePresenter {

    public static final String TAG = ReflectMap.getSimpleName(StorePresenterImpl.class);

    private StoreView mView;
    private int mPageNo = 1;

    public StorePresenterImpl(StoreView view) {
        mView = view;
    }

    @Override
    public void initView() {
        mView.initView();
        getStoreInfo();
    }

    @Override
    public List<TMEmotionPackageBriefInfo> getStorePackageList() {
        return EmotionDownloadManager.getInstance().getShopPackageList();
    }

    @Override
    public void getStoreInfo() {
        MoreStoreRequest request = new MoreStoreRequest(EmoticonVersionManager.getInstance().version, mPageNo);
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int id, MtopResponse response, MtopResult result, Object obj) {
                // The result is cast to ResponseWrapper because startRequest is given that class;
                // a null result leaves data null.
                ResponseWrapper.DataBean data = result == null ? null : ((ResponseWrapper) result).data;
                if (mView == null) {
                    return;
                }
                if (data == null || data.packages == null) {
                    mView.requestFailed("");
                    return;
                }
                // The first page takes the place of what an earlier screen paged.
                if (mPageNo == 1) {
                    getStorePackageList().clear();
                }
                getStorePackageList().addAll(data.packages);
                // The page number advances only here; for example, after page 1 arrives the next
                // call asks for page 2.
                mPageNo++;
                mView.refreshListView();
            }

            @Override
            public void onError(int id, MtopResponse response, Object obj) {
                // The log names the page that failed, which is also the page the next call will
                // retry.
                Logger.e(TAG, "store page " + mPageNo + " failed: " + response.getRetMsg());
                if (mView != null) {
                    mView.requestFailed(response.getRetMsg());
                }
            }

            @Override
            public void onSystemError(int id, MtopResponse response, Object obj) {
                // Gateway failures are handled the same way as API errors.
                onError(id, response, obj);
            }
        }).startRequest(ResponseWrapper.class);
    }

    @Override
    public void release() {
        mView = null;
    }
}
