package app.core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * Pages packages from the server into lists that the screens show.
 */
public interface EmotionDataSource {

    List<TMEmotionPackageBriefInfo> getDownloadRecordList();

    List<TMEmotionPackageBriefInfo> getStorePackageList();

    void initData();

    void runRpc();

    void setOnRefreshListener(RefreshCallback listener);
}
