package app.core;

/**
 * The social bar's input card: the hint it shows.
 */
public class InputItemModel {
    public String mItemType;
    public String mHintText;
    public String mContentDescription;
}
