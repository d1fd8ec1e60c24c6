package app.core;

import org.json.JSONObject;

/**
 * Click tracking and the small parsing helpers that go with it.
 */
public class ClickTracker {

    /**
     * A long read from a number or a numeric string; 0 when absent or unreadable.
     */
    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }
}
