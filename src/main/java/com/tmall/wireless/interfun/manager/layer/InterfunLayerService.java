/*
 * Hosts overlay layers on the most recently resumed activity and lets remote callers place plugins
 * on them through the LayerPluginHost binder stub. Stub methods first settle on a layer name, and
 * several map an empty name to a class name or to "default". They then call getInterfunLayer,
 * which creates an InterfunLayerHost for the current activity and shows it. When there is no
 * activity, or it is finishing, getInterfunLayer records a Monitor error and returns null. The
 * layer it returns then receives plugin registrations, batch controllers, visibility changes or
 * finish(). Methods that return a value report failure as null or false.
 */
package com.tmall.wireless.interfun.manager.layer;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import app.core.LayerWindowBuilder;
import app.core.BaseService;
import app.core.InterfunLayer;
import app.core.InterfunLayerHost;
import app.core.Monitor;
import app.core.PluginHandle;
import app.core.ActivityTracker;
import app.core.LayerPluginHostStub;
import app.core.LayerPluginHost;
import app.core.PluginRegistry;

import com.tmall.wireless.aidlservice.interfun.layer.PluginInfo;

public class InterfunLayerService extends BaseService<LayerPluginHost, InterfunLayerService.InterfunLayerServiceImpl> {

    private static final String TAG = "InterfunLayerService";

    private InterfunLayer showWithTeleport(Activity curActivity) {
        InterfunLayer layer = new InterfunLayer(curActivity);
        LayerWindowBuilder builder = LayerWindowBuilder.make(curActivity, layer);
        builder.setWindowLevel(101);
        builder.setContentTouchMode(1);
        builder.setDragMode(-1);
        builder.setWeightSizeAndPosition(0, 0, 0, 0, -1, -1);
        builder.show();
        return layer;
    }

    /**
     * Each call builds a new host for the current activity and the given name and returns what its
     * show() yields. There are two early exits, each recorded through Monitor with its own code:
     * no resumed activity, or one that is already finishing.
     */
    public InterfunLayer getInterfunLayer(String layerName) {
        InterfunLayer layer;
        Activity currentActivity = ActivityTracker.getLastResumeActivity();
        if (currentActivity != null) {
            if (currentActivity.isFinishing()) {
                //addViewFailed -105
                Monitor.commitError("addViewFailed", "105", "addViewFailed");
                return null;
            }
            InterfunLayerHost layerHost = new InterfunLayerHost(currentActivity, layerName);
            layer = layerHost.show();
        } else {
            //getActivityFailed
            Monitor.commitError("getActivityFailed", "104", "getActivityFailed");
            return null;
        }
        return layer;
    }

    public InterfunLayerService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class InterfunLayerServiceImpl extends LayerPluginHostStub {

        @Override
        public PluginHandle showInternalComponent(String layerName, int index, String filter, String params) throws RemoteException {
            // A null or empty name maps to the shared "default" layer.
            if (TextUtils.isEmpty(layerName)) {
                layerName = "default";
            }
            PluginHandle result = null;
            InterfunLayer interfunLayer = getInterfunLayer(layerName);
            if (interfunLayer != null) {
                // The layer becomes focusable and takes focus before the index is checked, so this
                // happens even when nothing ends up being registered.
                interfunLayer.setFocusable(true);
                interfunLayer.setFocusableInTouchMode(true);
                interfunLayer.requestFocus();//请求焦点
                // Only the upper bound is checked: with three internal plugins, index 3 or higher
                // returns null without registering anything.
                if (index < PluginRegistry.INTERNAL_PLUGINS.length) {
                    result = interfunLayer.registerPlugin(PluginRegistry.INTERNAL_PLUGINS[index], filter, params);
                }
            }
            return result;
        }

        @Override
        public PluginHandle showComponent(String layerName, String clzName, String filter, String params) throws RemoteException {
            if (TextUtils.isEmpty(layerName)) {
                // Falls back to the class name, then to "default". For example, layerName "" with
                // clzName "Foo" uses layer "Foo", and when both are empty the layer is "default".
                layerName = !TextUtils.isEmpty(clzName) ? clzName : "default";
            }
            // Any Throwable from the lookup or the registration is swallowed, and the method
            // returns null.
            try {
                InterfunLayer interfunLayer = getInterfunLayer(layerName);
                if (interfunLayer != null) {
                    return interfunLayer.registerPlugin(clzName, filter, params);
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        public void visibleLayer(String layerName) throws RemoteException {
            // An empty name is ignored here rather than mapped to "default" as the show methods
            // do.
            if (!TextUtils.isEmpty(layerName)) {
                // The layer is reached through getInterfunLayer, so the host for this name is
                // shown before its visibility is set.
                InterfunLayer interfunLayer = getInterfunLayer(layerName);
                if (interfunLayer != null) {
                    interfunLayer.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void invisibleLayer(String layerName) throws RemoteException {
            if (!TextUtils.isEmpty(layerName)) {
                InterfunLayer interfunLayer = getInterfunLayer(layerName);
                if (interfunLayer != null) {
                    interfunLayer.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public boolean showComponentByName(String clzName,String filter) throws RemoteException {
            if (!TextUtils.isEmpty(clzName)) {
                try {
                    InterfunLayer interfunLayer = getInterfunLayer(clzName);
                    if (interfunLayer != null) {
                        // The class name is passed as both of the first two arguments and filter
                        // as the third. The return value is ignored, so true only means a layer
                        // was found.
                        interfunLayer.registerPlugin(clzName,clzName,filter);
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
            return false;
        }

        @Override
        public void hideLayer(String layerName) throws RemoteException {
            if (!TextUtils.isEmpty(layerName)) {
                InterfunLayer interfunLayer = getInterfunLayer(layerName);
                if (interfunLayer != null) {
                    // As in the visibility methods, the layer comes from getInterfunLayer, so a
                    // host is shown before finish() is called on its layer.
                    interfunLayer.finish();
                }
            }
        }

        @Override
        public boolean showBatchComponents(PluginInfo info) throws RemoteException {
            if (info != null) {
                String layerName = null;
                try {
                    // The layer name comes only from info.clzName, with "default" when it is
                    // empty. The whole batch is then registered in a single call.
                    layerName = info.clzName;
                    if (TextUtils.isEmpty(layerName)) {
                        layerName = "default";
                    }
                    InterfunLayer interfunLayer = getInterfunLayer(layerName);
                    if (interfunLayer == null) {
                        return false;
                    }
                    interfunLayer.registerBatchControllers(info);
                    return true;
                } catch (Throwable e) {
                }
            }
            return false;
        }

        @Override
        public boolean showBatchComponentsInTargetLayer(String layerName, PluginInfo info) throws RemoteException {
            if (info != null) {
                if (TextUtils.isEmpty(layerName)) {
                    // An explicit layerName wins, then info.clzName, then "default". For example,
                    // a null layerName with clzName "Bar" uses layer "Bar".
                    layerName = !TextUtils.isEmpty(info.clzName) ? info.clzName : "default";
                }
                try {
                    InterfunLayer interfunLayer = getInterfunLayer(layerName);
                    if (interfunLayer == null) {
                        return false;
                    }
                    interfunLayer.registerBatchControllers(info);
                    return true;
                } catch (Throwable e) {
                }
            }
            // Reached when info is null or a Throwable was caught; a missing layer already
            // returned false above.
            return false;
        }
    }

}
