package com.tmall.wireless;

import android.app.Application;

import app.core.ActivityTracker;
import app.core.ApplicationHolder;

/**
 * The app's start: makes the Application reachable and follows the resumed activity.
 */
public class TMInterfunApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.setApplication(this);
        ActivityTracker.register(this);
    }
}
