/*
 * Exercises the emoticon keyboard against a LocalServer rule: tabs, paged grids, the click
 * listener, custom-emotion saving, and the pager adapter's choice of panel for each face type.
 * Every tap reaches mListener, which records it in mClicks, so the first test checks the whole
 * ordered list of taps at once. Asynchronous work is awaited with LocalServer.waitUntil polling a
 * condition. The main looper is idled after page changes so tab selection follows. The config
 * qualifier fixes a 360 x 640 dp xhdpi screen, so layouts are computed for one known size.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.server.LocalServer;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EmotionsLayoutTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    /**
     * Ordered record of listener calls, one string per tap.
     */
    private final List<String> mClicks = new ArrayList<String>();

    private final EmotionClickListener mListener = new EmotionClickListener() {
        @Override
        public void onClick(TMEmotionInfo info, String desc, int type, int width, int height) {
            // Type, then the description, then for a picture its package id, fid and op; for
            // example, "1 [愉快]" for a basic cell.
            mClicks.add(type + " " + desc + (info == null ? "" : " " + info.packageId + " " + info.emotionFid + " " + info.op));
        }
    };

    @Test
    public void keyboardShowsATabPerInstalledPackageAndReportsEachTap() throws Exception {
        // The user is logged in and package 1001 installed before the keyboard is made, because
        // the tabs come from the installed package list.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        TMEmotionScreensTest.install("1001");

        // Reset before the layout is created, since the new-flag answer arrives before the
        // keyboard is laid out.
        EmoticonVersionManager.getInstance().setVersion(null);
        EmoticonVersionManager.getInstance().resetNewFlag(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        final EmotionsLayout layout = new EmotionsLayout(activity, null);
        // One-element holder that the anonymous listener writes and the test thread polls; null
        // means no answer yet.
        final String[] newFlag = new String[1];
        layout.setNewFlagChangedListener(new EmotionsLayout.NewFlagChangedListener() {
            @Override
            public void onChanged(int newFlagCount) {
                newFlag[0] = String.valueOf(newFlagCount);
            }
        });
        layout.setOnClickEmotionListener(mListener);
        // the new-flag answer comes before the keyboard is laid out
        waitFor(newFlag);
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 250)));
        // The tab bar adapter appears asynchronously after the layout is attached, so tabs are
        // read only once it exists.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.mTabBarAdapter != null;
            }
        });

        // store, basic and a tab per installed package; the store tab shows the new-package dot
        LinearLayout tabs = (LinearLayout) layout.findViewById(R.id.emotion_tab);
        // Two fixed tabs, store and basic, plus one for each downloaded package.
        assertEquals(2 + EmoticonVersionManager.getInstance().getDownPackageList().size(), tabs.getChildCount());
        assertEquals("3", newFlag[0]);
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
        // The store tab starts a page rather than showing a panel, so selection stays on basic at
        // index 1.
        tabs.getChildAt(0).performClick();
        assertEquals("emotionStore_v2", shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());
        assertEquals(1, layout.mTabBarAdapter.getSelectedPosition());
        LinearLayout dots = (LinearLayout) layout.findViewById(R.id.ll_guide_round);
        assertEquals(7, dots.getChildCount());

        // basic emoticons: a cell gives its text, the last cell deletes
        ViewPager pager = (ViewPager) layout.findViewById(R.id.viewpager);
        // Pages are found by their "page#" tag. Cell 0 of the basic page gives "1 [愉快]", and cell
        // 20, the last, gives "2 del".
        ViewGroup basic = (ViewGroup) ((ViewGroup) currentPage(pager)).getChildAt(0);
        basic.getChildAt(0).performClick();
        basic.getChildAt(20).performClick();

        // a swipe to the package's page moves the selected tab; its cell gives the picture
        int tab = layout.mTabBarAdapter.getPositionByPackageId("1001");
        // Only the pager is moved; idling lets its page-change callback move the tab selection to
        // match.
        pager.setCurrentItem(((EmotionTabInfo) layout.mTabBarAdapter.getItem(tab)).pageIndex);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, layout.mTabBarAdapter.getSelectedPosition());
        ChartletEmotionPanel chartlet = (ChartletEmotionPanel) currentPage(pager);
        GridView grid = (GridView) chartlet.getChildAt(0);
        View cell = grid.getChildAt(0);
        // Confirms the grid was really laid out, so the click acts on a shown cell.
        assertTrue(cell.isAttachedToWindow());
        grid.performItemClick(cell, 0, 0);
        // The picture tap is type 3 with description "1001:1001_01", package 1001, the cell's fid
        // and a null op.
        assertEquals(Arrays.asList("1 [愉快]", "2 del", "3 1001:1001_01 1001 " + chartlet.mEmotionItems.get(0).emotionFid + " null"), mClicks);

        // a long press shows the preview until the finger lifts
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        assertTrue(chartlet.mChatletEmotionTips.isShowing());
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(chartlet.mChatletEmotionTips.isShowing());

        // selecting a package by id shows its tab's first page
        layout.setSelectedPackage("basic");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, layout.mTabBarAdapter.getSelectedPosition());

        // a custom emotion gets its own tab, once; it is kept when the keyboard goes
        assertTrue(layout.addToCustom("https://img.example/a.png"));
        // Adding the same URL a second time returns false and adds no second tab.
        assertFalse(layout.addToCustom("https://img.example/a.png"));
        // Rebuilding is asynchronous, so the test polls until the tab count is one more than
        // before.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) layout.findViewById(R.id.emotion_tab)).getChildCount() == 3 + EmoticonVersionManager.getInstance().getDownPackageList().size();
            }
        });
        assertEquals(1, layout.getChildCount()); // rebuilt, not stacked on the first copy
        // Replacing the content view removes the keyboard. A fresh manager loading from local data
        // then shows that the custom tab was saved.
        activity.setContentView(new View(activity));
        EmotionPanelManager manager = new EmotionPanelManager(EmotionsLayout.EmotionMode.ALL_MODE);
        manager.loadFromLocal();
        manager.initData();
        // The custom tab sits at index 2, after store and basic. Its picture is on page 7, after
        // the basic pages 0 to 6 counted by the seven dots.
        assertEquals("custom", manager.getTabBarList().get(2).packageId);
        assertEquals("https://img.example/a.png", manager.getPageList().get(7).customEmotionItems.get(0).emotionFid);
    }

    @Test
    public void pagerBuildsThePanelEachFaceTypeAsksForAndCustomTapsNeedAnUploadedPicture() {
        // One item has an uploaded fid, a page name and a package; the other has only a local file
        // path.
        EmotionItem uploaded = new EmotionItem();
        uploaded.emotionId = "1";
        uploaded.emotionFid = "https://img.example/1.png";
        uploaded.pageName = "gift";
        uploaded.packageId = "g1";
        EmotionItem local = new EmotionItem();
        local.emotionId = "2";
        local.emotionLocalFid = "/sdcard/2.png";
        List<EmotionPageInfo> pages = new ArrayList<EmotionPageInfo>();
        // Face types 6, 5, 7 and 1, which the assertion below maps to basic, custom, custom and
        // chartlet panels.
        for (int faceType : new int[]{6, 5, 7, 1}) {
            EmotionPageInfo page = new EmotionPageInfo();
            page.faceType = faceType;
            page.basicEmotionsItems = new ArrayList<GridItem>();
            page.customEmotionItems = Arrays.asList(uploaded, local);
            pages.add(page);
        }
        InterceptableViewPager pager = new InterceptableViewPager(RuntimeEnvironment.getApplication());
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(RuntimeEnvironment.getApplication(), pages, mListener);
        EmotionPanelInfo size = new EmotionPanelInfo();
        size.gridViewNumColumns = 4;
        // One panel size for all four panel kinds, set before any page is instantiated.
        adapter.initData(pager, size, size, size, size);
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (int i = 0; i < pages.size(); i++) {
            kinds.add(adapter.instantiateItem(pager, i).getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(BasicEmotionPanel.class, CustomEmotionPanel.class,
                CustomEmotionPanel.class, ChartletEmotionPanel.class), kinds);

        // Page 2 (face type 7) is a custom panel whose first child is its grid.
        GridView gift = (GridView) ((CustomEmotionPanel) pager.findViewWithTag("page#2")).getChildAt(0);
        // Position 0, the uploaded item, is reported as type 4 with its id, package, fid and page
        // name. Position 1 has only a local file, so no click is recorded and a toast asks for the
        // upload to finish first.
        gift.performItemClick(null, 0, 0);
        gift.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("4 1 g1 https://img.example/1.png gift"), mClicks);
        assertEquals("该图片未能正常上传,请同步上传完成后再使用", ShadowToast.getTextOfLatestToast());
    }

    private static View currentPage(ViewPager pager) {
        return pager.findViewWithTag("page#" + pager.getCurrentItem());
    }

    /**
     * Polls until the listener fills slot 0.
     */
    private static void waitFor(final String[] value) throws Exception {
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value[0] != null;
            }
        });
    }
}
