package app.core;

/**
 * The switches of the emoticon keyboard and screens, one set for the app; EmotionConfigManager
 * fills them from the remote configuration.
 */
public class EmotionConfigHolder {

    public static final EmotionConfig sEmotionConfig = new EmotionConfig();

    public static class EmotionConfig {
        /** Show the short texts under package emoticons. */
        public boolean showShotcut = true;
        public boolean showCustomEmotion = true;
        public boolean showInstalledEmotion = true;
        /** Sync custom emoticons (on Wi-Fi). */
        public boolean syncEnable = true;
    }
}
