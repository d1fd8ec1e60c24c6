/*
 * Part of the local API server (see ApiServer): the stores of the store picker, seeded from
 * stores.json (the stores with their floors, and the counter each user works at).
 */
package app.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class StoreApis {

    static final String API = "mtop.tmall.wireless.fun.funkolservice.";

    static void register(final ApiServer server) throws IOException {
        final JsonObject data = server.state.read("stores.json").getAsJsonObject();
        server.register(API + "getstorelist", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) {
                JsonObject list = new JsonObject();
                list.add("value", data.get("stores"));
                return list;
            }
        });
        server.register(API + "getdefaultstore", "1.0", new ApiServer.Api() {
            @Override
            public JsonElement answer(JsonObject fields) throws ApiServer.ApiException {
                return defaultStore(data, server.state.requireUser());
            }
        });
    }

    /**
     * The store of the user's counter, with the counter's name; no value when the user has none.
     */
    private static JsonObject defaultStore(JsonObject data, String userId) {
        JsonObject answer = new JsonObject();
        for (JsonElement counter : data.getAsJsonArray("counters")) {
            if (!userId.equals(FunApis.string(counter.getAsJsonObject(), "userId"))) {
                continue;
            }
            for (JsonElement store : data.getAsJsonArray("stores")) {
                if (FunApis.number(store.getAsJsonObject(), "id") == FunApis.number(counter.getAsJsonObject(), "storeId")) {
                    JsonObject value = new JsonObject();
                    value.add("id", store.getAsJsonObject().get("id"));
                    value.add("storeName", store.getAsJsonObject().get("storeName"));
                    JsonObject features = new JsonObject();
                    features.add("counterName", counter.getAsJsonObject().get("counterName"));
                    value.add("features", features);
                    answer.add("value", value);
                }
            }
        }
        return answer;
    }
}
