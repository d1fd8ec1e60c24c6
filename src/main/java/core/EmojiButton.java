/*
 * An ImageView that draws a red dot over its top right corner while a flag is set; showRedDot and
 * hideRedDot set the flag and invalidate, so onDraw repaints with or without the dot.
 */
package core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The emoticon button; a red dot at its top right tells of new emoticons.
 */
public class EmojiButton extends ImageView {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowRedDot;

    public EmojiButton(Context context) {
        this(context, null);
    }

    public EmojiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
    }

    public void showRedDot() {
        mShowRedDot = true;
        invalidate();
    }

    public void hideRedDot() {
        mShowRedDot = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRedDot) {
            // The radius is an eighth of the width: a 64 px button gets a dot of radius 8 centred
            // at (56, 8), touching the top and right edges.
            float radius = getWidth() / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, mDotPaint);
        }
    }
}
