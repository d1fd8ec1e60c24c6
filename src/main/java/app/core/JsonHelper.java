package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads values from a page URL's query.
 */
public class JsonHelper {

    public static boolean parseBooleanParams(Intent intent, String key, boolean defaultValue) {
        Uri uri = intent == null ? null : intent.getData();
        String value = uri == null ? null : uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }
}
