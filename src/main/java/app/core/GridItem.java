package app.core;

/**
 * One cell of a TableModel.
 */
public class GridItem {

    public int mItemType;

    public String mContentDescription;
}
