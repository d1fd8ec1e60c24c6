package app.core;

import java.io.File;

/**
 * Downloads a zip package and unpacks it into the cache folder, under the URL's MD5 as folder
 * name. A package already unpacked there is reported as it is.
 */
public class ResourceDownloadTask implements Runnable {

    private final String mUrl;
    private final String mDir;
    private final DownloadTaskCallback mCallback;

    public ResourceDownloadTask(String url, String dir, DownloadTaskCallback callback) {
        mUrl = url;
        mDir = dir;
        mCallback = callback;
    }

    @Override
    public void run() {
        File folder = new File(mDir, CacheUtil.getUrlMD5(mUrl));
        if (folder.isDirectory()) {
            mCallback.onDownloadSuccess(mUrl, folder.getAbsolutePath());
            return;
        }
        File zip = new File(mDir, folder.getName() + ".zip");
        try {
            FileDownloadTask.download(mUrl, zip);
            String path = ZipExtractor.extractZipFile(zip, folder.getPath());
            zip.delete();
            if (path == null) {
                CacheUtil.deleteFile(folder);
                mCallback.onDownloadFailed("not a zip package: " + mUrl);
            } else {
                mCallback.onDownloadSuccess(mUrl, folder.getAbsolutePath());
            }
        } catch (Exception e) {
            zip.delete();
            mCallback.onDownloadFailed(String.valueOf(e.getMessage()));
        }
    }
}
