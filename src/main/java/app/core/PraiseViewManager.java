/*
 * Keeps one full-screen PraiseAnimView per activity, marked with a fixed id. The constructor finds
 * a frame layout to host it and either adopts a view that already carries that id or creates a
 * detached one. show then attaches the new view or makes the adopted one visible, and returns it
 * either way.
 */
package app.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tmall.wireless.R;

public class PraiseViewManager {
    private FrameLayout mViewRoot = null;
    private PraiseAnimView mPraiseView;

    @NonNull
    private FrameLayout getRootFrame(@NonNull final Activity activity) {
        // check the first id
        View v = activity.findViewById(android.R.id.content);
        if (v != null && v instanceof FrameLayout) {
            return (FrameLayout) v;
        }
        // has no content view
        // get ViewGroup
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        int num = parent.getChildCount();
        // get the last one
        View frameLayout = parent.getChildAt(num - 1);
        if (frameLayout != null && frameLayout instanceof FrameLayout) {
            return (FrameLayout) frameLayout;
        } else {
            // add a FrameLayout
            frameLayout = new FrameLayout(activity);
            parent.addView(frameLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return (FrameLayout) frameLayout;
        }
    }

    public PraiseAnimView show() {
        // If a view with this id is already attached it is taken and made visible; otherwise the
        // stored view is added at full size.
        View v = mViewRoot.findViewById(R.id.interfun_emoji_anim_view);
        // When the id belongs to a view that is not a PraiseAnimView, mPraiseView is returned
        // unchanged, which is null if the constructor found that same view.
        if(v != null) {
            if (v instanceof PraiseAnimView) {
                mPraiseView = (PraiseAnimView) v;
                v.setVisibility(View.VISIBLE);
            }
            return mPraiseView;
        }

        mPraiseView.setId(R.id.interfun_emoji_anim_view);
        mViewRoot.addView(mPraiseView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        return mPraiseView;
    }

    public PraiseViewManager(@NonNull Activity activity) {
        mViewRoot = getRootFrame(activity);
        View v = mViewRoot.findViewById(R.id.interfun_emoji_anim_view);
        if(v != null) {
            if(v instanceof PraiseAnimView) {
                mPraiseView = (PraiseAnimView) v;
            }
            return;
        }

        // Built on the application context and not attached to any parent until show runs.
        mPraiseView = new PraiseAnimView(activity.getApplicationContext());
        mPraiseView.setId(R.id.interfun_emoji_anim_view);
    }

}
