/*
 * Stand-in for the maker's service hub: binds the app's own services by the interface each
 * serves. The services run in this process, so a bound service's binder is the interface itself;
 * get() hands out the binder of a service bound earlier and never waits on the main thread.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taobao.android.exception.BindException;

import java.util.HashMap;
import java.util.Map;

public class ServiceBinder {

    /** 接口名 -> 提供它的服务 */
    private static final Map<String, String> SERVICES = new HashMap<>();

    static {
        SERVICES.put("app.core.UploadService",
                "com.tmall.wireless.interfun.manager.fileupload.InterfunUploadService");
        SERVICES.put("app.core.RewardDownloadService",
                "com.tmall.wireless.interfun.manager.download.service.TMInterfunDownloadService");
        SERVICES.put("app.core.LayerPluginHost",
                "com.tmall.wireless.interfun.manager.layer.InterfunLayerService");
        SERVICES.put("app.core.PowerMsgService", "app.core.PowerMsgHub");
    }

    /** 接口名 -> 已连接服务的 binder，供 get() 直接返回 */
    private static final Map<String, IBinder> BINDERS = new HashMap<>();

    /** 接口名 -> 应用生命周期内的共享连接 */
    private static final Map<String, ServiceConnection> SHARED = new HashMap<>();

    /**
     * Binds every service of the table for the app's lifetime, so that get() finds them.
     */
    public static void init(Context context) {
        BINDERS.clear();
        SHARED.clear();
        Context appContext = context.getApplicationContext();
        for (String name : SERVICES.keySet()) {
            bindShared(appContext, name);
        }
    }

    private static Intent intentFor(Context context, String interfaceName) {
        String service = SERVICES.get(interfaceName);
        return service == null ? null : new Intent().setClassName(context, service);
    }

    private static void bindShared(Context context, final String interfaceName) {
        Intent intent = intentFor(context, interfaceName);
        if (intent == null || SHARED.containsKey(interfaceName)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BINDERS.put(interfaceName, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BINDERS.remove(interfaceName);
            }
        };
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            SHARED.put(interfaceName, connection);
        }
    }

    public static boolean bind(Context context, Class<?> serviceInterface, ServiceConnection connection) {
        Intent intent = intentFor(context, serviceInterface.getName());
        return intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static void bindAsync(Context context, Class<?> serviceInterface, ServiceConnection connection,
                                 BindCallback callback) {
        boolean accepted = bind(context, serviceInterface, connection);
        if (callback != null) {
            callback.onBindResult(accepted ? null : new BindException("no service for " + serviceInterface.getName()));
        }
    }

    public static void unBindAsync(Context context, ServiceConnection connection) {
        unbind(context, connection);
    }

    /**
     * The service's interface if it is bound, else null (a bind is started for a later call).
     */
    public static Object get(Context context, Class<?> serviceInterface) {
        IBinder binder = BINDERS.get(serviceInterface.getName());
        if (binder == null) {
            bindShared(context.getApplicationContext(), serviceInterface.getName());
            return null;
        }
        return serviceInterface.isInstance(binder) ? binder : binder.queryLocalInterface(serviceInterface.getName());
    }

    /**
     * Gives back an interface from get(). The shared binding stays for the app's lifetime, so
     * there is nothing to release.
     */
    public static void unget(Context context, Object service) {
    }
}
