/*
 * A menu item that gathers child items and shows their views in a vertical LinearLayout, inside a
 * popup dropped below its own view. addMenu makes this container each child's parent. Dismissing
 * walks up that parent chain and closes each level's popup in turn, so closing a nested menu also
 * closes the menus it hangs from.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu item that holds items of its own: a tap shows them in a popup under it.
 */
public class MenuContainer extends PopupMenuItem implements MenuBuilder {

    /**
     * Children are kept in the order they were added, which is their top-to-bottom order in the
     * popup.
     */
    private final List<PopupMenuItem> mChildren = new ArrayList<>();
    private LinearLayout mViewGroup;
    /**
     * The popup now showing, or null once dismissed. A new one is made on each show.
     */
    private PopupWindow mPopupWindow;

    /** 以菜单头的视图作为本菜单项的视图 */
    public MenuContainer(PopupMenuItem header) {
        super(header.getView());
    }

    /** 根据布局 id 创建菜单项 */
    public MenuContainer(int layoutId) {
        super(layoutId);
    }

    /** 加入适配器提供的全部菜单项 */
    public void setAdapter(TextAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addMenu(adapter.getItem(i));
        }
    }

    @Override
    public void addMenu(PopupMenuItem item) {
        // Setting parent is what lets a child's dismissal reach this container and the containers
        // above it.
        item.parent = this;
        mChildren.add(item);
    }

    /** 子菜单项视图的父容器 */
    public ViewGroup getViewGroup() {
        // Built on first use and reused after that. It stays null while no context is known, and
        // then showSubMenu returns false.
        if (mViewGroup == null && getContext() != null) {
            mViewGroup = new LinearLayout(getContext());
            mViewGroup.setOrientation(LinearLayout.VERTICAL);
        }
        return mViewGroup;
    }

    @Override
    protected boolean showSubMenu() {
        View anchor = getView();
        ViewGroup group = getViewGroup();
        if (anchor == null || group == null) {
            return false;
        }
        // The same child views are added again on each show, so they must first leave the group.
        // Otherwise addView would throw because they already have a parent.
        group.removeAllViews();
        for (PopupMenuItem child : mChildren) {
            View childView = child.getView();
            if (childView != null) {
                // Views without layout params get wrap-content ones, so each keeps its own size.
                if (childView.getLayoutParams() == null) {
                    childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                group.addView(childView);
            }
        }
        // The last argument makes the popup focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAsDropDown(anchor);
        return true;
    }

    /** 关闭本菜单及其所有上级菜单 */
    @Override
    protected boolean dismissParentMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        // The self check stops a container that is its own parent from calling itself forever.
        if (parent != null && parent != this) {
            parent.dismissParentMenu();
        }
        return true;
    }
}
