package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs and pages of the emoticon keyboard: the basic emoticons, and in ALL_MODE a store tab
 * first, then the user's custom emoticons and each installed package, as the config allows. The
 * custom emoticons are kept in the signed-in user's preferences.
 */
public class EmotionPanelManager {

    /** The store tab: it opens the store screen, its dot tells of new packages in the store. */
    public static final String STORE = "store";

    private static final String PREFS = "tm_interfun_emotion_custom_";
    private static final String KEY_CUSTOM = "custom";
    /** Pictures per page: two rows of four. */
    private static final int PICTURE_PAGE_SIZE = 8;

    private final EmotionsLayout.EmotionMode mMode;
    private final List<EmotionTabInfo> mTabBarList = new ArrayList<EmotionTabInfo>();
    private final List<EmotionPageInfo> mPageList = new ArrayList<EmotionPageInfo>();
    private final List<EmotionItem> mCustomList = new ArrayList<EmotionItem>();

    /** The tab index of the next set of pages; resetPackageTabIndex starts it over. */
    private int mPackageTabIndex;

    public EmotionPanelManager(EmotionsLayout.EmotionMode mode) {
        mMode = mode;
    }

    public List<EmotionTabInfo> getTabBarList() {
        return mTabBarList;
    }

    public List<EmotionPageInfo> getPageList() {
        return mPageList;
    }

    public void resetPackageTabIndex() {
        mPackageTabIndex = 0;
    }

    /**
     * Builds the tabs and pages again from the basic set, the custom list and the installed
     * packages.
     */
    public void initData() {
        mTabBarList.clear();
        mPageList.clear();
        boolean all = mMode == EmotionsLayout.EmotionMode.ALL_MODE;
        if (all) {
            addTab(STORE, null, "+");
        }
        List<GridItem> basic = new ArrayList<GridItem>();
        for (EmotionParser.EmotionIdentifier emotion : EmotionParser.EmotionIdentifier.visibleValues()) {
            basic.add(new DescribedItem(emotion.key()));
        }
        addTab("basic", null, "表情");
        for (List<GridItem> items : split(basic, BasicEmotionPanel.ROWS * BasicEmotionPanel.COLUMNS - 1)) {
            GridItem delete = new GridItem();
            delete.mItemType = 2;
            delete.mContentDescription = "del";
            items.add(delete);
            addPage(6).basicEmotionsItems = items;
        }
        mPackageTabIndex++;
        EmotionConfigHolder.EmotionConfig config = EmotionConfigHolder.sEmotionConfig;
        if (all && config.showCustomEmotion && !mCustomList.isEmpty()) {
            addTab("custom", null, "收藏");
            for (List<EmotionItem> items : split(mCustomList, PICTURE_PAGE_SIZE)) {
                addPage(5).customEmotionItems = items;
            }
            mPackageTabIndex++;
        }
        if (all && config.showInstalledEmotion) {
            for (TMEmotionPackageInfo info : EmoticonVersionManager.getInstance().getDownPackageList()) {
                if (info.emotions == null || info.emotions.isEmpty()) {
                    continue;
                }
                addTab(info.packageId, info.iconFid, info.name);
                for (List<TMEmotionInfo> items : split(info.emotions, PICTURE_PAGE_SIZE)) {
                    addPage(1).chartletEmotionsItems = items;
                }
                mPackageTabIndex++;
            }
        }
    }

    private EmotionTabInfo addTab(String packageId, String iconFid, String text) {
        EmotionTabInfo tab = new EmotionTabInfo();
        tab.packageId = packageId;
        tab.iconFid = iconFid;
        tab.text = text;
        tab.pageIndex = mPageList.size();
        mTabBarList.add(tab);
        return tab;
    }

    /**
     * A page of the current tab; each page of the tab learns how many the tab has.
     */
    private EmotionPageInfo addPage(int faceType) {
        EmotionPageInfo page = new EmotionPageInfo();
        page.faceType = faceType;
        page.tabIndex = mPackageTabIndex;
        int first = mTabBarList.get(mTabBarList.size() - 1).pageIndex;
        page.pageIndex = mPageList.size() - first;
        mPageList.add(page);
        for (int i = first; i < mPageList.size(); i++) {
            mPageList.get(i).pageNum = page.pageIndex + 1;
        }
        return page;
    }

    private static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<List<T>>();
        for (int i = 0; i < list.size(); i += size) {
            pages.add(new ArrayList<T>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return pages;
    }

    /**
     * Adds a picture to the custom emoticons and has the keyboards shown rebuilt; false when the
     * picture is there already.
     */
    public boolean addToCustom(TMEmotionInfo info) {
        for (EmotionItem item : mCustomList) {
            if (TextUtils.equals(item.emotionFid, info.emotionFid)) {
                return false;
            }
        }
        EmotionItem item = new EmotionItem();
        item.emotionId = info.emotionId;
        item.emotionFid = info.emotionFid;
        mCustomList.add(item);
        save2Local();
        BroadcastManager.getInstance().notifyDataChange();
        return true;
    }

    public void loadFromLocal() {
        mCustomList.clear();
        mCustomList.addAll(readCustomList());
    }

    public void save2Local() {
        writeCustomList(mCustomList);
    }

    /**
     * The signed-in user's custom emoticons as kept on the phone, for the keyboard and the custom
     * emoticon screen alike.
     */
    public static List<EmotionItem> readCustomList() {
        return JsonParser.parseObject(prefs().getString(KEY_CUSTOM, "[]"), new TypeReference<List<EmotionItem>>() {
        });
    }

    public static void writeCustomList(List<EmotionItem> list) {
        prefs().putString(KEY_CUSTOM, new Gson().toJson(list));
    }

    private static SharedPrefsWrapper prefs() {
        return SharedPrefsPool.getInstance(ApplicationHolder.getApplication(), PREFS + UserUtils.getUserIdForCache());
    }

    /**
     * Asks the store how many packages are newer than the version last seen.
     */
    public void sendGetNewFlagRequest(RequestListener listener) {
        new NewEmoticonNotifyRequest(EmoticonVersionManager.getInstance().version).sendRequest(listener);
    }
}
