package app.core;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * A price for display: "免费" for none or zero, "¥" and two decimals for a number, and any
     * other text (a price already shown so) as it is.
     */
    public static String getPrice(String price) {
        if (isEmpty(price)) {
            return "免费";
        }
        try {
            double value = Double.parseDouble(price);
            return value == 0 ? "免费" : String.format(Locale.ROOT, "¥%.2f", value);
        } catch (NumberFormatException e) {
            return price;
        }
    }

}
