/*
 * A callback given the view of the adapter item that was clicked.
 */
package app.core;

import android.view.View;

public interface OnAdapterItemClickListener {

    void onAdapterItemClick(View itemView);
}
