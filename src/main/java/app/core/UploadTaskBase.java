package app.core;

/**
 * An upload task: the caller that started it and the task's id.
 */
public class UploadTaskBase {

    public final Object mParam;
    public final String mDataType;

    public UploadTaskBase(Object param, String dataType) {
        mParam = param;
        mDataType = dataType;
    }
}
