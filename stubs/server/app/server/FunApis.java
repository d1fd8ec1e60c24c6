/*
 * Part of the local API server (see ApiServer): the comment, like and user APIs that the app's
 * request classes name, each done on the server's state.
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class FunApis {

    static final String PARAM_ERROR = "FAIL_BIZ_PARAM_ERROR";

    private FunApis() {
    }

    static void register(ApiServer server) {
        final ServerState state = server.state;
        server.register("mtop.tmall.wireless.fun.funCommentServiceMtopApi.getComments", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return getComments(state, fields);
            }
        });
        server.register("mtop.tmall.wireless.fun.FunLikeServiceMtopApi.like", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return like(state, fields);
            }
        });
        server.register("mtop.tmall.wireless.fun.funuserservice.isyourbirthday", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                JsonObject data = new JsonObject();
                String today = new SimpleDateFormat("MM-dd", Locale.ROOT).format(new Date());
                data.addProperty("result", today.equals(string(state.sessionUser(), "birthday")));
                return data;
            }
        });
    }

    /**
     * A page of one source's comments, newest first: the newest ones (id 0), those older than
     * the id (direction 0) or the ones just newer than it (direction 1), at most count of them.
     */
    static JsonObject getComments(ServerState state, JsonObject fields) throws ApiServer.ApiException {
        String app = string(fields, "app");
        String sourceId = string(fields, "sourceId");
        long anchor = number(fields, "id");
        long count = number(fields, "count");
        boolean newer = anchor != 0 && number(fields, "direction") == 1;
        if (app.isEmpty() || sourceId.isEmpty() || count < 1) {
            throw new ApiServer.ApiException(PARAM_ERROR, "参数错误");
        }
        List<JsonObject> matched = new ArrayList<JsonObject>();
        List<JsonObject> ofSource = state.commentsOf(app, sourceId);
        int total = ofSource.size();
        for (int i = 0; i < total; i++) {
            long id = number(ofSource.get(i), "commentId");
            if (anchor == 0 || (newer ? id > anchor : id < anchor)) {
                matched.add(reply(state, ofSource.get(i), i + 1));
            }
        }
        int size = (int) Math.min(count, matched.size());
        List<JsonObject> page = new ArrayList<JsonObject>(newer
                ? matched.subList(0, size) : matched.subList(matched.size() - size, matched.size()));
        Collections.reverse(page);

        JsonObject model = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonObject row : page) {
            data.add(row);
        }
        model.add("data", data);
        JsonObject newest = page.isEmpty() ? new JsonObject() : page.get(0);
        JsonObject oldest = page.isEmpty() ? new JsonObject() : page.get(page.size() - 1);
        model.addProperty("startId", number(newest, "commentId"));
        model.addProperty("startTime", number(newest, "gmtCreate"));
        model.addProperty("endId", number(oldest, "commentId"));
        model.addProperty("endTime", number(oldest, "gmtCreate"));
        model.addProperty("replyCount", matched.size());
        model.addProperty("commentCount", fields.has("includeCommentCount")
                && fields.get("includeCommentCount").getAsBoolean() ? total : 0);
        JsonObject result = new JsonObject();
        result.add("model", model);
        return result;
    }

    /**
     * A comment as the signed-in user sees it: its author, whether it is their own, its likes, the
     * comment it answers (parentId) and its files' addresses.
     */
    static JsonObject reply(ServerState state, JsonObject comment, int floor) {
        JsonObject reply = comment.deepCopy();
        String userId = string(comment, "userId");
        reply.remove("userId");
        long parentId = number(reply, "parentId");
        reply.remove("parentId");
        for (JsonObject parent : state.comments) {
            if (parentId != 0 && number(parent, "commentId") == parentId) {
                reply.add("parentComment", reply(state, parent, 0));
            }
        }
        for (JsonElement image : reply.has("images") ? reply.getAsJsonArray("images") : new JsonArray()) {
            fileUrl(state, image.getAsJsonObject(), "image");
        }
        if (reply.has("commodityData")) {
            fileUrl(state, reply.getAsJsonObject("commodityData"), "picUrl");
        }
        JsonObject author = new JsonObject();
        JsonObject user = state.users.get(userId);
        author.addProperty("userId", userId);
        author.addProperty("displayName", string(user, "displayName"));
        author.addProperty("avatar", string(user, "avatar"));
        reply.add("author", author);
        reply.addProperty("self", userId.equals(state.sessionUserId));
        reply.addProperty("floor", floor);
        Set<String> likes = state.likes(string(comment, "app"), "comment", string(comment, "commentId"));
        reply.addProperty("liked", likes.contains(state.sessionUserId));
        reply.addProperty("likeCount", likes.size());
        return reply;
    }

    /**
     * The signed-in user likes (isLike) or stops liking a comment or subject.
     */
    static JsonObject like(ServerState state, JsonObject fields) throws ApiServer.ApiException {
        String resourceId = string(fields, "resourceId");
        if (resourceId.isEmpty()) {
            throw new ApiServer.ApiException(PARAM_ERROR, "参数错误");
        }
        String userId = state.requireUser();
        boolean isLike = fields.has("isLike") && fields.get("isLike").getAsBoolean();
        Set<String> likes = state.likes(string(fields, "resourceApp"), string(fields, "resourceName"), resourceId);
        if (isLike) {
            likes.add(userId);
        } else {
            likes.remove(userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("liked", isLike);
        data.addProperty("likeCount", likes.size());
        return data;
    }

    /** A path of the data's files ("/files/...") becomes its address on this server. */
    static void fileUrl(ServerState state, JsonObject json, String key) {
        if (string(json, key).startsWith("/")) {
            json.addProperty(key, state.gateway + string(json, key));
        }
    }

    static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
