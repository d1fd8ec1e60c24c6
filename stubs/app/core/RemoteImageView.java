/*
 * Stand-in for the maker's image library view: an ImageView that loads an http(s) URL with
 * HttpURLConnection, or a file (a path or a file:// URI) with BitmapFactory, off the main thread
 * and shows it on the main thread. A failed load shows the error image if one is set, else leaves
 * the view as it is.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ali.mobisecenhance.ReflectMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteImageView extends ImageView {

    public static final String TAG = ReflectMap.getSimpleName(RemoteImageView.class);

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final List<ImageFeature> mFeatures = new ArrayList<>();
    private String mUrl;
    private boolean mFadeIn = true;
    private int mPlaceHoldResId;
    private int mErrorResId;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFeature(ImageFeature feature) {
        mFeatures.add(feature);
    }

    public void setFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        mErrorResId = resId;
    }

    /**
     * Shows the placeholder, if set, until the image is loaded; an empty url loads nothing.
     */
    public void setImageUrl(final String url) {
        mUrl = url;
        if (mPlaceHoldResId != 0) {
            setImageResource(mPlaceHoldResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(url, bitmap);
                    }
                });
            }
        });
    }

    private void onLoaded(String url, Bitmap bitmap) {
        // A view reused for another url meanwhile keeps the newer one.
        if (!url.equals(mUrl)) {
            return;
        }
        if (bitmap == null) {
            if (mErrorResId != 0) {
                setImageResource(mErrorResId);
            }
            return;
        }
        for (ImageFeature feature : mFeatures) {
            bitmap = feature.process(bitmap);
        }
        setImageBitmap(bitmap);
        if (mFadeIn) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
        }
    }

    private static Bitmap load(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    InputStream in = connection.getInputStream();
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
        } catch (IOException e) {
            Logger.e(TAG, "load failed: " + url, e);
            return null;
        }
    }
}
