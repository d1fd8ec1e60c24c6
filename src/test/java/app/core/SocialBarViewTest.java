/*
 * Drives SocialBarView under Robolectric against the LocalServer rule. A bar is built from an XML
 * attribute naming its template, and then cards are added. A tap goes first to the
 * OnSocialBarClickListener; only when that returns false does the card run its default action,
 * which the tests see as the next started activity. Counts are fetched after setupParams and again
 * after each login or logout. awaitReply waits for those request threads to end and then runs the
 * main looper, which delivers their results to the views. The last test checks that
 * PraiseViewManager shows one shared full-screen overlay view.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.server.LocalServer;

import com.tmall.wireless.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SocialBarViewTest {

    /**
     * The source id the local server holds comment and like statistics for.
     */
    private static final String SOURCE = "1224341212312";

    @Rule
    public LocalServer mServer = new LocalServer();

    private Activity mActivity;

    private Application mApp;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so a bar set as its content
        // gets attached and laid out.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** A bar of the template, from XML attributes, on the activity's screen. */
    private SocialBarView bar(String template) {
        SocialBarView bar = new SocialBarView(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.commentBarTemplate, template).build());
        mActivity.setContentView(bar);
        return bar;
    }

    /** Waits until the requests in flight are answered, then delivers their replies. */
    static void awaitReply() throws Exception {
        // Polls until no live thread is named "RequestBuilder", then idles the main looper so the
        // callbacks queued there run before the caller asserts.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if ("RequestBuilder".equals(thread.getName())) {
                        return false;
                    }
                }
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BaseDataCard card) {
        // The card's icon TextView holds its label together with any count, such as "评论 3".
        return ((TextView) card.mView.findViewById(R.id.icon)).getText().toString();
    }

    private Intent tap(BaseDataCard card) {
        // Returns null when the click started no activity, as when the listener consumed it or the
        // card has no default action.
        card.mView.performClick();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void tapsReachTheListenerThenTheCardsDefaultAction() {
        SocialBarView bar = bar("reply");
        bar.setupParams("tlive", SOURCE);
        bar.addCommentIcon();
        bar.addPraiseIcon();
        bar.addShareIcon("标题", "内容", "http://127.0.0.1/a.png", "http://127.0.0.1/p");
        bar.addActionView("关注", "tmall://page.tm/login");
        bar.setInputHint("写点什么");
        // heard records item types in click order; consume is a one-element array so the anonymous
        // listener reads a value the test changes later.
        final List<String> heard = new ArrayList<String>();
        final boolean[] consume = new boolean[1];
        bar.setOnSocialBarClickListener(new SocialBarView.OnSocialBarClickListener() {
            @Override
            public boolean onSocialBarClick(String itemType) {
                heard.add(itemType);
                return consume[0];
            }
        });
        ViewGroup center = (ViewGroup) bar.findViewById(R.id.tm_interfun_comment_bar_center_panel_id);
        ViewGroup right = (ViewGroup) bar.findViewById(R.id.tm_interfun_comment_bar_right_panel_id);
        // In the reply template the input sits alone in the center panel, and the comment, praise,
        // share and action cards go in the right panel.
        assertEquals(1, center.getChildCount());
        assertEquals(4, right.getChildCount());
        assertEquals("写点什么", ((TextView) center.findViewById(R.id.icon)).getHint().toString());
        // mItems keeps the input first and then the cards in the order they were added, so the
        // action view is at index 4.
        assertEquals("关注", text(bar.mItems.get(4)));

        Intent reply = tap(bar.mItems.get(0));
        assertTrue(IntentFactory.isPageUrlMatch(reply, "interFunReply"));
        assertEquals("写点什么", IntentFactory.getQueryParameter(reply, "inputHint"));
        Intent comments = tap(bar.mItems.get(1));
        assertTrue(IntentFactory.isPageUrlMatch(comments, "interFunComment"));
        assertEquals(SOURCE, IntentFactory.getQueryParameter(comments, "sourceId"));
        // Tapping praise is heard by the listener but starts no activity.
        assertNull(tap(bar.mItems.get(2)));
        Intent share = tap(bar.mItems.get(3));
        assertTrue(IntentFactory.isPageUrlMatch(share, "socialShareMediator"));
        assertEquals("http://127.0.0.1/a.png", IntentFactory.getQueryParameter(share, "mobileImgurl"));
        assertTrue(IntentFactory.isPageUrlMatch(tap(bar.mItems.get(4)), "login"));

        // Once the listener returns true the default action is skipped, so a second comment tap
        // starts nothing but is still heard.
        consume[0] = true;
        assertNull(tap(bar.mItems.get(1)));
        assertEquals("[input, comment, praise, share, action, comment]", heard.toString());

        SocialBarView information = bar("information");
        information.addCommentIcon();
        information.addLoveIcon();
        // The information template puts cards in the left panel with a weight sum equal to the
        // card count, here 2, and has no input card.
        LinearLayout left = (LinearLayout) information.findViewById(R.id.tm_interfun_comment_bar_left_panel_id);
        assertEquals(2, left.getChildCount());
        assertEquals(2f, left.getWeightSum(), 0f);
        assertEquals(2, information.mItems.size());
    }

    @Test
    public void countsComeFromTheServerAgainOnSignInAndOut() throws Exception {
        // A like from user 2002 seeded before the bar loads makes the praise count start at 1 with
        // praise not selected.
        Set<String> likes = mServer.server.state.likes("tlive", "subject", SOURCE);
        likes.add("2002");
        SocialBarView bar = bar("information");
        bar.addCommentIcon();
        bar.addPraiseIcon();
        bar.addLoveIcon();
        // setupParams comes after the cards are added and starts the statistics request whose
        // answer fills their counts.
        bar.setupParams("tlive", SOURCE);
        awaitReply();
        TextView praise = (TextView) bar.mItems.get(1).mView.findViewById(R.id.icon);
        assertEquals("评论 3", text(bar.mItems.get(0)));
        assertEquals("赞 1", praise.getText().toString());
        // The love card shows its number without a label.
        assertEquals("1", text(bar.mItems.get(2)));
        assertFalse(praise.isSelected());

        // The local user's like is added on the server first, so the fetch on sign-in reports 2
        // and marks praise as selected.
        likes.add(LoginActivity.LOCAL_USER.userId);
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        awaitReply();
        assertEquals("赞 2", praise.getText().toString());
        assertTrue(praise.isSelected());
        // After logout the counts are fetched again, keeping 2 while clearing the selected state.
        AccountManager.getInstance().logout();
        awaitReply();
        assertEquals("2", text(bar.mItems.get(2)));
        assertFalse(praise.isSelected());
    }

    @Test
    public void failedStatisticsLeaveTheCounts() throws Exception {
        SocialBarView bar = bar("information");
        bar.addCommentIcon();
        // With an empty sourceId the statistics request fails, so no subject data is stored and
        // the comment card keeps its bare label.
        bar.setupParams("tlive", "");
        awaitReply();
        assertNull(bar.mSubjectInfoData);
        assertEquals("评论", text(bar.mItems.get(0)));
    }

    @Test
    public void praiseIconLikesTheSubjectOnTheServer() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        SocialBarView bar = bar("reply");
        bar.addPraiseIcon();
        bar.setupParams("tlive", SOURCE);
        awaitReply();
        TextView praise = (TextView) bar.mItems.get(1).mView.findViewById(R.id.icon);
        assertEquals("赞", praise.getText().toString());

        // The like is sent asynchronously, so the test waits until the server's like set has an
        // entry before checking it.
        praise.performClick();
        final Set<String> likes = mServer.server.state.likes("tlive", "subject", SOURCE);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !likes.isEmpty();
            }
        });
        assertTrue(likes.contains(LoginActivity.LOCAL_USER.userId));
        assertEquals("赞 1", praise.getText().toString());
        assertTrue(praise.isSelected());
    }

    @Test
    public void praiseOverlayIsOneFullScreenViewOverTheContent() {
        // A second manager on the same activity returns the same view instead of adding another,
        // and that view hangs directly under the content frame with its id.
        PraiseAnimView view = new PraiseViewManager(mActivity).show();
        assertSame(view, new PraiseViewManager(mActivity).show());
        assertSame(mActivity.findViewById(android.R.id.content), view.getParent());
        assertSame(view, mActivity.findViewById(R.id.interfun_emoji_anim_view));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    }
}
