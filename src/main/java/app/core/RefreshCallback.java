package app.core;

/**
 * Told when a page of a list has arrived or could not be had.
 */
public interface RefreshCallback {

    void onRefresh();

    void onFailed(String msg);
}
