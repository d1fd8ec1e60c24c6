/*
 * A single callback, with no arguments, for asking that more rows be loaded.
 */
package app.core;

public interface LoadMoreListener {

    void onLoadMore();
}
