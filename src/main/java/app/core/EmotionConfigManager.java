/*
 * Overwrites the shared emoticon switches with values from the remote configuration. The
 * singleton's emotionConfig is the same object as EmotionConfigHolder.sEmotionConfig, so every
 * reader of the holder sees the new values at once.
 */
package app.core;

import com.ali.mobisecenhance.ReflectMap;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the emoticon switches of EmotionConfigHolder from the remote configuration.
 */
public class EmotionConfigManager {

    public static final String TAG = ReflectMap.getSimpleName(EmotionConfigManager.class);

    private static final EmotionConfigManager sInstance = new EmotionConfigManager();

    /**
     * The same instance, not a copy: writes here change the holder.
     */
    public EmotionConfigHolder.EmotionConfig emotionConfig = EmotionConfigHolder.sEmotionConfig;

    public static EmotionConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Takes the switches set in the first entry of the config group "EmotionConfig"; the others
     * keep their values.
     */
    public void initFromMinsk() {
        try {
            List<String> entries = ConfigManager.getInstance().getAllConfigDataByName("EmotionConfig");
            // With no entries, every switch stays as it was.
            if (entries.isEmpty()) {
                return;
            }
            // A malformed entry throws JSONException here, before any switch is written, and is
            // only logged.
            JSONObject json = new JSONObject(entries.get(0));
            // optBoolean falls back to the current value, so a missing key keeps the old setting;
            // a string such as "true" also counts as a boolean.
            emotionConfig.showShotcut = json.optBoolean("showShotcut", emotionConfig.showShotcut);
            emotionConfig.showCustomEmotion = json.optBoolean("showCustomEmotion", emotionConfig.showCustomEmotion);
            emotionConfig.showInstalledEmotion = json.optBoolean("showInstalledEmotion", emotionConfig.showInstalledEmotion);
            emotionConfig.syncEnable = json.optBoolean("syncEnable", emotionConfig.syncEnable);
        } catch (Exception e) {
            Logger.e(TAG, "emoticon config not read", e);
        }
    }
}
