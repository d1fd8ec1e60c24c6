/*
 * Loads the emotion store's package list page by page and parses each page's JSON into
 * TMEmotionPackageInfo objects. getMoreStore sends the current page number together with the
 * version held by EmoticonVersionManager. On success getData parses the response, updating that
 * version and the manager's id-to-name map. The page's packages are then appended to mList,
 * mPageNo advances and the refresh callback fires. A response with no data object or no packages
 * array is reported as "data error".
 */
package app.core;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionPackageListModel {
    private RefreshCallback mRefreshListener;
    /**
     * getList creates this list lazily, and onSuccess appends to it directly, so getList must have
     * run before the first successful response arrives.
     */
    public List<TMEmotionPackageInfo> mList;
    /**
     * Next page to request, starting at 1; failures leave it unchanged so the same page is
     * requested again.
     */
    public int mPageNo = 1;

    private RequestListener mListener;

    public EmotionPackageListModel(RefreshCallback listener) {
        mListener = new RequestListener() {
            @Override
            public void onError(int id, MtopResponse response, Object obj) {
                notifyRequestFailed(response.getRetMsg());
            }

            @Override
            public void onSuccess(int id, MtopResponse response, MtopResult result, Object jsonObject) {
                List<TMEmotionPackageInfo> list = getData(response.getDataJsonObject());
                if (list != null) {
                    mList.addAll(list);
                    // The page number moves on even when the page was an empty array, because only
                    // a null list counts as a failure.
                    mPageNo++;
                    notifyRequestSuc();
                }else {
                    notifyRequestFailed("data error");
                }
            }

            @Override
            public void onSystemError(int id, MtopResponse response, Object jsonObject) {
                notifyRequestFailed(response.getRetMsg());
            }
        };

        mRefreshListener = listener;
    }

    public void getMoreStore() {
        MoreStoreRequest request = new MoreStoreRequest(EmoticonVersionManager.getInstance().version, mPageNo);
        request.sendRequest(mListener);
    }

    public void notifyRequestFailed(String msg) {
        if (mRefreshListener == null) {
            return;
        }
        mRefreshListener.onFailed(msg);
    }

    public void notifyRequestSuc() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public List<TMEmotionPackageInfo> getList() {
        if (mList == null) {
            mList = new ArrayList<TMEmotionPackageInfo>();
        }
        return mList;
    }

    public List<TMEmotionPackageInfo> getData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // Every parsed page stores the server's version, or "1.0" when the field is absent, and
        // the next getMoreStore sends it back.
        EmoticonVersionManager.getInstance().setVersion(jsonObject.optString("version", "1.0"));

        JSONArray jsonArray = jsonObject.optJSONArray("packages");
        if (jsonArray == null) {
            return null;
        }
        List<TMEmotionPackageInfo> list = new ArrayList<TMEmotionPackageInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            // Array entries that are not JSON objects are skipped, so the result can be shorter
            // than the array.
            if (json == null) {
                continue;
            }

            TMEmotionPackageInfo emotionPackageModel = new TMEmotionPackageInfo();
            emotionPackageModel.packageId = json.optString("packageId");
            emotionPackageModel.iconFid = json.optString("iconFid");
            // state and flag arrive as strings and are converted by EmotionUtils.string2Int; price
            // goes through EmotionUtils.getPrice.
            emotionPackageModel.state = EmotionUtils.string2Int(json.optString("state"));
            emotionPackageModel.name = json.optString("name");
            emotionPackageModel.price = EmotionUtils.getPrice(json.optString("price"));
            emotionPackageModel.shortDesc = json.optString("shortDesc");
            emotionPackageModel.flag = EmotionUtils.string2Int(json.optString("flag"));

            // Keeps the version manager's name for this package id in step with the store's name.
            EmoticonVersionManager.getInstance().updatePackageName(emotionPackageModel.packageId, emotionPackageModel.name);

            list.add(emotionPackageModel);
        }
        return list;
    }
}
