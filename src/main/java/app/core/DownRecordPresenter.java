package app.core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * Pages the packages the signed-in user has downloaded, for the download-record screen.
 */
public interface DownRecordPresenter {

    void initView();

    /**
     * Asks for the next page (the first at start).
     */
    void fetchMoreDownRecord();

    /**
     * The records paged so far: the same list on each call, filled in place.
     */
    List<TMEmotionPackageBriefInfo> getDownloadRecordList();
}
