package app.core;

import android.graphics.Bitmap;

/**
 * The doodle's frame: a bitmap of the container's size that its layers draw into.
 */
public class DoodleFrameCache {
    private Bitmap mBitmap;

    void setSize(int width, int height) {
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Null until the container has a size.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
