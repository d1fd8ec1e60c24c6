/*
 * Runs a package download across threads: downloadFile marks the package in sDowningMap and asks
 * the gateway for its data, install fetches and unpacks the zip on a new worker thread, and finish
 * posts the outcome to the main thread. A success installs the package in EmotionDownloadManager
 * and broadcasts a data change before onSuc; every failure ends in onFailed. Each download removes
 * its map entry when it ends.
 */
package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.core.BroadcastManager;
import app.core.CacheUtil;
import app.core.EmoticonPackageDownloader;
import app.core.EmotionDownloadManager;
import app.core.FileDownloadTask;
import app.core.ImageFileLocator;
import app.core.JsonParser;
import app.core.Logger;
import app.core.MtopResult;
import app.core.RequestListener;
import app.core.TypeReference;
import app.core.ZipExtractor;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Downloads emoticon packages: asks the server for the package and the address of its zip,
 * fetches and unpacks the zip into the package's image folder and installs the package for the
 * signed-in user. Listeners and view holders hear on the main thread.
 */
public class EmotionDownloader {

    public static final String TAG = ReflectMap.getSimpleName(EmotionDownloader.class);

    /** The packages being downloaded, by id, with the percent done. */
    public static final Map<String, Integer> sDowningMap = new ConcurrentHashMap<String, Integer>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The views that show a download's progress.
     */
    public static class DownloadViewHolder {
        public ProgressBar emoDownloadProgressBar;
        public LinearLayout emoDownloadStatus;
    }

    public interface EmotionDownLoadListener {
        void onFailed(String packageId);

        void onSuc(String packageId);
    }

    public static void downloadFile(Context context, final DownloadViewHolder holder, final String packageId,
                                    final EmotionDownLoadListener listener) {
        // Put before the request, so a holder that renders right after this call already sees the
        // download running.
        sDowningMap.put(packageId, 0);
        if (holder.emoDownloadStatus != null) {
            holder.emoDownloadStatus.setVisibility(View.VISIBLE);
        }
        new EmoticonPackageDownloader(packageId).sendRequest(new RequestListener() {
            @Override
            public void onSuccess(int id, MtopResponse response, MtopResult result, Object request) {
                final JSONObject data = response.getDataJsonObject();
                // A missing data object or an empty url fails at once, without starting a worker
                // thread.
                if (data == null || data.optString("url").isEmpty()) {
                    finish(packageId, null, listener);
                    return;
                }
                // The download and the unzip block, so they run off the main thread; finish then
                // posts the result back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finish(packageId, install(holder, packageId, data), listener);
                    }
                }, TAG).start();
            }

            @Override
            public void onError(int id, MtopResponse response, Object request) {
                Logger.e(TAG, "package " + packageId + " not given: " + response.getRetMsg());
                finish(packageId, null, listener);
            }

            @Override
            public void onSystemError(int id, MtopResponse response, Object request) {
                // System errors take the same path as business errors: logged, then failed.
                onError(id, response, request);
            }
        });
    }

    /**
     * Fetches and unpacks the package's zip (on a worker thread); the package with the local
     * paths of its emoticons, or null on failure.
     */
    private static TMEmotionPackageBriefInfo install(final DownloadViewHolder holder, final String packageId,
                                                     JSONObject data) {
        // The zip is saved inside the package's own image folder, which is also where it is
        // unpacked.
        File zip = ImageFileLocator.getImgFilePath(packageId, packageId + ".zip");
        File folder = zip.getParentFile();
        try {
            folder.mkdirs();
            FileDownloadTask.download(data.getString("url"), zip, new FileDownloadTask.ProgressListener() {
                @Override
                public void onProgress(final int percent) {
                    // Progress arrives on the worker thread: the map is written there, but the
                    // progress bar is set only through the main handler.
                    sDowningMap.put(packageId, percent);
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.emoDownloadProgressBar != null) {
                                holder.emoDownloadProgressBar.setProgress(percent);
                            }
                        }
                    });
                }
            });
            // A null result from the extractor means the file could not be unpacked; the throw
            // sends it to the cleanup below.
            if (ZipExtractor.extractZipFile(zip, folder.getPath()) == null) {
                throw new IllegalStateException("not a zip package");
            }
            // The package fields come from the same gateway data that held the url, and the id is
            // then set to the one requested.
            TMEmotionPackageBriefInfo info = JsonParser.parseObject(data.toString(),
                    new TypeReference<TMEmotionPackageBriefInfo>() {
                    });
            info.packageId = packageId;
            if (info.emotions != null) {
                for (TMEmotionInfo emotion : info.emotions) {
                    emotion.packageId = packageId;
                    File image = ImageFileLocator.getImgFilePath(packageId, emotion.emotionId + ".png");
                    // An emoticon whose png is not in the unpacked folder gets a null localPath;
                    // for emoticon e1 the file looked for is e1.png.
                    emotion.localPath = image != null && image.isFile() ? image.getAbsolutePath() : null;
                }
            }
            return info;
        } catch (Exception e) {
            Logger.e(TAG, "package " + packageId + " not installed", e);
            // On failure the whole folder is deleted, unpacked files included, so no partly
            // installed package remains.
            CacheUtil.deleteFile(folder);
            return null;
        } finally {
            // The zip is deleted on both paths; after unpacking, only the images are kept.
            zip.delete();
        }
    }

    private static void finish(final String packageId, final TMEmotionPackageBriefInfo info,
                               final EmotionDownLoadListener listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The package is added and announced before the map entry is removed and the
                // listener runs, so by onSuc it is already installed.
                if (info != null) {
                    EmotionDownloadManager.getInstance().addInstalledPackage(info);
                    BroadcastManager.getInstance().notifyDataChange();
                }
                sDowningMap.remove(packageId);
                if (info != null) {
                    listener.onSuc(packageId);
                } else {
                    listener.onFailed(packageId);
                }
            }
        });
    }
}
