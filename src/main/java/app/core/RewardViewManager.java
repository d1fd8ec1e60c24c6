/*
 * Shows a reward animation inside a caller's container view, using one RewardView per manager.
 * show runs on the UI thread: it creates the view on first use, cancels any current run and
 * applies the gift's position and size. setRewardContent then fills the title and binds
 * RewardDownloadService to choose between a static foreground image and a frame animation. Frame
 * data comes from getResource, which returns a cached GiftData for the package URL or downloads
 * the package and builds one from its config.json through parseConfig. When content is ready,
 * onFinish posts the view's show() through the handler; problems reach mAnimationListener as error
 * codes 1 or 2.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.exception.BindException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardViewManager {
    /**
     * Created by the first show and then kept; every later show reuses it, even when given a
     * different container.
     */
    public RewardView rewardView;
    /**
     * When false, show returns before creating or changing the view.
     */
    public boolean enable = true;
    private Context context;
    private RewardDataLoader dataLoader;
    /**
     * Bound to the looper of the thread that built the manager; onFinish posts the view's show()
     * through it.
     */
    public Handler handler;
    private int duration = 100;
    /**
     * duration, fadeOutDuration and fadeOut are copied into the view only when it is created; show
     * then overwrites the view's fadeOut from each GiftData.
     */
    public int fadeOutDuration = 2500;
    public boolean fadeOut = true;
    /**
     * Parsed packages keyed by package URL, so a repeat request for the same URL skips both
     * download and parsing; nothing in this class removes entries.
     */
    public ConcurrentHashMap<String,GiftData> dataCache = new ConcurrentHashMap<>();

    public RewardViewManager(Context context) {
        this.context = Preconditions.checkNotNull(context);
        dataLoader = new RewardDataLoader();
        handler = new Handler();
    }

    public interface OnRewardWrapperListener {
        @WorkerThread
        void onFinish(RewardView rewardView);
    }

    /**
     * The container is cast to ViewGroup to add the view, so it must be one. The view starts 180dp
     * wide with wrapped height until show applies the gift's size.
     */
    private void initRewardView(@NonNull View container) {
        if (rewardView == null) {
            rewardView = new RewardView(container.getContext());
            rewardView.duration = duration;
            rewardView.fadeOutDuration = fadeOutDuration;
            rewardView.fadeOut = fadeOut;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtils.dp2px(null, 180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            rewardView.setLayoutParams(lp);
            ((ViewGroup) container).addView(rewardView);
            // Only a listener set before this first creation reaches the view; later
            // setAnimationListener calls change mAnimationListener alone.
            if (mAnimationListener != null) {
                rewardView.setAnimationListener(mAnimationListener);
            }
        }
    }

    /**
     * The title shows only when user name, avatar and text are all non-empty. listener.onFinish
     * runs on the static-image paths and after frames load, but not when loading the package
     * fails; a failed bind, path query or download reports error 1 to the animation listener.
     */
    private void setRewardContent(@NonNull final RewardView rewardView, @NonNull final GiftData data, @NonNull final OnRewardWrapperListener listener) {
        if (TextUtils.isEmpty(data.userName) || TextUtils.isEmpty(data.userAvatar) || TextUtils.isEmpty(data.text)) {
            rewardView.hideTitle(true);
        } else {
            rewardView.hideTitle(false);
            rewardView.userName = data.userName;
            rewardView.setAvatar(data.userAvatar);
            rewardView.title = data.text;
        }

        ServiceBinder.bindAsync(context, RewardDownloadService.class, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If the binder yields no service, nothing further happens: no image, no onFinish
                // and no error code.
                RewardDownloadService downloadService = RewardDownloadServiceStub.asInterface(binder);
                if (downloadService != null) {
                    // With no package URL or a style of 0 there is no frame animation: the static
                    // foreground image is shown, onFinish still runs, and error code 2 is reported
                    // as well.
                    if (TextUtils.isEmpty(data.packageUrl) || data.style == 0 || binder == null) {
                        rewardView.isFrameAnim = false;
                        rewardView.setImage(data.foregroundImageUrl);
                        listener.onFinish(rewardView);
                        if(mAnimationListener != null){
                            mAnimationListener.onAnimationError(2);
                        }
                        return;
                    }

                    try {
                        String path = downloadService.getDownloadFilePath(data.packageUrl);
                        // When the service returns no local path, the static image is shown at
                        // once and a download starts with a null callback, so nothing here waits
                        // for or reacts to its result.
                        if (TextUtils.isEmpty(path)) {
                            rewardView.isFrameAnim = false;
                            rewardView.setImage(data.foregroundImageUrl);
                            listener.onFinish(rewardView);
                            downloadService.downloadResource(data.packageUrl, null);
                            return;
                        }
                        getResource(downloadService, data.packageUrl, new ResourceCallback() {
                            @Override
                            public void onSuccess(GiftData giftData) {
                                rewardView.isFrameAnim = true;
                                // Timed items from object entries take priority; a package whose
                                // items are all bare names uses the plain frame list.
                                if(giftData.drawableItemList.size() > 0) {
                                    rewardView.setFrameItems(giftData.drawableItemList);
                                }else {
                                    rewardView.setFrames(giftData.drawableList);
                                }
                                listener.onFinish(rewardView);
                            }

                            @Override
                            public void onFailed(String packageUrl) {
                                if(mAnimationListener != null){
                                    mAnimationListener.onAnimationError(1);
                                }
                                Monitor.commitError("GETResourceFailed", "102", "GETResourceFailed");
                            }

                        });
                    } catch (Throwable e) {
                        // Catches anything thrown by getDownloadFilePath, downloadResource or
                        // getResource, including remote-call failures.
                        if(mAnimationListener != null){
                            mAnimationListener.onAnimationError(1);
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, new BindCallback() {
            @Override
            public void onBindResult(BindException e) {
                // A null exception means the bind succeeded, and the work continues in
                // onServiceConnected.
                if(e != null && mAnimationListener != null){
                    mAnimationListener.onAnimationError(1);
                }
            }
        });
    }


    @UiThread
    public void dismiss() {
        if (rewardView != null) {
            rewardView.cancel();
        }
    }

    @UiThread
    public void show(@NonNull View container, @NonNull final GiftData data) {
        Preconditions.checkInUIThread();
        if (container == null || !enable) {
            return;
        }
        initRewardView(container);
        // Stops any reward still playing before the shared view is set up for the new gift.
        rewardView.cancel();
        ViewGroup.LayoutParams lp = rewardView.getLayoutParams();
        // Position and size apply only when the parent gave the view FrameLayout params. Margins
        // are used as given, while width and height are converted from dp by DensityUtils.dp2px.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = data.gravity;
            ((FrameLayout.LayoutParams) lp).leftMargin = data.positionX;
            ((FrameLayout.LayoutParams) lp).topMargin = data.positionY;
            // Both must be non-zero; width 120 with height 0 changes nothing, and the view keeps
            // its earlier size.
            if(data.height != 0 && data.width != 0) {
                ((FrameLayout.LayoutParams) lp).width = DensityUtils.dp2px(null, data.width);
                ((FrameLayout.LayoutParams) lp).height = DensityUtils.dp2px(null, data.height);
            }
            rewardView.setLayoutParams(lp);
        }
        // Set on every show, unlike the durations, which stay at their creation values.
        rewardView.fadeOut = data.fadeOut;
        setRewardContent(rewardView, data, new OnRewardWrapperListener() {
            @Override
            public void onFinish(final RewardView rewardView) {
                if(handler != null) {
                    // Posting runs show() on the handler's thread whatever thread calls onFinish;
                    // the parameter shadows the rewardView field.
                    handler.post(new Runnable() {
                        public void run() {
                            if(rewardView != null) {
                                rewardView.show();
                                // Called with no arguments here, unlike RewardBlockListener, which
                                // passes app, source and gift id.
                                RewardResources.commitRewardBlock();
                            }
                        }
                    });
                }
            }
        });
    }

    public RewardView.AnimationListener mAnimationListener;

    public void setAnimationListener(RewardView.AnimationListener listener){
        mAnimationListener = listener;
    }

    public void getResource(@NonNull RewardDownloadService downloadService, @NonNull final String packageUrl, @Nullable final ResourceCallback listener) {
        // A cache hit answers at once on the calling thread; with a null listener the cache is
        // skipped and the package is downloaded anyway.
        GiftData giftData = dataCache.get(packageUrl);
        if(giftData != null && listener != null){
            listener.onSuccess(giftData);
            return;
        }
        try {
            downloadService.downloadResource(packageUrl, new DownloadCallback() {
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onSuccess(String packageUrl, String filePath) throws RemoteException {
                    File file = new File(filePath);
                    // Success needs the downloaded path to be a directory; anything else is
                    // reported as a failure. With a null listener the package is neither parsed
                    // nor cached.
                    if(file != null && file.isDirectory()){
                        if (listener != null) {
                            GiftData giftData = parseConfig(packageUrl, file);
                            // no usable config.json in the package
                            if (giftData == null) {
                                listener.onFailed(packageUrl);
                                return;
                            }
                            // Only successful parses are cached, so a package without a usable
                            // config is downloaded and parsed again on every request.
                            dataCache.put(packageUrl,giftData);
                            listener.onSuccess(giftData);
                        }
                    }else{
                        if (listener != null) {
                            listener.onFailed(packageUrl);
                            return;
                        }
                    }
                }

                @Override
                public void onFailed(String packageUrl) throws RemoteException {
                    if (listener != null) {
                        listener.onFailed(packageUrl);
                    }
                    Monitor.commitError("DownloadResourceFailed", "101", "DownloadResourceFailed");
                }
            });


        } catch (Exception e) {
            // A throw from downloadResource itself reaches the listener through the same onFailed
            // path as a failed download.
            if (listener != null) {
                listener.onFailed(packageUrl);
            }
        }
    }

    @NonNull
    public GiftData parseConfig(String packageUrl, File dir) {
        // Image names in config.json are resolved relative to the package directory.
        String configPath = dir.getAbsolutePath() + File.separator;
        byte[] buff = RewardResources.readFile(configPath + "config.json");
        if (buff != null) {
            JSONObject jo = RewardResources.byteToJSONObject(buff);
            if (jo != null) {
                // style is only copied into the GiftData; it does not decide which of the two item
                // forms is read.
                int style = jo.optInt("style");
                JSONArray ja = jo.optJSONArray("items");

                GiftData data = new GiftData();
                // Returns null when config.json cannot be read or parsed, or when items is missing
                // or empty.
                if (ja != null && ja.length() > 0) {
                    // Caches decoded images by name within this one package: items ["a", "a"]
                    // decode the image once and add the same drawable twice.
                    Map<String,Drawable> itemsCache = new HashMap<>();
                    List<Drawable> list = new ArrayList<Drawable>();
                    List<DrawableItem> dlist = new ArrayList<DrawableItem>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.optJSONObject(i);
                        if(jsonObject == null){
                            // A non-object entry is read as a bare image name and goes to the
                            // plain frame list, while object entries go to the timed list, so a
                            // mixed array fills both.
                            String imgName = ja.optString(i);
                            Drawable frame = itemsCache.get(imgName);
                            if (frame == null) {
                                Bitmap bitmap = RewardResources.getResourceImage(configPath, ja.optString(i));
                                if (bitmap != null) {
                                    frame = new BitmapDrawable(context.getResources(), bitmap);
                                    itemsCache.put(imgName,frame);
                                }
                            }
                            // If the image cannot be loaded, a null frame is still added, keeping
                            // list positions in line with the items.
                            list.add(frame);
                        }else{
                            String imgName = jsonObject.optString("img");
                            // An entry without a duration gets 100.
                            int duration = jsonObject.optInt("duration",100);
                            Drawable frame = itemsCache.get(imgName);
                            if (frame == null) {
                                Bitmap bitmap = RewardResources.getResourceImage(configPath, imgName);
                                if (bitmap != null) {
                                    frame = new BitmapDrawable(context.getResources(), bitmap);
                                    itemsCache.put(imgName,frame);
                                }
                            }
                            dlist.add(new DrawableItem(frame,duration));
                        }
                    }
                    data.style = style;
                    data.packageUrl = packageUrl;
                    data.drawableList.addAll(list);
                    data.drawableItemList.addAll(dlist);
                    return data;
                }
            }
        }
        return null;
    }

}
