/*
 * Part of the local API server (see ApiServer): a subject's statistics for the social bar, counted
 * from the server's comments and likes.
 */
package app.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

final class SocialApis {

    private SocialApis() {
    }

    static void register(ApiServer server) {
        final ServerState state = server.state;
        server.register("mtop.tmall.wireless.fun.subject.getstatistics", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                String app = FunApis.string(fields, "app");
                String sourceId = FunApis.string(fields, "sourceId");
                if (app.isEmpty() || sourceId.isEmpty()) {
                    throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "参数错误");
                }
                Set<String> likes = state.likes(app, "subject", sourceId);
                JsonObject model = new JsonObject();
                model.addProperty("commentCount", state.commentsOf(app, sourceId).size());
                model.addProperty("likeCount", likes.size());
                model.addProperty("liked", likes.contains(state.sessionUserId));
                JsonObject data = new JsonObject();
                data.add("model", model);
                return data;
            }
        });
    }
}
