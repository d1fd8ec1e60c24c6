/*
 * Checks that tapping the praise view toggles a like on the local server for the logged-in user,
 * and that the update listener hears the count go up by one and back down. setup points the view
 * at comment 3 under "tlive", unliked, with a count of 4. The server's like set for that same
 * target is held live, so waitUntil can poll it until each request has landed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class IconFontTextViewTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    @Test
    public void tapLikesOnTheServerAndCountsOneMore() throws Exception {
        IconFontTextView praise = new IconFontTextView(RuntimeEnvironment.getApplication());
        // Holder so the listener can hand the latest count to the test thread.
        final int[] heard = new int[1];
        praise.setOnPraiseUpdateListener(new IconFontTextView.OnPraiseUpdateListener() {
            @Override
            public void onUpdated(View praiseView, boolean liked, int likeCount, int position) {
                heard[0] = likeCount;
            }
        });
        // Logging in before the taps records the like under LOCAL_USER's id.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        praise.setup("tlive", "3", "comment", false, 4, 0);
        final Set<String> likes = mServer.server.state.likes("tlive", "comment", "3");

        // First tap: 4 becomes 5 and the view is selected.
        praise.performClick();
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !likes.isEmpty();
            }
        });
        assertTrue(likes.contains(LoginActivity.LOCAL_USER.userId));
        assertEquals(5, heard[0]);
        assertTrue(praise.isSelected());

        // Second tap undoes it: the set empties, 5 goes back to 4, and the view is no longer
        // selected.
        praise.performClick();
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likes.isEmpty();
            }
        });
        assertTrue(likes.isEmpty());
        assertEquals(4, heard[0]);
        assertFalse(praise.isSelected());
    }
}
