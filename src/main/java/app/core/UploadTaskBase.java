package app.core;

/**
 * An upload task: the caller that started it and the task's id.
 */
public class UploadTaskBase {

    public final Object mCaller;
    public final String mTaskId;

    public UploadTaskBase(Object caller, String taskId) {
        mCaller = caller;
        mTaskId = taskId;
    }
}
