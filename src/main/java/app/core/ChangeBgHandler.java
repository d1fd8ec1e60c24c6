package app.core;

import android.view.View;

/**
 * Shows or clears the pressed background of a grid cell.
 */
public interface ChangeBgHandler {

    void setViewPressedBG(View view, boolean pressed);
}
