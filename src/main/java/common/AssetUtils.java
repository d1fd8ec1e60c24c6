/*
 * Reads a whole asset into memory through CacheUtil.readStream. The inner finally closes the
 * stream even when reading fails, and any IOException yields null.
 */
package common;

import android.content.Context;

import app.core.CacheUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * The asset's bytes, or null when it cannot be read.
     */
    public static byte[] readAssetFile(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                return CacheUtil.readStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
