/*
 * Lifecycle base for a plugin on an InterfunLayer: every callback is empty, the layout id is 0 and
 * the launch mode is 0 by default. A subclass overrides only what it needs and reports its end
 * through notifyLayer.
 */
package app.core;

import android.view.View;

import com.tmall.wireless.aidlservice.interfun.layer.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件层上的插件。InterfunLayer 按类名创建它，填充 getLayoutResId() 的布局（0 时为一个铺满的空容器），
 * 把参数交给 onCreate，之后同名插件的命令交给 onNewCommand，并转发页面的生命周期。
 * 插件用 notifyLayer 告诉插件层它已结束：插件层移除它，再启动它的后续插件。
 */
public abstract class BaseLayer {

    InterfunLayer mLayer;
    View mContainer;
    String mClzName;
    String mFilter;
    /** 本插件结束后依次启动的插件 */
    PluginInfo[] mNext;

    public void onCreate(View container, String param) {
    }

    public void onNewCommand(String param) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public int getLayoutResId() {
        return 0;
    }

    /**
     * 0: 同一插件层上同类名、同 filter 的插件只有一个，新命令交给它的 onNewCommand；1: 每次新建一个。
     */
    public int getLaunchMode() {
        return 0;
    }

    /** 插件参数（JSON 文本）；没有参数或不是 JSON 时为空对象 */
    protected static JSONObject parseParams(String param) {
        try {
            // String.valueOf turns null into the text "null", which is not a JSON object, so a
            // null param also yields the empty object.
            return new JSONObject(String.valueOf(param));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected void notifyLayer(int code, Object data) {
        // Before the plugin is attached to a layer, notifyLayer does nothing.
        if (mLayer != null) {
            mLayer.onPluginFinish(this, code, data);
        }
    }
}
