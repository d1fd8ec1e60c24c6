package app.core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The upload service's binder interface. Each call returns the new task's id.
 */
public interface UploadService extends IInterface {

    String addTask(String path, UploadCallback callback) throws RemoteException;

    String addTaskWithTargetSize(String path, int maxWidth, int maxHeight, UploadCallback callback) throws RemoteException;
}
