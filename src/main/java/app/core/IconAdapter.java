/*
 * Builds one ImageView-backed PopupMenuItem per drawable id and hands the array to TextAdapter, so
 * the menu shows the icons in the order of the ids; an empty array gives an empty menu.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the items of a menu container: one icon item per drawable id.
 */
public class IconAdapter extends TextAdapter {

    public IconAdapter(Context context, int[] drawableIds) {
        super(createItems(context, drawableIds));
    }

    private static PopupMenuItem[] createItems(Context context, int[] drawableIds) {
        PopupMenuItem[] items = new PopupMenuItem[drawableIds.length];
        // 8 dp converted to pixels for this screen density, used as equal padding on all four
        // sides of every icon.
        int padding = DensityUtils.dp2px(context, 8);
        for (int i = 0; i < drawableIds.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(drawableIds[i]);
            imageView.setPadding(padding, padding, padding, padding);
            items[i] = new PopupMenuItem(imageView);
            items[i].context = context;
        }
        return items;
    }
}
