/*
 * Holds an SDK's key and its appKey, both fixed at construction and never changed.
 */
package app.core;

/**
 * 一个 SDK 的标识 key 和它的 appKey。
 */
public class SdkInfo {

    private final String mKey;
    private final String mAppKey;

    public SdkInfo(String key, String appKey) {
        mKey = key;
        mAppKey = appKey;
    }

    public String getKey() {
        return mKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
