/*
 * Exercises the comment list screen against a local server rule whose comment store the tests edit
 * directly. open builds the screen from a page URL with query params and keeps every controller in
 * mScreens so closeScreens can tear each one down. It points mActivity and mList at the newest
 * screen, and waitRows and await advance the main loop until rows are bound. The row helpers read
 * views out of bound view holders, so they are used only after a wait. The seeded rows at
 * positions 0, 1 and 2 hold comments 3, 2 and 1.
 */
package com.tmall.wireless.interfun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AccountManager;
import app.core.CommentListView;
import app.core.IntentFactory;
import app.core.LayerViews;
import app.core.LoginActivity;
import app.core.ReplyData;
import app.core.RequestBuilder;
import app.server.LocalServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tmall.wireless.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The tall 1000dp screen lets every row of a small page be laid out at once, which waitRows needs
 * because it also counts laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TMInterfunCommentActivityTest {

    /**
     * The rule's server.state holds the comments, reports and likes that the assertions read, and
     * getGateway gives the base URL the screen talks to.
     */
    @Rule
    public LocalServer mServer = new LocalServer();

    /**
     * Every screen opened in a test stays here until closeScreens, even after a later open
     * replaces mActivity and mList.
     */
    private final List<ActivityController<TMInterfunCommentActivity>> mScreens = new ArrayList<>();
    private TMInterfunCommentActivity mActivity;
    private CommentListView mList;

    /** Opens the page for tlive's source 1224341212312 with the extra params, waiting for rows. */
    private void open(int rows, String... params) throws Exception {
        // Defaults go in first and params follow as key/value pairs, so a later pair such as
        // sourceId 999 replaces a default. An odd number of params throws at params[i + 1].
        Map<String, String> query = new HashMap<>();
        query.put("appName", "tlive");
        query.put("sourceId", "1224341212312");
        for (int i = 0; i < params.length; i += 2) {
            query.put(params[i], params[i + 1]);
        }
        Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "interFunComment", query);
        mScreens.add(Robolectric.buildActivity(TMInterfunCommentActivity.class, intent).setup().visible());
        mActivity = mScreens.get(mScreens.size() - 1).get();
        mList = LayerViews.find(mActivity.getWindow().getDecorView(), CommentListView.class);
        // The wait runs only when a CommentListView was found in the window, since waitRows
        // dereferences mList.
        if (mList != null) {
            waitRows(rows);
        }
    }

    /** Closed screens stop polling and stop hearing sign-ins and sign-outs. */
    @After
    public void closeScreens() {
        for (ActivityController<TMInterfunCommentActivity> screen : mScreens) {
            // Each screen is paused, stopped and destroyed in that order, not just the last one
            // opened.
            screen.pause().stop().destroy();
        }
    }

    private void waitRows(final int rows) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must match: the adapter can know of rows before the RecyclerView has
                // laid them out, and row() needs laid-out view holders.
                return mList.getItemCount() == rows && mList.getRefreshableView().getChildCount() == rows;
            }
        });
        // await returns quietly when its rounds run out, so this assertion is what reports a
        // timeout.
        assertEquals(rows, mList.getItemCount());
    }

    /** Runs the main loop, its clock going on, until the condition holds (at most ~400 rounds). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // There are up to 400 rounds of 20 ms of looper time plus 5 ms of real sleep, which is
        // about 8 s of looper time. The sleep gives background request threads real time to
        // answer. The condition is checked before each round, so one that already holds costs
        // nothing.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            LayerViews.idleFor(20);
            Thread.sleep(5);
        }
    }

    private View row(int position, int viewId) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // calling this before waitRows can throw a NullPointerException.
        View row = mList.getRefreshableView().findViewHolderForAdapterPosition(position).itemView;
        // R.id.container selects the row's root view itself instead of searching below it.
        return viewId == R.id.container ? row : row.findViewById(viewId);
    }

    private String text(int position, int viewId) {
        return ((TextView) row(position, viewId)).getText().toString();
    }

    private static JsonObject comment(long id, String userId, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", id);
        comment.addProperty("app", "tlive");
        comment.addProperty("sourceId", "1224341212312");
        comment.addProperty("userId", userId);
        comment.addProperty("text", text);
        // The creation time grows with the id (id 4 gives 1700000000004), so a higher id is also
        // the later comment.
        comment.addProperty("gmtCreate", 1700000000000L + id);
        return comment;
    }

    private void confirmLatestDialog() {
        // Presses the positive button of whichever AlertDialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void screenShowsPageOneOrTheEmptyText() throws Exception {
        open(3);
        assertEquals("999，已下单[得意]", text(0, R.id.reply_text));
        assertEquals("第一次来，主播好！[愉快]", text(2, R.id.reply_text));
        assertEquals("评论", mActivity.getTitle());

        // The second screen in the same test uses source 999, which has no comments, so it waits
        // for zero rows. The empty text appears later, so it is awaited before isShown is checked,
        // and pageTitle replaces the default title.
        open(0, "sourceId", "999", "pageTitle", "直播间");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LayerViews.withText(mList, "还没有评论，快来抢沙发吧") != null;
            }
        });
        assertTrue(LayerViews.withText(mList, "还没有评论，快来抢沙发吧").isShown());
        assertEquals("直播间", mActivity.getTitle());

        // An empty appName makes the screen finish during setup.
        open(0, "appName", "");
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void failedPageLoadShowsTheErrorAndATapRetries() throws Exception {
        // Points the request gateway at port 1 on the loopback address, where the page request
        // fails and the error row appears.
        System.setProperty(RequestBuilder.GATEWAY_PROPERTY, "http://127.0.0.1:1");
        open(0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LayerViews.withText(mList, "加载失败，点击重试") != null;
            }
        });
        View error = LayerViews.withText(mList, "加载失败，点击重试");
        assertTrue(error.isShown());

        // Restoring the gateway before the tap lets the retry reach the local server and load the
        // three seeded rows.
        System.setProperty(RequestBuilder.GATEWAY_PROPERTY, mServer.server.getGateway());
        error.performClick();
        waitRows(3);
    }

    @Test
    public void pullDownReloadsPageOne() throws Exception {
        open(3);
        // Comment 4 is added only to the server; the list does not change until it reloads.
        mServer.server.state.comments.add(comment(4, "2001", "刚刚到"));

        // setRefreshing starts the pull-down reload of page one, which puts comment 4 on top.
        mList.setRefreshing();
        waitRows(4);
        assertEquals("刚刚到", text(0, R.id.reply_text));
    }

    @Test
    public void listEndAppendsTheNextPageUntilThereIsNone() throws Exception {
        // both rows of the first page show, so its end is reached at once: the last comment comes
        // below them
        open(3, "pageSize", "2");
        // With pageSize 2, position 2 can only have come from page two.
        assertEquals("第一次来，主播好！[愉快]", text(2, R.id.reply_text));
        // Another 500 ms of idling adds nothing once the server has no further comments.
        LayerViews.idleFor(500);
        assertEquals(3, mList.getItemCount());
    }

    @Test
    public void pollingCountsNewerCommentsAndTheBubbleTapReloads() throws Exception {
        // Twelve comments with ids 10 to 21, plus the three seeded ones, make the 15 rows awaited
        // below.
        for (int i = 10; i < 22; i++) {
            mServer.server.state.comments.add(comment(i, "2001", "第" + i + "条"));
        }
        // A short refreshFrequency makes the polling happen within await's rounds.
        open(15, "refreshFrequency", "100");
        // The list is scrolled 300 px off its top before the newer comment 30 reaches the server.
        mList.getRefreshableView().scrollBy(0, 300);
        mServer.server.state.comments.add(comment(30, "2002", "新来的"));

        final View bubble = mList.mBubbledTextView;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bubble.isShown();
            }
        });
        assertTrue(bubble.isShown());
        // Polling only raises the bubble; the list keeps its 15 rows until the bubble is tapped.
        assertEquals(15, mList.getItemCount());

        // The tap reloads page one, so comment 30 comes first and the bubble hides.
        bubble.performClick();
        waitRows(16);
        assertEquals("新来的", text(0, R.id.reply_text));
        assertFalse(bubble.isShown());
    }

    @Test
    public void rowStylesShowFloorAuthorTimeEmoticonsImagesAndParent() throws Exception {
        // Signing in as the local user makes row 1 the user's own, which the spotlight check at
        // the end relies on.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        // Each style must show the nick, a date prefix, a parent quote only on row 0, an image on
        // row 2 and exactly one emoticon ImageSpan in row 2's text.
        for (String style : new String[]{"0", "spotlight", "1"}) {
            open(3, "style", style);
            assertEquals("猫猫", text(0, R.id.user_nick));
            assertTrue(text(0, R.id.create_time).startsWith("2023-11-1"));
            assertTrue(row(0, R.id.parent_comment_container).isShown());
            assertEquals("这款口红什么色号？", text(0, R.id.parent_reply_text));
            assertFalse(row(1, R.id.parent_comment_container).isShown());
            assertTrue(row(2, R.id.image_1).isShown());
            Spanned emoticons = (Spanned) ((TextView) row(2, R.id.reply_text)).getText();
            assertEquals(1, emoticons.getSpans(0, emoticons.length(), ImageSpan.class).length);
        }
        // host rows: the commodity card and the link's action text
        assertEquals("丝绒口红 #999", text(0, R.id.item_title));
        assertEquals("999，已下单[得意] 查看详情", text(0, R.id.reply_text));

        open(3);
        // The default style labels rows 0 and 2 with different floor texts; row 2 shows its second
        // image but has no third.
        assertEquals("地板", text(0, R.id.floor));
        assertEquals("沙发", text(2, R.id.floor));
        assertTrue(row(2, R.id.image_2).isShown());
        assertFalse(row(2, R.id.image_3).isShown());

        open(3, "style", "spotlight");
        // the user's own row has the avatar on its right
        ViewGroup own = (ViewGroup) row(1, R.id.container);
        // In the spotlight style the own row's last child is the avatar.
        assertEquals(R.id.avatar, own.getChildAt(own.getChildCount() - 1).getId());
    }

    @Test
    public void aReplyWithSixPicturesShowsTheFirstFive() throws Exception {
        // the reply page takes up to nine pictures
        JsonObject six = comment(4, "2001", "六张");
        JsonArray images = new JsonArray();
        // The six paths cycle through 01, 02, 03, 01, 02, 03 by way of i % 3 + 1.
        for (int i = 0; i < 6; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("image", "/files/emoticons/1001/1001_0" + (i % 3 + 1) + ".png");
            images.add(image);
        }
        six.add("images", images);
        mServer.server.state.comments.add(six);
        // Comment 4 is the newest, so it takes position 0, and its fifth image slot is shown.
        open(4);
        assertEquals("六张", text(0, R.id.reply_text));
        assertTrue(row(0, R.id.image_5).isShown());
    }

    @Test
    public void replyOpensTheReplyPageAndThePostedReplyGoesOnTop() throws Exception {
        // source and maxPicCount are expected to pass through unchanged to the reply page's URL.
        open(3, "source", "hot", "maxPicCount", "3");
        row(1, R.id.reply).performClick();
        Intent reply = shadowOf(mActivity).getNextStartedActivity();
        assertTrue(IntentFactory.isPageUrlMatch(reply, "interFunReply"));
        assertEquals("tlive", IntentFactory.getQueryParameter(reply, "appName"));
        assertEquals("hot", IntentFactory.getQueryParameter(reply, "source"));
        assertEquals("3", IntentFactory.getQueryParameter(reply, "maxPicCount"));
        // replyData is row 1's comment (id 2) as JSON.
        assertEquals(2, new JSONObject(IntentFactory.getQueryParameter(reply, "replyData")).getLong("commentId"));

        // The result mimics a posted reply: id 40, marked self, with an author display name.
        Intent posted = new Intent().putExtra("replyData",
                "{\"commentId\":40,\"text\":\"是#999\",\"author\":{\"displayName\":\"本机用户\"},\"self\":true}");
        // receiveResult delivers the result to the screen, which inserts the reply on top, making
        // four rows.
        shadowOf(mActivity).receiveResult(reply, Activity.RESULT_OK, posted);
        waitRows(4);
        assertEquals("是#999", text(0, R.id.reply_text));
        assertEquals("本机用户", text(0, R.id.user_nick));
    }

    @Test
    public void spotlightRowTapOffersAReplyThatComesBackThroughTheScreen() throws Exception {
        open(3, "style", "spotlight");
        row(0, R.id.container).performClick();
        // Tapping a spotlight row opens a popup window; its reply entry is pressed.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LayerViews.withText(popup, "回复").performClick();

        ShadowActivity.IntentForResult reply = shadowOf(mActivity).getNextStartedActivityForResult();
        // The reply page is started for a result with request code 100, carrying row 0's comment
        // 3.
        assertEquals(100, reply.requestCode);
        assertEquals(3, new JSONObject(IntentFactory.getQueryParameter(reply.intent, "replyData")).getLong("commentId"));
        shadowOf(mActivity).receiveResult(reply.intent, Activity.RESULT_OK,
                new Intent().putExtra("replyData", "{\"commentId\":42,\"text\":\"同问\"}"));
        waitRows(4);
        assertEquals("同问", text(0, R.id.reply_text));
    }

    @Test
    public void longPressOnOwnRowDeletesItAfterConfirmation() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        open(3);
        // Row 1 is the signed-in user's comment, so a long press asks for a confirmation.
        row(1, R.id.container).performLongClick();
        assertEquals("确定删除这条评论吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirmLatestDialog();

        // The row leaves the list first. The server store is polled separately because the delete
        // request finishes in the background.
        waitRows(2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.server.state.comments.size() == 2;
            }
        });
        assertEquals(2, mServer.server.state.comments.size());
        // The former row 2 has moved up to position 1.
        assertEquals("第一次来，主播好！[愉快]", text(1, R.id.reply_text));
    }

    @Test
    public void deleteTheServerRefusesLeavesTheComment() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        open(3);
        // meanwhile the comment has become another user's
        mServer.server.state.comments.get(1).addProperty("userId", "2002");
        row(1, R.id.container).performLongClick();
        confirmLatestDialog();
        // The row disappears locally anyway, and the sleep lets the refused request finish before
        // the reload.
        waitRows(2);
        Thread.sleep(300);

        // Reloading page one from the server brings the comment back at position 1.
        mList.refreshFirstPage();
        waitRows(3);
        assertEquals("这款口红什么色号？", text(1, R.id.reply_text));
    }

    @Test
    public void reportOnAnotherRowIsSentAndThanked() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        open(3);
        // A 1000 ms press on the nick counts as a long press, and row 0 also carries a link that
        // must not open on release.
        LayerViews.pressOnScreen(row(0, R.id.user_nick), 1000);
        // the long press alone: the row's link does not open on release
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        confirmLatestDialog();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报成功, 感谢参与, 我们正在审核".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("举报成功, 感谢参与, 我们正在审核", ShadowToast.getTextOfLatestToast());
        // The first recorded report carries row 0's comment 3 and the app name.
        JsonObject report = mServer.server.state.reports.get(0);
        assertEquals(3, report.get("commentId").getAsLong());
        assertEquals("tlive", report.get("appName").getAsString());
    }

    @Test
    public void praiseLikesAndUnlikesTheRowsCommentWithItsCount() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        open(3);
        // a reply inserted above moves the rows down
        mList.insertReply(0, new ReplyData(new JSONObject("{\"commentId\":41,\"text\":\"顶\"}")));
        waitRows(4);

        row(3, R.id.praise).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mServer.server.state.likes("tlive", "comment", "1").isEmpty();
            }
        });
        assertTrue(mServer.server.state.likes("tlive", "comment", "1").contains("10001"));
        // rebound rows show what their comments hold
        mList.mAdapter.notifyDataSetChanged();
        LayerViews.idleFor(100);
        assertEquals("赞 1", text(3, R.id.praise));
        assertEquals("赞", text(0, R.id.praise));

        // A second tap unlikes, and after rebinding the label loses its count.
        row(3, R.id.praise).performClick();
        mList.mAdapter.notifyDataSetChanged();
        LayerViews.idleFor(100);
        assertEquals("赞", text(3, R.id.praise));
    }

    @Test
    public void imageOpensTheGalleryAndARowItsLink() throws Exception {
        open(3);
        // Tapping row 2's second image opens the gallery at zero-based position 1, passing both of
        // the row's image paths made absolute with the gateway.
        row(2, R.id.image_2).performClick();
        Intent gallery = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TMInterfunGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1", IntentFactory.getQueryParameter(gallery, "position"));
        JSONArray urls = new JSONArray(IntentFactory.getQueryParameter(gallery, "imgUrls"));
        assertEquals(2, urls.length());
        assertEquals(mServer.server.getGateway() + "/files/emoticons/1001/1001_02.png", urls.getString(1));

        // Row 1 has no link, so nothing starts; row 0's link opens as an ACTION_VIEW intent.
        row(1, R.id.container).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        row(0, R.id.container).performClick();
        Intent link = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://detail.tmall.com/item.htm?id=520", link.getDataString());
    }
}
