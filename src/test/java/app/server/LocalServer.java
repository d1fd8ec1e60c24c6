package app.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import app.core.AccountManager;
import app.core.ApplicationHolder;
import app.core.RequestBuilder;
import app.core.ServiceBinder;

import org.junit.rules.ExternalResource;

import java.io.File;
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
