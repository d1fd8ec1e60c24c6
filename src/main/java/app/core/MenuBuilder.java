package app.core;

/**
 * Collects the items of a menu.
 */
public interface MenuBuilder {

    void addMenu(PopupMenuItem item);
}
