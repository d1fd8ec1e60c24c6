/*
 * A frame that covers what lies beneath it with one of three states: a centered spinner, or a
 * full-size grey text that is either an error with a retry tap or a caller's empty message. All
 * states go through one show routine, which makes the view visible and switches the shown child;
 * dismiss hides the whole view.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * 加载状态视图：a spinner while loading, then the error text (a tap retries) or the empty text,
 * over the list it covers until dismissed.
 */
public class FlexibleLoadingView extends FrameLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private View.OnClickListener mErrorViewClickListener;

    public FlexibleLoadingView(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xFF999999);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Must be set before showErrorView, which reads the listener at the moment it is called.
     */
    public void setErrorViewClickListener(View.OnClickListener listener) {
        mErrorViewClickListener = listener;
    }

    public void showLoading() {
        show(true, null, null);
    }

    public void showErrorView() {
        show(false, getContext().getString(R.string.tm_interfun_comment_load_error), mErrorViewClickListener);
    }

    public void showEmptyView(String emptyText) {
        show(false, emptyText, null);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private void show(boolean loading, String text, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mTextView.setVisibility(loading ? GONE : VISIBLE);
        mTextView.setText(text);
        // Listener and clickability are reset on every call, so the loading and empty states never
        // keep the error's retry tap.
        mTextView.setOnClickListener(listener);
        mTextView.setClickable(listener != null);
    }
}
