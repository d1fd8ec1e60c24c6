package core;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * Pages the packages the signed-in user has downloaded.
 */
public interface EmotionRecordPresenter {

    /**
     * Asks for the next page (the first at start).
     */
    void fetchMoreData();

    /**
     * The packages paged so far: the same list on each call, filled in place.
     */
    List<? extends TMEmotionPackageInfo> getPackages();

    void goDetail(int position);
}
