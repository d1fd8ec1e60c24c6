package app.core;

import android.text.TextUtils;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * The emoticon store as the phone knows it: the store version last seen (kept across restarts),
 * whether the store has new packages since, and the installed packages that the keyboard and
 * the emoticon screens show.
 */
public class EmoticonVersionManager {

    private static final String PREFS = "tm_interfun_emoticon_version";
    private static final String KEY_VERSION = "version";

    private static EmoticonVersionManager sInstance;

    /** The store version last seen, sent with the store and new-emoticon requests. */
    public String version;

    /** Set when the store has packages newer than the version seen. */
    public boolean hasNewFlag;

    private final SharedPrefsWrapper mPrefs;

    private EmoticonVersionManager() {
        mPrefs = SharedPrefsPool.getInstance(ApplicationHolder.getApplication(), PREFS);
        version = mPrefs.getString(KEY_VERSION, null);
    }

    public static synchronized EmoticonVersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new EmoticonVersionManager();
        }
        return sInstance;
    }

    public void setVersion(String version) {
        this.version = version;
        mPrefs.putString(KEY_VERSION, version);
    }

    public void resetNewFlag(boolean hasNew) {
        hasNewFlag = hasNew;
    }

    /**
     * An installed package that the store now lists under another name takes that name.
     */
    public void updatePackageName(String packageId, String name) {
        TMEmotionPackageInfo info = getEmotionPackageInfo(packageId);
        if (info != null) {
            info.name = name;
        }
    }

    /**
     * The installed packages: the live list of EmotionDownloadManager, the same one on each call.
     */
    @SuppressWarnings("unchecked")
    public List<TMEmotionPackageInfo> getDownPackageList() {
        return (List) EmotionDownloadManager.getInstance().getInstalledPackageList();
    }

    /**
     * The installed package of the id, or null.
     */
    public TMEmotionPackageInfo getEmotionPackageInfo(String packageId) {
        for (TMEmotionPackageInfo info : getDownPackageList()) {
            if (TextUtils.equals(info.packageId, packageId)) {
                return info;
            }
        }
        return null;
    }
}
