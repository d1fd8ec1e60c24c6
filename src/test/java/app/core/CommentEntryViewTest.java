/*
 * Checks that CommentEntryView opens the comment page only once app name, source id and source are
 * set. It also checks that source id, canAddPic and maxPicCount travel as string query parameters
 * of the page URL.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CommentEntryViewTest {

    @Test
    public void tapOpensTheCommentPageOnceTheRequiredFieldsAreSet() {
        Application app = RuntimeEnvironment.getApplication();
        CommentEntryView entry = new CommentEntryView(app).setAppName("tlive").setSourceId("1224341212312");

        entry.performClick();
        // The source is still unset, so the tap starts nothing.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        entry.setSource("hot").setCanAddPic(true).setMaxPicCount(9).performClick();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(IntentFactory.isPageUrlMatch(intent, "interFunComment"));
        // The started activity must be the interfun comment page, named by its full class name.
        assertEquals("com.tmall.wireless.interfun.ui.activity.TMInterfunCommentActivity", intent.getComponent().getClassName());
        assertEquals("1224341212312", IntentFactory.getQueryParameter(intent, "sourceId"));
        assertEquals("true", IntentFactory.getQueryParameter(intent, "canAddPic"));
        assertEquals("9", IntentFactory.getQueryParameter(intent, "maxPicCount"));
    }
}
