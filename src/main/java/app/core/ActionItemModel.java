package app.core;

/**
 * A social bar card with a title that opens its action (a URL).
 */
public class ActionItemModel {
    public String mItemType;
    public String title;
    public String mContentDescription;
    public String mAction;
}
