/*
 * Drives the product bubble page through the layer plugins: showing goes through
 * LayerClient.showWeexView at a point, and hiding sends LayerManager a JSON command carrying the
 * page name with action_hide set.
 */
package app.core;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品气泡等浮层页面：显示、移动和隐藏都是发给 LayerManager 插件的命令。
 */
public class BubbleManager {

    public static void showOreoBubble(String pageName, String dataJson, Point point) {
        LayerClient.showWeexView(point, dataJson, pageName, null);
    }

    public static void hideWeexView(String pageName) {
        JSONObject command = new JSONObject();
        try {
            command.put(LayerManager.KEY_PAGENAME, pageName);
            command.put("action_hide", true);
        } catch (JSONException e) {
            return;
        }
        LayerClient.showPlugin(LayerManager.class.getName(), "", "", command.toString(), null);
    }
}
