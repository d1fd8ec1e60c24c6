/*
 * Base for a data card that inflates its layout once, adds it to a parent and binds its data
 * through the subclass's bindView. Taps go through click, which lets an OnSocialBarClickListener
 * consume them before doDefaultAction runs.
 */
package app.core;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDataCard<T> implements View.OnClickListener {

    protected T mData;
    /**
     * -1 means no layout; attachToParent then does nothing and returns null.
     */
    protected int mLayoutResID = -1;
    protected String mAppName;
    protected String mSourceId;
    protected View mView = null;
    protected SocialBarView.OnSocialBarClickListener mListener;

    public BaseDataCard(T data, @NonNull int layoutResID) {
        mData = data;
        mLayoutResID = layoutResID;
    }

    /*
    * binds the data to the inflated card view.
    * */
    public abstract boolean bindView(View parentView, T data);

    protected abstract void doDefaultAction();

    /**
     * A second call returns the view already built, without adding it again or rebinding. The view
     * is inflated detached, then added and bound; the boolean from bindView is ignored.
     */
    public View attachToParent(@NonNull ViewGroup parentView) {
        View view = null;
        if (mLayoutResID != -1 && parentView != null) {
            if (mView != null) {
                return mView;
            }
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext().getApplicationContext());
            view = inflater.inflate(mLayoutResID, parentView, false);

            mView = view;
            parentView.addView(view);
            bindView(view, mData);
        }
        return view;
    }

    public T getData() {
        return mData;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setupParams(String appName, String sourceId) {
        mAppName = appName;
        mSourceId = sourceId;
    }

    /**
     * A tap goes to the listener first; unless the listener consumes it, the default action runs.
     */
    protected void click(String itemType) {
        if (mListener == null || !mListener.onSocialBarClick(itemType)) {
            doDefaultAction();
        }
    }

    public void setOnSocialBarClickListener(SocialBarView.OnSocialBarClickListener listener) {
        mListener = listener;
    }

}
