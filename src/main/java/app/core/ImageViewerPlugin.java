/*
 * Shows a full-screen viewer for an image already on screen. onCreate finds the first view in the
 * activity window whose R.id.show_image tag reads "show", then zooms the layer's image view from
 * that view's screen rectangle to a screen-width, vertically centered position. A JSON param
 * supplies the image URL, app name, source id and which action buttons appear. showImageView
 * computes mScale and mImageHeight, and zoomInAnim sets mInitPositionY; the drag, snap-back and
 * zoom-out steps all reuse these. A downward drag shrinks and fades the image, and a long drag, a
 * background tap or the back key zooms it back to the source and reports to the layer.
 */
package app.core;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tmall.wireless.R;
import com.tmall.wireless.core.TMBaseIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ImageViewerPlugin extends BaseLayer implements OnClickListener, OnKeyListener, OnTouchListener {
    private static final String TAG = "TMImageViewerPlugin";

    /**
     * Value that a view's R.id.show_image tag must have, compared through String.valueOf, for
     * findViewByTag to choose that view.
     */
    private static final String TAG_ACTION_SHOW_IMAGE = "show";
    /**
     * Length of the zoom-in and zoom-out animations in milliseconds; drag updates use zero
     * instead.
     */
    private static final int ANIM_DURATION_TIME = 200;
    /**
     * Lower bound for mAnimScale, which sets both the image scale and the container alpha while
     * dragging.
     */
    private static final float MIN_ALPHA_SCALE = 0.8f;

    /**
     * A qualifying downward move enters DRAG and a second finger enters SCALE; both go back to
     * NONE on ACTION_UP.
     */
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_SCALE = 2;

    /**
     * Requested only on API 23 to 29, before a download starts.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Screen size in pixels from DensityUtils, read in showImageView.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Height of the source image once it is widened to screen width, computed as source height
     * divided by mScale.
     */
    private int mImageHeight;

    /**
     * Created in init. Downloads post their toast through it, and both hide methods clear its
     * queue.
     */
    public Handler mHandler;

    /**
     * Source view width over screen width: the start scale of the zoom-in and the end scale of the
     * zoom-out.
     */
    private float mScale;
    /**
     * Finger movement since ACTION_DOWN in raw screen pixels, updated on each move that is not
     * part of a scale gesture.
     */
    public float mOffsetX = 0;
    public float mOffsetY = 0;
    /**
     * Current drag scale, kept between 1 and MIN_ALPHA_SCALE and handed to the drag close.
     */
    public float mAnimScale = 1f;
    /**
     * Raw screen position of ACTION_DOWN; the offsets are measured from it.
     */
    public float mLastX = 0;
    public float mLastY = 0;
    /**
     * Vertical translation of the centered image, set by zoomInAnim; drag and snap-back add to it.
     */
    public int mInitPositionY;
    public int mTouchMode = TOUCH_MODE_NONE;
    /**
     * System touch slop in pixels. A drag starts past 3 times this value and closes the viewer
     * past 10 times it.
     */
    public int mTouchSlop;

    public ImageInfo mImageInfo;
    public ImageViewerView mImageView;
    public RelativeLayout mContainer;
    public View mRootView;
    public View mBottomBarView;
    private RemoteImageView mCommentButton;
    private RemoteImageView mFavoriteButton;
    private RemoteImageView mEditButton;
    private RemoteImageView mDownloadButton;
    private RemoteImageView mShareButton;

    /**
     * Read from the params and passed to the reply screen by the comment button.
     */
    private String mAppName;
    private String mSourceId;

    // 放大动画后 监听事件
    private AnimatorFinishCallback mAfterShowAnimCallback = new AnimatorFinishCallback() {
        @Override
        public void onFinish() {
            // After the zoom-in ends, the URL is set a second time and a show event is recorded.
            mImageView.setImageUrl(mImageInfo.imageUrl);
            TrackerUtils.commitCtrlEvent("show_image", null);
        }
    };
    // 缩小动画后 监听事件
    private AnimatorFinishCallback mAfterHideAnimCallback = new AnimatorFinishCallback() {
        @Override
        public void onFinish() {
            if (mRootView != null) {
                mRootView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
            if (mContainer != null) {
                mContainer.setOnClickListener(null);
            }
            // Tap and back closes report RESULT_CANCELED, while the drag close in the other
            // hideImageView reports RESULT_FIRST_USER.
            notifyLayer(Activity.RESULT_CANCELED, null);
        }
    };

    /**
     * The tagged source view. Its tag is cleared on hide, so a later findViewByTag does not choose
     * it again.
     */
    private View mTargetView;


    /**
     * Does nothing unless requestPermission returns true. The file goes into a tmall folder under
     * the public Pictures directory. Once downloaded, it is renamed in place and a toast is shown
     * only if that rename succeeds.
     */
    private void downloadImage(final String imageUrl) {
        if (requestPermission()) {
            final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                    File.separator +
                    "tmall";
            DownloadManager.getInstance().download(imageUrl, dir, 0L,
                    null,
                    new DownloadListener() {
                        @Override
                        public void onBatchFinish(boolean success) {

                        }

                        @Override
                        public void onDownloadError(String url, int errorCode, String errorMsg) {
                            Logger.d(TAG, "onDownloadError: " + errorCode + " " + errorMsg);
                        }

                        @Override
                        public void onDownloadFinish(String url, String filePath) {
                            final File file = new File(filePath);
                            boolean renameSuc = false;
                            if (file != null) {
                                // The new name keeps the parent folder and uses the server
                                // timestamp, e.g. dir/<timestamp>.jpg.
                                final File newFile = new File(file.getParent() + File.separator + DateFormatter.getServerTimestamp() + ".jpg");
                                renameSuc = file.renameTo(newFile);
                            }
                            // The toast is posted to mHandler, which init bound to its own thread.
                            // A hide clears that queue, so a toast still pending at close is
                            // dropped.
                            if (renameSuc && mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mRootView != null) {
                                            ToastUtils.makeText(mRootView.getContext(), "图片已保存" + "(" + dir + ")", Toast.LENGTH_LONG).show();
                                            TrackerUtils.commitCtrlEvent("image_viewer_download", null);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                            Logger.d(TAG, "onDownloadProgress: " + progress);
                        }
                    });
        }
    }

    /**
     * Checks every descendant of decorView in depth-first order, with the decor view itself left
     * out, and returns the first one tagged "show"; returns null when none is.
     */
    private View findViewByTag(View decorView) {
        List<View> allViews = getAllViews(decorView);
        if (allViews != null) {
            int size = allViews.size();
            for (int i = 0; i < size; i++) {
                Object tag = allViews.get(i).getTag(R.id.show_image);
                if (tag != null) {
                    if (String.valueOf(tag).equals(TAG_ACTION_SHOW_IMAGE)) {
                        return allViews.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recursive pre-order walk: each child is followed by all of its own descendants. v itself is
     * not included, and a view that is not a ViewGroup yields an empty list.
     */
    private List<View> getAllViews(View v) {
        List<View> allChildren = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            int count = vp.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vp.getChildAt(i);
                if (child != null) {
                    allChildren.add(child);
                    allChildren.addAll(getAllViews(child));
                }
            }
        }
        return allChildren;
    }

    /**
     * Binds the layout's views and listeners. It must run before parseParams, which changes the
     * buttons' visibility.
     */
    private void init(View view) {
        mRootView = view;
        mContainer = (RelativeLayout) view.findViewById(R.id.tm_interfun_image_viewer_container);
        mImageView = (ImageViewerView) view.findViewById(R.id.tm_interfun_image_view);
        mBottomBarView = view.findViewById(R.id.tm_interfun_image_viewer_bottom_view);
        mCommentButton = (RemoteImageView) view.findViewById(R.id.tm_interfun_image_viewer_comment_button);
        mFavoriteButton = (RemoteImageView) view.findViewById(R.id.tm_interfun_image_viewer_favorite_button);
        mEditButton = (RemoteImageView) view.findViewById(R.id.tm_interfun_image_viewer_edit_button);
        mDownloadButton = (RemoteImageView) view.findViewById(R.id.tm_interfun_image_viewer_download_butotn);
        mShareButton = (RemoteImageView) view.findViewById(R.id.tm_interfun_image_viewer_share_button);

        // The root takes focus, also in touch mode, so that the back key reaches onKey.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        mCommentButton.setOnClickListener(this);
        mFavoriteButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mDownloadButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        mHandler = new Handler();
        final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        // For example, a slop of 8 px gives a 24 px drag start and an 80 px close distance.
        mTouchSlop = configuration.getScaledTouchSlop();
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the background closes the viewer only while mImageView.isScaleLarge()
                // is false.
                if (!mImageView.isScaleLarge()) {
                    hideImageView();
                }
            }
        });
        mImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the masked action is compared, so ACTION_POINTER_DOWN is seen for any extra
                // finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        String msg = "onTouch: ACTION_MOVE x=" + event.getX() + " y=" + event.getY();
                        // Drag handling applies only when isScaleLarge() is false and no second
                        // finger went down in this gesture; otherwise the move goes to the image
                        // view.
                        if (!mImageView.isScaleLarge() && mTouchMode != TOUCH_MODE_SCALE) {
                            mOffsetX = event.getRawX() - mLastX;
                            mOffsetY = event.getRawY() - mLastY;
                            // A drag needs downward motion that is more vertical than horizontal
                            // and beyond 3 slop. With slop 8, offsets (10, 30) qualify and (40,
                            // 30) do not. Once set, DRAG stays until ACTION_UP, even if later
                            // moves fail this test.
                            if (mOffsetY > 0 && Math.abs(mOffsetY) - Math.abs(mOffsetX) > 0
                                    && Math.abs(mOffsetY) > 3 * mTouchSlop) {
                                mTouchMode = TOUCH_MODE_DRAG;
                                // Centering the X pivot makes the shrink symmetric about the
                                // image's middle; zoomOutAnim later offsets this when it sets the
                                // pivot back to 0.
                                mImageView.setPivotX(mImageView.getWidth() / 2);
                                // The scale falls by 0.1 per 100 px: offsetY 100 gives 0.9, and
                                // offsetY 300 gives 0.7, which is clamped to 0.8.
                                mAnimScale = 1f - mOffsetY / 1000f > MIN_ALPHA_SCALE ? 1f - mOffsetY / 1000f : MIN_ALPHA_SCALE;
                                dragAnim(mOffsetX, mInitPositionY + mOffsetY, mAnimScale);
                            } else {
                                mImageView.onTouchEvent(event);
                            }
                        } else {
                            mImageView.onTouchEvent(event);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A second finger turns off drag handling until ACTION_UP resets the mode.
                        mTouchMode = TOUCH_MODE_SCALE;
                        break;
                    }

                    case MotionEvent.ACTION_DOWN: {
                        // Raw coordinates are used because the image view moves while dragged,
                        // which would shift its local coordinates.
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only a drag ends in a close or a snap-back. With slop 8, a release past
                        // 80 px closes from the current offset and scale. Anything shorter returns
                        // the image to (0, mInitPositionY) at scale 1 and shows the bottom bar
                        // again.
                        if (mTouchMode == TOUCH_MODE_DRAG) {
                            if (mOffsetY > 10 * mTouchSlop) {

                                hideImageView(mOffsetX, mOffsetY, mAnimScale);
                            } else {
                                dragAnim(0, mInitPositionY, 1f);
                                if (mBottomBarView != null) {
                                    mBottomBarView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Reset on every release, so the next gesture starts in NONE.
                        mTouchMode = TOUCH_MODE_NONE;
                        break;
                    }
                }

                return false;
            }
        });
    }

    /**
     * param holds a JSON object. Each action button is shown only when its flag is
     * true, and absent flags default to false. Invalid JSON returns null, and then no image is
     * shown and a tap, back or a drag closes the layer.
     */
    private ImageInfo parseParams(@Size(2) int[] location, @NonNull String param) {
        // Only the JSONObject constructor can throw here. Every key is read with a default, so
        // missing keys never throw.
        try {
            JSONObject jsonObject = new JSONObject(param);
            mAppName = jsonObject.optString("appName");
            mSourceId = jsonObject.optString("sourceId");
            boolean enableShare = jsonObject.optBoolean("enableShare", false);
            if (enableShare) {
                mShareButton.setVisibility(View.VISIBLE);
            }
            boolean enableEdit = jsonObject.optBoolean("enableEdit", false);
            if (enableEdit) {
                mEditButton.setVisibility(View.VISIBLE);
            }
            boolean enableFavorite = jsonObject.optBoolean("enableFavorite", false);
            if (enableFavorite) {
                mFavoriteButton.setVisibility(View.VISIBLE);
            }
            boolean enableDownload = jsonObject.optBoolean("enableDownload", false);
            if (enableDownload) {
                mDownloadButton.setVisibility(View.VISIBLE);
            }
            boolean enableComment = jsonObject.optBoolean("enableComment", false);
            if (enableComment) {
                mCommentButton.setVisibility(View.VISIBLE);
            }
            // width and height stay 0 here; showImageView fills them in from the source view.
            return new ImageInfo(location, jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns true below API 23, and from API 30 (where an app saves its own pictures into the
     * shared folders without the permission), with no runtime check. requestPermissions returns before the user
     * answers, so the re-check sees only a grant made earlier. A grant made in this dialog counts
     * on the next call.
     */
    private boolean requestPermission() {
        boolean permissionCheck = true;
        // Needs init to have set mRootView. Its context must be an Activity, or the cast throws.
        Activity activity = (Activity) mRootView.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(PERMISSIONS, 0);
            }
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = false;
            }
        }
        return permissionCheck;
    }


    /**
     * Nothing is set up when no tagged view is found, and no image is shown when parsing fails.
     * For example, a 270×360 source on a 1080-wide screen gives mScale 0.25 and mImageHeight 1440.
     * On a 1920-tall screen, zoomInAnim centers it at Y 240; an image taller than the screen sits
     * at Y 0.
     */
    private void showImageView(View view, String param) {
        Context context = view.getContext();
        // The view's context is cast to Activity to reach the window's decor view; any other
        // context type throws here.
        Activity activity = (Activity) context;
        mTargetView = findViewByTag(activity.getWindow().getDecorView());
        if (mTargetView != null) {
            init(view);
            int[] location = new int[2];
            mTargetView.getLocationOnScreen(location);
            mScreenWidth = DensityUtils.getScreenWidth();
            mScreenHeight = DensityUtils.getScreenHeight();
            mImageInfo = parseParams(location, param);
            if (mImageInfo != null) {
                mImageInfo.width = mTargetView.getWidth();
                mImageInfo.height = mTargetView.getHeight();

                mScale = (float) mImageInfo.width / mScreenWidth;
                mImageHeight = (int) (mImageInfo.height / mScale);
                mImageView.setImageUrl(mImageInfo.imageUrl);
                mImageView.setVisibility(View.VISIBLE);
                zoomInAnim(mImageInfo, mAfterShowAnimCallback);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tm_interfun_layer_image_viewer;
    }

    @Override
    public int getLaunchMode() {
        return 1;
    }

    @Override
    public void onCreate(View view, String param) {
        super.onCreate(view, param);
        // With a null param, the base onCreate still runs but no viewer is shown.
        if (param == null) {
            return;
        }
        showImageView(view, param);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideImageView();
        }
        // Returns true for every key, so the root view consumes all keys. hideImageView removes
        // this listener, so only the first back event starts a close.
        return true;
    }

    /**
     * Closes from the centered position. The root's key listener and the image's touch listener
     * are removed first. Then the source tag is cleared, pending posts such as a download toast
     * are dropped, and the bottom bar is hidden. mImageInfo keeps scale 1 and zero offsets here,
     * because only the drag close changes them.
     */
    public void hideImageView() {
        if (mRootView != null) {
            mRootView.setFocusable(false);
            mRootView.setFocusableInTouchMode(false);
            mRootView.setOnTouchListener(null);
            mRootView.setOnKeyListener(null);
        }
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
        }
        if (mTargetView != null) {
            mTargetView.setTag(R.id.show_image, null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBottomBarView != null) {
            mBottomBarView.setVisibility(View.GONE);
        }
        zoomOutAnim(mImageInfo, mAfterHideAnimCallback);
    }

    /**
     * Drag close: the same cleanup as hideImageView(), except for the bottom bar, which dragAnim
     * already hid. The offsets and scale are stored in mImageInfo so zoomOutAnim starts where the
     * finger left the image.
     */
    public void hideImageView(float offsetX, float offsetY, float scale) {
        if (mRootView != null) {
            mRootView.setFocusable(false);
            mRootView.setFocusableInTouchMode(false);
            mRootView.setOnTouchListener(null);
            mRootView.setOnKeyListener(null);
        }
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
        }
        if (mTargetView != null) {
            mTargetView.setTag(R.id.show_image, null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mImageInfo != null) {
            mImageInfo.offsetX = offsetX;
            mImageInfo.offsetY = offsetY;
            mImageInfo.scale = scale;
        }
        zoomOutAnim(mImageInfo, new AnimatorFinishCallback() {
            @Override
            public void onFinish() {
                if (mRootView != null) {
                    mRootView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (mImageView != null) {
                    mImageView.setVisibility(View.GONE);
                }
                if (mContainer != null) {
                    mContainer.setOnClickListener(null);
                }
                notifyLayer(Activity.RESULT_FIRST_USER, null);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the button id; the edit and favorite buttons return without doing
        // anything.
        int id = view.getId();
        Context context = view.getContext();
        if (id == R.id.tm_interfun_image_viewer_comment_button) {
            // Opens the reply screen for this app and source, with pictures turned off and a
            // 400-character limit.
            HashMap param = new HashMap();
            param.put("appName", mAppName);
            param.put("sourceId", mSourceId);
            param.put("canAddPic", String.valueOf(false));
            param.put("maxCharCount", "400");
            Intent intent = IntentFactory.createIntent(context, "interFunReply", param);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when this context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        if (id == R.id.tm_interfun_image_viewer_share_button) {
            // Passes the current image URL to the share screen.
            HashMap param = new HashMap();
            param.put("mobileImgurl", mImageInfo.imageUrl);
            param.put("requireTmall", "true");
            param.put("URL_ONE_KEY_SHARE", "true");
            TMBaseIntent intent = IntentFactory.createIntent(context, "socialShareMediator", param);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        if (id == R.id.tm_interfun_image_viewer_edit_button) {
            return;
        }
        if (id == R.id.tm_interfun_image_viewer_download_butotn) {
            downloadImage(mImageInfo.imageUrl);
            return;
        }

        if (id == R.id.tm_interfun_image_viewer_favorite_button) {
            return;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * 显示动画
     *
     * @param info 需要动画界面元素的信息。
     */
    private void zoomInAnim(@NonNull ImageInfo info, @Nullable final AnimatorFinishCallback callback) {
        if (mImageView == null || mRootView == null) {
            return;
        }
        // The pivot sits at the top-left corner, so the scaled image's corner follows the
        // translation that starts at the source's screen position.
        mImageView.setPivotX(0);
        mImageView.setPivotY(0);
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, mScale, 1f);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, mScale, 1f);
        final ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_X, info.left, 0f);
        // Vertical centering of the screen-width image: (screen height − image height) / 2, or 0
        // when the image is taller. The result is stored for drag and snap-back.
        int positionY = mScreenHeight >= mImageHeight ? (mScreenHeight - mImageHeight) / 2 : 0;
        mInitPositionY = positionY;
        final ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_Y, info.top, positionY);
        // The container fades in from transparent during the zoom.
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mContainer, View.ALPHA, 0f, 1f);
        // All five animations share one 200 ms decelerating set, and the callback runs only when
        // that set ends.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, translationXAnim, translationYAnim, alphaAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIM_DURATION_TIME);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mImageView != null) {
                    mImageView.clearAnimation();
                }
                if (mRootView != null) {
                    mRootView.clearAnimation();
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 隐藏动画
     *
     * @param info 需要隐藏界面元素的信息。
     */
    private void zoomOutAnim(ImageInfo info, @Nullable final AnimatorFinishCallback callback) {
        // Params that were not JSON showed no image: the layer closes at once.
        if (info == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        if (mImageView == null || mRootView == null) {
            return;
        }
        // The pivot goes back to the top-left corner. Drag scaling used a centered X pivot, so the
        // start X adds (1 − scale) × width / 2 to avoid a jump. For example, width 1080 at scale
        // 0.9 adds 54 px.
        mImageView.setPivotX(0);
        mImageView.setPivotY(0);
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, info.scale, mScale);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, info.scale, mScale);
        final ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_X,
                info.offsetX + (1f - info.scale) * mImageView.getWidth() / 2, info.left);
        // Same centering as zoomInAnim, plus the drag's vertical offset. For example, 240 + 120
        // starts the image at 360, and it ends at the source top.
        int positionY = mScreenHeight >= mImageHeight ? (mScreenHeight - mImageHeight) / 2 : 0;
        final ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_Y, positionY + info.offsetY, info.top);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, translationXAnim, translationYAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIM_DURATION_TIME);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container background becomes transparent as the zoom-out starts; its alpha
                // is not animated.
                if (mContainer != null) {
                    mContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mImageView != null) {
                    mImageView.clearAnimation();
                }
                if (mRootView != null) {
                    mRootView.clearAnimation();
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Duration 0 applies all values at once, so each move event places the image directly. One
     * value drives both the image scale and the container alpha, so the background fades as the
     * image shrinks. The bottom bar hides on every call, and ACTION_UP shows it again after a
     * snap-back.
     */
    public void dragAnim(float offsetX, float offsetY, float scale) {
        if (mBottomBarView != null) {
            mBottomBarView.setVisibility(View.GONE);
        }
        final ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_X, offsetX);
        final ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_Y, offsetY);
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mContainer, View.ALPHA, scale);
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, scale);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, scale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnim, translationYAnim, alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * 动画结束的监听事件
     */
    public interface AnimatorFinishCallback {
        /**
         * Called when a zoom animation set ends; zoomOutAnim also calls it at once when it has no
         * ImageInfo.
         */
        public void onFinish();
    }

    /**
     * Source rectangle and close state for one shown image. left and top are screen coordinates,
     * width and height are filled in by showImageView, and scale and the offsets change only in
     * the drag close.
     */
    public static class ImageInfo {
        public int left;
        public int top;
        public int width;
        public int height;
        public float scale = 1f;
        public float offsetX;
        public float offsetY;
        public String imageUrl;

        /**
         * location must hold the x and y from getLocationOnScreen; imageUrl is read from the same
         * JSON.
         */
        public ImageInfo(@Size(2) int[] location, @NonNull JSONObject jsonObject) {
            this.left = location[0];
            this.top = location[1];
            this.imageUrl = jsonObject.optString("imageUrl");
        }
    }
}
