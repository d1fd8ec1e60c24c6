/*
 * Stand-in for the maker's push-message service: an in-process hub instead of the push channel.
 * Clients subscribe to topics; a message carries no topic here, so a sent one is delivered to the
 * subscribers of every subscribed topic (written to the log, the only receiver there is).
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.aidlservice.powermsg.data.MessageData;

import java.util.LinkedHashMap;
import java.util.Map;

public class PowerMsgHub extends BaseService<PowerMsgService, PowerMsgHub.PowerMsgHubImpl> {

    public static final String TAG = ReflectMap.getSimpleName(PowerMsgHub.class);

    /** 话题 -> 订阅数 */
    private final Map<String, Integer> mSubscribers = new LinkedHashMap<>();

    public class PowerMsgHubImpl extends Binder implements PowerMsgService {

        public PowerMsgHubImpl() {
            attachInterface(this, PowerMsgService.class.getName());
        }

        @Override
        public synchronized void sendMessage(MessageData message) {
            if (mSubscribers.isEmpty()) {
                Logger.i(TAG, "message type " + message.type + " dropped: no topic subscribed");
            }
            for (Map.Entry<String, Integer> topic : mSubscribers.entrySet()) {
                Logger.i(TAG, "topic " + topic.getKey() + ": message type " + message.type + " ("
                        + message.data.length + " bytes) delivered to " + topic.getValue() + " subscriber(s)");
            }
        }

        @Override
        public synchronized void subscribe(String topic) {
            Integer count = mSubscribers.get(topic);
            mSubscribers.put(topic, count == null ? 1 : count + 1);
        }

        @Override
        public synchronized void unSubscribe(String topic) {
            Integer count = mSubscribers.remove(topic);
            if (count != null && count > 1) {
                mSubscribers.put(topic, count - 1);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
