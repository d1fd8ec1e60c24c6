package core;

import android.graphics.Bitmap;

import app.core.ClickTracker;
import app.core.ImageFileLocator;
import app.core.Logger;
import app.core.UserUtils;

import com.ali.mobisecenhance.ReflectMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the small copies of pictures that serve as the user's custom emoticons.
 */
public class ImageCompressor {

    public static final String TAG = ReflectMap.getSimpleName(ImageCompressor.class);

    /**
     * Writes the picture, scaled down to fit maxWidth x maxHeight, under the name into the signed-in
     * user's custom emoticon folder (where the keyboard looks for it); its path, or "" when the
     * file is no picture or cannot be written.
     */
    public static String compressImage(String srcPath, String name, int maxWidth, int maxHeight) {
        Bitmap bitmap = ClickTracker.decodeBitmap(srcPath, maxWidth, maxHeight);
        File file = ImageFileLocator.getImgFilePath("custom_" + UserUtils.getUserIdForCache(), name);
        if (bitmap == null || file == null) {
            return "";
        }
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, "custom emoticon " + name + " not written", e);
            return "";
        }
    }
}
