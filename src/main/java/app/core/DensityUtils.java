/*
 * Converts between dp and px with the display density, rounding to the nearest int, and reports
 * the screen size in pixels from the system's metrics.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp and px conversions; a null Context uses the system's display metrics.
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // At density 2.0, 10.3 dp gives 20.6, which rounds to 21 px.
        return Math.round(dp * metrics(context).density);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    public static int getScreenWidth() {
        // Uses the system resources, not those of an app Context.
        return metrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }
}
