/*
 * A grid item of type 3 that carries a content description.
 */
package app.core;

public class DescribedItem extends GridItem {

    public DescribedItem(String description) {
        mItemType = 3;
        mContentDescription = description;
    }
}
