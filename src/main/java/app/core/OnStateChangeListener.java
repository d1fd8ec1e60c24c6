package app.core;

/**
 * Hears a path animation's state: 0 initial, 1 running, 2 finished.
 */
public interface OnStateChangeListener {
    void onStateChange(int state);
}
