package app.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Click tracking and the small parsing helpers that go with it.
 */
public class ClickTracker {

    /**
     * Tracks a click by its name, with the source (the app or page it came from) among its params.
     */
    public static void commitClickEvent(String name, Map<String, String> params, String source) {
        Map<String, String> event = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        event.put("source", source);
        TrackerUtils.commitCtrlEvent(name, event);
    }

    /**
     * Names a view for exposure tracking: the exposure is tracked with the view's page as source.
     */
    public static void setTrackerParams(View view, String name, Map<String, String> params) {
        commitClickEvent("expose_" + name, params, view.getContext().getClass().getSimpleName());
    }

    /**
     * A long read from a number or a numeric string; 0 when absent or unreadable.
     */
    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    /**
     * Decodes an image file scaled down by a power of two until it fits maxWidth x maxHeight;
     * null when the file is no image.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The value of the key in the page URL's query; def when it has none.
     */
    public static String parseStringParams(Intent intent, String key, String def) {
        String value = IntentFactory.getQueryParameter(intent, key);
        return StringUtils.isEmpty(value) ? def : value;
    }

    /**
     * The number of the key in the page URL's query; def when it has none or no number.
     */
    public static int parseIntParams(Intent intent, String key, int def) {
        try {
            return Integer.parseInt(parseStringParams(intent, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
