package core;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfoDetail;

/**
 * Loads the detail of one emoticon package for a detail screen.
 */
public interface EmotionDetailPresenter {

    void initView();

    void initData(String packageId);

    /**
     * The detail loaded last, or null until one has arrived.
     */
    TMEmotionPackageInfoDetail getPackageInfo();
}
