/*
 * Declares the calls a client makes on the download service through its binder; each may throw
 * RemoteException, as binder calls can.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The download service's binder interface.
 */
public interface RewardDownloadService extends IInterface {

    void downloadResource(String resourceIdentifier, DownloadCallback callback) throws RemoteException;

    void downloadFile(String url, DownloadCallback callback) throws RemoteException;

    String getDownloadFilePath(String resourceIdentifier) throws RemoteException;

    /**
     * Unlike the other download calls, it takes no callback, so its outcome is not reported
     * through this interface.
     */
    void downloadResources(List<String> resList) throws RemoteException;
}
