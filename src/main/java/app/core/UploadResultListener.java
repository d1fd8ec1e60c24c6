package app.core;

/**
 * The events of the upload tasks that one caller of FileUploadManager started.
 */
public interface UploadResultListener {

    void onStart(String taskId);

    void onProgress(String taskId, int progress);

    void onSuc(String taskId, String url);

    void onFailed(String taskId, String errMsg);
}
