/*
 * Unpacks every entry of a zip archive into a target directory, keeping each output path inside
 * that directory. The File overload opens the archive, delegates to the ZipFile overload and
 * closes the archive afterwards, turning any failure into a null result. The ZipFile overload
 * walks the entries, creates directories, replaces existing files and returns the target
 * directory's path.
 */
package app.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    public static String extractZipFile(@NonNull File zipFile, @NonNull String targetDir) {
        // An empty target path gives null without opening the archive.
        if(TextUtils.isEmpty(targetDir)) {
            return null;
        }
        ZipFile file = null;
        try {
            File target = new File(targetDir);
            file = new ZipFile(zipFile, ZipFile.OPEN_READ);
            // Any Throwable from opening or extracting yields null; the archive is closed in
            // finally either way.
            return extractZipFile(file, target);
        } catch (Throwable e) {
            //ignore
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return null;
    }

    /**
     * Failures on single entries are absorbed: that entry's partial file is removed and the target
     * path is still returned.
     */
    public static String extractZipFile(@NonNull ZipFile zipFile, @NonNull File targetDir) {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            String entryName = zipEntry.getName();
            // Names that are empty or contain "../" are skipped before any path is built.
            if (TextUtils.isEmpty(entryName) || entryName.contains("../")) {
                continue;
            }
            File targetFile = new File(targetDir.getPath() + File.separator + entryName);
            // Comparing canonical paths rejects any entry whose resolved location lies outside the
            // target, whatever its name text.
            if (!isInsideDir(targetDir, targetFile)) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                if (!targetFile.exists()) targetFile.mkdirs();
                continue;
            }
            // An existing regular file at the target path is deleted so that the entry's content
            // replaces it.
            if (targetFile.isFile() && targetFile.exists()) {
                targetFile.delete();
            }
            InputStream inputStream = null;
            try {
                inputStream = zipFile.getInputStream(zipEntry);
                CacheUtil.writeFile(targetFile, inputStream);
            } catch (Exception e) {
                // drop the partially written file
                if (targetFile != null && targetFile.exists())
                    CacheUtil.deleteFile(targetFile);
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception e2) {
                    // ignore
                }
            }
        }
        return targetDir.getPath();
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator stops a sibling such as /data/out2 from passing as inside
            // /data/out.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so its entry is skipped.
            return false;
        }
    }
}
