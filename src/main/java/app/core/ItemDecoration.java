/*
 * Adapts RecyclerView decoration callbacks to two simpler abstract methods that take an ItemList
 * and, for offsets, the child's layout position instead of its view. It must only be added to an
 * ItemList, since the parent is cast.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表装饰基类：RecyclerView's calls are handed on in ItemList form.
 */
public abstract class ItemDecoration extends RecyclerView.ItemDecoration {

    public abstract void onDraw(Canvas c, ItemList parent);

    public abstract void getItemOffsets(Rect outRect, int position, ItemList parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        onDraw(c, (ItemList) parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildLayoutPosition returns NO_POSITION (-1) for a view being removed, so subclasses
        // must handle -1.
        getItemOffsets(outRect, parent.getChildLayoutPosition(view), (ItemList) parent);
    }
}
