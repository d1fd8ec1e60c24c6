/*
 * Hands out one SharedPrefsWrapper per key name from a 30-entry LruCache. All access is serialized
 * on the class lock.
 */
package app.core;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * SharedPrefs 缓存池，线程安全
 */
public class SharedPrefsPool {
    // default缓存池
    private static LruCache<String, SharedPrefsWrapper> spList = new LruCache<String, SharedPrefsWrapper>(30);

    /**
     * Uses private mode.
     */
    public static SharedPrefsWrapper getInstance(Context ctx, String keyName) {
        synchronized (SharedPrefsPool.class) {
            // Context.MODE_PRIVATE=0
            return getInstance(ctx, keyName, Context.MODE_PRIVATE);
        }
    }

    /**
     * @param mode 获取的模式
     */
    public static SharedPrefsWrapper getInstance(Context ctx, String keyName, int mode) {
        synchronized (SharedPrefsPool.class) {
            if (ctx == null || TextUtils.isEmpty(keyName)) {
                return null;
            }
            // Once more than 30 names have been used, the least recently used wrapper is evicted.
            // A later request for that name builds a new wrapper, with the mode given in that
            // call.
            SharedPrefsWrapper instance = spList.get(keyName);
            if (instance == null) {
                instance = new SharedPrefsWrapper(ctx, keyName, mode);
                spList.put(keyName, instance);
            }
            return instance;
        }
    }
}
