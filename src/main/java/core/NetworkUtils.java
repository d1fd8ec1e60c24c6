/*
 * Classifies the active network of the application held by ApplicationHolder as none, Wi-Fi or
 * mobile, asking the connectivity service on every call.
 */
package core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.ApplicationHolder;

/**
 * The phone's network as the app's context sees it.
 */
public class NetworkUtils {

    public enum NetWorkType {
        NONE, WIFI, MOBILE
    }

    public static NetWorkType getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationHolder.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like a missing network, so callers get NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NONE;
        }
        // Any connected network other than Wi-Fi is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkType.WIFI : NetWorkType.MOBILE;
    }
}
