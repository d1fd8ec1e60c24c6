/*
 * Writes JSON arrays into the shared preferences that ConfigManager reads, then checks that the
 * interfun and emoticon config loaders take their switches from there and otherwise keep their
 * defaults.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterFunConfigLoaderTest {

    private final SharedPreferences mConfigSource = RuntimeEnvironment.getApplication()
            .getSharedPreferences(ConfigManager.PREFS, Context.MODE_PRIVATE);

    @Test
    public void switchesComeFromTheFirstConfigEntryElseDefaults() {
        // With nothing stored, the default comment duration of 10000 applies.
        assertEquals(10000, new InterFunConfigLoader().getConfig().commentDuration);

        // The entry keyed "other" and the non-JSON string are passed over, and the entry keyed
        // "config" is used. Fields it omits keep their defaults: enableEmotion true, powerDegrade
        // false.
        mConfigSource.edit().putString("InterFunConfig", "[{\"key\":\"other\",\"commentDuration\":1}, \"no json\","
                + " {\"key\":\"config\",\"commentDuration\":5000,\"emojiAnim\":true}]").commit();
        InterFunConfigLoader.Config config = new InterFunConfigLoader().getConfig();

        assertEquals(5000, config.commentDuration);
        assertTrue(config.emojiAnim);
        assertTrue(config.enableEmotion);
        assertFalse(config.powerDegrade);
    }

    @Test
    public void emoticonSwitchesSetInTheConfigSourceAreTaken() {
        mConfigSource.edit().putString("EmotionConfig", "[{\"showShotcut\":false}]").commit();
        // Reads the EmotionConfig entry; showCustomEmotion, not set there, stays true.
        EmotionConfigManager.getInstance().initFromMinsk();
        try {
            assertFalse(EmotionConfigHolder.sEmotionConfig.showShotcut);
            assertTrue(EmotionConfigManager.getInstance().emotionConfig.showCustomEmotion);
        } finally {
            // sEmotionConfig is static, so the flag is restored for later tests.
            EmotionConfigHolder.sEmotionConfig.showShotcut = true;
        }
    }
}
