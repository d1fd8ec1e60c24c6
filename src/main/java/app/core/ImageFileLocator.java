package app.core;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the emoticon images live on the phone: one folder each under files/emotion ("base" for
 * the base emoticons, "custom_" + user id for custom ones, a package's id for its images).
 */
public class ImageFileLocator {

    /**
     * The file of the name in the folder (it may not exist yet), or null without a folder or name.
     */
    public static File getImgFilePath(String folder, String fileName) {
        Application app = ApplicationHolder.getApplication();
        if (app == null || TextUtils.isEmpty(folder) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(new File(app.getFilesDir(), "emotion" + File.separator + folder), fileName);
    }
}
