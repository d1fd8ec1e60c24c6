/*
 * Supplies bitmaps for a decoration effect. getRandomAtmosphereBitmap picks one at random from
 * mAtmosphereBitmapList, which is filled lazily from six bundled drawables. startDownloadResource
 * asks ResourceCache for a resource package, and on success its info.json is read and passed to
 * parseZipData. parseZipData reports the first icon of type "normal" to the ResourceUpdateListener
 * and replaces the bitmap list with the decoded spirit images. The listener must be set before a
 * package is parsed, or its icon callbacks will not fire.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ali.mobisecenhance.ReflectMap;
import com.alibaba.fastjson.parser.Feature;
import com.tmall.wireless.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AtmosphereBitmapLoader {
    public static final String TAG = ReflectMap.getSimpleName(AtmosphereBitmapLoader.class);

    /**
     * Shared pool read by getRandomAtmosphereBitmap. It is filled by loadLocalBitmap and swapped
     * wholesale by parseZipData when a package yields at least one image.
     */
    private List<Bitmap> mAtmosphereBitmapList = new ArrayList<Bitmap>();

    private Context mContext;
    private Random mRandom = new Random();
    private ResourceUpdateListener mResourceUpdateListener;
    private ResourceCache resourceManager;


    /**
     * Receives the icons and text colors found in a parsed package. Each method is called only
     * when parseZipData finds a value for it.
     */
    public static interface ResourceUpdateListener {
        public void onCenterIconUpdate(Bitmap bitmap);
        public void onOuterIconUpdate(Bitmap bitmap);
        public void onTextColorUpdate(String bgColor, String textColor);
    }

    private int[] mLocalResource = new int[]{
            R.drawable.interfun_love_1,
            R.drawable.interfun_love_2,
            R.drawable.interfun_love_3,
            R.drawable.interfun_love_4,
            R.drawable.interfun_love_5,
            R.drawable.interfun_love_6,
    };

    public AtmosphereBitmapLoader(Context context) {
        mContext = context;

        resourceManager = ResourceCache.getInstance();
        resourceManager.init(mContext);
    }

    /**
     * Decodes each bundled drawable in turn. A drawable that runs out of memory is skipped, so the
     * list can end up with fewer than six entries.
     */
    private void loadLocalBitmap() {
        int num = mLocalResource.length;

        Bitmap bitmap;
        for (int i = 0; i < num; i ++ ){
            try {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), mLocalResource[i]);
                mAtmosphereBitmapList.add(bitmap);

            } catch (OutOfMemoryError e) {

            }
        }
    }

    /**
     * Loads the bundled set on first use, and tries again on later calls while the list is still
     * empty. Returns null if nothing could be decoded.
     */
    public Bitmap getRandomAtmosphereBitmap() {

        if (mAtmosphereBitmapList.size() == 0) {
            loadLocalBitmap();
        }

        if (mAtmosphereBitmapList.size() > 0) {
            // nextInt gives 0..size-1, so with the six bundled images the index runs from 0 to 5.
            int index = mRandom.nextInt(mAtmosphereBitmapList.size());
            return mAtmosphereBitmapList.get(index);
        }
        return null;
    }

    /**
     * Joins the directory and file name and asks BitmapDecoder for a square target with length on
     * each side, e.g. 50 gives 50 by 50. DENSITY_XHIGH is passed along.
     */
    public Bitmap getResourceImage(String path, String file, int length) {

        String abPath = path + File.separator + file;

        return BitmapDecoder.decodeSampledBitmapFromFile(abPath, new ImageSize(length, length), null, DisplayMetrics.DENSITY_XHIGH);
    }

    public String getResourceJson(String path, String file) {
        if (resourceManager != null) {
            return resourceManager.getJSONAsString(path, file);
        }

        return null;
    }

    /**
     * Null or empty JSON does nothing. Any exception during parsing, decoding or the callbacks is
     * logged and swallowed, and the current bitmap list stays in place.
     */
    public void parseZipData(String path, String objStr) {

        Logger.i(TAG, "jsonString is : " + objStr);
        if (!TextUtils.isEmpty(objStr)) {
            try {
                ResourceInfo info = JsonParser.parseObject(objStr, new TypeReference<ResourceInfo>() {
                }, new Feature[0]);

                if (info == null) {
                    return;
                }

                // Without a listener the icon callbacks are skipped, but the spirit images below
                // are still processed.
                if (mResourceUpdateListener != null && info.icon != null) {
                    for (IconInfo icon : info.icon) {

                        if (!TextUtils.isEmpty(icon.type)) {
                            // Only the first icon typed normal is used: the break ends the loop
                            // after it, and icons with an empty type are passed over. The center
                            // icon is decoded at 50, the outer at 140.
                            if (icon.type.equals("normal")) {

                                if (!TextUtils.isEmpty(icon.center)) {
                                    Bitmap centerIcon = getResourceImage(path, icon.center, 50);
                                    if (centerIcon != null) {
                                        mResourceUpdateListener.onCenterIconUpdate(centerIcon);
                                    }
                                }

                                if (!TextUtils.isEmpty(icon.outer)) {
                                    Bitmap outerIcon = getResourceImage(path, icon.outer, 140);
                                    if (outerIcon != null) {
                                        mResourceUpdateListener.onOuterIconUpdate(outerIcon);
                                    }
                                }

                                // Fires when either color is present, so one of the two arguments
                                // may be empty or null.
                                if (!TextUtils.isEmpty(icon.textBgColor) || !TextUtils.isEmpty(icon.textColor)) {

                                    mResourceUpdateListener.onTextColorUpdate(icon.textBgColor, icon.textColor);

                                }

                                break;
                            }
                        }
                    }
                }

                if (info.spirit == null) {
                    return;
                }

                List<Bitmap> bitmapList = new ArrayList<Bitmap>();
                Bitmap bitmap;

                // Spirit icons are decoded at 68. Null spirits, null icon lists and images that
                // fail to decode are skipped.
                for (SpiritInfo spirit : info.spirit) {
                    if (spirit != null && spirit.icons != null) {
                        for(String icon : spirit.icons) {
                            bitmap = getResourceImage(path, icon, 68);

                            if (bitmap != null) {
                                bitmapList.add(bitmap);
                            }
                        }
                    }
                }

                // A package with no usable spirit images keeps the existing list, whether bundled
                // or from an earlier package.
                if (bitmapList.isEmpty()) {
                    return;
                }
                mAtmosphereBitmapList = bitmapList;
            } catch (Exception e) {
                Logger.i(TAG, e.toString());
            }
        }
    }

    public void setResourceUpdateListener(ResourceUpdateListener listener) {
        mResourceUpdateListener = listener;
    }

    /**
     * An empty id or no cache means no download. On success, info.json in the package directory is
     * read and parsed; a failure is only logged.
     */
    public void startDownloadResource(String id) {

        if (TextUtils.isEmpty(id) || resourceManager == null) {
            return;
        }

        resourceManager.downloadResource(id, new ResourceCache.OnFetchResourceListener() {
            @Override
            public void onSuccess(String id, String filePath) {
                Logger.i(TAG, "download onSuccess " + filePath);

                String json = getResourceJson(filePath, "info.json");
                parseZipData(filePath, json);
            }

            @Override
            public void onFailed(String id) {
                Logger.i(TAG, "download Failed " + id);
            }
        });

    }

}
