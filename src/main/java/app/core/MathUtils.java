package app.core;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Clamps value into min..max. The order is min, max, value.
     */
    public static float constrain(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }
}
