/*
 * Reads a boolean from the query of an intent's page URL.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Reads values from a page URL's query.
 */
public class JsonHelper {

    public static boolean parseBooleanParams(Intent intent, String key, boolean defaultValue) {
        String value = IntentFactory.getQueryParameter(intent, key);
        // A missing or empty value gives the default; any other text is true only when it reads
        // "true" ignoring case, so "yes" gives false.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }
}
