/*
 * Holds a Context, an SdkInfo and an enabled flag, all fixed at construction; both references
 * first pass through Preconditions.checkNotNull.
 */
package app.core;

import android.content.Context;

/**
 * SdkClientRegistry 建的客户端：持有应用的 Context 和它的 SdkInfo。
 */
public class DefaultSdkClient implements SdkClient {

    private final Context mContext;
    private final SdkInfo mSdkInfo;
    private final boolean mEnabled;

    public DefaultSdkClient(Context context, SdkInfo sdkInfo, boolean enabled) {
        mContext = Preconditions.checkNotNull(context);
        mSdkInfo = Preconditions.checkNotNull(sdkInfo);
        mEnabled = enabled;
    }
}
