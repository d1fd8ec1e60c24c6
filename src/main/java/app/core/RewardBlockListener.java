/*
 * Request callback that records a reward block for its app, source and gift id once the request
 * succeeds, logging the response first. System errors are only logged, and plain errors are
 * ignored.
 */
package app.core;

import mtopsdk.mtop.domain.MtopResponse;

public class RewardBlockListener implements RequestListener {
    final RewardViewManager manager;
    final String appName;
    final GiftData data;
    final String sourceId;

    RewardBlockListener(RewardViewManager manager, String appName, String sourceId, GiftData data) {
        this.manager = manager;
        this.appName = appName;
        this.sourceId = sourceId;
        this.data = data;
    }

    @Override
    public void onError(int what, MtopResponse response, Object obj) {
    }

    @Override
    public void onSuccess(int what, MtopResponse response, MtopResult result, Object obj) {
        Logger.d("TMRewardViewManager", "onSuccess: " + response.toString());
        // Uses the gift id from the GiftData given at construction, so the data must be non-null
        // by the time a success arrives.
        RewardResources.commitRewardBlock(appName, sourceId, data.id);
    }

    @Override
    public void onSystemError(int what, MtopResponse response, Object obj) {
        Logger.d("TMRewardViewManager", "onSystemError: " + response.toString());
    }
}
