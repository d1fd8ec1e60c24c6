/*
 * Part of the local API server (see ApiServer): deleting and reporting comments (the comment
 * list's long press), done on the server's state. Only its author may delete a comment; a report
 * is kept with the user who sent it.
 */
package app.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommentApis {

    static final String API = "mtop.tmall.wireless.fun.funCommentServiceMtopApi.";

    private CommentApis() {
    }

    static void register(ApiServer server) {
        final ServerState state = server.state;
        server.register(API + "deleteComment", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                String userId = state.requireUser();
                JsonObject comment = find(state, FunApis.number(fields, "id"));
                if (!userId.equals(FunApis.string(comment, "userId"))) {
                    throw new ApiServer.ApiException("FAIL_BIZ_NO_PERMISSION", "只能删除自己的评论");
                }
                state.comments.remove(comment);
                return new JsonObject();
            }
        });
        server.register(API + "reportComment", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                String userId = state.requireUser();
                find(state, FunApis.number(fields, "commentId"));
                JsonObject report = fields.deepCopy();
                report.addProperty("userId", userId);
                state.reports.add(report);
                return new JsonObject();
            }
        });
    }

    private static JsonObject find(ServerState state, long commentId) throws ApiServer.ApiException {
        for (JsonObject comment : state.comments) {
            if (FunApis.number(comment, "commentId") == commentId) {
                return comment;
            }
        }
        throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "评论不存在");
    }
}
