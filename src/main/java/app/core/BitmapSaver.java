package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    /**
     * Writes the bitmap into a new file of the cache folder and returns its path, or null when it
     * cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format, int quality) {
        try {
            File file = File.createTempFile("upload_", "." + format.name().toLowerCase(), context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(format, quality, out)) {
                    file.delete();
                    return null;
                }
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
