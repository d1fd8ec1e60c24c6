/*
 * Gets a gift package's load result: the parsed frames, or the URL that failed.
 */
package app.core;

/**
 * 礼物包的加载结果：解析好的帧，或加载失败的包地址。
 */
public interface ResourceCallback {

    void onSuccess(GiftData giftData);

    void onFailed(String packageUrl);
}
