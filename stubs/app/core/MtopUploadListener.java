/*
 * Stand-in for the maker's upload SDK: the listener of one upload task, called on the upload
 * thread.
 */
package app.core;

public interface MtopUploadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(String url);

    void onFinish(UploadFileInfo info, String url);

    void onError(String code, String msg);

    void onError(String type, String code, String msg);
}
