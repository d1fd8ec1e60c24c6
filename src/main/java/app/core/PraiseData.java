package app.core;

import android.graphics.drawable.Drawable;

/**
 * A social bar card with an icon (an iconfont glyph or a drawable) and a count.
 */
public class PraiseData {
    public int mIconFontResID;
    public String mItemType;
    public String mContentDescription;
    public int mCount;
    public Drawable mIconDrawable;
}
