/*
 * Shows one gift: either a frame animation built from the frame items or a static image loaded
 * from a URL, under a title bar of avatar and "name：title". Setters only store values, and show()
 * reads the public fields and frames at that moment, cancels anything running, and makes the view
 * visible. With fadeOut set, show() posts a fade to zero alpha that ends in GONE, and cancel()
 * undoes all of this and hides the view at once.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物动画：播放礼物包的帧（isFrameAnim）或显示静态图，上方的标题栏是送礼人的头像、昵称和文字。
 * 字段和帧在 show() 时生效；fadeOut 时在 fadeOutDuration 毫秒后淡出。
 */
public class RewardView extends FrameLayout {

    public interface AnimationListener {
        /**
         * @param code 1: 礼物包加载失败或没有可播的帧；2: 改用静态图
         */
        void onAnimationError(int code);
    }

    /** 没有单独时长的帧，每帧的毫秒数 */
    public int duration;
    /**
     * Delay in milliseconds from show() to the start of the fade; it is read only when fadeOut is
     * true.
     */
    public int fadeOutDuration;
    public boolean fadeOut;
    public String userName;
    public String title;
    /**
     * Read by show() to pick the frames over the static image URL.
     */
    public boolean isFrameAnim;

    private final LinearLayout mTitleBar;
    private final RemoteImageView mAvatarView;
    private final TextView mTitleView;
    private final RemoteImageView mImageView;
    private String mImageUrl;
    /**
     * Starts empty, so show() with isFrameAnim set and no frames given reports error 1.
     */
    private List<DrawableItem> mFrameItems = new ArrayList<>();
    private AnimationListener mAnimationListener;

    /**
     * Posted by show() and removed by cancel(). The end action hides the view once alpha reaches
     * zero, so a faded view needs show() again to reappear.
     */
    private final Runnable mFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }
    };

    public RewardView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new LinearLayout(context);
        mTitleBar.setGravity(Gravity.CENTER_VERTICAL);
        // An alpha of 0x99 is 153 of 255, about 60% opaque black behind the title.
        mTitleBar.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int avatarSize = DensityUtils.dp2px(context, 24);
        mAvatarView = new RemoteImageView(context);
        mAvatarView.setBackgroundColor(Color.LTGRAY);
        mTitleBar.addView(mAvatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        // The side padding is a quarter of the avatar size: 24dp gives 6dp on each side of the
        // text.
        mTitleView.setPadding(avatarSize / 4, 0, avatarSize / 4, 0);
        mTitleBar.addView(mTitleView);
        content.addView(mTitleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mImageView = new RemoteImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(mImageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content);
        // The view starts hidden; only show() makes it visible.
        setVisibility(GONE);
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    public void hideTitle(boolean hide) {
        mTitleBar.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setAvatar(String url) {
        mAvatarView.setImageUrl(url);
    }

    /** 静态图的地址 */
    public void setImage(String url) {
        mImageUrl = url;
    }

    /** 各带时长的帧；可在任何线程调用，show() 时才用 */
    public void setFrameItems(List<DrawableItem> items) {
        // Copies the list, so later changes to the caller's list do not reach show().
        mFrameItems = new ArrayList<>(items);
    }

    /** 每帧 duration 毫秒 */
    public void setFrames(List<Drawable> frames) {
        List<DrawableItem> items = new ArrayList<>();
        for (Drawable frame : frames) {
            // Each frame takes duration as it is at this call; setting duration afterwards does
            // not change frames already built.
            items.add(new DrawableItem(frame, duration));
        }
        mFrameItems = items;
    }

    public void show() {
        // Stops a pending fade or a running animation first, so a second show() starts over
        // instead of fading partway through.
        cancel();
        // Resets alpha, which a finished fade left at zero.
        setAlpha(1f);
        mTitleView.setText(userName + "：" + title);
        mImageView.setImageDrawable(null);
        if (isFrameAnim) {
            AnimationDrawable animation = new AnimationDrawable();
            // One-shot mode: the animation stops on its last frame instead of looping.
            animation.setOneShot(true);
            for (DrawableItem item : mFrameItems) {
                // 解码失败的帧是 null，跳过
                if (item.drawable != null) {
                    animation.addFrame(item.drawable, item.duration);
                }
            }
            // Error 1 is reported, yet the empty animation is still set and the view is still
            // shown below.
            if (animation.getNumberOfFrames() == 0 && mAnimationListener != null) {
                mAnimationListener.onAnimationError(1);
            }
            mImageView.setImageDrawable(animation);
            animation.start();
        } else {
            mImageView.setImageUrl(mImageUrl);
        }
        setVisibility(VISIBLE);
        if (fadeOut) {
            // The fade begins fadeOutDuration ms after show(); for example, 3000 starts it three
            // seconds in.
            postDelayed(mFadeOutRunnable, fadeOutDuration);
        }
    }

    public void cancel() {
        removeCallbacks(mFadeOutRunnable);
        animate().cancel();
        // Only an animation set by show() needs stopping; a static image has nothing to stop.
        if (mImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mImageView.getDrawable()).stop();
        }
        // Hides the view immediately, unlike the gradual hide of the fade.
        setVisibility(GONE);
    }
}
