/*
 * Pairs a drawable with an int duration; both fields are public and can be changed after
 * construction.
 */
package app.core;

import android.graphics.drawable.Drawable;

/**
 * 礼物动画的一帧：图和它显示的毫秒数。
 */
public class DrawableItem {

    public Drawable drawable;
    public int duration;

    public DrawableItem(Drawable drawable, int duration) {
        this.drawable = drawable;
        this.duration = duration;
    }
}
