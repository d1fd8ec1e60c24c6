package app.core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of RewardDownloadService: the downloaded path, or the failed resource.
 */
public interface DownloadCallback extends IInterface {

    void onSuccess(String resourceId, String filePath) throws RemoteException;

    void onFailed(String resourceId) throws RemoteException;
}
