/*
 * Stand-in for the maker's downloader's listener (see DownloadManager).
 */
package app.core;

public interface DownloadListener {

    void onBatchFinish(boolean success);

    void onDownloadError(String url, int errorCode, String errorMsg);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int progress);
}
