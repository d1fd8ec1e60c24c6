/*
 * Robolectric tests run the emotion-package flow against a LocalServer rule that answers the app's
 * requests. The helpers Pages and Download implement the app's callbacks: each callback only
 * records a field, and each await polls LocalServer.waitUntil until that field is set, then checks
 * it. The tests cover four cases. Listing and downloading a package installs it with its emoticons
 * and puts it first in the download records. An unknown id fails cleanly. A user's drag order is
 * saved under that user's preferences and survives re-login, while other users see no downloads.
 * The new-emoticon notice counts packages after a given version. The singletons AccountManager,
 * EmoticonVersionManager and EmotionDownloadManager carry state between calls, so the sign-in made
 * before downloading decides which user's records change.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.core.AccountInfo;
import app.core.AccountManager;
import app.core.LoginActivity;
import app.core.ApplicationHolder;
import app.core.EmoticonVersionManager;
import app.core.EmotionDownloadManager;
import app.core.EmotionDownloadViewModel;
import app.core.EmotionPackageAdapter;
import app.core.EmotionPackageListModel;
import app.core.MtopResult;
import app.core.NewEmoticonNotifyRequest;
import app.core.RefreshCallback;
import app.core.RequestListener;
import app.core.SharedPrefsPool;
import app.server.LocalServer;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopResponse;

@RunWith(RobolectricTestRunner.class)
public class EmotionDownloaderTest {

    /**
     * JUnit applies this public rule around each test method.
     */
    @Rule
    public LocalServer mServer = new LocalServer();

    @Test
    public void listedPackageIsDownloadedUnpackedAndInstalledWithItsEmoticons() throws Exception {
        // The sign-in comes first because installed packages are kept per user.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        Pages store = new Pages();
        // The list is taken before the page loads and read after it, so the test relies on the
        // model filling this same list in place.
        EmotionPackageListModel model = new EmotionPackageListModel(store);
        List<TMEmotionPackageInfo> listed = model.getList();
        model.getMoreStore();
        store.await(1);
        // The newest listed package is expected last in the list.
        TMEmotionPackageInfo newest = listed.get(listed.size() - 1);
        assertEquals("1003", newest.packageId);
        assertEquals(1, newest.flag);
        assertEquals("免费", newest.price);

        Download download = new Download();
        // downloadFile returns at once; the result arrives later through onSuc or onFailed.
        download.start(newest.packageId);
        assertEquals("onSuc 1003", download.await());
        // The bar must end at 100, and the id must leave sDowningMap once the download finishes.
        assertEquals(100, download.holder.emoDownloadProgressBar.getProgress());
        assertFalse(EmotionDownloader.sDowningMap.containsKey("1003"));

        EmoticonVersionManager versions = EmoticonVersionManager.getInstance();
        // Two calls return the same list instance.
        assertSame(versions.getDownPackageList(), versions.getDownPackageList());
        assertTrue(EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded("1003"));
        TMEmotionPackageInfo installed = versions.getEmotionPackageInfo("1003");
        assertEquals("菱形派对", installed.name);
        assertEquals(4, installed.emotions.size());
        for (TMEmotionInfo emotion : installed.emotions) {
            assertEquals("1003", emotion.packageId);
            assertTrue(new File(emotion.localPath).isFile());
            assertEquals(64, emotion.getRect().width());
        }

        // the download stands first in the user's records
        Pages records = new Pages();
        // The records model takes the Pages callback, then initData and runRpc fetch exactly one
        // page.
        EmotionDownloadViewModel recordPages = new EmotionDownloadViewModel();
        recordPages.setOnRefreshListener(records);
        recordPages.initData();
        recordPages.runRpc();
        records.await(1);
        assertEquals("1003", recordPages.getDownloadRecordList().get(0).packageId);
    }

    @Test
    public void failedPackageDownloadReachesTheListenersFailure() throws Exception {
        Download download = new Download();
        // The server has no package with this id, so it is neither left in progress nor installed.
        download.start("9999");
        assertEquals("onFailed 9999", download.await());
        assertFalse(EmotionDownloader.sDowningMap.containsKey("9999"));
        assertFalse(EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded("9999"));
    }

    @Test
    public void sortedOrderIsKeptForTheUserAndOtherUsersHaveTheirOwn() throws Exception {
        EmotionDownloadManager manager = EmotionDownloadManager.getInstance();
        // User id 2001 is why the saved order is read from the preferences file ending in "_2001".
        AccountManager.getInstance().login(new AccountInfo("2001", "小天"));
        for (String id : new String[]{"1001", "1002"}) {
            Download download = new Download();
            download.start(id);
            assertEquals("onSuc " + id, download.await());
        }
        List<TMEmotionPackageBriefInfo> installed = manager.getInstalledPackageList();
        int first = installed.indexOf(EmoticonVersionManager.getInstance().getEmotionPackageInfo("1001"));
        // The drag moves 1001 from its index to the last slot; sortInstalledPackage then saves
        // that order. With [1001, 1002], the saved text lists "1002" before "1001".
        new EmotionPackageAdapter(ApplicationHolder.getApplication(), installed).dragItem(first, installed.size() - 1);
        manager.sortInstalledPackage(installed);

        String saved = SharedPrefsPool.getInstance(ApplicationHolder.getApplication(), "tm_interfun_emotion_2001")
                .getString("installed", null);
        // Compares where each quoted id first appears in the saved JSON text.
        assertTrue(saved.indexOf("\"1002\"") < saved.indexOf("\"1001\""));
        manager.reLogin();
        // reLogin must keep the same list object, not build a new one.
        assertSame(installed, manager.getInstalledPackageList());
        assertEquals("1001", installed.get(installed.size() - 1).packageId);

        // Neither another user nor a signed-out state sees this user's packages.
        AccountManager.getInstance().login(new AccountInfo("2002", "猫猫"));
        assertFalse(manager.hasEmotionPackageDownloaded("1001"));
        AccountManager.getInstance().logout();
        assertFalse(manager.hasEmotionPackageDownloaded("1002"));
        AccountManager.getInstance().login(new AccountInfo("2001", "小天"));
        // Signing back in as 2001 restores the saved order into the held list.
        assertEquals("1001", installed.get(installed.size() - 1).packageId);
    }

    @Test
    public void newEmoticonNoticeCountsPackagesAfterTheVersionSeen() throws Exception {
        // The result is "version count". A null version counts all 3 packages; having seen version
        // 2 leaves 1 newer package.
        assertEquals("3 3", notice(null));
        assertEquals("3 1", notice("2"));
    }

    private static String notice(String version) throws Exception {
        // The one-element array lets the anonymous listener store the response data. The error
        // callbacks leave it null, so the poll keeps waiting.
        final JSONObject[] data = new JSONObject[1];
        new NewEmoticonNotifyRequest(version).sendRequest(new RequestListener() {
            @Override
            public void onSuccess(int id, MtopResponse response, MtopResult result, Object request) {
                data[0] = response.getDataJsonObject();
            }

            @Override
            public void onError(int id, MtopResponse response, Object request) {
            }

            @Override
            public void onSystemError(int id, MtopResponse response, Object request) {
            }
        });
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data[0] != null;
            }
        });
        return data[0].getString("version") + " " + data[0].getString("newEmoticonCount");
    }

    /** Counts the pages that arrive; a failure fails the test. */
    private static class Pages implements RefreshCallback {
        /**
         * Incremented once per onRefresh, that is, once per page that arrives.
         */
        int pages;
        String failure;

        @Override
        public void onRefresh() {
            pages++;
        }

        @Override
        public void onFailed(String msg) {
            failure = msg;
        }

        /**
         * Waiting ends when enough pages arrive or on any failure. The exact-count check then also
         * fails if more pages than expected arrived.
         */
        void await(final int count) throws Exception {
            LocalServer.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pages >= count || failure != null;
                }
            });
            assertNull(failure);
            assertEquals(count, pages);
        }
    }

    private static class Download implements EmotionDownloader.EmotionDownLoadListener {
        final EmotionDownloader.DownloadViewHolder holder = new EmotionDownloader.DownloadViewHolder();
        String outcome;

        @Override
        public void onFailed(String packageId) {
            outcome = "onFailed " + packageId;
        }

        @Override
        public void onSuc(String packageId) {
            outcome = "onSuc " + packageId;
        }

        void start(String packageId) {
            // The horizontal style makes the bar determinate, so getProgress returns the progress
            // the downloader sets.
            holder.emoDownloadProgressBar = new ProgressBar(ApplicationHolder.getApplication(), null,
                    android.R.attr.progressBarStyleHorizontal);
            holder.emoDownloadStatus = new LinearLayout(ApplicationHolder.getApplication());
            EmotionDownloader.downloadFile(ApplicationHolder.getApplication(), holder, packageId, this);
        }

        /**
         * Returns whichever outcome the last callback wrote when the poll first sees one set.
         */
        String await() throws Exception {
            LocalServer.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return outcome != null;
                }
            });
            return outcome;
        }
    }
}
