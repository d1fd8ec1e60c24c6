package app.core;

import android.content.Context;

/**
 * The head line of a menu container that has no layout of its own.
 */
public class MenuHeader extends PopupMenuItem {

    public MenuHeader(Context context) {
        super(TextMenuItem.createTextView(context, "更多"));
        this.context = context;
    }
}
