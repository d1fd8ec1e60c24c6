/*
 * Exercises the reply composer against the local server: the character limit and counter, sending
 * and the result it hands back, and picture upload with retry. It also covers the goods
 * attachment, the emoticon panel and saving a draft on back. open keeps every controller for
 * teardown and points mActivity at the newest screen. sendAndWaitForTheResult presses submit and
 * parses the replyData the screen sets as its result.
 */
package com.tmall.wireless.interfun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AccountManager;
import app.core.EmotionClickListener;
import app.core.EmoticonVersionManager;
import app.core.EmotionsLayout;
import app.core.IntentFactory;
import app.core.LoginActivity;
import app.core.SharedPrefsPool;
import app.core.SharedPrefsWrapper;
import app.server.LocalServer;

import com.google.gson.JsonObject;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * At xhdpi the density is 2, so the 14dp emoticon check measures 28 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TMInterfunReplyActivityTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    private final List<ActivityController<TMInterfunReplyActivity>> mScreens = new ArrayList<>();
    private TMInterfunReplyActivity mActivity;

    /** Opens the reply page for tlive's source 1224341212312 with the extra params. */
    private TMInterfunReplyActivity open(String... params) {
        Map<String, String> query = new HashMap<>();
        query.put("appName", "tlive");
        query.put("sourceId", "1224341212312");
        for (int i = 0; i < params.length; i += 2) {
            query.put(params[i], params[i + 1]);
        }
        Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "interFunReply", query);
        mScreens.add(Robolectric.buildActivity(TMInterfunReplyActivity.class, intent).setup().visible());
        mActivity = mScreens.get(mScreens.size() - 1).get();
        return mActivity;
    }

    @After
    public void closeScreens() {
        for (ActivityController<TMInterfunReplyActivity> screen : mScreens) {
            screen.pause().stop().destroy();
        }
        // drafts outlive the test in the preferences pool
        SharedPrefsWrapper drafts = SharedPrefsPool.getInstance(RuntimeEnvironment.getApplication(), "interfun_reply_draft");
        for (String key : drafts.getAll().keySet()) {
            drafts.remove(key);
        }
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private EditText input() {
        return (EditText) view(R.id.input_comment);
    }

    private JSONObject sendAndWaitForTheResult() throws Exception {
        view(R.id.submit).performClick();
        // The screen finishes itself after a successful send, so finishing marks the end of the
        // request.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        return new JSONObject(shadowOf(mActivity).getResultIntent().getStringExtra("replyData"));
    }

    private static String picture(String name) throws Exception {
        // Writes a real 8x8 ARGB PNG into the cache directory so an upload has a readable file,
        // and returns its path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void pageShowsTheLimitsHintAndAddButtonsItsParamsAskFor() {
        // canAddPic false hides both the picture and the goods buttons, and the counter starts at
        // the remaining count, here 10.
        open("canAddPic", "false", "maxCharCount", "10", "inputHint", "我来说两句");
        assertEquals("10", ((TextView) view(R.id.char_count)).getText().toString());
        assertEquals("我来说两句", input().getHint().toString());
        assertEquals(View.GONE, view(R.id.add_pic).getVisibility());
        assertEquals(View.GONE, view(R.id.add_goods).getVisibility());
        // Submit stays disabled while the input is empty, and the keyboard is shown on open.
        assertFalse(view(R.id.submit).isEnabled());
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Without params the limit is 140 and both add buttons are visible.
        open();
        assertEquals("140", ((TextView) view(R.id.char_count)).getText().toString());
        assertEquals("说点什么吧…", input().getHint().toString());
        assertEquals(View.VISIBLE, view(R.id.add_pic).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.add_goods).getVisibility());
    }

    @Test
    public void typingCountsDownAndTextPastTheLimitIsCutWithAShake() {
        open("maxCharCount", "5");
        input().append("abc");
        // 5 minus 3 typed characters leaves 2.
        assertEquals("2", ((TextView) view(R.id.char_count)).getText().toString());
        assertTrue(view(R.id.submit).isEnabled());

        // 3 + 4 = 7 characters is past the limit of 5, so the input is cut to its first five. The
        // counter drops to 0, a toast appears and the counter gets an animation.
        input().append("defg");
        assertEquals("abcde", input().getText().toString());
        assertEquals("0", ((TextView) view(R.id.char_count)).getText().toString());
        assertEquals("字数已达上限", ShadowToast.getTextOfLatestToast());
        assertNotNull(view(R.id.char_count).getAnimation());
    }

    @Test
    public void sendPublishesTheReplyAndReturnsItWithTheBroadcast() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        open("source", "hot", "replyData", "{\"commentId\":2,\"text\":\"这款口红什么色号？\"}", "maxCharCount", "8");
        // an over-long text is sent as far as the limit
        input().append("是999[愉快]哦");
        JSONObject reply = sendAndWaitForTheResult();

        assertEquals("是999[愉快]", reply.getString("text"));
        assertTrue(reply.getBoolean("self"));
        assertEquals(2, reply.getJSONObject("parentComment").getLong("commentId"));
        // Index 3 is the first entry after the three seeded comments, where the new reply lands.
        JsonObject stored = mServer.server.state.comments.get(3);
        assertEquals("是999[愉快]", stored.get("text").getAsString());
        // The first broadcast carries the same JSON text that the result holds.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("sendReplySuccess", broadcast.getAction());
        assertEquals(reply.toString(), broadcast.getStringExtra("replyData"));
    }

    @Test
    public void emptyOrFailedSendKeepsThePage() throws Exception {
        open();
        // submit() with an empty input only toasts and sends nothing.
        mActivity.submit();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // signed out, the server refuses the reply
        input().append("你好");
        // While signed out the server rejects the reply. The page stays open and the server still
        // holds three comments.
        view(R.id.submit).performClick();
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Session过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Session过期", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        assertEquals(3, mServer.server.state.comments.size());
    }

    @Test
    public void pickedPicturesUploadWithRetryAndRemoveAndSendTheirUrls() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        // maxPicCount 2 is passed on to the picker as maxSelectCount, with request code 101.
        open("maxPicCount", "2");
        view(R.id.add_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        assertTrue(IntentFactory.isPageUrlMatch(picker.intent, "photoPicker_v2"));
        assertEquals("2", IntentFactory.getQueryParameter(picker.intent, "maxSelectCount"));

        // This file is not written yet, so its upload fails while a.png uploads.
        final String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.png").getPath();
        shadowOf(mActivity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(picture("a.png"), missing))));
        final ViewGroup items = (ViewGroup) view(R.id.addable_item_container);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is over when one item has failed, none is still uploading and both
                // thumbnails are shown.
                return mActivity.mAdapterController.hasFailedItem() && !mActivity.mAdapterController.hasUploadingItem()
                        && items.getChildCount() == 2;
            }
        });
        // The uploaded item has no mask; the failed one shows a mask with a retry text.
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.mask).getVisibility());
        TextView failed = (TextView) items.getChildAt(1).findViewById(R.id.uploading);
        assertEquals("上传失败\n点击重试", failed.getText().toString());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.mask).getVisibility());
        // At the limit of two pictures, add_pic only toasts.
        view(R.id.add_pic).performClick();
        assertEquals("最多只能添加2张图片", ShadowToast.getTextOfLatestToast());

        // a tap on the failed one uploads it again; the first one is removed
        picture("b.png");
        failed.performClick();
        // Removing the uploaded a.png leaves only b.
        items.getChildAt(0).findViewById(R.id.iv_single_img_remove).performClick();
        // sent while the upload runs, the reply waits for it
        view(R.id.submit).performClick();
        // A submit during the upload sets mWaitSubmit, and the send goes out once the upload ends.
        assertTrue(mActivity.mWaitSubmit);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.isFinishing();
            }
        });
        JSONObject reply = new JSONObject(shadowOf(mActivity).getResultIntent().getStringExtra("replyData"));
        // Exactly one image is sent: the controller's first URL, ending in _b.png.
        assertEquals(1, reply.getJSONArray("images").length());
        assertEquals(mActivity.mAdapterController.getImgs().get(0), reply.getJSONArray("images").getJSONObject(0).getString("image"));
        assertTrue(reply.getJSONArray("images").getJSONObject(0).getString("image").endsWith("_b.png"));
    }

    @Test
    public void addGoodsAttachesTheFirstPickedItemAndSendsItsId() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        open();
        view(R.id.add_goods).performClick();
        ShadowActivity.IntentForResult list = shadowOf(mActivity).getNextStartedActivityForResult();
        // The goods list opens with request code 102 and cart as its default source.
        assertEquals(102, list.requestCode);
        assertTrue(IntentFactory.isPageUrlMatch(list.intent, "funProductList"));
        assertEquals("cart", IntentFactory.getQueryParameter(list.intent, "defaultSourceName"));

        // Two goods come back and only the first one is attached.
        shadowOf(mActivity).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("goods",
                "[{\"itemId\":521,\"title\":\"保湿气垫粉底\"},{\"itemId\":520,\"title\":\"丝绒口红 #999\"}]"));
        ViewGroup items = (ViewGroup) view(R.id.addable_item_container);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 200);
        assertEquals(1, items.getChildCount());
        assertEquals("保湿气垫粉底", ((TextView) items.getChildAt(0).findViewById(R.id.goods_title)).getText().toString());
        // The goods alone enable submit without any text.
        assertTrue(view(R.id.submit).isEnabled());
        view(R.id.add_pic).performClick();
        // With goods attached, adding a picture is refused with a toast.
        assertEquals("宝贝只能添加一个，且不能和图片一起添加", ShadowToast.getTextOfLatestToast());

        JSONObject reply = sendAndWaitForTheResult();
        assertEquals("保湿气垫粉底", reply.getJSONObject("commodityData").getString("title"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emoticonPanelInsertsDeletesAndSendsAPictureOrGiftAlone() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        // The stored emoticon version is cleared before the screen opens, and the dot is then
        // awaited.
        EmoticonVersionManager.getInstance().setVersion(null);
        open();
        // the dot tells of the new emoticons the server has
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // mShowRedDot is private to the button and is read by reflection.
                return ReflectionHelpers.getField(view(R.id.add_emoji), "mShowRedDot");
            }
        });
        assertTrue((Boolean) ReflectionHelpers.getField(view(R.id.add_emoji), "mShowRedDot"));
        view(R.id.add_emoji).performClick();
        assertEquals(View.VISIBLE, view(R.id.panel_root).getVisibility());
        assertFalse((Boolean) ReflectionHelpers.getField(view(R.id.add_emoji), "mShowRedDot"));
        // the grey tint keeps the icon's word readable: the word is cut out of the disc
        Drawable icon = mActivity.mEmojiView.getDrawable();
        // Draws the icon at its intrinsic size into a bitmap.
        Bitmap tinted = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, tinted.getWidth(), tinted.getHeight());
        icon.draw(new Canvas(tinted));
        int holes = 0;
        // Scans the middle row across the central half and counts fully transparent pixels as
        // holes.
        for (int x = tinted.getWidth() / 4; x < tinted.getWidth() * 3 / 4; x++) {
            holes += Color.alpha(tinted.getPixel(x, tinted.getHeight() / 2)) == 0 ? 1 : 0;
        }
        assertTrue(holes > 0);
        final EmotionsLayout emotions = (EmotionsLayout) view(R.id.emotion_container);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The panel's tabs load in the background; a non-null tab adapter means its pages
                // exist.
                return emotions.mTabBarAdapter != null;
            }
        });
        // The first page's grid: child 0 inserts an emoticon code and child 20 deletes.
        ViewGroup basic = (ViewGroup) ((ViewGroup) emotions.findViewWithTag("page#0")).getChildAt(0);
        basic.getChildAt(0).performClick();
        Spanned text = input().getText();
        assertEquals("[愉快]", text.toString());
        // the emoticon is as high as the text: 14dp
        assertEquals(28, text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds().height());
        // One delete removes the whole emoticon code, leaving an empty input.
        basic.getChildAt(20).performClick();
        assertEquals("", input().getText().toString());

        // The panel's listener, taken by reflection, is called directly with a package picture.
        EmotionClickListener panel = ReflectionHelpers.getField(emotions, "mOnClickEmotionListener");
        TMEmotionInfo picture = new TMEmotionInfo();
        picture.packageId = "1001";
        picture.emotionFid = "https://img.example/1001_01.png";
        // Type 3 with an empty input sends the picture alone, with its fid as the only image.
        panel.onClick(picture, "1001:1001_01", 3, 0, 0);
        JSONObject reply = sendAndWaitForTheResult();
        assertEquals("https://img.example/1001_01.png", reply.getJSONArray("images").getJSONObject(0).getString("image"));

        open();
        // On a fresh screen the same item marked as a gift, with type 4, is picked.
        picture.op = "gift";
        panel = ReflectionHelpers.getField(view(R.id.emotion_container), "mOnClickEmotionListener");
        panel.onClick(picture, "", 4, 0, 0);
        // The screen finishes at once and returns packageId as giftPackageUrl. The server's 4
        // comments are the 3 seeded plus the picture reply, so the gift posted nothing.
        assertTrue(mActivity.isFinishing());
        assertEquals("1001", shadowOf(mActivity).getResultIntent().getStringExtra("giftPackageUrl"));
        assertEquals(4, mServer.server.state.comments.size());
    }

    @Test
    public void backSavesTheDraftAndBackOverThePanelReturnsToTheKeyboard() {
        open();
        input().append("草稿[愉快]");
        // Back with text finishes the screen, and the next open restores the draft, emoticon code
        // included.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
        assertEquals("草稿[愉快]", open().mEditText.getText().toString());

        view(R.id.add_emoji).performClick();
        assertEquals(View.VISIBLE, view(R.id.panel_root).getVisibility());
        // the panel has taken the keyboard's place
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input().getWindowToken(), 0);
        // The panel is open and the keyboard hidden, so back does not finish the screen and the
        // keyboard is shown again.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mActivity.isFinishing());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // back from the input, and a tap above it, save too
        open().mEditText.setText("第二稿");
        // A pre-IME back on the input saves the draft and finishes as well.
        input().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
        assertEquals("第二稿", open().mEditText.getText().toString());
        // With the input emptied, a tap on the content area finishes the screen and the next open
        // shows an empty input instead of the earlier draft.
        input().setText("");
        view(R.id.content_ryv).performClick();
        assertTrue(mActivity.isFinishing());
        assertEquals("", open().mEditText.getText().toString());
    }
}
