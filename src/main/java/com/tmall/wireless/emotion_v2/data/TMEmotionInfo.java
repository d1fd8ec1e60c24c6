package com.tmall.wireless.emotion_v2.data;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * One emoticon of a package: its remote image (emotionFid), the unpacked local copy (localPath)
 * and the short text shown under it.
 */
public class TMEmotionInfo {

    public String packageId;
    public String emotionId;
    public String emotionFid;
    public String localPath;
    public String shortCut;
    /** "gift" for a gift emoticon, else null. */
    public String op;

    /**
     * The image to send or show: the remote one when there is one, else the local copy.
     */
    public String getDefaultShow() {
        return TextUtils.isEmpty(emotionFid) ? localPath : emotionFid;
    }

    /**
     * The bounds of the local image, empty when there is none.
     */
    public Rect getRect() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(localPath)) {
            BitmapFactory.decodeFile(localPath, options);
        }
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * Emoticons are the same when they have the same package and id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TMEmotionInfo)) {
            return false;
        }
        TMEmotionInfo other = (TMEmotionInfo) o;
        return TextUtils.equals(packageId, other.packageId) && TextUtils.equals(emotionId, other.emotionId);
    }

    @Override
    public int hashCode() {
        return (packageId + ":" + emotionId).hashCode();
    }
}
