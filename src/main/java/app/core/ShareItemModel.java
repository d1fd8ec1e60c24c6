package app.core;

/**
 * The social bar's share card: its glyph and what the share page is given.
 */
public class ShareItemModel {
    public int mIconFontResID;
    public String mItemType;
    public String mContentDescription;
    public String mTitle;
    public String mContent;
    public String mImageUrl;
    public String mPageUrl;
}
