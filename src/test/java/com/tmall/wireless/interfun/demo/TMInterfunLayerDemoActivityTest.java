/*
 * Drives the layer demo activity under Robolectric, one test per list row or debug button, and
 * checks what each tap leaves on screen. Every test starts from a resumed, visible activity. The
 * helpers find a row by its title, click it and idle 100 ms, so the plugin's layer is attached
 * before the test looks it up by name through LayerViews.layer. Native graphics mode lets the
 * graffiti test read real pixels from the window and from the doodle's frame cache. The
 * debug-panel test taps by screen position, so the stacking of views decides which one gets each
 * tap.
 */
package com.tmall.wireless.interfun.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.DoodleContainer;
import app.core.DoodleTest;
import app.core.LayerManager;
import app.core.LayerViews;

import com.tmall.wireless.R;
import com.tmall.wireless.interfun.manager.layer.plugins.GraffitPlugin;
import com.tmall.wireless.interfun.manager.layer.plugins.TMGuidePlugin;
import com.tmall.wireless.interfun.manager.layer.plugins.TMScratchViewPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TMInterfunLayerDemoActivityTest {

    /**
     * Layers are looked up by name string; the weex rows and the debug panel all put their views
     * in the layer named after LayerManager.
     */
    private static final String OVERLAY_LAYER = LayerManager.class.getName();

    private TMInterfunLayerDemoActivity mActivity;

    @Before
    public void setUp() {
        // the app's start binds its services first
        shadowOf(Looper.getMainLooper()).idle();
        // A visible activity gives its views a laid-out size and a screen position, which the
        // location checks and the screen taps below depend on.
        mActivity = Robolectric.buildActivity(TMInterfunLayerDemoActivity.class).setup().visible().get();
    }

    private View row(String title) {
        return LayerViews.withText(mActivity.findViewById(R.id.list_view), title);
    }

    private void tap(String title) {
        row(title).performClick();
        // The 100 ms idle lets the clicked row's plugin build and attach its layer before a test
        // looks it up.
        LayerViews.idleFor(100);
    }

    private static View scratchCover(View layer) {
        // Returns the scratch card's cover inside the given layer; the chain and plugin-id tests
        // read a null result as the scratch card not being shown.
        return LayerViews.find(layer, TMScratchViewPlugin.ScratchCoverView.class);
    }

    @Test
    public void replyRowOpensTheReplyPageAndToastsItsReply() {
        tap("Reply");

        ShadowActivity shadow = shadowOf(mActivity);
        // The reply page is started for a result, so the shadow records it with its request code,
        // 1004 here, and the test can answer it below.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Uri page = started.intent.getData();
        assertEquals(1004, started.requestCode);
        assertEquals("/interFunReply", page.getPath());
        assertEquals("500", page.getQueryParameter("maxCharCount"));
        // Returning RESULT_OK with a replyData extra of hello must make the activity toast it as
        // key, space, colon, space, value.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("replyData", "hello"));
        assertEquals("replyData : hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideRowShowsTheLabelAboveTheGraffitiRowUntilTapped() {
        tap("TMGuidePlugin");

        ViewGroup layer = LayerViews.layer(mActivity, TMGuidePlugin.class.getName());
        View label = LayerViews.withText(layer, "点击跳转到涂鸦页面");
        int[] labelAt = new int[2];
        int[] anchorAt = new int[2];
        label.getLocationOnScreen(labelAt);
        row("GraffitPlugin").getLocationOnScreen(anchorAt);
        // The label's bottom edge must sit exactly on the graffiti row's top edge: the label's
        // screen y plus its height equals the row's screen y.
        assertEquals(anchorAt[1], labelAt[1] + label.getHeight());

        ((View) label.getParent()).performClick();
        // Clicking the label's parent dismisses the guide and leaves the guide layer with no
        // children.
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void weexRowShowsItsPageThroughTheRenderer() {
        tap("TMWeexPlugin");

        ViewGroup layer = LayerViews.layer(mActivity, OVERLAY_LAYER);
        // The rendered text is the page name, a newline, then the JS source line, so the match
        // holds only if the renderer received that source.
        assertNotNull(LayerViews.withText(layer, "weexTest\nJS: // { \"framework\": \"Vue\" }"));
    }

    @Test
    public void chainRowShowsTheBubbleThenTheScratchCardWhenTheBubbleCloses() {
        tap("插件链");

        ViewGroup layer = LayerViews.layer(mActivity, "interfunDemo");
        View title = LayerViews.withText(layer, "插件链上的第一个插件");
        // Before the bubble closes the scratch card is not in the layer, so the two plugins in the
        // chain run one after the other.
        assertNull(scratchCover(layer));
        // The title's great-grandparent is the bubble's clickable overlay; clicking it closes the
        // first plugin in the chain.
        View overlayContainer = (View) title.getParent().getParent().getParent();
        overlayContainer.performClick();

        assertNull(LayerViews.withText(layer, "插件链上的第一个插件"));
        // Closing the first plugin starts the next one in the same named layer: the title is gone
        // and the scratch cover is now there.
        assertNotNull(scratchCover(layer));
    }

    @Test
    public void pluginIdRowShowsThatInternalPluginThroughTheRouter() {
        tap("内置插件 2");

        // The internal plugin picked by its id opens in the layer named default, not in one named
        // after its class.
        assertNotNull(scratchCover(LayerViews.layer(mActivity, "default")));
    }

    @Test
    public void weexBubbleRowShowsTheTestBubbleAtItsPoint() {
        tap("weex bubble");

        View bubble = (View) LayerViews.withText(LayerViews.layer(mActivity, OVERLAY_LAYER), "这是外部的数据").getParent().getParent();
        // The bubble is placed by translation at x 20 and y 200.
        assertEquals(20f, bubble.getTranslationX(), 0f);
        assertEquals(200f, bubble.getTranslationY(), 0f);
    }

    @Test
    public void debugPanelButtonsTakeTheirTapsOverTheOverlayPageAndBubble() {
        // tapOnScreen hits whatever view is on top at the button's screen point, so each step also
        // checks that the debug buttons stay above the overlay page and bubble.
        LayerViews.tapOnScreen(mActivity.findViewById(R.id.bt_add));
        ViewGroup layer = LayerViews.layer(mActivity, OVERLAY_LAYER);
        // The page is found by its page-name text, and the data it was shown with is rendered as
        // title: value.
        View page = LayerViews.withText(layer, "interfun/weex_demo");
        assertNotNull(LayerViews.withText(page, "title: 这是外部的数据"));

        LayerViews.tapOnScreen(mActivity.findViewById(R.id.bt_refresh));
        // The bubble is looked up as the overlay layer's LinearLayout; refresh places it at x 40,
        // y 300.
        View bubble = LayerViews.find(layer, LinearLayout.class);
        assertNotNull(LayerViews.withText(bubble, "这是外部的数据"));
        assertEquals(40f, bubble.getTranslationX(), 0f);
        assertEquals(300f, bubble.getTranslationY(), 0f);

        LayerViews.tapOnScreen(mActivity.findViewById(R.id.restore));
        // Restore updates the existing bubble in place: the same view instance gets new text and
        // moves to y 600.
        assertSame(bubble, LayerViews.find(layer, LinearLayout.class));
        assertNotNull(LayerViews.withText(bubble, "1234567yerjergjgijsgce"));
        assertEquals(600f, bubble.getTranslationY(), 0f);

        LayerViews.tapOnScreen(mActivity.findViewById(R.id.clear));
        // Clear hides the page but leaves the bubble showing; close then hides the bubble, and
        // refresh shows that same bubble again.
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, bubble.getVisibility());

        LayerViews.tapOnScreen(mActivity.findViewById(R.id.close));
        assertEquals(View.GONE, bubble.getVisibility());
        LayerViews.tapOnScreen(mActivity.findViewById(R.id.bt_refresh));
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // a tap outside the bubble closes the overlay layer's pages
        LayerViews.tapOnScreen(row("Reply"));
        assertEquals(0, layer.getChildCount());
    }

    /** Opens the doodle layer from its row and waits for its bars to come in. */
    private ViewGroup openGraffiti() {
        tap("GraffitPlugin");
        // tap has already idled 100 ms; these extra 300 ms let the colour picker and function bar
        // finish fading in before their pixels are read.
        LayerViews.idleFor(300);
        return LayerViews.layer(mActivity, GraffitPlugin.class.getName());
    }

    @Test
    public void graffitiRowDrawsStrokesInThePickedColoursUndoesTheLastAndClosesOnCancelOrComplete() {
        ViewGroup layer = openGraffiti();
        View palette = layer.findViewById(R.id.ry_tools_color_picker);
        assertEquals(View.VISIBLE, layer.findViewById(R.id.tools_colors_picker).getVisibility());
        assertEquals(View.VISIBLE, layer.findViewById(R.id.rl_fun_bar).getVisibility());
        // The palette holds five swatches, which are checked in order below by their centre
        // pixels.
        assertEquals(5, ((ViewGroup) palette).getChildCount());
        DoodleContainer doodle = LayerViews.find(layer, DoodleContainer.class);
        int blue = Color.parseColor("#3F51B5");
        int green = Color.parseColor("#B4EEB4");

        // the bars have faded in: the window shows white, red, yellow, blue and green swatches
        View window = mActivity.getWindow().getDecorView();
        // Drawing the whole decor view into an ARGB bitmap captures what the window shows, so each
        // swatch's colour is read as it is composited on screen.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] shown = new int[5];
        for (int i = 0; i < 5; i++) {
            int[] at = new int[2];
            View swatch = ((ViewGroup) palette).getChildAt(i);
            swatch.getLocationInWindow(at);
            // getLocationInWindow gives the swatch's top-left corner in the same coordinates as
            // the decor bitmap; adding half its width and half its height samples its centre.
            shown[i] = screen.getPixel(at[0] + swatch.getWidth() / 2, at[1] + swatch.getHeight() / 2);
        }
        assertEquals(Color.WHITE, shown[0]);
        assertEquals(Color.RED, shown[1]);
        // The third swatch is only checked loosely: its red channel must exceed its blue channel
        // by more than 0x80, with the pixel's hex value as the failure message.
        assertTrue(Integer.toHexString(shown[2]), Color.red(shown[2]) - Color.blue(shown[2]) > 0x80);
        assertEquals(blue, shown[3]);
        assertEquals(green, shown[4]);

        LayerViews.tapOnScreen(((ViewGroup) palette).getChildAt(3));
        // Swatch 3 is blue: this stroke runs horizontally along y 200 from x 40 to x 240.
        DoodleTest.drag(doodle, 40, 200, 240, 200);
        // a second tap that soon after the first would be a double tap
        LayerViews.idleFor(300);
        LayerViews.tapOnScreen(((ViewGroup) palette).getChildAt(4));
        // Swatch 4 is green: this stroke runs vertically along x 140 from y 100 to y 300, crossing
        // the blue one at (140, 200).
        DoodleTest.drag(doodle, 140, 100, 140, 300);
        Bitmap frame = doodle.getFrameCache().getBitmap();
        // (80, 200) lies only on the blue stroke and (140, 260) only on the green one. (140, 200)
        // lies on both and shows green because green was drawn last, and (80, 260) lies on
        // neither, so it stays transparent.
        assertEquals(blue, frame.getPixel(80, 200));
        assertEquals(green, frame.getPixel(140, 260));
        assertEquals(green, frame.getPixel(140, 200));
        assertEquals(Color.TRANSPARENT, frame.getPixel(80, 260));

        // Undo removes the last stroke; the same frame bitmap is read again afterwards, so the
        // cache has to redraw into it.
        layer.findViewById(R.id.tv_tool_undo).performClick();
        assertEquals(Color.TRANSPARENT, frame.getPixel(140, 260));
        // With the green stroke gone, (140, 260) clears and the crossing point shows the blue
        // stroke again.
        assertEquals(blue, frame.getPixel(140, 200));

        layer.findViewById(R.id.tv_cancel).performClick();
        // Cancel and complete each empty the doodle layer, and reopening from the row returns the
        // same layer object.
        assertEquals(0, layer.getChildCount());
        assertSame(layer, openGraffiti());
        layer.findViewById(R.id.tv_completed).performClick();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void graffitiUndoWithNoStrokeKeepsTheLayerOpen() {
        ViewGroup layer = openGraffiti();
        layer.findViewById(R.id.tv_tool_undo).performClick();
        // Undo with nothing drawn leaves the doodle container in place.
        assertNotNull(LayerViews.find(layer, DoodleContainer.class));
    }
}
