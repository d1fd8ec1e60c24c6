/*
 * Checks the push-message demo screen by tapping its buttons by their text. Sending before the
 * service starts only shows a toast, while starting the service, running the link test and then
 * sending delivers one message that the hub logs.
 */
package com.tmall.wireless.interfun.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.core.LayerViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TMPowermsgTestActivityTest {

    private static void tap(Activity activity, String text) {
        LayerViews.withText(activity.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void sendBeforeStartOnlyToasts() {
        // The start button is never tapped, so send finds no running service and only shows the
        // toast.
        Activity activity = Robolectric.buildActivity(TMPowermsgTestActivity.class).setup().get();
        tap(activity, "发送消息");
        assertEquals("powermsg服务未启动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedServiceDeliversTheSentMessageToTheSubscribedTopic() {
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(TMPowermsgTestActivity.class).setup().get();
        tap(activity, "启动powermsg服务");
        assertEquals("Powermsg服务启动成功", ShadowToast.getTextOfLatestToast());
        tap(activity, "powermsg链路测试");
        tap(activity, "发送消息");

        // Only the first PowerMsgHub log line is checked: message type 101, a 4-byte payload and
        // exactly one subscriber on the topic.
        assertTrue(ShadowLog.getLogsForTag("PowerMsgHub").get(0).msg.startsWith(
                "topic 99ca6d8c-9210-4b82-b449-b81fb28ce0b0: message type 101 (4 bytes) delivered to 1 subscriber"));
    }
}
