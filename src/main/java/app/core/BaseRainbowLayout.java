/*
 * Abstract FrameLayout base adding no behavior, built either in code or with attributes and a
 * default style.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseRainbowLayout extends FrameLayout {

    public BaseRainbowLayout(Context context) {
        super(context);
    }

    public BaseRainbowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
