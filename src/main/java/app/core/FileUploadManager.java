/*
 * Tracks file uploads and routes their progress back to whoever started them. addTask gives each
 * path a random task id, stores a FileUploadTask under that id in FileItemMap, and passes the
 * task's upload info to MtopUploadManager together with a FileUploadListener bound to the caller
 * and id. That listener's callbacks are forwarded through ResultListenerMap to the single
 * UploadResultListener the caller registered with addResultListener. The stored task is dropped
 * once the upload finishes or fails. A caller should register its listener before adding tasks, or
 * it will not hear of them.
 */
package app.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ali.mobisecenhance.ReflectMap;

import java.util.HashMap;
import java.util.UUID;

public class FileUploadManager implements UploadTaskManager {

    public static final String TAG = ReflectMap.getSimpleName(FileUploadManager.class);
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile FileUploadManager mInstance;

    public FileItemMap mFileItemMap;
    public MtopUploadManager mMTOPUploadManger;
    /**
     * Holds one listener per caller, so a caller that registers again replaces its earlier
     * listener.
     */
    public ResultListenerMap mResultListenerMap = new ResultListenerMap();

    private FileUploadManager() {
        mFileItemMap = new FileItemMap();
        mMTOPUploadManger = MtopUploadManager.getInstance();
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two managers.
     */
    public static FileUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (FileUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileUploadManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void addResultListener(@NonNull Object caller, @NonNull UploadResultListener listener) {
        mResultListenerMap.addListener(caller, listener);
    }

    @Override
    public String addTask(@NonNull Object caller, @NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            mResultListenerMap.dispatchUploadFailed(caller, null, "Input Path Error");
            return null;
        }
        String taskID = UUID.randomUUID().toString();
        Logger.i(TAG, "taskID is : "+taskID);
        FileUploadTask task = new FileUploadTask(caller, taskID);
        task.setPath(path);
        // The entry stays in the map until onFinish or the three-argument onError removes it.
        mFileItemMap.addFileItem(taskID, task);
        mMTOPUploadManger.addTask(task.getUploadFileInfo(), new FileUploadListener(caller, taskID));
        return taskID;
    }

    @Override
    public void removeResultListener(@NonNull Object caller) {
        mResultListenerMap.removeListener(caller);
    }

    public class FileItemMap {

        /**
         * Every read and write locks on the map itself, because uploads are added and removed from
         * different call paths.
         */
        private HashMap<String, FileUploadTask> mFileItems = new HashMap<String, FileUploadTask>();

        private FileItemMap() {
        }

        public void addFileItem(String key, FileUploadTask fileUploadTask) {
            synchronized (mFileItems) {
                mFileItems.put(key, fileUploadTask);
            }
        }

        public FileUploadTask removeFileItem(String key) {
            synchronized (mFileItems) {
                return mFileItems.remove(key);
            }
        }
    }

    public class FileUploadListener implements MtopUploadListener {

        private Object mCaller;
        private String mTaskId;

        public FileUploadListener(@NonNull Object caller, @NonNull String taskId) {
            mCaller = caller;
            mTaskId = taskId;
        }

        public void onError(String errCode, String errMsg) {
        }

        /**
         * Forwards only errMsg to the caller, drops the task entry and reports the failure to
         * Monitor with fixed codes. The errType and errCode values are only logged.
         */
        public void onError(String errType, String errCode, String errMsg) {
            Logger.e(TAG, "onError error Type "+errType+" errCode "+errCode+" errMsg "+errMsg);
            mResultListenerMap.dispatchUploadFailed(mCaller, mTaskId, errMsg);
            mFileItemMap.removeFileItem(mTaskId);
            Monitor.commitError("fileUploadFailed", "103", "fileUploadFailed");
        }

        /**
         * Passes the url to the caller and drops the task entry. The result argument is not used.
         */
        public void onFinish(UploadFileInfo result, String url) {
            mResultListenerMap.dispatchUploadSuccess(mCaller, mTaskId, url);
            mFileItemMap.removeFileItem(mTaskId);
        }

        public void onFinish(String url) {
        }

        public void onProgress(int progress) {
            mResultListenerMap.dispatchUploadProgress(mCaller, mTaskId, progress);
        }

        public void onStart() {
            mResultListenerMap.dispatchUploadStarted(mCaller, mTaskId);
        }

    }

    public class ResultListenerMap {

        /**
         * Keys are compared with HashMap's equals and hashCode. Each caller stays referenced here
         * until removeListener is called for it.
         */
        private final HashMap<Object, UploadResultListener> mCallbacks = new HashMap<Object, UploadResultListener>();

        private ResultListenerMap() {

        }

        /**
         * The dispatch methods fetch the listener under the lock and then call it after the lock
         * is released.
         */
        private UploadResultListener getListenerFor(Object caller) {
            synchronized (mCallbacks) {
                return mCallbacks.get(caller);
            }
        }

        public void addListener(@NonNull Object caller, @NonNull UploadResultListener listenerWrapper) {
            synchronized (mCallbacks) {
                mCallbacks.put(caller, listenerWrapper);
            }
        }

        /**
         * Each dispatch method silently drops the event when the caller has no listener, for
         * example after removeResultListener.
         */
        public void dispatchUploadFailed(@NonNull Object caller, @NonNull String taskId, String errMsg) {
            UploadResultListener callback = getListenerFor(caller);
            if (callback == null) {
                return;
            }
            callback.onFailed(taskId, errMsg);
        }

        public void dispatchUploadProgress(@NonNull Object caller, @NonNull String taskId, @NonNull int progress) {
            UploadResultListener callback = getListenerFor(caller);
            if (callback == null) {
                return;
            }
            callback.onProgress(taskId, progress);
        }

        public void dispatchUploadStarted(@NonNull Object caller, @NonNull String taskId) {
            UploadResultListener callback = getListenerFor(caller);
            if (callback == null) {
                return;
            }
            callback.onStart(taskId);
        }

        public void dispatchUploadSuccess(@NonNull Object caller, @NonNull String taskId, @NonNull String url) {
            UploadResultListener callback = getListenerFor(caller);
            if (callback == null) {
                return;
            }
            callback.onSuc(taskId, url);
        }

        public void removeListener(@NonNull Object caller) {
            synchronized (mCallbacks) {
                mCallbacks.remove(caller);
            }
        }
    }
}
