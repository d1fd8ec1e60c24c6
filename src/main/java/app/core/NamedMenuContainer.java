/*
 * A menu container with no layout. Its view is a text view of its title, made the first time a
 * context is known, and toString gives the title.
 */
package app.core;

import android.view.View;

/**
 * A menu container shown as its title.
 */
public class NamedMenuContainer extends MenuContainer {

    private final String mTitle;
    private View mTitleView;

    public NamedMenuContainer(String title) {
        // Layout id 0, since getView below supplies the view.
        super(0);
        mTitle = title;
    }

    @Override
    public View getView() {
        if (mTitleView == null && getContext() != null) {
            mTitleView = TextMenuItem.createTextView(getContext(), mTitle);
            // Also stored as the item's view, so the base class uses this same text view.
            setView(mTitleView);
        }
        return mTitleView;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
