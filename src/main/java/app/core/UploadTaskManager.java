package app.core;

/**
 * Starts uploads for callers and routes each caller's events to its listener.
 */
public interface UploadTaskManager {

    void addResultListener(Object caller, UploadResultListener listener);

    String addTask(Object caller, String path);

    void removeResultListener(Object caller);
}
