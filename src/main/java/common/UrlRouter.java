package common;

import android.content.Context;

import app.core.RouterUtils;

/**
 * Routes a URL inside the app.
 */
public class UrlRouter {

    private static final UrlRouter sInstance = new UrlRouter();

    public static UrlRouter getInstance() {
        return sInstance;
    }

    public void rewriteUrl(Context context, String url) {
        RouterUtils.startActivityByURL(context, url);
    }
}
