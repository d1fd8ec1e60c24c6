package app.core;

import android.content.Context;
import android.view.View;

/**
 * The full-screen praise animation layer that PraiseViewManager puts over an activity; touches
 * pass through it.
 */
public class PraiseAnimView extends View {

    public PraiseAnimView(Context context) {
        super(context);
    }
}
