/*
 * A ListView that lets a row be dragged by its handle and reports the move. A down on a handle is
 * intercepted: this records the row, its position and the touch y, and dims the row. Moves then
 * shift the row by the finger's offset; up or cancel restore it, and only an up works out a drop
 * row and calls the listener. Three fields carry the drag between the two touch methods, and
 * mDragPosition at INVALID_POSITION means no drag.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tmall.wireless.R;

/**
 * 拖动排序列表：a row is dragged by its handle (the child with id drag_icon_id) and dropped on
 * another row; DropListener gets both positions, headers not counted. Rows without a handle do
 * not drag.
 */
public class DragListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private View mDragView;
    private int mDragPosition = INVALID_POSITION;
    private float mDownY;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    /**
     * An empty view that stands in no layout yet joins this list's parent, so that it can show.
     */
    @Override
    public void setEmptyView(View emptyView) {
        // This list must already sit in a parent ViewGroup when it is given an empty view with no
        // parent; that view is added there, last.
        if (emptyView.getParent() == null) {
            ((ViewGroup) getParent()).addView(emptyView);
        }
        super.setEmptyView(emptyView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener no drag starts, so the drop call later never meets a null listener.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View handle = row == null ? null : row.findViewById(R.id.drag_icon_id);
            if (handle != null) {
                Rect rect = new Rect();
                handle.getDrawingRect(rect);
                // The drawing rect is in the handle's own coordinates; offsetting it brings it
                // into this list's coordinates, where the event's x and y are.
                offsetDescendantRectToMyCoords(handle, rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    mDragView = row;
                    mDragPosition = position;
                    mDownY = ev.getY();
                    row.setAlpha(0.5f);
                    // Intercepting takes the gesture from the row and from scrolling, so the rest
                    // of its events reach onTouchEvent.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No drag in progress, so the list scrolls and clicks as usual.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only the row's picture moves; the adapter's data is unchanged until the listener
                // acts on it.
                mDragView.setTranslationY(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragView.setTranslationY(0);
                mDragView.setAlpha(1f);
                int from = mDragPosition;
                // Cleared before calling out, so the drag has ended whatever the listener does.
                mDragPosition = INVALID_POSITION;
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    int to = dropPosition(ev.getY());
                    // With one header, dragging adapter row 3 onto row 5 reports drop(2, 4).
                    mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The row under y, or the nearest row when y is on a divider, a header, a footer or outside.
     */
    private int dropPosition(float y) {
        // The first visible row is the answer when y is above every child.
        int position = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Keeps the last child whose top is at or above y. Since children are laid out top to
            // bottom, that is the row under y, or the row above a divider.
            if (getChildAt(i).getTop() <= y) {
                position = getFirstVisiblePosition() + i;
            }
        }
        // Clamps the result to the data rows. With 1 header, 10 data rows and 1 footer (a count of
        // 12), last is 10, so a result of 0 becomes 1 and 11 becomes 10.
        int last = getCount() - getFooterViewsCount() - 1;
        return Math.max(getHeaderViewsCount(), Math.min(last, position));
    }
}
