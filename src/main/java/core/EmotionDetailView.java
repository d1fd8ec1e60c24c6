package core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageDetailInfo;

/**
 * The package detail screen of the first emoticon screens, as EmotionDetailPresenterImpl drives
 * it.
 */
public interface EmotionDetailView {

    void initView();

    void updateListView(TMEmotionPackageDetailInfo info);

    void requestFailed(String msg);
}
