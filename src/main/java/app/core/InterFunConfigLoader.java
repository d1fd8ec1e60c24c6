/*
 * Builds the interactive-feature Config from the entries ConfigManager returns for
 * "InterFunConfig". Each entry is parsed as a JSON object, and the first one whose "key" is
 * "config" supplies the values. Any field missing from that entry keeps the same default that
 * Config declares. If the fetch fails, if there are no entries, or if no entry matches, the
 * defaults are returned unchanged.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InterFunConfigLoader {

    public Config getConfig() {
        Config config = new Config();

        ArrayList<String> configStrs = null;
        // Any Throwable from the config source leaves configStrs null, so the method falls back to
        // the defaults.
        try {
            configStrs = ConfigManager.getInstance().getAllConfigDataByName("InterFunConfig");
        } catch (Throwable e) {
        }

        if (configStrs == null || configStrs.size() == 0)
            return config;

        for (int i = 0; i < configStrs.size(); ++i) {
            String s = configStrs.get(i);
            JSONObject configObj = null;
            try {
                // A string that is not valid JSON is skipped rather than ending the scan.
                configObj = new JSONObject(s);
            } catch (JSONException e) {
            }

            if (configObj == null)
                continue;

            String key = configObj.optString("key");

            if (!TextUtils.isEmpty(key) && "config".equals(key)) {
                // Example: {"key":"config","emojiAnim":true} gives commentDuration 10000,
                // emojiAnim true, enableEmotion true and powerDegrade false.
                config.commentDuration = configObj.optInt("commentDuration", 10000);
                config.emojiAnim = configObj.optBoolean("emojiAnim", false);
                config.enableEmotion = configObj.optBoolean("enableEmotion", true);
                config.powerDegrade = configObj.optBoolean("powerDegrade", false);
                break;
            }
        }

        return config;
    }

    public class Config {
        public int commentDuration = 10000;
        public boolean emojiAnim = false;
        public boolean enableEmotion = true;
        public boolean powerDegrade = false;
    }
}
