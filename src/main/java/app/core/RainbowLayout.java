/*
 * A layout that hands its sizing to a RainbowDelegate and can fill itself from a layout resource.
 * The rb_layout attribute names that resource, which is inflated into this view at construction.
 * After each measure pass the delegate applies its size to the view.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.tmall.wireless.R;

public class RainbowLayout extends BaseRainbowLayout implements DelegateProvider {
    private RainbowDelegate delegate;

    public RainbowLayout(Context context) {
        super(context);
        // Built without attributes, so no layout resource is inflated.
        this.delegate = new RainbowDelegate(this, context, null);
    }

    public RainbowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainbowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.delegate = new RainbowDelegate(this, context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.Rainbow);
        int res = attr.getResourceId(R.styleable.Rainbow_rb_layout, 0);
        // A resource id of 0 means rb_layout was not set. The TypedArray is recycled on both
        // paths.
        if (res == 0) {
            attr.recycle();
            return;
        }
        LayoutInflater.from(context).inflate(res, this);
        attr.recycle();
    }

    @Override
    public RainbowDelegate getDelegate() {
        return this.delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the base measure pass, so the delegate acts once the default measurement is
        // done.
        this.delegate.setSizeToView();
    }
}
