package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tmall.wireless.core.TMBaseIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's page table: a page name opens an Activity of this app through a page URL
 * (tmall://page.tm/<page>?<params>), whose query the screen reads back with getQueryParameter.
 * A page with no screen here resolves to nothing, so starting it fails as "not found".
 */
public class IntentFactory {

    public static final String PAGE_SCHEME = "tmall";
    public static final String PAGE_HOST = "page.tm";

    /** 页面名 -> Activity 类名 */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("login", "app.core.LoginActivity");
        PAGES.put("interFunGallery", "com.tmall.wireless.interfun.ui.activity.TMInterfunGalleryActivity");
        PAGES.put("interFunComment", "com.tmall.wireless.interfun.ui.activity.TMInterfunCommentActivity");
        PAGES.put("emotionStore_v2", "com.tmall.wireless.emotion_v2.activity.TMEmotionStoreActivity");
        PAGES.put("emotionDetail_v2", "com.tmall.wireless.emotion_v2.activity.TMEmotionDetailActivity");
        PAGES.put("emotionManager_v2", "com.tmall.wireless.emotion_v2.activity.TMEmotionManagerActivity");
        PAGES.put("emotionSort_v2", "com.tmall.wireless.emotion_v2.activity.TMEmotionSortActivity");
        PAGES.put("emotionDownLoadList_v2", "com.tmall.wireless.emotion_v2.activity.TMEmotionRecordActivity");
        PAGES.put("interFunReply", "com.tmall.wireless.interfun.ui.activity.TMInterfunReplyActivity");
        PAGES.put("photoPicker_v2", "app.core.PhotoPickerActivity");
        PAGES.put("funProductList", "app.core.ProductListActivity");
        PAGES.put("socialShareMediator", "app.core.ShareActivity");
        PAGES.put("emotionStore", "com.tmall.wireless.emotion.activity.TMEmotionStoreActivity");
        PAGES.put("emotionDetail", "com.tmall.wireless.emotion.activity.TMEmotionDetailActivity");
        PAGES.put("emotionManager", "com.tmall.wireless.emotion.activity.TMEmotionManagerActivity");
        PAGES.put("emotionSort", "com.tmall.wireless.emotion.activity.TMEmotionSortActivity");
        PAGES.put("emotionDownLoadList", "com.tmall.wireless.emotion.activity.TMEmotionDownRecordActivity");
        PAGES.put("customActivity", "com.tmall.wireless.emotion.activity.TMEmotionCustomActivity");
        PAGES.put("customActivity_v2", "com.tmall.wireless.emotion.activity.TMEmotionCustomActivity");
        PAGES.put("kolStorePicker", "app.core.StorePickerActivity");
    }

    public static Uri buildPageUrl(String page, Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder().scheme(PAGE_SCHEME).authority(PAGE_HOST).appendPath(page);
        // A null map gives a URL with no query.
        if (params != null) {
            // Parameters come out in the HashMap's iteration order, so readers must look them up
            // by key, not by position.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    public static TMBaseIntent createIntent(Context context, Uri pageUrl) {
        TMBaseIntent intent = new TMBaseIntent(pageUrl);
        // Only the last path segment is looked up; the scheme and host are not checked here.
        String activity = PAGES.get(pageUrl.getLastPathSegment());
        if (activity != null) {
            // setClassName makes the intent explicit for that class in this app's package.
            intent.setClassName(context, activity);
        } else {
            // Kept inside the app: an unknown page finds no Activity rather than another app's.
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    public static TMBaseIntent createIntent(Context context, String page, Map<String, String> params) {
        return createIntent(context, buildPageUrl(page, params));
    }

    public static boolean isPageUrl(Uri uri) {
        // Both scheme and host must match exactly, and a null Uri is never a page URL.
        return uri != null && PAGE_SCHEME.equals(uri.getScheme()) && PAGE_HOST.equals(uri.getHost());
    }

    public static boolean isPageUrlMatch(Intent intent, String page) {
        Uri data = intent == null ? null : intent.getData();
        // The page comparison is case-sensitive, and page must be non-null because equals is
        // called on it.
        return isPageUrl(data) && page.equals(data.getLastPathSegment());
    }

    /**
     * The page URL's query parameter, or null when the intent has no page URL or no such key.
     */
    public static String getQueryParameter(Intent intent, String key) {
        Uri data = intent == null ? null : intent.getData();
        // Opaque URIs such as mailto:x have no hierarchical query and getQueryParameter throws on
        // them, so they yield null.
        return data == null || data.isOpaque() ? null : data.getQueryParameter(key);
    }
}
