/*
 * Posts a task to the main looper, to run later on the UI thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    public static void postUI(Task task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
