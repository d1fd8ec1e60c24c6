/*
 * Wraps one SharedPreferences file opened by name and mode.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file, as SharedPrefsPool hands it out.
 */
public class SharedPrefsWrapper {

    private final SharedPreferences mPrefs;

    public SharedPrefsWrapper(Context context, String name, int mode) {
        mPrefs = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each write opens its own editor and commits it with apply, so the value is visible to
        // readers of this file at once and written to disk in the background.
        mPrefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return mPrefs.getAll();
    }
}
