package core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells of the back key while the input method is up, before the input method
 * takes it.
 */
public class InputEditText extends EditText {

    private OnBackClickListener mOnBackClickListener;

    public InputEditText(Context context) {
        super(context);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnBackClickListener != null) {
            mOnBackClickListener.onBackClicked();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackClickListener {
        void onBackClicked();
    }
}
