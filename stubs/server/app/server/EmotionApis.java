/*
 * Part of the local API server (see ApiServer): the emoticon store. Its packages are seeded from
 * emoticons.json and their images from files/emoticons/<packageId>/ (icon.png and
 * <emotionId>.png, served by FileRoutes). A download answers the package with the address of a
 * zip of its image folder, which the /zips/ route of FileRoutes builds from the data folder, and
 * records the download for the signed-in user. A user's custom emoticons are kept as the phone
 * last synced them.
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EmotionApis {

    static final String API = "mtop.tmall.wireless.fun.funemoticonservice.";
    static final int PAGE_SIZE = 10;

    private final ApiServer mServer;
    private final Map<String, JsonObject> mPackages = new LinkedHashMap<String, JsonObject>();
    /** The ids of the packages each user downloaded, last download first. */
    private final Map<String, List<String>> mRecords = new HashMap<String, List<String>>();

    private EmotionApis(ApiServer server) throws IOException {
        mServer = server;
        for (JsonElement pkg : server.state.read("emoticons.json").getAsJsonObject().getAsJsonArray("packages")) {
            mPackages.put(pkg.getAsJsonObject().get("packageId").getAsString(), pkg.getAsJsonObject());
        }
    }

    static void register(final ApiServer server) throws IOException {
        final EmotionApis apis = new EmotionApis(server);
        server.register(API + "getemoticonstore", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return apis.page(new ArrayList<String>(apis.mPackages.keySet()), fields);
            }
        });
        server.register(API + "getdownloadrecord", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return apis.page(apis.records(server.state.requireUser()), fields);
            }
        });
        server.register(API + "getemoticonpkgdetail", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return apis.detail(FunApis.string(fields, "packageId"));
            }
        });
        server.register(API + "downloademoticonpkg", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                String packageId = FunApis.string(fields, "packageId");
                JsonObject pkg = apis.detail(packageId);
                pkg.addProperty("url", server.getGateway() + "/zips/emoticons/" + packageId + ".zip");
                if (server.state.sessionUserId != null) {
                    List<String> records = apis.records(server.state.sessionUserId);
                    records.remove(packageId);
                    records.add(0, packageId);
                }
                return pkg;
            }
        });
        server.register(API + "getnewemoticonnotify", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) {
                return apis.notice(FunApis.string(fields, "version"));
            }
        });
        server.register(API + "synccustomemoticon", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                JsonArray emotions = fields.has("emotions") ? fields.getAsJsonArray("emotions") : new JsonArray();
                server.state.customEmotions.put(server.state.requireUser(), emotions);
                JsonObject data = new JsonObject();
                data.add("emotions", emotions);
                return data;
            }
        });
    }

    private List<String> records(String userId) {
        List<String> records = mRecords.get(userId);
        if (records == null) {
            records = new ArrayList<String>();
            mRecords.put(userId, records);
        }
        return records;
    }

    /** The store version: that of the newest package. */
    private long storeVersion() {
        long version = 0;
        for (JsonObject pkg : mPackages.values()) {
            version = Math.max(version, FunApis.number(pkg, "version"));
        }
        return version;
    }

    /**
     * Page pageNo (from 1) of the packages of the ids, as the store lists them.
     */
    private JsonObject page(List<String> ids, JsonObject fields) throws ApiServer.ApiException {
        long pageNo = FunApis.number(fields, "pageNo");
        if (pageNo < 1) {
            throw new ApiServer.ApiException(FunApis.PARAM_ERROR, "参数错误");
        }
        JsonArray packages = new JsonArray();
        for (int i = (int) (pageNo - 1) * PAGE_SIZE; i < Math.min(ids.size(), pageNo * PAGE_SIZE); i++) {
            packages.add(brief(mPackages.get(ids.get(i))));
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", String.valueOf(storeVersion()));
        data.add("packages", packages);
        return data;
    }

    private JsonObject brief(JsonObject pkg) {
        String packageId = FunApis.string(pkg, "packageId");
        JsonObject brief = new JsonObject();
        for (String key : new String[]{"packageId", "name", "price", "shortDesc", "state", "flag"}) {
            brief.add(key, pkg.get(key));
        }
        brief.addProperty("iconFid", fileUrl(packageId, "icon"));
        return brief;
    }

    /**
     * The package with its detail texts and its emoticons.
     */
    private JsonObject detail(String packageId) throws ApiServer.ApiException {
        JsonObject pkg = mPackages.get(packageId);
        if (pkg == null) {
            throw new ApiServer.ApiException("FAIL_BIZ_EMOTICON_NOT_FOUND", "表情包不存在");
        }
        JsonObject detail = brief(pkg);
        for (String key : new String[]{"timeLimit", "copyright", "author", "declare", "declareUrl", "fullDesc"}) {
            detail.add(key, pkg.get(key));
        }
        detail.addProperty("bannerFid", fileUrl(packageId, "icon"));
        JsonArray emotions = new JsonArray();
        for (JsonElement seed : pkg.getAsJsonArray("emotions")) {
            JsonObject emotion = seed.getAsJsonObject().deepCopy();
            emotion.addProperty("packageId", packageId);
            emotion.addProperty("emotionFid", fileUrl(packageId, FunApis.string(emotion, "emotionId")));
            emotions.add(emotion);
        }
        detail.add("emotions", emotions);
        return detail;
    }

    private String fileUrl(String packageId, String image) {
        return mServer.getGateway() + "/files/emoticons/" + packageId + "/" + image + ".png";
    }

    /**
     * How many packages came after the version the phone saw (all, when it saw none).
     */
    private JsonObject notice(String seen) {
        long version;
        try {
            version = Long.parseLong(seen);
        } catch (NumberFormatException e) {
            version = 0;
        }
        int count = 0;
        for (JsonObject pkg : mPackages.values()) {
            if (FunApis.number(pkg, "version") > version) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", String.valueOf(storeVersion()));
        data.addProperty("newEmoticonCount", String.valueOf(count));
        return data;
    }
}
