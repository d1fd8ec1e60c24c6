/*
 * Sends one gateway request per initData call and parses the answer into a
 * TMEmotionPackageDetailInfo kept in mPackageInfo. Each constructor sets just one of mView and
 * mListener. Every outcome goes to mView when it is set, else to mListener: the view gets the
 * detail itself, while the listener is only told to refresh and reads it back.
 */
package core;

import app.core.GatewayBean;
import app.core.JsonParser;
import app.core.MtopResult;
import app.core.RequestBuilder;
import app.core.RequestListener;
import app.core.TypeReference;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageDetailInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfoDetail;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Asks the server for a package's detail and tells the screen: the first screens through their
 * EmotionDetailView, the second ones through an EmotionDataListener (they read the detail back
 * with getPackageInfo). Answers arrive on the main thread.
 */
public class EmotionDetailPresenterImpl implements EmotionDetailPresenter {

    public static final String TAG = ReflectMap.getSimpleName(EmotionDetailPresenterImpl.class);

    private EmotionDetailView mView;
    private EmotionDataListener mListener;
    /**
     * Stays null until the first answer parses; each later successful answer replaces it.
     */
    private TMEmotionPackageDetailInfo mPackageInfo;

    public EmotionDetailPresenterImpl(EmotionDetailView view) {
        mView = view;
    }

    public EmotionDetailPresenterImpl(EmotionDataListener listener) {
        mListener = listener;
    }

    @Override
    public void initView() {
        // mView is set only by the view constructor, so this call needs a presenter made with a
        // view.
        mView.initView();
    }

    @Override
    public void initData(String packageId) {
        PackageDetailRequest request = new PackageDetailRequest();
        request.packageId = packageId;
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int id, MtopResponse response, MtopResult result, Object obj) {
                JSONObject data = response.getDataJsonObject();
                // An answer without a data object counts as a failure, and mPackageInfo keeps
                // whatever it held before.
                if (data == null) {
                    notifyFailed("data error");
                    return;
                }
                // The whole data object is parsed into the detail type; the anonymous
                // TypeReference subclass carries the generic type to the parser.
                mPackageInfo = JsonParser.parseObject(data.toString(), new TypeReference<TMEmotionPackageDetailInfo>() {
                });
                if (mView != null) {
                    mView.updateListView(mPackageInfo);
                } else {
                    mListener.refreshListView();
                }
            }

            @Override
            public void onError(int id, MtopResponse response, Object obj) {
                // Business errors and system errors both pass the server's message on.
                notifyFailed(response.getRetMsg());
            }

            @Override
            public void onSystemError(int id, MtopResponse response, Object obj) {
                notifyFailed(response.getRetMsg());
            }
        }).startRequest();
    }

    private void notifyFailed(String msg) {
        if (mView != null) {
            mView.requestFailed(msg);
        } else {
            mListener.requestFailed(msg);
        }
    }

    @Override
    public TMEmotionPackageInfoDetail getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * The detail of the package of the id: its texts, banner and emoticons.
     */
    private static class PackageDetailRequest implements GatewayBean {
        /**
         * API_NAME and VERSION name the gateway API to call; packageId is sent along with it.
         */
        public String API_NAME = "mtop.tmall.wireless.fun.funemoticonservice.getemoticonpkgdetail";
        public String VERSION = "1.0";
        public String packageId;
    }
}
