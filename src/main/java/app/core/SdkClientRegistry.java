package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class SdkClientRegistry {
	private final Map<String, SdkClient> clients = new HashMap();
	private static final SdkClientRegistry INSTANCE = new SdkClientRegistry();

	private SdkClientRegistry() {
	}

	public static SdkClientRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * One cached client per sdkInfo key, built under the registry lock; throws if the key, app key
	 * or context is missing, or the client fails to start.
	 */
	final SdkClient getClient(Context appContext, SdkInfo sdkInfo) throws Exception {
		synchronized(this) {
			SdkClient client = null;
			boolean avaliable = false;
			if(sdkInfo != null && !TextUtils.isEmpty(sdkInfo.getAppKey()) && !TextUtils.isEmpty(sdkInfo.getKey())) {
				avaliable = true;
			}

			if(avaliable && appContext != null) {
				String key = sdkInfo.getKey();
				client = this.clients.get(key);
				if(client == null) {
					// If construction or initialization fails nothing is cached and the failure
					// reaches the caller; the next call tries again.
					try {
						client = new DefaultSdkClient(appContext.getApplicationContext(), sdkInfo, true);
						SdkInitializer.initialize(appContext, sdkInfo);
						this.clients.put(key, client);
					} catch (Throwable e) {
						throw new Exception("sdk " + key + " failed to start", e);
					}
				}

				return client;
			} else {
				throw new Exception("sdkInfo or context referance is null");
			}
		}
	}
}
