package app.core;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The emoticon screens' one in-app event: the emoticon data changed. Receivers hear it on the
 * main thread.
 */
public class BroadcastManager {

    public static final String ACTION_DATA_CHANGE = "com.tmall.wireless.interfun.emotion.DATA_CHANGE";

    private static final BroadcastManager sInstance = new BroadcastManager();

    public static BroadcastManager getInstance() {
        return sInstance;
    }

    private LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(ApplicationHolder.getApplication());
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        manager().registerReceiver(receiver, new IntentFilter(ACTION_DATA_CHANGE));
    }

    /** An unknown receiver is ignored. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    public void notifyDataChange() {
        manager().sendBroadcast(new Intent(ACTION_DATA_CHANGE));
    }
}
