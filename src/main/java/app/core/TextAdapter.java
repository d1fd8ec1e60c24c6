/*
 * Holds a fixed array of menu items. The public constructor wraps each string in a TextMenuItem
 * and gives it the context, while subclasses can pass ready-made items; getCount and getItem read
 * that array directly.
 */
package app.core;

import android.content.Context;

/**
 * Makes the items of a menu container: one text item per string.
 */
public class TextAdapter {

    private final PopupMenuItem[] mItems;

    public TextAdapter(Context context, String[] texts) {
        mItems = new PopupMenuItem[texts.length];
        for (int i = 0; i < texts.length; i++) {
            mItems[i] = new TextMenuItem(texts[i]);
            mItems[i].context = context;
        }
    }

    protected TextAdapter(PopupMenuItem[] items) {
        mItems = items;
    }

    public int getCount() {
        return mItems.length;
    }

    public PopupMenuItem getItem(int position) {
        return mItems[position];
    }
}
