/*
 * Checks that the SdkClientRegistry singleton gives back the same client for infos sharing the
 * first field, even when the second field differs, and a new client for a new first field. It also
 * checks that it refuses a null info, an empty first field, a null second field, a null context,
 * and an Application that was never attached.
 */
package app.core;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkClientRegistryTest {

    /**
     * Passes if getClient throws anything; returning normally fails the test, naming the info that
     * was accepted.
     */
    private static void assertRefused(Context context, SdkInfo info) {
        try {
            SdkClientRegistry.getInstance().getClient(context, info);
            fail("accepted " + info);
        } catch (Exception expected) {
        }
    }

    @Test
    public void oneClientPerKeyAndMissingKeysOrContextRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkClientRegistry registry = SdkClientRegistry.getInstance();
        SdkClient client = registry.getClient(context, new SdkInfo("danmaku", "app1"));

        // "danmaku" with a different second value gives the same client, while the new first value
        // "gift" gives another.
        assertSame(client, registry.getClient(context, new SdkInfo("danmaku", "app2")));
        assertNotSame(client, registry.getClient(context, new SdkInfo("gift", "app1")));
        assertRefused(context, null);
        assertRefused(context, new SdkInfo("", "app1"));
        assertRefused(context, new SdkInfo("danmaku", null));
        assertRefused(null, new SdkInfo("danmaku", "app1"));
        // an application not yet attached has no application context to build the client on
        assertRefused(new Application(), new SdkInfo("push", "app1"));
    }
}
