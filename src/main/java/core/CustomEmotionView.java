package core;

/**
 * The custom emoticon screen, as CustomEmotionPresenterImpl drives it.
 */
public interface CustomEmotionView {

    void initView();

    void refreshGridView();

    void requestFailed(String msg);

    void syncFailed(String msg);

    void syncSuc();
}
