/*
 * Tests the upload demo end to end against a local server. A helper taps the pick button, answers
 * the picker intent with a content uri and waits for the status line to show success or failure.
 * The success case feeds a real PNG through the shadow content resolver, then checks the uploaded
 * url and the image loaded back from it. The failure case picks a uri with nothing registered
 * behind it.
 */
package com.tmall.wireless.interfun.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.server.LocalServer;

import com.tmall.wireless.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TMUploadFileDemoTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    /**
     * Taps the pick button, found by position as the first child of the layout holding the status
     * line, answers the picker with the given uri and returns the status text once it settles.
     */
    private static String pick(TMUploadFileDemo activity, Uri picked) throws Exception {
        ((LinearLayout) activity.findViewById(R.id.upload_info).getParent()).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pickIntent = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        // Answering RESULT_OK with the picked uri as data starts the upload of that uri.
        shadow.receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(picked));

        final TextView info = activity.findViewById(R.id.upload_info);
        // The upload finishes later, so the helper polls until the text starts with either result
        // prefix instead of asserting at once.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = info.getText().toString();
                return text.startsWith("上传成功") || text.startsWith("上传失败");
            }
        });
        return info.getText().toString();
    }

    @Test
    public void pickedImageIsUploadedAndShownFromItsUrl() throws Exception {
        TMUploadFileDemo activity = Robolectric.setupActivity(TMUploadFileDemo.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 PNG, so the image loaded back can be recognised by its intrinsic width of 20.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        String text = pick(activity, picked);

        // The status line carries the uploaded file's url, which must sit under the gateway's
        // /files/ path.
        assertTrue(text, text.startsWith("上传成功  " + System.getProperty("mtop.gateway") + "/files/"));
        final android.widget.ImageView image = activity.findViewById(R.id.image_view);
        // The image loads from that url after the status line changes, so it needs its own wait.
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        assertNotNull(image.getDrawable());
        assertEquals(20, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void unreadablePickShowsTheError() throws Exception {
        TMUploadFileDemo activity = Robolectric.setupActivity(TMUploadFileDemo.class);

        // Nothing is registered for this uri, so reading it fails and the status line shows the
        // failure prefix.
        String text = pick(activity, Uri.parse("content://media/external/images/media/404"));

        assertTrue(text, text.startsWith("上传失败"));
    }
}
