package app.core;

import core.EmotionDataListener;

/**
 * The download-record screen of the first emoticon screens, as DownRecordPresenterImpl drives it.
 */
public interface DownRecordView extends EmotionDataListener {

    void initView();
}
