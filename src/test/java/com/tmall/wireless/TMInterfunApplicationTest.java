/*
 * Checks that the application holder returns Robolectric's application, and that ActivityTracker
 * reports as last resumed the activity just set up.
 */
package com.tmall.wireless;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import app.core.ActivityTracker;
import app.core.ApplicationHolder;

import com.tmall.wireless.menukit.demo.TMMenuDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMInterfunApplicationTest {

    @Test
    public void startHoldsTheApplicationAndFollowsTheResumedActivity() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationHolder.getApplication());

        // setupActivity runs the activity through resume, which the tracker must have seen for the
        // check below.
        Activity activity = Robolectric.setupActivity(TMMenuDemoActivity.class);
        assertSame(activity, ActivityTracker.getLastResumeActivity());
    }
}
