/*
 * Reads a gift package's files from disk and sends the gift tracking events. The read helpers
 * chain path to bytes to JSON, and byteToJSONObject gives null for null bytes or for text that
 * does not parse as a JSON object.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ali.mobisecenhance.ReflectMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼物包的文件读取，和打赏（礼物展示）的埋点。读取失败时返回 null。
 */
public class RewardResources {

    public static final String TAG = ReflectMap.getSimpleName(RewardResources.class);

    /** 一次礼物展示 */
    public static void commitRewardBlock() {
        // Sends the same event name as the overload below but with no parameters, so the two are
        // told apart only by whether parameters are present.
        TrackerUtils.commitCtrlEvent("RewardBlock", null);
    }

    /** 服务端已记下的一次打赏：哪个应用、哪个内容下的哪个礼物 */
    public static void commitRewardBlock(String appName, String sourceId, String giftId) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("sourceId", sourceId);
        params.put("giftId", giftId);
        TrackerUtils.commitCtrlEvent("RewardBlock", params);
    }

    public static byte[] readFile(String path) {
        return CacheUtil.readFile(new File(path));
    }

    public static JSONObject byteToJSONObject(byte[] bytes) {
        if (bytes != null) {
            try {
                return new JSONObject(CacheUtil.byteToString(bytes));
            } catch (JSONException e) {
                // A parse error is logged and swallowed, so callers see only the null return.
                Logger.e(TAG, "not a JSON object: " + e);
            }
        }
        return null;
    }

    /**
     * @param dir 礼物包的目录，以分隔符结尾
     */
    public static Bitmap getResourceImage(String dir, String name) {
        // Plain concatenation: "gift/" and "a.png" give "gift/a.png", while "gift" would give
        // "gifta.png". decodeFile returns null when the file is missing or not an image.
        return BitmapFactory.decodeFile(dir + name);
    }
}
