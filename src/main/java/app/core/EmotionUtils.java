package app.core;

/**
 * Text helpers of the emoticon screens.
 */
public class EmotionUtils extends StringUtils {

    /**
     * The number in the text, or 0 when there is none.
     */
    public static int string2Int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
