/*
 * Callback for a tap on an ItemList row, given the tapped view, its position and its id.
 */
package app.core;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(ItemList parent, View view, int position, long id);
}
