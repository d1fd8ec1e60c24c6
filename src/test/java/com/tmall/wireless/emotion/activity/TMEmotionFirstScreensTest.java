/*
 * Robolectric tests of the first-generation emoticon screens (store, detail, download records,
 * manager, sort and custom emoticons) against the local API server that the LocalServer rule
 * starts and stops around each test. Most steps and checks come from static helpers in the v2
 * screens test, such as opening a page by name, paging a pull-to-refresh list, installing packages
 * and reading which page an activity opened. Each test starts with an empty installed-package
 * list. The custom-emoticon tests sign in the local user and seed the stored custom list through
 * EmotionPanelManager before opening the page. They then check the grid, the photo-picker round
 * trip, upload of a picked picture, confirmed deletion and the sync on Wi-Fi when paused.
 */
package com.tmall.wireless.emotion.activity;

import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.assertToast;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.ids;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.install;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.open;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.opened;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.opensItsPagesBehindSignIn;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.pageThrough;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.tapRow;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.sortKeepsTheDraggedOrder;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.text;
import static com.tmall.wireless.emotion_v2.activity.TMEmotionScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AccountManager;
import app.core.ApplicationHolder;
import app.core.EmotionDownloadManager;
import app.core.EmotionItem;
import app.core.EmotionPanelManager;
import app.core.IntentFactory;
import app.core.LoginActivity;
import app.core.PhotoPickerActivity;
import app.core.RequestBuilder;
import app.server.LocalServer;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import core.PullRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TMEmotionFirstScreensTest {

    /**
     * The rule points the gateway property at a fresh server before each test; afterwards it signs
     * out any signed-in user and stops the server.
     */
    @Rule
    public LocalServer mServer = new LocalServer();

    @Before
    public void startWithNoPackages() {
        // reLogin comes first, then the installed list is set empty, so each test sees only the
        // packages it installs itself.
        EmotionDownloadManager.getInstance().reLogin();
        EmotionDownloadManager.getInstance().updateInstalledPackageList(new ArrayList<TMEmotionPackageBriefInfo>());
    }

    @Test
    public void storeListsPackagesPageByPageAndARowOpensItsDetail() throws Exception {
        TMEmotionStoreActivity store = open(TMEmotionStoreActivity.class, "emotionStore", null);
        // The first page must show three rows, and a pull past the end must load nothing more.
        pageThrough(store.mContentListView, store.mEmotionStoreAdapter, 3);
        assertEquals("1001 1002 1003", ids(store.mPresenter.getStorePackageList()));
        // tapRow skips the list's headers, so row 1 is the second package, 1002.
        tapRow(store.mContentListView.getRefreshableView(), 1);
        assertEquals("emotionDetail 1002", opened(store));
        // The right title icon opens the manager page; with no packageId on that intent, opened()
        // reports "null".
        store.findViewById(R.id.tm_interfun_title_right_icon).performClick();
        assertEquals("emotionManager null", opened(store));

        // the server gone: the failed call says so
        mServer.server.stop();
        // With the server stopped, the new store page's request fails, and the ser_error string
        // appears as a toast.
        open(TMEmotionStoreActivity.class, "emotionStore", null);
        assertToast(ApplicationHolder.getApplication().getString(R.string.ser_error));
    }

    @Test
    public void detailShowsThePackageAndItsButtonDownloadsIt() throws Exception {
        final TMEmotionDetailActivity detail = open(TMEmotionDetailActivity.class, "emotionDetail",
                Collections.singletonMap("packageId", "1002"));
        // The detail is loaded asynchronously, so the test waits for the name to be filled before
        // reading any field.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.emotion_detail_name).length() > 0;
            }
        });
        // Name and fee are joined with one space, so one assert checks both fields.
        assertEquals("方块心情 ¥1.00", text(detail, R.id.emotion_detail_name) + " " + text(detail, R.id.emotion_detail_use_fee));
        detail.findViewById(R.id.emotion_detail_submit_button).performClick();
        // The progress view is shown at once on click, before the download has finished.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emoi_download_progress_info).getVisibility());
        // The forward button becomes visible when the download is done; only then are its text and
        // the installed state checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.emotion_detail_forword_button).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("已下载", text(detail, R.id.emotion_detail_forword_button));
        assertTrue(EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded("1002"));
    }

    @Test
    public void recordsListTheSignedInUsersPackagesPageByPage() throws Exception {
        // The records page lists the signed-in user's packages, so the user signs in before the
        // installs.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        install("1001", "1002");
        TMEmotionDownRecordActivity records = open(TMEmotionDownRecordActivity.class, "emotionDownLoadList", null);
        PullRefreshListView list = (PullRefreshListView) records.findViewById(R.id.listview);
        // The header makes the list wrap its adapter in a HeaderViewListAdapter; the wrapped
        // adapter counts only the package rows, two here.
        pageThrough(list, (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter(), 2);
        // Row 0 opens 1002, the package installed second of the two.
        tapRow(list.getRefreshableView(), 0);
        assertEquals("emotionDetail 1002", opened(records));
    }

    @Test
    public void managerListsRemovesAndOpensItsPagesBehindSignIn() throws Exception {
        install("1001", "1002");
        TMEmotionManagerActivity manager = open(TMEmotionManagerActivity.class, "emotionManager", null);
        ListView list = (ListView) manager.findViewById(R.id.listview);
        // With one header, adapter position 1 is the first package row, 1001.
        assertEquals(1, list.getHeaderViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("删除", ((TextView) row.findViewById(R.id.emotion_store_state)).getText().toString());
        // Clicking the row's state button removes 1001 from the installed list, leaving only 1002.
        row.findViewById(R.id.emotion_store_state).performClick();
        assertEquals("1002", ids(EmotionDownloadManager.getInstance().getInstalledPackageList()));
        // After reLogin the list still holds only 1002, so the removal was kept.
        EmotionDownloadManager.getInstance().reLogin();
        assertEquals("1002", ids(EmotionDownloadManager.getInstance().getInstalledPackageList()));

        // First-generation page names have no suffix, hence the empty string.
        opensItsPagesBehindSignIn(manager, "");
    }

    @Test
    public void sortKeepsTheDraggedOrderOnDoneAndRestoresItOnBack() throws Exception {
        // Runs the shared sort check on the first-generation activity and its page name.
        sortKeepsTheDraggedOrder(TMEmotionSortActivity.class, "emotionSort");
    }

    /** A custom emoticon of a picture on the phone, not uploaded yet. */
    private static EmotionItem picture(String id) {
        EmotionItem item = new EmotionItem();
        item.emotionId = id;
        // A drawable that exists in the source tree, so the path points at a real file on disk.
        item.emotionLocalFid = new File("src/main/res/drawable/icon.png").getAbsolutePath();
        return item;
    }

    /**
     * The user signs in and the list is stored before the page opens, because the page reads that
     * list when it is created.
     */
    private static TMEmotionCustomActivity openCustom(EmotionItem... stored) throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        EmotionPanelManager.writeCustomList(Arrays.asList(stored));
        return open(TMEmotionCustomActivity.class, "customActivity", null);
    }

    private static String customIds() {
        List<String> ids = new ArrayList<String>();
        for (EmotionItem item : EmotionPanelManager.readCustomList()) {
            ids.add(item.emotionId);
        }
        // A List's toString, so three items read "[a, b, c]" and an empty list "[]".
        return ids.toString();
    }

    @Test
    public void customShowsTheStoredGridAndAddsAPickedPictureUploaded() throws Exception {
        final TMEmotionCustomActivity custom = openCustom();
        GridView grid = (GridView) custom.findViewById(R.id.emotion_grid);
        // With nothing stored the grid still has one cell, the add cell; the edit text stays gone
        // while there is nothing to edit.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, custom.findViewById(R.id.tm_interfun_title_right_text).getVisibility());

        // Tapping the only cell starts the photo picker for a result, not an edit.
        shadowOf(grid).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(custom).getNextStartedActivityForResult();
        assertTrue(IntentFactory.isPageUrlMatch(pick.intent, "photoPicker_v2"));
        assertEquals("true", IntentFactory.getQueryParameter(pick.intent, "selectPicOnly"));
        // the picker page lists the device's pictures; the one checked comes back as "paths"
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Files.copy fails if the target exists, and it needs the directory, so mkdirs runs first.
        pictures.mkdirs();
        Files.copy(new File("src/main/res/drawable/icon.png").toPath(), new File(pictures, "icon.png").toPath());
        // The picker is built from the very intent the custom page started, so it gets the same
        // query parameters.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        // The page is the first child of the content view: its child 0 lists the pictures, and its
        // child 1 is the done button.
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) page.getChildAt(0)).performItemClick(0);
        page.getChildAt(1).performClick(); // 完成
        // The picker's result intent is handed back to the custom page as if the picker had
        // returned it.
        shadowOf(custom).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Two cells now: the picked picture and the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        // The new item is first in the presenter's list and takes its id from the file name.
        final EmotionItem added = custom.mPresenter.getCustomEmotionList().get(0);
        assertEquals("icon.png", added.emotionId);
        assertTrue(new File(added.emotionLocalFid).isFile());
        assertEquals("编辑", text(custom, R.id.tm_interfun_title_right_text));
        assertTrue(custom.findViewById(R.id.tm_interfun_title_right_text).isShown());
        // The upload runs in the background; emotionFid stays null until the server returns the
        // file's URL.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return added.emotionFid != null;
            }
        });
        // The URL must lie under the local server's files path.
        assertTrue(added.emotionFid.startsWith(gateway() + "/files/"));
        // The stored custom list was saved with the new item in it.
        assertEquals("[icon.png]", customIds());
    }

    private static String gateway() {
        // The LocalServer rule set this property to the running server's address.
        return System.getProperty(RequestBuilder.GATEWAY_PROPERTY);
    }

    @Test
    public void customEditSelectsAndDeletesAfterConfirmation() throws Exception {
        TMEmotionCustomActivity custom = openCustom(picture("a"), picture("b"), picture("c"));
        GridView grid = (GridView) custom.findViewById(R.id.emotion_grid);
        // The title text switches to edit mode: it reads "完成" and the delete bar shows.
        custom.findViewById(R.id.tm_interfun_title_right_text).performClick();
        assertEquals("完成", text(custom, R.id.tm_interfun_title_right_text));
        assertTrue(custom.findViewById(R.id.layout_del).isShown());
        // Taps toggle selection: 0 on, 2 on, 0 off, 1 on, which leaves cells 1 and 2 (b and c)
        // selected, hence a count of 2.
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        assertEquals("共2个", text(custom, R.id.tv_total_num));

        custom.findViewById(R.id.btn_del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idling the main looper lets the dialog's click be handled; the grid still has its four
        // cells (three pictures and the add cell).
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        custom.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        // Idles the looper so the deletion after the second dialog's button press has run before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Two cells left: picture a and the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        // With nothing selected after the deletion, the delete button is disabled.
        assertFalse(custom.findViewById(R.id.btn_del).isEnabled());
        // After the pause, the stored list read back holds only a.
        custom.onPause();
        assertEquals("[a]", customIds());
    }

    @Test
    public void customSyncUploadsTheUnsyncedOnWifiWhenPaused() throws Exception {
        ConnectivityManager network = (ConnectivityManager) ApplicationHolder.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one before the page opens.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        // Two pictures with local files only and no emotionFid, so both are unsynced.
        EmotionPanelManager.writeCustomList(Arrays.asList(picture("a"), picture("b")));
        ActivityController<TMEmotionCustomActivity> custom = Robolectric.buildActivity(TMEmotionCustomActivity.class,
                IntentFactory.createIntent(ApplicationHolder.getApplication(), "customActivity", null)).setup();
        // Pausing the page starts the sync of the unsynced items.
        custom.pause();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's state gets an entry under key "10001" once the custom list reaches
                // it.
                return mServer.server.state.customEmotions.containsKey("10001");
            }
        });
        // Both pictures reached the server.
        assertEquals(2, mServer.server.state.customEmotions.get("10001").size());
        for (EmotionItem item : EmotionPanelManager.readCustomList()) {
            // Each stored item now carries a URL under the local server's files path.
            assertTrue(item.emotionFid.startsWith(gateway() + "/files/"));
        }
    }
}
