/*
 * The row changes a list view offers: adding at the head or tail, replacing, removing and
 * clearing.
 */
package app.core;

import java.util.List;

/**
 * 列表视图的数据操作
 */
public interface ListViewContract {

    <T extends ListItem> void append(List<T> list, @ListConstants.DIRECTION int direction);

    <T extends ListItem> void refresh(List<T> list);

    <T extends ListItem> void remove(List<T> list);

    void clear();
}
