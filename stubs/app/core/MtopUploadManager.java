/*
 * Stand-in for the maker's upload SDK: sends a task's file over HTTP to the upload route of the
 * gateway (the "mtop.gateway" setting, this machine by default), which stores it and answers the
 * URL it is then served at. Events reach the listener on the upload thread: onStart, onProgress
 * 0..100, then onFinish(info, url) or onError(type, code, msg).
 */
package app.core;

import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MtopUploadManager {

    private static final MtopUploadManager sInstance = new MtopUploadManager();

    private ExecutorService mExecutor;

    public static MtopUploadManager getInstance() {
        return sInstance;
    }

    public synchronized void addTask(final UploadFileInfo info, final MtopUploadListener listener) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                File file = new File(String.valueOf(info.getFilePath()));
                if (!file.isFile()) {
                    listener.onError("FILE", "FILE_NOT_FOUND", "file not found: " + info.getFilePath());
                    return;
                }
                try {
                    listener.onFinish(info, upload(file, info.getBizCode(), listener));
                } catch (IOException e) {
                    listener.onError("NETWORK", "UPLOAD_FAILED", String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static String upload(File file, String bizCode, MtopUploadListener listener) throws IOException {
        String gateway = RequestBuilder.gateway();
        Uri uri = Uri.parse(gateway).buildUpon().appendPath("upload")
                .appendQueryParameter("bizCode", bizCode).appendQueryParameter("name", file.getName()).build();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(file.length());
            long sent = 0;
            listener.onProgress(0);
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    sent += count;
                    listener.onProgress((int) (sent * 100 / Math.max(1, file.length())));
                }
            } finally {
                in.close();
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            byte[] body = CacheUtil.readStream(connection.getInputStream());
            return new JSONObject(new String(body, "UTF-8")).getString("url");
        } catch (org.json.JSONException e) {
            throw new IOException("bad upload answer", e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Drops the tasks not yet run and stops the running one; later tasks start afresh.
     */
    public synchronized void destroy() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
