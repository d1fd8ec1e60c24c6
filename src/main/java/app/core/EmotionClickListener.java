package app.core;

import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

/**
 * Hears the taps on the emoticon keyboard's cells. type: 1 a basic emoticon (desc is its text),
 * 2 delete (desc "del"), 3 a package picture, 4 a custom or gift picture; width and height are
 * the picture's size when known.
 */
public interface EmotionClickListener {

    void onClick(TMEmotionInfo info, String desc, int type, int width, int height);
}
