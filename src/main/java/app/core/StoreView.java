package app.core;

import core.EmotionDataListener;

/**
 * The store screen of the first emoticon screens, as StorePresenterImpl drives it.
 */
public interface StoreView extends EmotionDataListener {

    void initView();
}
