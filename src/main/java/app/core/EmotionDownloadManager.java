package app.core;

import com.ali.mobisecenhance.ReflectMap;
import com.google.gson.Gson;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's emoticon packages: the installed ones, in the order the user chose, kept
 * in the user's own preferences file; and the pages of download records and of the store that
 * the screens have fetched.
 */
public class EmotionDownloadManager {

    public static final String TAG = ReflectMap.getSimpleName(EmotionDownloadManager.class);

    private static final String PREFS = "tm_interfun_emotion_";
    private static final String KEY_INSTALLED = "installed";

    private static EmotionDownloadManager sInstance;

    /** One list for the life of the app: screens hold it and see every change. */
    private final List<TMEmotionPackageBriefInfo> mInstalledList = new ArrayList<TMEmotionPackageBriefInfo>();
    private final List<TMEmotionPackageBriefInfo> mDownRecordList = new ArrayList<TMEmotionPackageBriefInfo>();
    private final List<TMEmotionPackageBriefInfo> mShopList = new ArrayList<TMEmotionPackageBriefInfo>();

    private SharedPrefsWrapper mPrefs;

    public static synchronized EmotionDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new EmotionDownloadManager();
            sInstance.reLogin();
            // the installed list follows each sign-in and sign-out, wherever it is made
            AccountManager.getInstance().addAccountListener(new AccountListener() {
                @Override
                public void onLogin(AccountInfo accountInfo) {
                    sInstance.reLogin();
                }

                @Override
                public void onLogout() {
                    sInstance.reLogin();
                }

                @Override
                public void onUserInfoUpdate(int code, Object info) {
                }
            });
        }
        return sInstance;
    }

    public List<TMEmotionPackageBriefInfo> getInstalledPackageList() {
        return mInstalledList;
    }

    /**
     * The installed packages become those of the list, in its order, and are saved.
     */
    public void updateInstalledPackageList(List<TMEmotionPackageBriefInfo> list) {
        List<TMEmotionPackageBriefInfo> packages = new ArrayList<TMEmotionPackageBriefInfo>(list);
        mInstalledList.clear();
        mInstalledList.addAll(packages);
        writeDataToSP();
    }

    /**
     * Saves the order the user chose for the installed packages.
     */
    public void sortInstalledPackage(List<TMEmotionPackageBriefInfo> list) {
        updateInstalledPackageList(list);
    }

    /**
     * A package downloaded again takes the place of its old copy; a new one goes last.
     */
    public void addInstalledPackage(TMEmotionPackageBriefInfo info) {
        TMEmotionPackageInfo old = EmoticonVersionManager.getInstance().getEmotionPackageInfo(info.packageId);
        if (old != null) {
            mInstalledList.set(mInstalledList.indexOf(old), info);
        } else {
            mInstalledList.add(info);
        }
        writeDataToSP();
    }

    public boolean hasEmotionPackageDownloaded(String packageId) {
        return EmoticonVersionManager.getInstance().getEmotionPackageInfo(packageId) != null;
    }

    public List<TMEmotionPackageBriefInfo> getDownloadRecordPackageList() {
        return mDownRecordList;
    }

    public void clearDownRecordPackageList() {
        mDownRecordList.clear();
    }

    public void addDownRecordPackageList(List<TMEmotionPackageBriefInfo> list) {
        mDownRecordList.addAll(list);
    }

    public List<TMEmotionPackageBriefInfo> getShopPackageList() {
        return mShopList;
    }

    /**
     * Saves the installed packages in the preferences file of the user they belong to.
     */
    public void writeDataToSP() {
        mPrefs.putString(KEY_INSTALLED, new Gson().toJson(mInstalledList));
    }

    /**
     * Turns to the user now signed in: their installed packages are read back into the same list,
     * and the records fetched for the user before are dropped.
     */
    public void reLogin() {
        mPrefs = SharedPrefsPool.getInstance(ApplicationHolder.getApplication(),
                PREFS + UserUtils.getUserIdForCache());
        List<TMEmotionPackageBriefInfo> saved = JsonParser.parseObject(mPrefs.getString(KEY_INSTALLED, "[]"),
                new TypeReference<List<TMEmotionPackageBriefInfo>>() {
                });
        mInstalledList.clear();
        mInstalledList.addAll(saved);
        mDownRecordList.clear();
        Logger.i(TAG, mInstalledList.size() + " packages installed for user " + UserUtils.getUserIdForCache());
    }
}
