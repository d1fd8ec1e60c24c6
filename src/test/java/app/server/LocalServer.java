package app.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import app.core.AccountManager;
import app.core.ApplicationHolder;
import app.core.CacheUtil;
import app.core.RequestBuilder;
import app.core.ServiceBinder;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Test rule: the local API server on a free port, with the gateway setting pointed at it; a user
 * a test signs in is signed out after it.
 */
public class LocalServer extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(new File("stubs/server/data"), 0);
        System.setProperty(RequestBuilder.GATEWAY_PROPERTY, server.getGateway());
    }

    @Override
    protected void after() {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().logout();
        }
        server.stop();
        System.clearProperty(RequestBuilder.GATEWAY_PROPERTY);
    }

    /** Hosts a file on the local server, as an upload does, and gives its URL. */
    public static String host(String name, byte[] body) throws Exception {
        URL url = new URL(System.getProperty(RequestBuilder.GATEWAY_PROPERTY) + "/upload?bizCode=test&name=" + name);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        return new JSONObject(new String(CacheUtil.readStream(connection.getInputStream()), "UTF-8")).getString("url");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Binds the app's service of the interface through ServiceBinder and gives its binder. */
    public static IBinder bind(Class<?> serviceInterface) throws Exception {
        final IBinder[] bound = new IBinder[1];
        ServiceBinder.bind(ApplicationHolder.getApplication(), serviceInterface, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bound[0] != null;
            }
        });
        return bound[0];
    }
}
