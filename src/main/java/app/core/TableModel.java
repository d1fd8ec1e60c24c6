/*
 * Plain data holder: parent id, row and column counts, and grid items.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class TableModel {

    public long mParentId;

    public int mRowCount;

    public int mColumnCount;

    public List<GridItem> mContents = new ArrayList<>();

}
