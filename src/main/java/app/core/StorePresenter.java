package app.core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * Pages the emoticon store for the store screen.
 */
public interface StorePresenter {

    /**
     * Has the screen build its views, then asks for the first page.
     */
    void initView();

    /**
     * The packages paged so far: the same list on each call, filled in place.
     */
    List<TMEmotionPackageBriefInfo> getStorePackageList();

    /**
     * Asks for the next page.
     */
    void getStoreInfo();

    /**
     * The screen is gone: answers still on their way are dropped.
     */
    void release();
}
