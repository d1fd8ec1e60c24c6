/*
 * Part of the local API server (see ApiServer): its in-memory state, seeded from the data folder
 * (users.json: the users; comments.json: comments, oldest first; goods.json: goods items). Each
 * area keeps its state here; nothing is written back.
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerState {

    public final File dataDir;

    /** The user that the request's session stands for (its "x-uid" header), null when signed out. */
    public String sessionUserId;

    public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();

    /** Comments of every app and source, oldest first. */
    public final List<JsonObject> comments = new ArrayList<JsonObject>();

    /** The goods items, each in the list (cart, fav) it is kept in. */
    public final List<JsonObject> goods = new ArrayList<JsonObject>();

    /** The comment reports, each with the user who sent it. */
    public final List<JsonObject> reports = new ArrayList<JsonObject>();

    /** This server's address, which file paths in the data ("/files/...") are served under. */
    public String gateway = "";

    /** Each user's custom emoticons (emotionId, emotionFid), as last synced. */
    public final Map<String, JsonArray> customEmotions = new HashMap<String, JsonArray>();

    /** The users who like each resource, by likeKey. */
    private final Map<String, Set<String>> mLikes = new HashMap<String, Set<String>>();

    public ServerState(File dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject userData = read("users.json").getAsJsonObject();
        for (JsonElement user : userData.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement comment : read("comments.json").getAsJsonArray()) {
            comments.add(comment.getAsJsonObject());
        }
        for (JsonElement item : read("goods.json").getAsJsonArray()) {
            goods.add(item.getAsJsonObject());
        }
    }

    public JsonElement read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    /** The session's user id; an API that needs one answers a session error when signed out. */
    public String requireUser() throws ApiServer.ApiException {
        if (sessionUserId == null) {
            throw new ApiServer.ApiException("FAIL_SYS_SESSION_EXPIRED", "Session过期");
        }
        return sessionUserId;
    }

    public JsonObject sessionUser() throws ApiServer.ApiException {
        JsonObject user = users.get(requireUser());
        return user != null ? user : new JsonObject();
    }

    /** The comments of one app's source, oldest first. */
    public List<JsonObject> commentsOf(String app, String sourceId) {
        List<JsonObject> ofSource = new ArrayList<JsonObject>();
        for (JsonObject comment : comments) {
            if (app.equals(FunApis.string(comment, "app")) && sourceId.equals(FunApis.string(comment, "sourceId"))) {
                ofSource.add(comment);
            }
        }
        return ofSource;
    }

    public Set<String> likes(String app, String resourceName, String resourceId) {
        String key = app + "|" + resourceName + "|" + resourceId;
        Set<String> likes = mLikes.get(key);
        if (likes == null) {
            likes = new HashSet<String>();
            mLikes.put(key, likes);
        }
        return likes;
    }
}
