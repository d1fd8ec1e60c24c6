/*
 * Stand-in for the maker's push-message (PowerMsg) service interface; PowerMsgHub serves it.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.tmall.wireless.aidlservice.powermsg.data.MessageData;

public interface PowerMsgService extends IInterface {

    void sendMessage(MessageData message) throws RemoteException;

    void subscribe(String topic) throws RemoteException;

    void unSubscribe(String topic) throws RemoteException;
}
