package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, as SharedPrefsPool hands it out.
 */
public class SharedPrefsWrapper {

    private final SharedPreferences mPrefs;

    public SharedPrefsWrapper(Context context, String name, int mode) {
        mPrefs = context.getSharedPreferences(name, mode);
    }
}
