/*
 * Stand-in for the maker's file downloader: download() fetches the URL over HTTP on a worker
 * thread into the folder, under the URL's last path segment, and tells the listener there.
 * The size and the extra option the maker's downloader takes are not used (callers pass 0, null).
 */
package app.core;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void download(final String url, final String dir, long size, Object extra, final DownloadListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(dir, String.valueOf(Uri.parse(url).getLastPathSegment()));
                try {
                    FileDownloadTask.download(url, target);
                } catch (Exception e) {
                    listener.onDownloadError(url, -1, String.valueOf(e.getMessage()));
                    listener.onBatchFinish(false);
                    return;
                }
                listener.onDownloadProgress(100);
                listener.onDownloadFinish(url, target.getAbsolutePath());
                listener.onBatchFinish(true);
            }
        });
    }
}
