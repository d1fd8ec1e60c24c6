package app.core;

import android.view.View;

/**
 * Hears a long press move over the cells of a grid: the cell under the finger gains the press,
 * the one it leaves (or the last one, when the finger lifts) loses it.
 */
public interface OnItemPressingListener {

    void onItemGainPressing(View parent, View view, int position);

    void onItemLosePressing(View parent, View view, int position);
}
