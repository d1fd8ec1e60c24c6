/*
 * Menu entry that wraps a View, inflated lazily from a layout id when none is supplied, and
 * registers itself as that view's click listener. Items link upward through parent; the topmost
 * item supplies the fallback context and the selection listener. A click first gives the subclass
 * hook a chance, then the root listener, then a submenu, and only after all decline asks the
 * parent to dismiss.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class PopupMenuItem implements View.OnClickListener {
    private View view = null;
    public Context context;
    public MenuContainer parent;
    public int id;
    public PopupMenu.TMMenuListener listener;
    public Object tag;
    public boolean viewHasCreated = false;

    public PopupMenuItem(View view) {
        // Through setView the view's own id replaces any layout id.
        setView(view);
    }

    /** 根据布局 id 创建菜单项 */
    public PopupMenuItem(int id) {
        this.id = id;
    }

    /** 子类可在此函数中配置视图咨询 */
    protected void bindView(View view) {

    }

    /** 返回菜单项的上下文，未设置时使用根菜单的上下文 */
    public Context getContext() {
        // With no parent, getRootParent returns this item, so a null context here yields null.
        if (context != null) {
            return context;
        } else {
            return getRootParent().context;
        }
    }

    /** 返回父菜单 */
    public PopupMenuItem getParent() {
        return parent;
    }

    /** 子类可在此函数中自行处理点击事件，并返回 true。否则返回 false */
    protected boolean onMenuClicked() {
        return false;
    }

    /** 子类可重写此方法，完成子菜单弹出 */
    protected boolean showSubMenu() {
        return false;
    }

    protected boolean dismissParentMenu() {
        return false;
    }

    protected PopupMenuItem getRootParent() {
        PopupMenuItem root = this;
        PopupMenuItem parent = this.parent;
        int i = 0;
        // Stops at a null parent, at a parent equal to the item just reached, or after 100 steps,
        // so a cycle cannot loop forever. Example: item, parent A, A's parent B with null parent
        // returns B.
        while (parent != root && parent != null && i < 100) {
            i++;
            root = parent;
            parent = parent.parent;
        }
        return root;
    }

    /** 如果菜单项尚未创建，则会调用子类函数创建视图并返回 */
    public View getView() {
        // If no context is found, createView returns null, view stays null and the next call tries
        // again.
        if (view == null) {
            view = createView(id);
            setView(view);
            bindView(view);
        }

        return view;
    }

    private View createView(int id) {
        if (getContext() == null) {
            return null;
        }

        // A root item inflates without a parent; otherwise the parent's ViewGroup supplies layout
        // params but attachToRoot false leaves adding the view to the caller.
        if (this.parent == null) {
            this.view = LayoutInflater.from(getContext()).inflate(id, null);
        } else {
            this.view = LayoutInflater.from(getContext()).inflate(id, this.parent.getViewGroup(), false);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (onMenuClicked()) {
            return;
        }
        PopupMenuItem parent = getParent();
        // The root's listener is copied into this item, overwriting any listener set here.
        listener = getRootParent().listener;
        // Short-circuit order matters: no listener, a listener that consumes the selection, a
        // shown submenu or a missing parent each stop before the dismiss.
        if (listener == null || listener.onMenuSelected(this) || showSubMenu() || parent == null) {
            return;
        }
        parent.dismissParentMenu();
    }

    public void setView(View view) {
        this.view = view;

        if (view != null) {
            view.setOnClickListener(this);
            id = view.getId();
        }
    }

    protected void viewCreated() {
        viewHasCreated = true;
    }
}
