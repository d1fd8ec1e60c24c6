/*
 * Runs the image viewer plugin inside the interfun demo activity and checks how it opens, closes
 * and handles its buttons. LayerViews finds the plugin's layer by name and sends taps through the
 * window. A viewer is opened either from the demo list row or directly through
 * LayerClient.showPlugin with a params string. Every open and close is followed by 300 ms of
 * main-loop time, so the zoom animations finish before anything is checked. A LocalServer rule
 * answers network requests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.server.LocalServer;

import com.tmall.wireless.R;
import com.tmall.wireless.interfun.demo.TMInterfunLayerDemoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerPluginTest {

    /**
     * LayerViews.layer looks the layer up by this class name.
     */
    private static final String LAYER = ImageViewerPlugin.class.getName();

    @Rule
    public LocalServer mServer = new LocalServer();

    private TMInterfunLayerDemoActivity mActivity;

    @Before
    public void setUp() {
        // Runs main-loop work already pending before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = Robolectric.buildActivity(TMInterfunLayerDemoActivity.class).setup().visible().get();
    }

    /** Opens the viewer from the demo's row, as a tap does, and lets it zoom in. */
    private View openFromDemoRow() {
        View row = LayerViews.withText(mActivity.findViewById(R.id.list_view), "ImageViewerPlugin");
        row.performClick();
        // 300 ms lets the opening zoom reach its end; the first test's check of scale 1 depends on
        // it.
        LayerViews.idleFor(300);
        return row;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The x is always 100 because only vertical drags are needed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void viewerZoomsFromTheTappedRowAndClosesOnADragDown() {
        View row = openFromDemoRow();
        ViewGroup layer = LayerViews.layer(mActivity, LAYER);
        View image = LayerViews.find(layer, ImageViewerView.class);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A scale of 1 means the zoom from the row has finished.
        assertEquals(1f, image.getScaleX(), 0f);

        // A 400 px drag downward, from y 300 to 700, closes the viewer.
        touch(image, MotionEvent.ACTION_DOWN, 300);
        touch(image, MotionEvent.ACTION_MOVE, 700);
        touch(image, MotionEvent.ACTION_UP, 700);
        LayerViews.idleFor(300);

        // Once the close animation has run, the layer is empty and the row's show_image tag is
        // cleared.
        assertEquals(0, layer.getChildCount());
        assertNull(row.getTag(R.id.show_image));
    }

    @Test
    public void aTapClosesAViewerOpenedWithParamsThatAreNotJson() {
        // Opened directly rather than from a row, so the list view gets the show_image tag that a
        // row tap sets.
        mActivity.findViewById(R.id.list_view).setTag(R.id.show_image, "show");
        // Params that are not JSON still open a viewer.
        LayerClient.showPlugin(LAYER, "", "", "not json", null);
        LayerViews.idleFor(300);
        ViewGroup layer = LayerViews.layer(mActivity, LAYER);

        // The tap goes through the window, so the viewer closes only if the container is the top
        // view at that point.
        LayerViews.tapOnScreen(layer.findViewById(R.id.tm_interfun_image_viewer_container));
        LayerViews.idleFor(300);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void commentAndShareButtonsOpenTheReplyAndSharePages() {
        openFromDemoRow();
        ViewGroup layer = LayerViews.layer(mActivity, LAYER);

        LayerViews.tapOnScreen(layer.findViewById(R.id.tm_interfun_image_viewer_comment_button));
        // The reply page carries the source id and a 400-character limit.
        Uri reply = shadowOf(mActivity).getNextStartedActivity().getData();
        assertEquals("/interFunReply", reply.getPath());
        assertEquals("1224341212312", reply.getQueryParameter("sourceId"));
        assertEquals("400", reply.getQueryParameter("maxCharCount"));

        // the share page answers: a start that no page answers would throw
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        layer.findViewById(R.id.tm_interfun_image_viewer_share_button).performClick();
        Intent share = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the image URL as its mobileImgurl parameter.
        assertEquals("https://images.example/tps/i4/TB1VbnUPVXXXXXbaVXXSutbFXXX.jpg",
                IntentFactory.getQueryParameter(share, "mobileImgurl"));
    }

    @Test
    public void downloadButtonSavesTheImageIntoPictures() throws Exception {
        // The local server hosts three bytes as pic.jpg; a saved length of 3 shows they were
        // written unchanged.
        String imageUrl = LocalServer.host("pic.jpg", new byte[]{1, 2, 3});
        View thumbnail = mActivity.findViewById(R.id.list_view);
        thumbnail.setTag(R.id.show_image, "show");
        LayerClient.showPlugin(LAYER, "", "", new JSONObject().put("imageUrl", imageUrl).put("enableDownload", true).toString(), null);
        LayerViews.idleFor(300);

        LayerViews.layer(mActivity, LAYER).findViewById(R.id.tm_interfun_image_viewer_download_butotn).performClick();
        // Saving is asynchronous, and its toast is the signal that it has finished.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        // Target folder "tmall" under the public Pictures directory, which must hold exactly one
        // .jpg.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tmall");
        assertEquals("图片已保存(" + dir + ")", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(3, saved[0].length());
    }
}
