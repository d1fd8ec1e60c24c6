/*
 * Sends a URL either to the layer service or to the normal page router. rewriteUrl checks the
 * host. For the component host, showComponents binds LayerPluginHost, shows each entry of the
 * plugins JSON array, and then releases the binding.
 */
package common;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import app.core.LayerPluginHost;
import app.core.Logger;
import app.core.RouterUtils;
import app.core.ServiceBinder;

import com.ali.mobisecenhance.ReflectMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a URL inside the app. A component URL (tmall://component.tm/…?plugins=[{"pluginType",
 * "extra"}…]) shows those internal plugins on the current page through the layer service.
 */
public class UrlRouter {

    public static final String TAG = ReflectMap.getSimpleName(UrlRouter.class);

    private static final String COMPONENT_HOST = "component.tm";

    private static final UrlRouter sInstance = new UrlRouter();

    public static UrlRouter getInstance() {
        return sInstance;
    }

    public void rewriteUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (COMPONENT_HOST.equals(uri.getHost())) {
            showComponents(context, uri.getQueryParameter("plugins"));
            return;
        }
        // Any other host, or a URL without a host, goes to RouterUtils unchanged.
        RouterUtils.startActivityByURL(context, url);
    }

    private void showComponents(Context context, String plugins) {
        LayerPluginHost host = (LayerPluginHost) ServiceBinder.get(context, LayerPluginHost.class);
        if (host == null || plugins == null) {
            Logger.e(TAG, "no layer service or no plugins");
            return;
        }
        try {
            JSONArray array = new JSONArray(plugins);
            for (int i = 0; i < array.length(); i++) {
                JSONObject plugin = array.getJSONObject(i);
                // Each entry needs an int pluginType; a bad entry throws and stops the loop, and
                // entries before it stay shown. A missing extra is sent as an empty string.
                host.showInternalComponent(null, plugin.getInt("pluginType"), null, plugin.optString("extra"));
            }
        } catch (JSONException | RemoteException e) {
            Logger.e(TAG, "cannot show " + plugins, e);
        }
        // Runs after success and after a caught error, so the binding is released either way.
        ServiceBinder.unget(context, host);
    }
}
