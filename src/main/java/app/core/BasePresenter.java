/*
 * Presenter base holding the activity and the BaseView it drives; the view is fixed at
 * construction and read through getUI.
 */
package app.core;

import android.app.Activity;

public abstract class BasePresenter<U extends BaseView> {

    protected Activity mActivity;
    private U mUI;

    public BasePresenter(Activity activity, U ui) {
        mActivity = activity;
        mUI = ui;
    }

    public U getUI() {
        return mUI;
    }
}
