/*
 * Meant to run on a worker thread: run names the file by the URL's MD5 inside the folder,
 * downloads into it, then hands the absolute path or the error message to the callback on that
 * same thread. The static download method does the HTTP work and can report progress while it
 * reads.
 */
package app.core;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the cache folder, under the URL's MD5 as file name.
 */
public class FileDownloadTask implements Runnable {

    private final String mUrl;
    private final String mDir;
    private final DownloadTaskCallback mCallback;

    public FileDownloadTask(String url, String dir, DownloadTaskCallback callback) {
        mUrl = url;
        mDir = dir;
        mCallback = callback;
    }

    /**
     * Told the percent of a download's announced length that has arrived.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    static void download(String url, File target) throws IOException {
        download(url, target, null);
    }

    /**
     * Saves the body of a GET on url as target, through a temporary file so that a failed
     * download leaves no partial file behind.
     */
    public static void download(String url, File target, final ProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The temporary file lies beside the target, so the later rename stays within one folder.
        File temp = new File(target.getPath() + ".tmp");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength gives -1 when no length is sent; progress is then skipped, since no
            // percent can be worked out.
            final long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            if (listener != null && length > 0) {
                in = new FilterInputStream(in) {
                    private long mRead;

                    @Override
                    public int read(byte[] buffer, int offset, int count) throws IOException {
                        int read = super.read(buffer, offset, count);
                        if (read > 0) {
                            mRead += read;
                            // For example, a length of 2000 with 500 bytes read so far gives 25.
                            listener.onProgress((int) (mRead * 100 / length));
                        }
                        return read;
                    }
                };
            }
            try {
                CacheUtil.writeFile(temp, in);
            } finally {
                in.close();
            }
            // The target name only appears once the whole body has been written.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
        } finally {
            connection.disconnect();
            // After a good rename the temporary file is gone and this does nothing; after a
            // failure it removes the partial file.
            temp.delete();
        }
    }

    @Override
    public void run() {
        File target = new File(mDir, CacheUtil.getUrlMD5(mUrl));
        try {
            download(mUrl, target);
            mCallback.onDownloadSuccess(mUrl, target.getAbsolutePath());
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the callback never
            // receives null.
            mCallback.onDownloadFailed(String.valueOf(e.getMessage()));
        }
    }
}
