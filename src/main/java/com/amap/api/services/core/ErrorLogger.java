/*
 * Writes the throwable to the error log under the tag, with the location as its message.
 */
package com.amap.api.services.core;

import android.util.Log;

public class ErrorLogger {

    public static void log(Throwable throwable, String tag, String where) {
        Log.e(tag, where, throwable);
    }
}
