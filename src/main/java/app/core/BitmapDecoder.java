package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files no larger than they are needed.
 */
public class BitmapDecoder {

    /**
     * Decodes the file, halved as long as it stays at least the target size, in the given pixel
     * format (null: the default) and marked with the density it was made for. Null when the file
     * cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, ImageSize target, Bitmap.Config config,
                                                     int density) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= target.width
                && options.outHeight / (sampleSize * 2) >= target.height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inDensity = density;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
