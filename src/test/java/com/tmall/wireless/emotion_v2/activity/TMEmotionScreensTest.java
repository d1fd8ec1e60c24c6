/*
 * Robolectric tests of the v2 emoticon screens against the LocalServer rule's local API server,
 * plus static helpers that the first-generation screens test imports as well. Pages open as the
 * app opens them, by page name through IntentFactory, and the opening checks which Activity the
 * name resolves to. Asynchronous work is awaited by idling the main looper until a condition
 * holds, and the condition must hold at the end or the test fails. Lists are paged with synthetic
 * touch swipes, packages are installed through EmotionDownloader one at a time, and the page an
 * activity started is read from the Robolectric shadow's queue of started intents. Shared flows
 * cover the manager's entries that need sign-in and the sort screen's drag, kept by done and
 * undone by back.
 */
package com.tmall.wireless.emotion_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AccountManager;
import app.core.ApplicationHolder;
import app.core.ChartletEmotionPanel;
import app.core.EmoticonVersionManager;
import app.core.EmotionDownloadManager;
import app.core.EmptyView;
import app.core.IntentFactory;
import app.core.LoginActivity;
import app.server.LocalServer;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import core.EmotionDownloader;
import core.PullRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TMEmotionScreensTest {

    /**
     * Each test runs against its own server started by the rule, with the gateway property
     * pointing at it.
     */
    @Rule
    public LocalServer mServer = new LocalServer();

    @Before
    public void startWithNoPackages() {
        // reLogin first, then the installed list is set empty, so no packages carry over between
        // tests.
        EmotionDownloadManager.getInstance().reLogin();
        EmotionDownloadManager.getInstance().updateInstalledPackageList(new ArrayList<TMEmotionPackageBriefInfo>());
    }

    /** Opens the page as the app does: its Activity comes from the page table. */
    public static <T extends Activity> T open(Class<T> activity, String page, Map<String, String> params) throws Exception {
        Intent intent = IntentFactory.createIntent(ApplicationHolder.getApplication(), page, params);
        // A wrong page-table entry fails here, not later in a confusing cast or lookup.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views get sizes, which the swipe coordinates depend on.
        return Robolectric.buildActivity(activity, intent).setup().visible().get();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // waitUntil gives up silently after ten seconds, so the assert turns a timeout into a test
        // failure.
        LocalServer.waitUntil(condition);
        assertTrue(condition.call());
    }

    public static void install(String... ids) throws Exception {
        // Each download is awaited before the next starts, so packages install in the order the
        // ids are given.
        for (final String id : ids) {
            final List<String> done = new ArrayList<>();
            EmotionDownloader.downloadFile(ApplicationHolder.getApplication(), new EmotionDownloader.DownloadViewHolder(),
                    id, new EmotionDownloader.EmotionDownLoadListener() {
                        @Override
                        public void onFailed(String packageId) {
                        }

                        @Override
                        public void onSuc(String packageId) {
                            done.add(packageId);
                        }
                    });
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done.contains(id);
                }
            });
        }
    }

    /** The page the Activity opened last, with its packageId, if any. */
    public static String opened(Activity activity) {
        // Each call takes the next intent off the shadow's queue, so successive calls read
        // successive starts; with none started the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The page name is the last path segment of the intent's data; a missing packageId
        // concatenates as "null".
        return intent.getData().getLastPathSegment() + " " + IntentFactory.getQueryParameter(intent, "packageId");
    }

    public static void tapRow(ListView list, int row) {
        // Adds the header count to get the adapter position; the row is passed as the id.
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
    }

    public static String ids(List<? extends TMEmotionPackageInfo> packages) {
        StringBuilder ids = new StringBuilder();
        for (TMEmotionPackageInfo info : packages) {
            ids.append(info.packageId).append(' ');
        }
        // Ids joined by spaces with the trailing space trimmed, so an empty list gives "".
        return ids.toString().trim();
    }

    @Test
    public void storeListsPackagesPageByPageAndARowOpensItsDetail() throws Exception {
        TMEmotionStoreActivity store = open(TMEmotionStoreActivity.class, "emotionStore_v2", null);
        // The first page has three rows, and a pull past the end loads nothing more.
        pageThrough(store.mPL_Main, store.mAdapter, 3);
        assertEquals("1001 1002 1003", ids(store.mPresenter.getList()));
        // Loading the store leaves the version manager's version at "3".
        assertEquals("3", EmoticonVersionManager.getInstance().version);

        tapRow(store.mPL_Main.getRefreshableView(), 1);
        // Row 1 is the second package, 1002.
        assertEquals("emotionDetail_v2 1002", opened(store));
        store.findViewById(R.id.tm_interfun_title_right_icon).performClick();
        assertEquals("emotionManager_v2 null", opened(store));
    }

    private static TMEmotionDetailActivity openDetail(String packageId) throws Exception {
        final TMEmotionDetailActivity detail = open(TMEmotionDetailActivity.class, "emotionDetail_v2",
                Collections.singletonMap("packageId", packageId));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scroll view becomes visible once the detail has loaded, which is what
                // openDetail returns on.
                return detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE;
            }
        });
        return detail;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsThePackageAndItsButtonDownloadsIt() throws Exception {
        TMEmotionDetailActivity detail = openDetail("1003");
        assertEquals("菱形派对 免费 有效期：无限制 派对屋\u00a0©\u00a0菱菱", text(detail, R.id.emotion_detail_name) + " "
                + text(detail, R.id.emotion_detail_use_fee) + " " + text(detail, R.id.emotion_detail_use_limit) + " "
                + text(detail, R.id.emotion_detail_copyright));
        ChartletEmotionPanel preview = (ChartletEmotionPanel) ((ViewGroup) detail.findViewById(R.id.emotion_detail_thumbnail)).getChildAt(0);
        // The preview panel in the thumbnail area holds the package's four emoticons.
        assertEquals(4, preview.mEmotionItems.size());

        final Button button = (Button) detail.findViewById(R.id.emotion_detail_submit_button);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emoi_download_progress_info).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The download is done when the button's text changes.
                return "已下载".equals(button.getText().toString());
            }
        });
        // Once done, the button is disabled, the progress view is gone, and the version manager
        // holds the package's four emoticons.
        assertFalse(button.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.emoi_download_progress_info).getVisibility());
        assertEquals(4, EmoticonVersionManager.getInstance().getEmotionPackageInfo("1003").emotions.size());

        // an unknown package: the server's error
        open(TMEmotionDetailActivity.class, "emotionDetail_v2", Collections.singletonMap("packageId", "9999"));
        // The request for an unknown package id fails, and the ser_error string appears as a
        // toast.
        assertToast(ApplicationHolder.getApplication().getString(R.string.ser_error));
        // With no packageId the detail page finishes itself at once.
        assertTrue(open(TMEmotionDetailActivity.class, "emotionDetail_v2", null).isFinishing());
    }

    @Test
    public void failedDownloadSaysSoAndOffersTheButtonAgain() throws Exception {
        TMEmotionDetailActivity detail = openDetail("1001");
        // The server is stopped only after the detail has loaded, so only the download request
        // fails.
        mServer.server.stop();
        final Button button = (Button) detail.findViewById(R.id.emotion_detail_submit_button);
        button.performClick();
        assertToast("下载失败，请稍后再试");
        assertEquals(View.VISIBLE, button.getVisibility());
        // After the failure the button stays visible and enabled, and the package is not recorded
        // as downloaded.
        assertTrue(button.isEnabled());
        assertFalse(EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded("1001"));
    }

    @Test
    public void managerListsInstalledPackagesAndOpensItsPagesBehindSignIn() throws Exception {
        install("1001", "1002");
        TMEmotionManagerActivity manager = open(TMEmotionManagerActivity.class, "emotionManager_v2", null);
        ListView list = (ListView) manager.findViewById(R.id.listview);
        assertEquals(1, list.getHeaderViewsCount());
        // The adapter counts two entries besides the packages, one of them the header, so the two
        // installed packages give a count of 4.
        assertEquals(2, list.getAdapter().getCount() - 2);

        opensItsPagesBehindSignIn(manager, "_v2");
    }

    /**
     * The manager's sort button opens sort; signed out, its records entry signs in first and then
     * opens the records; the custom entry opens the custom emoticons (pages named with the suffix).
     */
    public static void opensItsPagesBehindSignIn(Activity manager, String suffix) {
        // The title's right text opens the sort page with no packageId.
        manager.findViewById(R.id.tm_interfun_title_right_text).performClick();
        assertEquals("emotionSort" + suffix + " null", opened(manager));
        manager.findViewById(R.id.tv_download_list).performClick();
        ShadowActivity shadow = shadowOf(manager);
        // Signed out, the records entry starts the login page for a result with request code 202
        // instead of opening the records.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertTrue(IntentFactory.isPageUrlMatch(login.intent, "login"));
        assertEquals(202, login.requestCode);
        // The user signs in before the result is delivered, so the activity sees a signed-in user
        // when it handles RESULT_OK.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        // On that result the activity goes on to the records page.
        assertEquals("emotionDownLoadList" + suffix + " null", opened(manager));
        manager.findViewById(R.id.tv_custom_emotion).performClick();
        assertEquals("customActivity" + suffix + " null", opened(manager));
    }

    /** A finger down at the first y, moved through the others and lifted at the last. */
    private static void swipe(View view, int x, int... ys) {
        // All events share one down time and event time.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first y is ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE; with
            // only two ys there is no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, ys[i], 0));
        }
    }

    /**
     * Waits for the first page's rows, then pulls the list up past its end, a little and then as
     * far as it is high: the next page (empty) adds nothing and ends the refresh.
     */
    public static void pageThrough(final PullRefreshListView list, final BaseAdapter adapter, final int rows) throws Exception {
        // The first page must have loaded before the swipe, or the pull would start on a list that
        // is still empty.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == rows;
            }
        });
        int h = list.getHeight();
        // With height h, the finger goes down at h-1 near the bottom, moves up to h-50 and h-52,
        // then jumps to -h above the top and lifts there, a pull of about 2h-1 pixels.
        swipe(list, list.getWidth() / 2, h - 1, h - 50, h - 52, -h, -h);
        // The release must start a refresh straight away.
        assertTrue(list.isRefreshing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.isRefreshing();
            }
        });
        // The next page is empty, so the row count is unchanged after the refresh ends.
        assertEquals(rows, adapter.getCount());
    }

    public static void assertToast(String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any toast, then compares the text of the latest one.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Drags a row by its handle onto another row. */
    private static void drag(ListView list, int fromRow, int toRow) {
        // The handle is found inside the source row; the drop point is one pixel below the top of
        // the target row.
        View handle = list.getChildAt(fromRow).findViewById(R.id.drag_icon_id);
        int toY = list.getChildAt(toRow).getTop() + 1;
        // Starts at the handle's centre in list coordinates (row top + handle top + half its
        // height), moves to the target row and lifts there.
        swipe(list, handle.getLeft() + handle.getWidth() / 2,
                list.getChildAt(fromRow).getTop() + handle.getTop() + handle.getHeight() / 2, toY, toY);
    }

    @Test
    public void sortKeepsTheDraggedOrderOnDoneAndRestoresItOnBack() throws Exception {
        sortKeepsTheDraggedOrder(TMEmotionSortActivity.class, "emotionSort_v2");
    }

    /** The sort screen of the page: empty at first; a drag kept on "完成", undone by back. */
    public static void sortKeepsTheDraggedOrder(Class<? extends Activity> screen, String page) throws Exception {
        Activity sort = open(screen, page, null);
        // Before any install, the sort list shows its empty view.
        EmptyView empty = (EmptyView) ((ListView) sort.findViewById(R.id.dslv_emoi_sort_list)).getEmptyView();
        assertTrue(empty.isShown());
        install("1001", "1002", "1003");
        // The same list object is kept to check later that the sort page reorders it in place.
        List<TMEmotionPackageInfo> installed = EmoticonVersionManager.getInstance().getDownPackageList();

        // Reopened after the installs, so the page shows the three packages.
        sort = open(screen, page, null);
        // Dragging row 0 onto row 2 moves 1001 to the end, and the shared list changes at once.
        drag((ListView) sort.findViewById(R.id.dslv_emoi_sort_list), 0, 2);
        assertEquals("1002 1003 1001", ids(installed));
        // Back undoes the drag in the shared list.
        sort.onBackPressed();
        assertEquals("1001 1002 1003", ids(installed));

        sort = open(screen, page, null);
        drag((ListView) sort.findViewById(R.id.dslv_emoi_sort_list), 0, 2);
        // The title's right text keeps the order and finishes the page.
        sort.findViewById(R.id.tm_interfun_title_right_text).performClick();
        assertTrue(sort.isFinishing());
        EmotionDownloadManager.getInstance().reLogin();
        // After reLogin the manager still returns the same list object, and the dragged order is
        // kept.
        assertSame(installed, EmoticonVersionManager.getInstance().getDownPackageList());
        assertEquals("1002 1003 1001", ids(installed));
    }

    @Test
    public void recordsListTheSignedInUsersPackagesPageByPage() throws Exception {
        // Signed out, the records request fails with the ser_error toast, and the list stays
        // empty.
        TMEmotionRecordActivity signedOut = open(TMEmotionRecordActivity.class, "emotionDownLoadList_v2", null);
        assertToast(ApplicationHolder.getApplication().getString(R.string.ser_error));
        assertEquals(0, signedOut.mAdapter.getCount());

        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        install("1001", "1002");
        TMEmotionRecordActivity records = open(TMEmotionRecordActivity.class, "emotionDownLoadList_v2", null);
        pageThrough(records.mLV_Content, records.mAdapter, 2);
        // The records list puts the package installed last first: 1002, then 1001.
        assertEquals("1002 1001", ids(records.mPresenter.getPackages()));
        tapRow(records.mLV_Content.getRefreshableView(), 0);
        // Row 0 is therefore 1002.
        assertEquals("emotionDetail_v2 1002", opened(records));
    }
}
