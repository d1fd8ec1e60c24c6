/*
 * Stand-in for the maker's user-tracking SDK: a control event is written to the log instead of
 * being sent to an analytics server.
 */
package app.core;

import java.util.Map;

public class TrackerUtils {

    public static final String TAG = "TrackerUtils";

    public static void commitCtrlEvent(String name, Map<String, String> params) {
        Logger.i(TAG, "ctrl event " + name + " " + params);
    }
}
