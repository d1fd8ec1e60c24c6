package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.tmall.wireless.aidlservice.interfun.layer.PluginInfo;

/**
 * The layer service's binder interface: opens named plugin layers on the activity last resumed
 * and shows plugins on them.
 */
public interface LayerPluginHost extends IInterface {

    PluginHandle showInternalComponent(String layerName, int index, String filter, String params) throws RemoteException;

    PluginHandle showComponent(String layerName, String clzName, String filter, String params) throws RemoteException;

    void visibleLayer(String layerName) throws RemoteException;

    void invisibleLayer(String layerName) throws RemoteException;

    boolean showComponentByName(String clzName, String params) throws RemoteException;

    void hideLayer(String layerName) throws RemoteException;

    boolean showBatchComponents(PluginInfo info) throws RemoteException;

    boolean showBatchComponentsInTargetLayer(String layerName, PluginInfo info) throws RemoteException;
}
