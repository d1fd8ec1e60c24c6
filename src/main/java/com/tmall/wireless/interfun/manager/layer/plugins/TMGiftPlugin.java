/*
 * onCreate builds one RewardViewManager for the layer and then handles its own parameter as the
 * first command. Every gift, first or later, therefore goes through onNewCommand, which parses it,
 * shows it on the container and commits the reward.
 */
package com.tmall.wireless.interfun.manager.layer.plugins;

import android.view.View;

import app.core.BaseLayer;
import app.core.GiftData;
import app.core.RewardDataLoader;
import app.core.RewardViewManager;

import org.json.JSONObject;

/**
 * 礼物：参数是礼物的 JSON（GiftData 读的键，另有 appName、sourceId），在插件层上播放礼物动画，
 * 并把这次打赏报给服务端。同一插件的新命令播放下一个礼物。
 */
public class TMGiftPlugin extends BaseLayer {

    private View mContainer;
    private RewardViewManager mRewardViewManager;

    @Override
    public void onCreate(View container, String param) {
        super.onCreate(container, param);
        mContainer = container;
        mRewardViewManager = new RewardViewManager(container.getContext());
        onNewCommand(param);
    }

    @Override
    public void onNewCommand(String param) {
        JSONObject params = parseParams(param);
        GiftData data = new GiftData(params);
        mRewardViewManager.show(mContainer, data);
        // A new loader is made for each gift. appName and sourceId are read with optString, so an
        // absent key is sent as an empty string.
        new RewardDataLoader().commitRewardBlock(mRewardViewManager, params.optString("appName"), params.optString("sourceId"), data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRewardViewManager.dismiss();
    }
}
