package app.core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of UploadService: the events of one upload task.
 */
public interface UploadCallback extends IInterface {

    void onStart(String taskId) throws RemoteException;

    void onProgress(String taskId, int progress) throws RemoteException;

    void onSuc(String taskId, String url) throws RemoteException;

    void onFailed(String taskId, String errMsg) throws RemoteException;
}
