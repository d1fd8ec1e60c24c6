package app.core;

import android.app.Activity;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.View;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.interfun.manager.layer.plugins.TMGuidePlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 客户端入口：通过插件层服务在当前页面上显示插件、浮层页面和引导。
 */
public class LayerClient {

    public static final String TAG = ReflectMap.getSimpleName(LayerClient.class);

    /** 插件的结果回调 */
    public interface ILayerCallback {
    }

    /** 一处引导：高亮 anchor（形状 shape），把 target 放在它的 gravity 一侧 */
    public static class GuidePluginInfo {
        public View anchor;
        public View target;
        public int gravity;
        public String shape;

        public GuidePluginInfo(View anchor, View target) {
            this.anchor = anchor;
            this.target = target;
        }
    }

    /**
     * Shows the plugin of that class on the layer (empty: a layer named after the class).
     */
    public static void showPlugin(String clzName, String layerName, String filter, String params, ILayerCallback callback) {
        LayerPluginHost host = (LayerPluginHost) ServiceBinder.get(ApplicationHolder.getApplication(), LayerPluginHost.class);
        if (host == null) {
            Logger.e(TAG, "layer service not bound, " + clzName + " not shown");
            return;
        }
        try {
            host.showComponent(layerName, clzName, filter, params);
        } catch (RemoteException e) {
            Logger.e(TAG, "showComponent failed", e);
        }
        ServiceBinder.unget(ApplicationHolder.getApplication(), host);
    }

    /**
     * Shows the overlay page of that name with its data at the point, through LayerManager.
     */
    public static void showWeexView(Point point, String json, String pageName, ILayerCallback callback) {
        JSONObject command = new JSONObject();
        try {
            command.put(LayerManager.KEY_PAGENAME, pageName);
            command.put(LayerManager.KEY_DATA, json);
            command.put(LayerManager.OFFSET_X, point.x);
            command.put(LayerManager.OFFSET_Y, point.y);
        } catch (JSONException e) {
            return;
        }
        showPlugin(LayerManager.class.getName(), "", "", command.toString(), callback);
    }

    /**
     * Views cannot cross the layer service's binder, so the guide goes on the current activity's
     * layer here, in this process.
     */
    public static void showGuidePlugin(List<GuidePluginInfo> guidePluginInfos, ILayerCallback callback) {
        Activity activity = ActivityTracker.getLastResumeActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String clzName = TMGuidePlugin.class.getName();
        new InterfunLayerHost(activity, clzName).show().addPlugin(new TMGuidePlugin(guidePluginInfos), clzName, null, null);
    }
}
