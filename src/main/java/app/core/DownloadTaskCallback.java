package app.core;

/**
 * Result of a download task, called on the download thread.
 */
public interface DownloadTaskCallback {

    void onDownloadSuccess(String url, String filePath);

    void onDownloadFailed(String failMsg);
}
