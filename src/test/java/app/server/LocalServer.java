package app.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.RequestBuilder;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Test rule: the local API server on a free port, with the gateway setting pointed at it.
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
}
