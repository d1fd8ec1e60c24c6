/*
 * Holds the rows of a delegate-driven list adapter. Each method changes the backing list and then
 * sends the matching change notice, so the view can redraw only what changed.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListView的适配器：条目由注册的delegate显示
 */
public class ListAdapter extends DelegateAdapter<ListItem> {

    public ListAdapter(DelegatesManager<ListItem> delegatesManager) {
        super(delegatesManager);
        // Starts with an empty list, so getItemCount is 0 before any data arrives.
        setItems(new ArrayList<ListItem>());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public <T extends ListItem> void append(List<T> list, @ListConstants.DIRECTION int direction) {
        // DIRECTION_HEAD inserts at 0 and any other value appends at the end. For example, with 5
        // rows, 3 rows added at the tail go to positions 5 to 7 and the notice is range (5, 3).
        int start = direction == ListConstants.DIRECTION_HEAD ? 0 : mItems.size();
        mItems.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    public <T extends ListItem> void refresh(List<T> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public <T extends ListItem> void remove(List<T> list) {
        // removeAll drops every row equal to one in the list, duplicates included, so the whole
        // list is redrawn rather than one range.
        mItems.removeAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
