/*
 * A mutable touch position with a pressure value that defaults to 1.0 unless one is given.
 * Equality compares x, y and pressure with exact float ==.
 */
package app.core;

public class TouchPoint {
    public float pressure;
    public float x;
    public float y;

    public TouchPoint() {
        this(0.0f, 0.0f, 1.0f);
    }

    public TouchPoint(float x, float y) {
        this.pressure = 1.0f;
        this.x = x;
        this.y = y;
        this.pressure = 1.0f;
    }

    public TouchPoint(float x, float y, float pressure) {
        this.pressure = 1.0f;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    /**
     * Copies all three fields from the given point, which must not be null.
     */
    public TouchPoint(TouchPoint point) {
        this.pressure = 1.0f;
        this.x = point.x;
        this.y = point.y;
        this.pressure = point.pressure;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchPoint)) {
            return false;
        }
        TouchPoint touchPoint = (TouchPoint) obj;
        if (touchPoint == null || touchPoint == null) {
            return false;
        }
        // Exact comparison: NaN never matches itself, while 0.0 and -0.0 count as equal.
        if (this.x == touchPoint.x && this.y == touchPoint.y && this.pressure == touchPoint.pressure) {
            return true;
        }
        return false;
    }
}
