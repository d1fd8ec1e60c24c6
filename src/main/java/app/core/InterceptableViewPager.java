package app.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The emoticon keyboard's pager. A panel's long press stops it from taking the touch for paging
 * (requestDisallowInterceptTouchEvent), so the finger can move over the cells instead.
 */
public class InterceptableViewPager extends ViewPager {

    public InterceptableViewPager(Context context) {
        super(context);
    }

    public InterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
