/*
 * A RecyclerView subclass with the three standard constructors, so it can be made in code or
 * inflated from XML; ItemDecoration casts its parent to this type.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表控件，即RecyclerView
 */
public class ItemList extends RecyclerView {

    public ItemList(Context context) {
        super(context);
    }

    public ItemList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
