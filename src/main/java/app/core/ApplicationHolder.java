package app.core;

import android.app.Application;

/**
 * Holds the running Application, set once by the Application class when the app starts.
 */
public class ApplicationHolder {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
