/*
 * Part of the local API server (see ApiServer): gifts and danmaku. A shown gift is reported as a
 * reward block of its app and source; a danmaku (barrage) is sent by the signed-in user, costs one
 * of the user's BARRAGE_POINTS and takes its place on the source's timeline. The gift packages
 * themselves are folders under files/gifts/ (config.json and frames), served zipped by the /zips/
 * route of FileRoutes.
 */
package app.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class RewardApis {

    static final int BARRAGE_POINTS = 100;

    /** The reward blocks of each app|source. */
    private final Map<String, Integer> mBlocks = new HashMap<String, Integer>();
    /** When each app|source got its first barrage (ms). */
    private final Map<String, Long> mTimelines = new HashMap<String, Long>();
    /** The barrages each user has sent. */
    private final Map<String, Integer> mSent = new HashMap<String, Integer>();
    private long mMessageCount;

    private RewardApis() {
    }

    static void register(final ApiServer server) {
        final RewardApis apis = new RewardApis();
        server.register("mtop.tmall.wireless.fun.funrewardservice.commitrewardblock", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) {
                String key = FunApis.string(fields, "appName") + "|" + FunApis.string(fields, "sourceId");
                Integer count = apis.mBlocks.get(key);
                apis.mBlocks.put(key, count == null ? 1 : count + 1);
                JsonObject data = new JsonObject();
                data.addProperty("giftId", FunApis.string(fields, "giftId"));
                data.addProperty("count", apis.mBlocks.get(key));
                return data;
            }
        });
        server.register("mtop.tmall.wireless.fun.funbarrageservice.sendbarrage", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return apis.sendBarrage(server.state, fields);
            }
        });
    }

    private JsonObject sendBarrage(ServerState state, JsonObject fields) throws ApiServer.ApiException {
        String userId = state.requireUser();
        String text = FunApis.string(fields, "text");
        if (text.trim().isEmpty()) {
            throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "参数错误");
        }
        int sent = mSent.containsKey(userId) ? mSent.get(userId) : 0;
        if (sent >= BARRAGE_POINTS) {
            throw new ApiServer.ApiException("FAIL_BIZ_POINTS_NOT_ENOUGH", "积分不足");
        }
        mSent.put(userId, sent + 1);
        String key = FunApis.string(fields, "appName") + "|" + FunApis.string(fields, "sourceId");
        long now = System.currentTimeMillis();
        if (!mTimelines.containsKey(key)) {
            mTimelines.put(key, now);
        }
        JsonObject user = state.sessionUser();
        JsonObject author = new JsonObject();
        author.addProperty("avatar", FunApis.string(user, "avatar"));
        author.addProperty("displayName", FunApis.string(user, "displayName"));
        author.addProperty("userId", Long.parseLong(userId));
        JsonObject data = new JsonObject();
        data.add("author", author);
        data.addProperty("messageId", String.valueOf(++mMessageCount));
        data.addProperty("period", now - mTimelines.get(key));
        data.addProperty("pointsLeft", BARRAGE_POINTS - sent - 1);
        data.addProperty("text", text);
        return data;
    }
}
