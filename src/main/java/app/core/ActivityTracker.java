/*
 * Keeps a process-wide weak reference to the activity most recently resumed, updated and cleared
 * from the Application's lifecycle callbacks once register has been called. Callers read it
 * through getLastResumeActivity, which may return null.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activities' lifecycle to know the one last resumed.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak so the tracked activity can still be collected; get() then returns null, just as before
     * any resume.
     */
    private static WeakReference<Activity> sLastResumeActivity;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static Activity getLastResumeActivity() {
        return sLastResumeActivity == null ? null : sLastResumeActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sLastResumeActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so destroying an older
        // activity after a newer one resumed keeps the newer reference.
        if (getLastResumeActivity() == activity) {
            sLastResumeActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
