/*
 * A RelativeLayout that detects the soft keyboard during measurement by comparing the root view's
 * height with the window's visible frame. While the keyboard appears open, the layout forces its
 * own height to run from the top of the visible frame to the bottom of the screen. The listener
 * can be stored and cleared, but this layout never calls it. onStop makes the next measure pass
 * skip detection.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class KeyboardAwareLayout extends RelativeLayout {
	private boolean mHasKeyboard;
	private OnKeyboardChangedListener mOnKeyboardChangedListener;
	private boolean mbOnStop = false;

	public KeyboardAwareLayout(Context context) {
		super(context);
	}

	public KeyboardAwareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardAwareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The flag is cleared here, so onStop affects only the single measure pass that follows
		// it.
		if(mbOnStop){
			mbOnStop = false;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		Rect usableViewPort = new Rect();
		getWindowVisibleDisplayFrame(usableViewPort);

		View rootView = KeyboardAwareLayout.this.getRootView();
		int screenHeight = rootView.getHeight();

		// Example: screenHeight 1920, frame top 72 and bottom 1000 give usable 928 and a
		// difference of 992. That is above 480, so the layout is measured at exactly 1920 - 72 =
		// 1848.
		int usableViewHeight = usableViewPort.bottom - usableViewPort.top;
		int heightDifference = screenHeight - usableViewHeight;

		// 超过1/4高度认为是键盘出来了
		if (heightDifference > (screenHeight / 4)) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(screenHeight - usableViewPort.top, MeasureSpec.EXACTLY));
			if (!mHasKeyboard) {
				mHasKeyboard = true;
			}
		} else {
			if (mHasKeyboard) {
				mHasKeyboard = false;
			}

			// When the difference is at most a quarter of the screen, the parent's own height spec
			// is used unchanged.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void onStop(){
	    mbOnStop = true;
	}

	public void removeOnKeyboardShowListener() {
		mOnKeyboardChangedListener = null;
	}

	public void setOnKeyboardShowListener(OnKeyboardChangedListener listener) {
		mOnKeyboardChangedListener = listener;
	}

	public interface OnKeyboardChangedListener {
	}
}
