/*
 * Fail-fast checks: one throws on a null reference, the other when called off the main thread.
 */
package app.core;

import android.os.Looper;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkInUIThread() {
        // Looper.myLooper is null on a thread without a looper, so such a thread fails this check
        // too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not in the UI thread");
        }
    }
}
