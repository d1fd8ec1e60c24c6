/*
 * Checks that an intent built for an unknown page name still carries its page and query parameters
 * but resolves to no activity. Starting that page through Navigator must throw
 * ActivityNotFoundException. checkActivities(true) makes Robolectric throw on a start that no
 * activity resolves, instead of only recording it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IntentFactoryTest {

    @Test
    public void pageOutsideTheAppIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).checkActivities(true);
        Intent intent = IntentFactory.createIntent(app, "noSuchPage",
                Collections.singletonMap("mobileImgurl", "http://127.0.0.1/a.png"));

        // Matching the page and reading the parameter work on the intent itself, whether or not it
        // resolves.
        assertTrue(IntentFactory.isPageUrlMatch(intent, "noSuchPage"));
        assertEquals("http://127.0.0.1/a.png", IntentFactory.getQueryParameter(intent, "mobileImgurl"));
        assertNull(intent.resolveActivity(app.getPackageManager()));
        try {
            Navigator.startActivity(app, "noSuchPage", null);
            fail("an unknown page opened");
        } catch (ActivityNotFoundException expected) {
        }
    }
}
