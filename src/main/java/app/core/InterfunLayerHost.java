/*
 * Finds or creates a full-size overlay layer, tagged by name, on an activity's top-level frame.
 * The constructor picks the root frame, reuses any layer already tagged "layer-" plus the name, or
 * creates a detached one. show then attaches it below the status bar or makes an existing one
 * visible. Using the same tag keeps one layer per name on a window.
 */
package app.core;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class InterfunLayerHost {

    private String mLayerTag;
    private FrameLayout mViewRoot = null;
    private InterfunLayer mInterfunLayer;
    private boolean mIsFullScreenActivity = false;

    public InterfunLayerHost(@NonNull Activity activity, @NonNull String layerName) {
        int hostHashCode = activity.hashCode();
        // Resolved first because the tag lookup below searches this frame.
        mViewRoot = getRootFrame(activity);

        // For layerName "chat" the tag is "layer-chat"; the same name always finds the same layer.
        mLayerTag = "layer" +"-" + layerName;

        View view = mViewRoot.findViewWithTag(mLayerTag);
        // A new layer is only created here; it is added to the view tree later, in show. If the
        // tagged view is not an InterfunLayer, mInterfunLayer stays null and show returns null.
        if (view == null) {
            mInterfunLayer = new InterfunLayer(activity);
            mInterfunLayer.setTag(mLayerTag);
            mInterfunLayer.setLayerName(layerName);
        } else if (view instanceof InterfunLayer) {
            mInterfunLayer = (InterfunLayer) view;
        }
        if (mInterfunLayer != null) {
            mInterfunLayer.setHostActivityHashCode(String.valueOf(hostHashCode));
        }
        mIsFullScreenActivity = isFullScreen(activity);
    }

    @NonNull
    private FrameLayout getRootFrame(@NonNull Activity activity) {
        // Prefers the window's topmost view when it is a FrameLayout. Otherwise it uses the decor
        // view's last child, and as a last resort it adds a new full-size frame.
        ViewGroup topView = getTopView(activity);
        if (topView != null && topView instanceof FrameLayout) {
            return (FrameLayout) topView;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View child = decorView.getChildAt(decorView.getChildCount() - 1);
        if (child != null && child instanceof FrameLayout) {
            return (FrameLayout) child;
        }

        FrameLayout rootFrame = new FrameLayout(activity);
        decorView.addView(rootFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootFrame;
    }

    public static int getStatusBarHeight(Resources res) {
        int result = 0;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static ViewGroup getTopView(Activity activity) {
        ViewGroup topView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Climbs parents from the content view until the parent is no longer a View, which leaves
        // the window's root view.
        while (true) {
            ViewParent viewParent = topView.getParent();
            if (!(viewParent instanceof View)) {
                break;
            }
            topView = (ViewGroup) viewParent;
        }
        return topView;
    }

    public InterfunLayer show() {
        View view = mViewRoot.findViewWithTag(mLayerTag);
        if (view == null) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // In a non-fullscreen window the layer starts below the status bar. With a 72px status
            // bar it is inset 72px from the top; in fullscreen the inset is 0.
            int marginTop = mIsFullScreenActivity ? 0 : getStatusBarHeight(ApplicationHolder.getApplication().getResources());
            ((FrameLayout.LayoutParams) params).setMargins(0, marginTop, 0, 0);
            mViewRoot.addView(mInterfunLayer, params);
        } else if (view instanceof InterfunLayer) {
            view.setVisibility(View.VISIBLE);
        }
        return mInterfunLayer;
    }

    public static boolean isFullScreen(Activity activity) {
        try {
            int flags = activity.getWindow().getAttributes().flags;
            return ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }
        return false;
    }

}
