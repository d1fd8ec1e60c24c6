package app.core;

/**
 * Presenter所驱动的界面
 */
public interface BaseView {
}
