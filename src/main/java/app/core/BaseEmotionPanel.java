/*
 * Builds a FrameLayout holding one EmotionGridView whose columns, widths, spacing, cells and cell
 * heights all come from subclass hooks, and whose taps go to the subclass's item click listener.
 * With hasLongPressing, a long press and the later finger moves are tracked in mPressingPosition
 * and mPressingView. They are reported as gain and lose calls, one cell at a time, until the
 * finger lifts or the gesture is cancelled. initView must run before anything shows, and it can be
 * run again to rebuild the grid.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.tmall.wireless.R;

import java.util.List;

import core.EmotionGridView;

/**
 * A grid of emoticon cells. The subclass gives the items, the cells and their sizes; initView
 * builds the grid, hands its taps to the subclass's click listener and turns a long press, and
 * the finger's moves after it, into gain and lose calls of the pressing listener.
 */
public abstract class BaseEmotionPanel<T> extends FrameLayout {

    protected EmotionClickListener mOnClickEmotionListener;

    /** The scrolling parent (pager or scroll view) that must leave the touch to a long press. */
    private View mInterceptableView;

    /**
     * INVALID_POSITION means no long press is under way; the touch listener ignores events until a
     * long press sets it.
     */
    private int mPressingPosition = AdapterView.INVALID_POSITION;
    /**
     * The grid child that was under the press when it was gained, handed back unchanged to the
     * lose call.
     */
    private View mPressingView;

    public BaseEmotionPanel(Context context) {
        super(context);
    }

    public BaseEmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickEmotionListener(EmotionClickListener listener) {
        mOnClickEmotionListener = listener;
    }

    public void setInterceptableView(View view) {
        mInterceptableView = view;
    }

    protected void initView(Context context) {
        // Removing the old grid first lets initView be called again without stacking grids.
        removeAllViews();
        final EmotionGridView grid = (EmotionGridView) LayoutInflater.from(context)
                .inflate(R.layout.tm_interfun_emotion_panel, this, false);
        // Kept final because the adapter uses it to work out each cell's column.
        final int numColumns = getGridViewNumColumns();
        grid.setNumColumns(numColumns);
        grid.setColumnWidth(getGridViewColumnWidth());
        grid.setVerticalSpacing(getGridViewVerticalSpacing());
        // The margin is applied as left and right padding only; there is no top or bottom padding.
        grid.setPadding(getGridViewMargin(), 0, getGridViewMargin(), 0);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                List<T> items = getEmotionItems();
                // A null item list counts as empty, so the grid shows no cells.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return getEmotionItems().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView != null) {
                    // marked where the panels look: the cell's image child, else the cell itself
                    View image = convertView.findViewById(R.id.image);
                    (image != null ? image : convertView).setTag(R.layout.tm_interfun_emotion_panel, Boolean.TRUE);
                }
                // The page is always passed as 0; the column is position modulo numColumns, e.g.
                // with 7 columns position 9 is column 2.
                View cell = getGridItemView(0, position, position % numColumns, convertView,
                        getEmotionItems().get(position));
                // the grid's own params stay: they mark the cell it measured first to be added
                ViewGroup.LayoutParams params = cell.getLayoutParams();
                // Every bound cell gets the subclass's row height, whether the params are created
                // here or were already on the cell.
                if (params == null) {
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getGridViewColumnHeight()));
                } else {
                    params.height = getGridViewColumnHeight();
                }
                return cell;
            }
        });
        // Plain taps go straight to the subclass's listener; only long presses are tracked here.
        grid.setOnItemClickListener(getGridItemClickListener());
        if (hasLongPressing()) {
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stops the scrolling parent from taking the gesture as a scroll while the
                    // finger slides across cells after the long press.
                    if (mInterceptableView instanceof ViewGroup) {
                        ((ViewGroup) mInterceptableView).requestDisallowInterceptTouchEvent(true);
                    }
                    gainPressing(grid, position);
                    // Returning true marks the long click as handled, so the grid performs no item
                    // click when the finger lifts.
                    return true;
                }
            });
            grid.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Before a long press the listener stays out of the way and the grid handles
                    // the touch itself.
                    if (mPressingPosition == AdapterView.INVALID_POSITION) {
                        return false;
                    }
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_MOVE) {
                        // pointToPosition gives the cell under the finger, or INVALID_POSITION
                        // between cells or outside the grid, and such moves keep the current cell
                        // pressed.
                        int position = grid.pointToPosition((int) event.getX(), (int) event.getY());
                        if (position != AdapterView.INVALID_POSITION && position != mPressingPosition) {
                            // The old cell is released before the new one is pressed, e.g. sliding
                            // from cell 3 to 4 gives lose(3) then gain(4).
                            losePressing(grid);
                            gainPressing(grid, position);
                        }
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // Lifting or cancelling ends the press and resets the state, so later
                        // touches are ignored again.
                        losePressing(grid);
                    }
                    // Always false, so the grid keeps its own touch processing alongside this
                    // tracking.
                    return false;
                }
            });
        }
        addView(grid);
    }

    private void gainPressing(AdapterView<?> grid, int position) {
        mPressingPosition = position;
        // The grid's children are only the visible cells, so the index is offset by the first
        // visible position, e.g. position 16 with 14 first visible is child 2.
        mPressingView = grid.getChildAt(position - grid.getFirstVisiblePosition());
        getOnItemPressingListener().onItemGainPressing(grid, mPressingView, position);
    }

    private void losePressing(AdapterView<?> grid) {
        // Reported before the reset, so the listener still gets the pressed view and position.
        getOnItemPressingListener().onItemLosePressing(grid, mPressingView, mPressingPosition);
        mPressingPosition = AdapterView.INVALID_POSITION;
        mPressingView = null;
    }

    protected abstract ChangeBgHandler getChangeBGHandler();

    protected abstract List<T> getEmotionItems();

    protected abstract AdapterView.OnItemClickListener getGridItemClickListener();

    protected abstract View getGridItemView(int page, int position, int columnPosition, View convertView, T item);

    protected abstract int getGridViewColumnHeight();

    protected abstract int getGridViewColumnWidth();

    protected abstract int getGridViewMargin();

    protected abstract int getGridViewNumColumns();

    protected abstract int getGridViewVerticalSpacing();

    protected abstract OnItemPressingListener getOnItemPressingListener();

    protected abstract boolean hasLongPressing();
}
