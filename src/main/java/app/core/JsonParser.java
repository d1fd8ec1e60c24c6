package app.core;

import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;

/**
 * Parses JSON text into beans, over Gson.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    /**
     * The features are accepted for the callers' sake; Gson's defaults serve them.
     */
    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return GSON.fromJson(text, type.getType());
    }
}
