package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.R;

/**
 * Keeps the view's height at rb_ratio times its measured width; without rb_ratio the view keeps
 * the size it is laid out with.
 */
public class RainbowDelegate {

    private final View mView;
    private final float mRatio;

    public RainbowDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Rainbow);
        mRatio = a.getFloat(R.styleable.Rainbow_rb_ratio, 0f);
        a.recycle();
    }

    public void setSizeToView() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        int width = mView.getMeasuredWidth();
        if (mRatio <= 0 || params == null || width == 0) {
            return;
        }
        int height = Math.round(width * mRatio);
        if (params.height != height) {
            params.height = height;
            mView.setLayoutParams(params);
        }
    }
}
