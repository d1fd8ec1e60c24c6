/*
 * A FrameLayout laid over one activity that hosts BaseLayer plugins, created by class name through
 * reflection or passed in directly. addPlugin inflates each plugin's layout into the layer, links
 * the plugin back to the layer and calls onCreate. The layer listens to the application's activity
 * callbacks, passes resume and pause of its own activity to every plugin, and tears everything
 * down when that activity is destroyed. A finished plugin is removed and destroyed, and each of
 * its next PluginInfo entries is then started, so a chain continues from plugin to plugin.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.aidlservice.interfun.layer.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面之上的插件层：按类名创建 BaseLayer 插件，把它的布局加在层上，转发页面的生命周期；
 * 插件结束时移除它，并启动它的后续插件。
 */
public class InterfunLayer extends FrameLayout implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ReflectMap.getSimpleName(InterfunLayer.class);

    private final Activity mActivity;
    private String mLayerName;
    private String mHostActivityHashCode;
    /**
     * Plugins in the order added, which is also the stacking order of their containers; the
     * lifecycle methods loop over a copy so a plugin that finishes during a callback doesn't
     * disturb the loop.
     */
    private final List<BaseLayer> mPlugins = new ArrayList<>();

    public InterfunLayer(Activity activity) {
        super(activity);
        mActivity = activity;
        // Registered on the application, so callbacks for every activity arrive and are filtered
        // against mActivity; finish() unregisters.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void setLayerName(String layerName) {
        mLayerName = layerName;
    }

    public void setHostActivityHashCode(String hostActivityHashCode) {
        mHostActivityHashCode = hostActivityHashCode;
    }

    /**
     * Shows the plugin of that class. A running one of the same class and filter takes the params
     * as a new command unless it launches anew each time. A name with no plugin class throws.
     */
    public PluginHandle registerPlugin(String clzName, String filter, String params) {
        startPlugin(clzName, filter, params);
        return new PluginHandle(mLayerName, clzName);
    }

    /**
     * Shows the first plugin of the chain; each one's next plugins start when it finishes.
     */
    public void registerBatchControllers(PluginInfo info) {
        // A non-negative pluginId picks a built-in class from the registry array, otherwise the
        // info's class name is used; the class name also serves as the filter, so a repeated entry
        // for a running class reuses it.
        String clzName = info.pluginId >= 0 ? PluginRegistry.INTERNAL_PLUGINS[info.pluginId] : info.clzName;
        // next is set on the returned plugin, new or reused, and read back in onPluginFinish.
        startPlugin(clzName, clzName, info.extra).mNext = info.next;
    }

    private BaseLayer startPlugin(String clzName, String filter, String params) {
        for (BaseLayer plugin : mPlugins) {
            // Only launch mode 0 plugins are reused, and any other mode makes a new instance every
            // time; TextUtils.equals lets two null filters match.
            if (plugin.getLaunchMode() == 0 && plugin.mClzName.equals(clzName) && TextUtils.equals(plugin.mFilter, filter)) {
                plugin.onNewCommand(params);
                return plugin;
            }
        }
        BaseLayer plugin;
        try {
            // Needs a public no-argument constructor; any failure, including a class that is not a
            // BaseLayer, becomes an IllegalArgumentException naming the class.
            plugin = (BaseLayer) Class.forName(clzName).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no layer plugin " + clzName, e);
        }
        return addPlugin(plugin, clzName, filter, params);
    }

    BaseLayer addPlugin(BaseLayer plugin, String clzName, String filter, String params) {
        // A layout id of 0 means the plugin has no layout, so it gets an empty FrameLayout as its
        // container.
        int layoutResId = plugin.getLayoutResId();
        // 布局用页面的 Context 填充
        View container = layoutResId != 0 ? LayoutInflater.from(mActivity).inflate(layoutResId, this, false)
                : new FrameLayout(mActivity);
        // These fields are set before onCreate so the plugin can reach its layer and container
        // from there.
        plugin.mLayer = this;
        plugin.mContainer = container;
        plugin.mClzName = clzName;
        plugin.mFilter = filter;
        mPlugins.add(plugin);
        addView(container);
        if (plugin instanceof LayerManager && getParent() instanceof ViewGroup) {
            // 浮层页面的层点到页面外就关闭：它放在页面内容之上、页面自己加在窗口上的视图（如测试面板）之下，
            // 其它插件层仍在最上面
            ViewGroup root = (ViewGroup) getParent();
            // Index 1 is just above the root's first child; the layer moves only when it sits
            // higher, and is re-added with its own layout params.
            if (root.indexOfChild(this) > 1) {
                root.removeView(this);
                root.addView(this, 1, getLayoutParams());
            }
        }
        Logger.i(TAG, mLayerName + " shows " + clzName);
        plugin.onCreate(container, params);
        return plugin;
    }

    void onPluginFinish(BaseLayer plugin, int code, Object data) {
        // A plugin already removed is ignored, so a second finish from it does nothing.
        if (!mPlugins.contains(plugin)) {
            return;
        }
        Logger.i(TAG, mLayerName + ": " + plugin.mClzName + " finished with " + code);
        removePlugin(plugin);
        // Only this path starts the next plugins; plugins ended through finish() don't start
        // theirs.
        if (plugin.mNext != null) {
            for (PluginInfo next : plugin.mNext) {
                registerBatchControllers(next);
            }
        }
    }

    private void removePlugin(BaseLayer plugin) {
        mPlugins.remove(plugin);
        removeView(plugin.mContainer);
        // Cleared before onDestroy, so the plugin no longer reaches the layer from its destroy
        // callback.
        plugin.mLayer = null;
        plugin.onDestroy();
    }

    /**
     * Destroys every plugin and takes the layer off the activity.
     */
    public void finish() {
        // Loops over a copy because removePlugin edits mPlugins.
        for (BaseLayer plugin : new ArrayList<>(mPlugins)) {
            removePlugin(plugin);
        }
        // Stops callbacks from other activities reaching a layer that is gone.
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mActivity) {
            for (BaseLayer plugin : new ArrayList<>(mPlugins)) {
                plugin.onResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mActivity) {
            for (BaseLayer plugin : new ArrayList<>(mPlugins)) {
                plugin.onPause();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // When the host activity is destroyed, its plugins are destroyed with it and the callbacks
        // unregistered.
        if (activity == mActivity) {
            finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
