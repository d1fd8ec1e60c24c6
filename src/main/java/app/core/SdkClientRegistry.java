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
	 * or context is missing.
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
				client = (SdkClient)this.clients.get(key);
				if(client == null) {
					// If construction fails nothing is cached and null is returned; the next call
					// tries again.
					try {
						client = new DefaultSdkClient(appContext.getApplicationContext(), sdkInfo, true);
						this.clients.put(key, client);
						SdkInitializer.initialize(appContext, sdkInfo);
					} catch (Throwable e) {
					}
				}

				return client;
			} else {
				throw new Exception("sdkInfo or context referance is null");
			}
		}
	}
}
