/*
 * Drives the danmaku layer through a test bar attached to a live activity's decor view, then
 * checks the rows it renders as text. Two bar buttons show data sets into the same named layer. A
 * direct call to the show utility with a JSON config then checks how a comment that replies to
 * nobody is formatted.
 */
package com.tmall.wireless.interfun.manager.layer.plugins.commentplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.DanmakuTestBar;
import app.core.LayerViews;

import com.tmall.wireless.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentDamkuPluginTest {

    @Test
    public void testBarButtonsShowTheirRowsAsDanmaku() throws Exception {
        // Drains pending main-looper tasks before the activity is built, so nothing queued earlier
        // runs in the middle of the test.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        new DanmakuTestBar(activity.getWindow().getDecorView());

        // external data with the page renderer's template: the stand-in renders the rows natively
        activity.findViewById(R.id.btn_4).performClick();
        ViewGroup layer = LayerViews.layer(activity, "TESTDAN");
        assertNotNull(LayerViews.withText(layer, "用户0 回复 被回复者0：测试0"));

        // The second button shows thirty rows, checked below as the children of one LinearLayout.
        activity.findViewById(R.id.btn_3).performClick();
        LinearLayout rows = (LinearLayout) LayerViews.withText(layer, "用户29 回复 被回复者29：测试29").getParent();
        assertEquals(30, rows.getChildCount());
        // The layer still holds a single child, so the second set replaced the first rather than
        // stacking on it.
        assertEquals(1, layer.getChildCount());

        // a comment that answers nobody names its writer alone
        JSONObject alone = new JSONObject().put("userNickName", "路人").put("contentText", "没有回复谁");
        // Width and height go in as strings, and the whole config is passed as JSON text through
        // toString; the second argument is null.
        DanmakuTestBar.DanmakuPluginUtils.show(new JSONObject().put("width", "600").put("height", "400")
                .put("useDefaultView", true).put("extraData", new JSONArray().put(alone)).toString(), null);
        // With no reply target, the row joins the nickname and the content with only the colon
        // between them.
        assertNotNull(LayerViews.withText(layer, "路人：没有回复谁"));
    }
}
