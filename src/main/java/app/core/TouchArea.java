/*
 * Keeps a touch region as its top-left corner, width and height, plus a shape string and a Gravity
 * direction; the Rect-only constructor uses "rect" and Gravity.BOTTOM. getRect builds a new Rect
 * on each call, so changing it leaves the stored area unchanged.
 */
package app.core;

import android.graphics.Rect;
import android.view.Gravity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TouchArea {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {
    }

    private String mShape = "rect";

    private int mRaw_X;
    private int mRaw_Y;
    private int mWidth;
    private int mHeight;

    private int mDirection = Gravity.BOTTOM;

    public TouchArea(Rect rect) {
        this(rect, "rect", Gravity.BOTTOM);
    }

    public TouchArea(Rect rect, String shape, int direction) {
        mRaw_X = rect.left;
        mRaw_Y = rect.top;
        mWidth = rect.width();
        mHeight = rect.height();
        mShape = shape;
        mDirection = direction;
    }

    public Rect getRect() {
        return new Rect(mRaw_X, mRaw_Y, mRaw_X + mWidth, mRaw_Y + mHeight);
    }

    public String getShape() {
        return mShape;
    }
}
