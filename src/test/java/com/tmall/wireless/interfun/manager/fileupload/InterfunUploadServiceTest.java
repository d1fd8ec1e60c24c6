/*
 * Tests the file upload service through its binder interface against a local server. Each test
 * queues a task with an Events callback and polls until a url or an error arrives. It then checks
 * the event order, the error text or the bytes fetched back from the returned url. The target-size
 * task is given a PNG and must upload a smaller JPEG.
 */
package com.tmall.wireless.interfun.manager.fileupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.CacheUtil;
import app.core.UploadService;
import app.core.UploadServiceStub;
import app.core.UploadTaskCallback;
import app.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterfunUploadServiceTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** The events of one upload, as the demo screen hears them. */
    static class Events extends UploadTaskCallback {
        /**
         * Start and progress events are kept in order by name so tests can check the first and the
         * last; success and failure only keep their latest value.
         */
        final List<String> names = new ArrayList<>();
        String url;
        String error;

        @Override
        public void start(String taskId) {
            names.add("start");
        }

        @Override
        public void progress(String taskId, int progress) {
            names.add("progress " + progress);
        }

        @Override
        public void success(String taskId, String url) {
            this.url = url;
        }

        @Override
        public void failed(String taskId, String error) {
            this.error = error;
        }
    }

    private static UploadService bindService() throws Exception {
        return UploadServiceStub.asInterface(LocalServer.bind(UploadService.class));
    }

    /**
     * Ends as soon as either success or failure has been recorded; progress events alone do not
     * end the wait.
     */
    private static void waitForEnd(final Events events) throws Exception {
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.url != null || events.error != null;
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads what the server now serves at the returned url, so the assertions compare the
        // bytes actually stored.
        return CacheUtil.readStream(new URL(url).openStream());
    }

    @Test
    public void uploadReportsStartProgressAndTheServedUrl() throws Exception {
        File file = mFolder.newFile("note.txt");
        byte[] content = "hello upload".getBytes("UTF-8");
        Files.write(file.toPath(), content);
        Events events = new Events();

        String taskId = bindService().addTask(file.getPath(), events);
        waitForEnd(events);

        assertNotNull(taskId);
        // Start must come first and progress 100 last; the progress events in between are not
        // checked.
        assertEquals("start", events.names.get(0));
        assertEquals("progress 100", events.names.get(events.names.size() - 1));
        assertArrayEquals(content, fetch(events.url));
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        Events events = new Events();

        bindService().addTask(new File(mFolder.getRoot(), "gone.png").getPath(), events);
        waitForEnd(events);

        // The failure message must name the missing file.
        assertTrue(events.error.contains("gone.png"));
    }

    @Test
    public void targetSizeUploadsAShrunkJpegUnderTheOriginalPath() throws Exception {
        File png = mFolder.newFile("big.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Events events = new Events();

        bindService().addTaskWithTargetSize(png.getPath(), 100, 100, events);
        waitForEnd(events);

        byte[] uploaded = fetch(events.url);
        // The first two bytes, FF D8, are the JPEG start-of-image marker, so the PNG was
        // re-encoded.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // A 400 by 300 image fitted into 100 by 100 keeps its aspect ratio: both sides shrink by a
        // factor of 4, giving 100 by 75.
        assertEquals(100, bitmap.getWidth());
        assertEquals(75, bitmap.getHeight());
    }
}
