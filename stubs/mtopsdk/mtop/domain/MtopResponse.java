/*
 * Stand-in for the maker's network SDK's reply: the API and version asked, the ret split into
 * its code and message ("SUCCESS::调用成功"), and the reply's "data" object.
 */
package mtopsdk.mtop.domain;

import org.json.JSONObject;

public class MtopResponse {

    public static final String SUCCESS = "SUCCESS";

    private final String mApi;
    private final String mVersion;
    private final String mRetCode;
    private final String mRetMsg;
    private final JSONObject mDataJsonObject;

    public MtopResponse(String api, String version, String retCode, String retMsg, JSONObject data) {
        mApi = api;
        mVersion = version;
        mRetCode = retCode;
        mRetMsg = retMsg;
        mDataJsonObject = data;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public String getRetMsg() {
        return mRetMsg;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(mRetCode);
    }

    public JSONObject getDataJsonObject() {
        return mDataJsonObject;
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + mApi + ", v=" + mVersion + ", retCode=" + mRetCode
                + ", retMsg=" + mRetMsg + ", data=" + mDataJsonObject + "]";
    }
}
