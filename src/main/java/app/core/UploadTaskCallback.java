/*
 * Receives upload events on the binder side and moves each one onto the main thread. Each on*
 * method posts a Runnable to a main-looper handler, which then calls the matching abstract method
 * with the same arguments, so the subclass gets events in the order they were posted. asBinder
 * returns this object itself.
 */
package app.core;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * An UploadCallback whose events reach the subclass on the main thread.
 */
public abstract class UploadTaskCallback extends Binder implements UploadCallback {

    /**
     * Looper.getMainLooper is available from any thread, so the callback can be constructed off
     * the main thread and still deliver on it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract void start(String taskId);

    public abstract void progress(String taskId, int progress);

    public abstract void success(String taskId, String url);

    public abstract void failed(String taskId, String error);

    @Override
    public void onStart(final String taskId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                start(taskId);
            }
        });
    }

    @Override
    public void onProgress(final String taskId, final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                progress(taskId, progress);
            }
        });
    }

    @Override
    public void onSuc(final String taskId, final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                success(taskId, url);
            }
        });
    }

    @Override
    public void onFailed(final String taskId, final String errMsg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                failed(taskId, errMsg);
            }
        });
    }

    /**
     * Returning itself lets this object be passed wherever the IBinder of the callback is
     * expected.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }
}
