package com.tmall.wireless;

import android.app.Application;

import app.core.ActivityTracker;
import app.core.ApplicationHolder;
import app.core.ServiceBinder;

/**
 * The app's start: makes the Application reachable, follows the resumed activity and binds the
 * app's services.
 */
public class TMInterfunApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.setApplication(this);
        ActivityTracker.register(this);
        ServiceBinder.init(this);
    }
}
