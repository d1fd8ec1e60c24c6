/*
 * Formats millisecond times as "yyyy-MM-dd HH:mm" in the China locale and reads the time from the
 * device's own clock.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String getDateTimeStr(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    public static long getServerTimestamp() {
        return System.currentTimeMillis();
    }
}
