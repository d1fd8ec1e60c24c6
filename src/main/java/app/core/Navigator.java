/*
 * Static helpers that build an intent from a page name and params through IntentFactory and start
 * it, or hand a URL to RouterUtils.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Opens the app's pages by name, through IntentFactory's page table.
 */
public class Navigator {

    public static void startActivity(Context context, String page, Map<String, String> params) {
        Intent intent = IntentFactory.createIntent(context, page, params);
        if (!(context instanceof Activity)) {
            // An activity started from a context that is not an activity, such as the application,
            // needs a new task or the platform refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String page, Map<String, String> params, int requestCode) {
        // Always called with an activity, because only an activity can receive the result for
        // requestCode.
        activity.startActivityForResult(IntentFactory.createIntent(activity, page, params), requestCode);
    }

    public static void startWebView(Context context, String url) {
        RouterUtils.startActivityByURL(context, url);
    }
}
