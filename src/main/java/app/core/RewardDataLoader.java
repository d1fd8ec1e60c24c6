/*
 * Sends one reward (a gift given under an app's source) to the gateway; commitRewardBlock fills
 * the request from its arguments and hands the reply to a RewardBlockListener.
 */
package app.core;

/**
 * 打赏的服务端请求：把一次打赏（某应用、某内容下送出的礼物）报给服务端，服务端收下后由
 * RewardBlockListener 记下。
 */
public class RewardDataLoader {

    public static class RewardBlockRequest implements GatewayBean {
        public String API_NAME = "mtop.tmall.wireless.fun.funrewardservice.commitrewardblock";
        public String VERSION = "1.0";
        public String appName;
        public String sourceId;
        public String giftId;
    }

    public void commitRewardBlock(RewardViewManager manager, String appName, String sourceId, GiftData data) {
        RewardBlockRequest request = new RewardBlockRequest();
        request.appName = appName;
        request.sourceId = sourceId;
        // Only the gift's id goes into the request; the whole GiftData travels to the listener
        // instead.
        request.giftId = data.id;
        RequestBuilder.build(request).registeListener(new RewardBlockListener(manager, appName, sourceId, data)).startRequest();
    }
}
