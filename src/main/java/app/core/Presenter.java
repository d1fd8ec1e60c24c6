/*
 * Two calls: setView attaches the view and init starts the presenter.
 */
package app.core;

public interface Presenter<V> {

    void setView(V view);

    void init();
}
