/*
 * Part of the local API server (see ApiServer): publishing a reply (a comment on a source, or an
 * answer to one of its comments, with pictures or one goods item) and the goods items a reply
 * can show (the product list, the item lookup), done on the server's state.
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ReplyApis {

    static final String ITEM_API = "mtop.tmall.wireless.fun.funItemServiceMtopApi.";

    private ReplyApis() {
    }

    static void register(ApiServer server) {
        final ServerState state = server.state;
        server.register(CommentApis.API + "publishComment", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return publish(state, fields);
            }
        });
        server.register(ITEM_API + "getItems", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) {
                JsonArray items = new JsonArray();
                for (JsonObject item : state.goods) {
                    if (FunApis.string(item, "source").equals(FunApis.string(fields, "sourceName"))) {
                        items.add(item(state, item));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("items", items);
                return data;
            }
        });
        server.register(ITEM_API + "getItem", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return item(state, find(state, FunApis.number(fields, "itemId")));
            }
        });
    }

    /**
     * The signed-in user's new comment, answered as the comment list shows it.
     */
    static JsonObject publish(ServerState state, JsonObject fields) throws ApiServer.ApiException {
        String userId = state.requireUser();
        String app = FunApis.string(fields, "app");
        String sourceId = FunApis.string(fields, "sourceId");
        String text = FunApis.string(fields, "text");
        JsonArray pics = fields.has("pics") && fields.get("pics").isJsonArray() ? fields.getAsJsonArray("pics") : new JsonArray();
        long itemId = FunApis.number(fields, "itemId");
        if (app.isEmpty() || sourceId.isEmpty()) {
            throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "参数错误");
        }
        if (text.trim().isEmpty() && pics.size() == 0 && itemId == 0) {
            throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "评论内容不能为空");
        }
        long commentId = 0;
        for (JsonObject comment : state.comments) {
            commentId = Math.max(commentId, FunApis.number(comment, "commentId"));
        }
        int floor = state.commentsOf(app, sourceId).size() + 1;
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", commentId + 1);
        comment.addProperty("app", app);
        comment.addProperty("sourceId", sourceId);
        comment.addProperty("userId", userId);
        comment.addProperty("text", text);
        comment.addProperty("url", "");
        comment.addProperty("gmtCreate", System.currentTimeMillis());
        comment.addProperty("parentId", FunApis.number(fields, "parentId"));
        JsonArray images = new JsonArray();
        for (JsonElement pic : pics) {
            JsonObject image = new JsonObject();
            image.add("image", pic);
            image.addProperty("width", 0);
            image.addProperty("height", 0);
            images.add(image);
        }
        comment.add("images", images);
        if (itemId != 0) {
            JsonObject item = find(state, itemId);
            JsonObject commodity = new JsonObject();
            for (String key : new String[]{"picUrl", "title", "price", "itemAddress"}) {
                commodity.add(key, item.get(key));
            }
            comment.add("commodityData", commodity);
        }
        state.comments.add(comment);
        JsonObject result = new JsonObject();
        result.add("model", FunApis.reply(state, comment, floor));
        return result;
    }

    private static JsonObject find(ServerState state, long itemId) throws ApiServer.ApiException {
        for (JsonObject item : state.goods) {
            if (FunApis.number(item, "itemId") == itemId) {
                return item;
            }
        }
        throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "宝贝不存在");
    }

    /** A goods item with its picture's address on this server. */
    private static JsonObject item(ServerState state, JsonObject item) {
        JsonObject copy = item.deepCopy();
        FunApis.fileUrl(state, copy, "picUrl");
        return copy;
    }
}
