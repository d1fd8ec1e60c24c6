/*
 * Exercises the resource download service through its binder interface against a local server.
 * Each test binds a fresh proxy, queues downloads with a Result callback and polls until a path or
 * a failure arrives. Zip packages are unpacked into a folder under the download directory and can
 * be looked up again by url; non-zip and missing files fail with their url. The last test fills
 * the cache directory to twenty entries with hand-made folders and recorded use times, then checks
 * which entry an over-cap check removes.
 */
package com.tmall.wireless.interfun.manager.download.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import app.core.CacheUtil;
import app.core.DownloadCallback;
import app.core.ResourceCache;
import app.core.RewardDownloadService;
import app.core.RewardDownloadServiceStub;
import app.core.SharedPrefsPool;
import app.core.SharedPrefsWrapper;
import app.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TMInterfunDownloadServiceTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    /**
     * Callback that records the latest success or failure; a non-null path or failed id is how
     * waitFor knows the download ended.
     */
    static class Result implements DownloadCallback {
        String id;
        String path;
        String failed;

        @Override
        public void onSuccess(String resourceId, String filePath) {
            id = resourceId;
            path = filePath;
        }

        @Override
        public void onFailed(String resourceId) {
            failed = resourceId;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    private static RewardDownloadService bindService() throws Exception {
        return RewardDownloadServiceStub.asInterface(LocalServer.bind(RewardDownloadService.class));
    }

    private static void waitFor(final Result result) throws Exception {
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.path != null || result.failed != null;
            }
        });
    }

    /**
     * Builds an in-memory zip holding one UTF-8 entry, the shape of package the service unpacks.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void packageIsUnpackedAndFoundAgain() throws Exception {
        String url = LocalServer.host("gift.zip", zip("config.json", "{\"style\":1}"));
        RewardDownloadService service = bindService();
        Result result = new Result();

        service.downloadResource(url, result);
        waitFor(result);

        // Success reports the url itself as the resource id, and the path is the unpacked folder
        // holding the zip's entries; a later lookup by url returns that same folder.
        assertEquals(url, result.id);
        assertEquals("{\"style\":1}", CacheUtil.byteToString(CacheUtil.readFile(new File(result.path, "config.json"))));
        assertEquals(result.path, service.getDownloadFilePath(url));
    }

    @Test
    public void failedDownloadReachesOnFailedWithItsUrl() throws Exception {
        String missing = System.getProperty("mtop.gateway") + "/files/none.zip";
        String plain = LocalServer.host("plain.txt", "not a zip".getBytes("UTF-8"));
        RewardDownloadService service = bindService();
        Result notFound = new Result();
        Result notZip = new Result();

        // Both download calls are checked: a 404 url and a file that is not a zip must each fail
        // with their own url as id and leave nothing to look up.
        service.downloadFile(missing, notFound);
        service.downloadResource(plain, notZip);
        waitFor(notFound);
        waitFor(notZip);

        assertEquals(missing, notFound.failed);
        assertEquals(plain, notZip.failed);
        assertNull(service.getDownloadFilePath(missing));
        assertNull(service.getDownloadFilePath(plain));
    }

    @Test
    public void cacheKeepsTwentyEntriesAndDropsTheLeastRecentlyUsedPastThem() throws Exception {
        RewardDownloadService service = bindService();
        ResourceCache cache = ResourceCache.getInstance();
        File dir = new File(CacheUtil.getDownloadDir(cache.context));
        // The download directory is emptied first, so the entry count below starts from zero.
        CacheUtil.deleteFile(dir);
        dir.mkdirs();
        SharedPrefsWrapper useTimes = SharedPrefsPool.getInstance(cache.context, "interfun_resource_use_time");
        // Nineteen folders get use times of 1000 + (i + 7) % 21: entries 0 to 13 get 1007 to 1020
        // and entries 14 to 18 wrap round to 1000 to 1004, so entry14 is the least recently used.
        for (int i = 0; i < 19; i++) {
            new File(dir, "entry" + i).mkdirs();
            useTimes.putLong("entry" + i, 1000 + (i + 7) % 21);
        }

        // The twentieth entry, a downloaded zip package, fills the cache without dropping one.
        String url = LocalServer.host("pkg.zip", zip("config.json", "{}"));
        Result first = new Result();
        service.downloadResource(url, first);
        waitFor(first);
        Result again = new Result(); // the single worker ends the first task's cap check before this one
        service.downloadResource(url, again);
        waitFor(again);
        // The second request for the same url adds no folder, leaving nineteen fake entries plus
        // the package, twenty in all.
        assertEquals(20, dir.list().length);

        new File(dir, "entry19").mkdirs();
        // entry19 gets 1000 + 26 % 21 = 1005, making twenty-one entries, one over the cap.
        useTimes.putLong("entry19", 1000 + 26 % 21);
        cache.checkLocalResource();

        // The check drops only entry14, which has the oldest time of 1000; entry13, at 1020, stays
        // and the count is back to twenty.
        assertFalse(new File(dir, "entry14").exists());
        assertTrue(new File(dir, "entry13").exists());
        assertEquals(20, dir.list().length);
    }
}
