/*
 * Tests the gift reward view, both through the demo's Reply flow and through a RewardViewManager
 * used directly. A gift is first shown from its static image while its package downloads into a
 * folder named by the url's MD5. Once that folder exists, the next show plays the package's frame
 * animation and hides itself when the animation ends. A package that downloads but cannot be
 * played makes the second show report an error code to the manager's listener. Helpers poll with
 * LocalServer.waitUntil until views, folders or tracker logs reach the state each step needs.
 */
package com.tmall.wireless.interfun.manager.layer.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.ApplicationHolder;
import app.core.CacheUtil;
import app.core.GiftData;
import app.core.LayerViews;
import app.core.RewardView;
import app.core.RewardViewManager;
import app.server.LocalServer;

import com.tmall.wireless.R;
import com.tmall.wireless.interfun.demo.TMInterfunLayerDemoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TMGiftPluginTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    private TMInterfunLayerDemoActivity mActivity;

    @Before
    public void setUp() {
        // Idling the main looper first lets pending startup work run before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = Robolectric.buildActivity(TMInterfunLayerDemoActivity.class).setup().visible().get();
    }

    private static String gateway() {
        return System.getProperty("mtop.gateway");
    }

    /** The reply page, opened from the demo's Reply row, hands back a gift package. */
    private RewardView sendGift(String packageUrl) throws Exception {
        // Opens the reply page from the Reply row and answers it with a giftPackageUrl extra,
        // which brings up the gift plugin's layer.
        LayerViews.withText(mActivity.findViewById(R.id.list_view), "Reply").performClick();
        ShadowActivity shadow = shadowOf(mActivity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("giftPackageUrl", packageUrl));
        LayerViews.idleFor(100);
        final View layer = LayerViews.layer(mActivity, TMGiftPlugin.class.getName());
        // The reward view may not be visible at once, so the wait is for it to exist in the gift
        // plugin's layer and be VISIBLE.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RewardView view = LayerViews.find(layer, RewardView.class);
                return view != null && view.getVisibility() == View.VISIBLE;
            }
        });
        return LayerViews.find(layer, RewardView.class);
    }

    private static void waitForPackage(String url) throws Exception {
        // The package counts as unpacked once a folder named by the url's MD5 exists under the
        // download directory.
        final File folder = new File(CacheUtil.getDownloadDir(ApplicationHolder.getApplication()), CacheUtil.getUrlMD5(url));
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return folder.isDirectory();
            }
        });
    }

    /** The gift's image, below its title bar */
    private static ImageView image(RewardView view) {
        // Depends on the reward view's first child being a container whose second child is the
        // image; any other layout breaks this cast.
        return (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void giftFromTheReplyPageShowsWhileItsPackageDownloadsThenPlaysItsFrames() throws Exception {
        String url = gateway() + "/zips/gifts/rose.zip";
        RewardView first = sendGift(url);
        // The first gift arrives before its package is cached, so it is not a frame animation.
        assertFalse(first.isFrameAnim);
        waitForPackage(url);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one tracker log line must appear before the check below, and one of
                // them must carry a giftId= field.
                return ShadowLog.getLogsForTag("TrackerUtils").size() > 1;
            }
        });
        // shown once, and the block the server took is recorded
        assertTrue(ShadowLog.getLogsForTag("TrackerUtils").toString().contains("giftId="));

        // With the package now on disk, the same gift shows as frames.
        final RewardView second = sendGift(url);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.isFrameAnim && image(second).getDrawable() instanceof AnimationDrawable;
            }
        });
        AnimationDrawable frames = (AnimationDrawable) image(second).getDrawable();
        // The package gives four frames, the fourth lasting 600 ms.
        assertEquals(4, frames.getNumberOfFrames());
        assertEquals(600, frames.getDuration(3));
        // After 2500 ms of idle time the animation has ended and the view has hidden itself.
        LayerViews.idleFor(2500);
        assertEquals(View.GONE, second.getVisibility());
    }

    @Test
    public void giftWhosePackageFailsShowsItsImageThenReportsTheError() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        // The manager is used directly here, with its own container replacing the content view, so
        // that the error listener can be attached.
        RewardViewManager manager = new RewardViewManager(mActivity);
        manager.setAnimationListener(new RewardView.AnimationListener() {
            @Override
            public void onAnimationError(int code) {
                errors.add(code);
            }
        });
        FrameLayout container = new FrameLayout(mActivity);
        mActivity.setContentView(container);
        // an emoticon zip: it downloads, but holds no config.json
        String url = gateway() + "/zips/emoticons/1001.zip";
        final GiftData gift = new GiftData(new JSONObject().put("packageUrl", url).put("style", 1)
                .put("imgUrl", gateway() + "/files/gifts/rose.png"));
        // First show: the package is not cached yet, so the view loads the gift's static image
        // from imgUrl and stays non-animated.
        manager.show(container, gift);
        final RewardView view = manager.rewardView;
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image(view).getDrawable() != null;
            }
        });
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(view.isFrameAnim);

        waitForPackage(url);
        // Showing again once the folder exists makes the view use the package, and the listener
        // then receives error code 1.
        manager.show(container, gift);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !errors.isEmpty();
            }
        });
        assertEquals(1, (int) errors.get(0));
    }
}
