/*
 * Stand-in for the maker's floating-window builder: show() adds the view to the activity's window
 * manager as a panel window over the activity, placed at x, y and sized width by height (-1:
 * matching the activity's window). The maker's window levels, touch and drag modes and size
 * weights are its own window policies; the stand-in keeps one: a fixed panel that takes touches.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LayerWindowBuilder {

    private final Activity mActivity;
    private final View mView;
    private final WindowManager.LayoutParams mParams =
            new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

    private LayerWindowBuilder(Activity activity, View view) {
        mActivity = activity;
        mView = view;
    }

    public static LayerWindowBuilder make(Activity activity, View view) {
        return new LayerWindowBuilder(activity, view);
    }

    public void setWindowLevel(int level) {
    }

    public void setContentTouchMode(int mode) {
    }

    public void setDragMode(int mode) {
    }

    public void setWeightSizeAndPosition(int widthWeight, int heightWeight, int x, int y, int width, int height) {
        mParams.x = x;
        mParams.y = y;
        mParams.width = width;
        mParams.height = height;
    }

    public void show() {
        mActivity.getWindowManager().addView(mView, mParams);
    }
}
