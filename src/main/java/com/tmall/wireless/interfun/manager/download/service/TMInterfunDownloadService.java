/*
 * Exposes a shared ResourceCache to callers through the RewardDownloadService binder stub. Each
 * listener event from the cache becomes a call on the caller's DownloadCallback. The outer service
 * gets the cache and initialises it with the application when it is constructed, and the inner
 * stub forwards requests to that instance. The two download methods answer later through
 * listeners, while getDownloadFilePath and downloadResources return without any callback.
 */
package com.tmall.wireless.interfun.manager.download.service;

import android.os.RemoteException;

import app.core.ResourceCache;
import app.core.DownloadCallback;
import app.core.RewardDownloadServiceStub;
import app.core.RewardDownloadService;
import app.core.BaseService;
import app.core.ApplicationHolder;

import java.util.List;

public class TMInterfunDownloadService extends BaseService<RewardDownloadService, TMInterfunDownloadService.TMInterfunDownloadServiceImpl> {
    /**
     * Taken from the ResourceCache singleton when the service object is built and used by every
     * call on the inner stub.
     */
    public ResourceCache resourceManager = ResourceCache.getInstance();

    public TMInterfunDownloadService() {
        // Initialisation happens during construction, so it has already run before any stub method
        // can reach the cache.
        resourceManager.init(ApplicationHolder.getApplication());
    }

    public class TMInterfunDownloadServiceImpl extends RewardDownloadServiceStub {

        @Override
        public void downloadResource(String resourceIdentifier, DownloadCallback callback) throws RemoteException {
            if (resourceManager != null) {
                // On success the cache's resource id and file path go to the caller unchanged.
                resourceManager.downloadResource(resourceIdentifier, new ResourceCache.OnFetchResourceListener() {
                    @Override
                    public void onSuccess(String resId, String filePath) {
                        // A RemoteException while reaching the caller is dropped, so it never
                        // propagates back into the cache's listener call.
                        try {
                            if (callback != null) {
                                callback.onSuccess(resId, filePath);
                            }
                        } catch (RemoteException e) {
                            // do nothing
                        }
                    }

                    @Override
                    public void onFailed(String reason) {
                        try {
                            if (callback != null) {
                                // On failure the caller gets the identifier it asked for, not the
                                // reason string from the cache.
                                callback.onFailed(resourceIdentifier);
                            }
                        } catch (RemoteException e) {
                            // do nothing
                        }
                    }
                });
            }
        }

        @Override
        public void downloadFile(String url, DownloadCallback callback) throws RemoteException {
            if (resourceManager != null) {
                resourceManager.downloadFile(url, new ResourceCache.OnFetchResourceListener() {

                    @Override
                    public void onSuccess(String resId, String filePath) {
                        try {
                            if (callback != null) {
                                callback.onSuccess(resId, filePath);
                            }
                        } catch (RemoteException e) {
                            // do nothing
                        }
                    }

                    @Override
                    public void onFailed(String reason) {
                        try {
                            if (callback != null) {
                                // As with resources, the caller gets the original URL on failure
                                // and the reason is not passed on.
                                callback.onFailed(url);
                            }
                        } catch (RemoteException e) {
                            // do nothing
                        }
                    }

                });
            }
        }

        @Override
        public String getDownloadFilePath(String resourceIdentifier) throws RemoteException {
            // Stays null when the cache reference is null, so callers must handle a null path.
            String path = null;
            if (resourceManager != null) {
                path = resourceManager.getResourceFilePath(resourceIdentifier);
            }

            return path;
        }

        @Override
        public void downloadResources(List<String> resList) throws RemoteException {
            if (resourceManager != null) {
                // Queues the whole list in one call, and no progress or result is reported back to
                // the caller.
                resourceManager.startDownload(resList);
            }
        }
    }
}
