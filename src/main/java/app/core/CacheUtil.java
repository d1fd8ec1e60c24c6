/*
 * Keeps a download cache on app-private storage: files sit in a folder under the app's files
 * directory, named by the lowercase hex MD5 of their URL, and each name's last use time in
 * milliseconds is stored through SharedPrefsPool. Callers record a use with
 * writeResourceLastUseTimestamp and drop the record with removeResourceUseTimeStamp when an entry
 * is deleted, so getUselessResource, which picks the smallest stored time, can name the entry to
 * evict. readFile, readStream and writeFile share one chunked copy loop, and deleteFile clears a
 * single file or a whole folder tree.
 */
package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * File helpers of the download cache. Each entry of the cache folder is named by the MD5 of its
 * URL; its last use is kept in a preferences file under the same name.
 */
public class CacheUtil {

    /**
     * Name of the preferences store that maps each entry name to its last use time; every use-time
     * method here goes through it.
     */
    private static final String USE_TIME_PREFS = "interfun_resource_use_time";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Creates the folder when it is missing, on every call, so callers can write into the returned
     * path at once.
     */
    public static String getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "interfun_res");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getUrlMD5(String url) {
        try {
            // The URL is hashed as UTF-8 bytes; the 16-byte digest becomes 32 lowercase hex chars,
            // two per byte, with a negative byte printed as its unsigned value, so -1 gives "ff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    /** The entries of a folder, or null when it is no folder. */
    public static List<File> getAllFiles(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? null : Arrays.asList(files);
    }

    public static void writeResourceLastUseTimestamp(Context context, String name) {
        SharedPrefsPool.getInstance(context, USE_TIME_PREFS).putLong(name, System.currentTimeMillis());
    }

    public static void removeResourceUseTimeStamp(Context context, String name) {
        SharedPrefsPool.getInstance(context, USE_TIME_PREFS).remove(name);
    }

    /** The entry used longest ago, or null when no use is recorded. */
    public static String getUselessResource(Context context) {
        String useless = null;
        // Starting at Long.MAX_VALUE lets the first stored time win; with no stored entries the
        // result stays null, and on equal times the entry met first in map order is kept.
        long oldest = Long.MAX_VALUE;
        for (Map.Entry<String, ?> entry : SharedPrefsPool.getInstance(context, USE_TIME_PREFS).getAll().entrySet()) {
            long time = (Long) entry.getValue();
            if (time < oldest) {
                oldest = time;
                useless = entry.getKey();
            }
        }
        return useless;
    }

    public static byte[] readFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return readStream(in);
            } finally {
                // Closed in finally so a failed read does not leave the file open; any
                // IOException, a missing file included, makes the method return null.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KB chunks until read returns -1; only count bytes of each chunk are written,
        // because the last read usually fills less than the buffer.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static String byteToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * Copies the stream into the file, making its folder first.
     */
    public static void writeFile(File file, InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The input stream is left open here; closing it is up to the caller.
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, so only folders recurse; children are deleted
        // first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
