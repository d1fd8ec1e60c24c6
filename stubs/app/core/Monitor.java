/*
 * Stand-in for the maker's error-rate monitor: an error point is written to the log instead of
 * being reported to a monitoring server.
 */
package app.core;

public class Monitor {

    public static final String TAG = "Monitor";

    public static void commitError(String point, String code, String msg) {
        Logger.e(TAG, point + " failed, code " + code + ": " + msg);
    }
}
