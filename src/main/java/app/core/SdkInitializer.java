/*
 * Initializes an SDK from its SdkInfo; initialize only writes the key and appKey to the info log,
 * and the context goes unused.
 */
package app.core;

import android.content.Context;

import com.ali.mobisecenhance.ReflectMap;

/**
 * SDK 的初始化：SdkClientRegistry 为每个 key 建好客户端后调用一次。
 */
public class SdkInitializer {

    public static final String TAG = ReflectMap.getSimpleName(SdkInitializer.class);

    public static void initialize(Context context, SdkInfo sdkInfo) {
        Logger.i(TAG, "sdk " + sdkInfo.getKey() + " initialized with appKey " + sdkInfo.getAppKey());
    }
}
