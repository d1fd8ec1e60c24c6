/*
 * Accepts upload requests over the UploadService binder stub, queues them on the FileUploadManager
 * singleton and relays each task's start, progress, success and failure to the caller's
 * UploadCallback. Each request first registers a result listener keyed by the source path, then
 * adds a task whose first argument is that same path. The listener is removed after a success or a
 * failure. The target-size variant decodes the image within the given bounds and saves it again as
 * a JPEG copy, which becomes the task's second argument. It falls back to the original path when
 * decoding or saving yields nothing.
 */
package com.tmall.wireless.interfun.manager.fileupload;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import app.core.BitmapSaver;
import app.core.Logger;
import app.core.UploadServiceStub;
import app.core.UploadTaskManager;
import app.core.UploadService;
import app.core.BaseService;
import app.core.UploadCallback;
import app.core.FileUploadManager;
import app.core.UploadResultListener;
import app.core.ClickTracker;
import app.core.ApplicationHolder;

import com.ali.mobisecenhance.ReflectMap;

public class InterfunUploadService extends BaseService<UploadService, InterfunUploadService.InterfunUploadServiceImpl> {
    public static final String TAG = ReflectMap.getSimpleName(InterfunUploadService.class);

    /**
     * Set when the object is built and fetched again in onCreate, so stub calls always use the
     * manager's singleton.
     */
    public UploadTaskManager mFileUploadManager = FileUploadManager.getInstance();

    public InterfunUploadService() {
    }

    @Override
    public void onCreate() {
        mFileUploadManager = FileUploadManager.getInstance();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class InterfunUploadServiceImpl extends UploadServiceStub {

        @Override
        public String addTask(final String path, final UploadCallback callback) {
            // The listener is registered under the source path before the task is added. The
            // callback is used without a null check, so callers must pass a non-null one.
            mFileUploadManager.addResultListener(path, new UploadResultListener() {
                @Override public void onStart(String taskId) {
                    try {
                        // Each relay swallows RemoteException, so a caller that cannot be reached
                        // does not break the manager's listener dispatch.
                        callback.onStart(taskId);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                }

                @Override public void onFailed(String taskId, String errMsg) {
                    Logger.i(TAG, "InterfunUploadServiceImpl#onFailed " + " task id " + taskId + " errMsg " + errMsg);
                    try {
                        callback.onFailed(taskId, errMsg);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                    // Unregistering on failure, and likewise on success, frees the path's key so a
                    // later upload of the same path can register a fresh listener.
                    mFileUploadManager.removeResultListener(path);
                }

                @Override public void onSuc(String taskId, String url) {
                    Logger.i(TAG, "InterfunUploadServiceImpl#onSuc " + " task id " + taskId + " Url " + url);

                    try {
                        callback.onSuc(taskId, url);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                    mFileUploadManager.removeResultListener(path);
                }

                @Override public void onProgress(String taskId, int progress) {
                    try {
                        callback.onProgress(taskId, progress);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                }
            });
            // The path serves as both the listener key and the file argument, and the manager's
            // returned task id goes back to the caller.
            return mFileUploadManager.addTask(path, path);
        }

        @Override
        public String addTaskWithTargetSize(final String path, int maxWidth, int maxHeight, final UploadCallback callback) {
            // 1 decode
            Bitmap bitmap = ClickTracker.decodeBitmap(path, maxWidth, maxHeight);
            // The bitmap is decoded before this listener is registered. The listener itself relays
            // events exactly as addTask's does.
            mFileUploadManager.addResultListener(path, new UploadResultListener() {
                @Override public void onStart(String taskId) {
                    try {
                        callback.onStart(taskId);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                }

                @Override public void onFailed(String taskId, String errMsg) {
                    Logger.i(TAG, "InterfunUploadServiceImpl#onFailed " + " task id " + taskId + " errMsg " + errMsg);
                    try {
                        callback.onFailed(taskId, errMsg);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                    mFileUploadManager.removeResultListener(path);
                }

                @Override public void onSuc(String taskId, String url) {
                    Logger.i(TAG, "InterfunUploadServiceImpl#onSuc " + " task id " + taskId + " Url " + url);

                    try {
                        callback.onSuc(taskId, url);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                    mFileUploadManager.removeResultListener(path);
                }

                @Override public void onProgress(String taskId, int progress) {
                    try {
                        callback.onProgress(taskId, progress);
                    } catch (RemoteException e) {
                        // do nothing
                    }
                }
            });
            // A null bitmap, for example from a file that cannot be decoded, means the original
            // file is queued with no resizing.
            if (bitmap == null) {
                return mFileUploadManager.addTask(path, path);
            }
            // 2 compress
            String temp = BitmapSaver.saveBitmap(bitmap, ApplicationHolder.getApplication(), Bitmap.CompressFormat.JPEG, 100);
            //  3 recycle
            bitmap.recycle();
            // 4 add task
            if (!TextUtils.isEmpty(temp)) {
                // The first argument stays the original path, the key the listener was registered
                // under. The second is the JPEG copy saved at quality 100 from the decoded bitmap,
                // which has already been recycled by this point.
                return mFileUploadManager.addTask(path, temp);
            } else {
                // An empty path from the saver means no copy was written, so the original file is
                // queued instead.
                return mFileUploadManager.addTask(path, path);
            }
        }
    }
}
