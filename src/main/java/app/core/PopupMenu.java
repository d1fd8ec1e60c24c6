package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view that opens a popup menu when tapped. The listener fills the menu on the first open and
 * hears the items tapped in it.
 */
public class PopupMenu extends FrameLayout implements View.OnClickListener {

    public interface TMMenuListener {
        boolean onCreateMenu(MenuBuilder menu);

        boolean onMenuSelected(PopupMenuItem item);
    }

    private final MenuContainer mRoot;
    private TMMenuListener mListener;
    private boolean mMenuCreated;

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new MenuContainer(new PopupMenuItem(this));
        mRoot.context = context;
        setOnClickListener(this);
    }

    public void setListener(TMMenuListener listener) {
        mListener = listener;
        mRoot.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!mMenuCreated && mListener != null) {
            mListener.onCreateMenu(mRoot);
            mMenuCreated = true;
        }
        mRoot.showSubMenu();
    }
}
