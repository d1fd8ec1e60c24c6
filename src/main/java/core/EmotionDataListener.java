package core;

/**
 * Told by a presenter when its data has arrived (read it back from the presenter) or could not
 * be had.
 */
public interface EmotionDataListener {

    void refreshListView();

    void requestFailed(String msg);
}
