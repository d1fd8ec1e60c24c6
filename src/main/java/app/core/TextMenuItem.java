/*
 * Builds its TextView lazily. The first getView that finds a context creates dark-gray, 16-size
 * text with 12 dp padding, registers it through setView and returns the same view on every later
 * call.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * A menu item shown as a line of text.
 */
public class TextMenuItem extends PopupMenuItem {

    private final String mText;
    private View mTextView;

    public TextMenuItem(String text) {
        super(0);
        mText = text;
    }

    static TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(16);
        int padding = DensityUtils.dp2px(context, 12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public View getView() {
        // With no context nothing is built and null is returned, so a later call can still create
        // the view once a context is there.
        if (mTextView == null && getContext() != null) {
            mTextView = createTextView(getContext(), mText);
            setView(mTextView);
        }
        return mTextView;
    }

    @Override
    public String toString() {
        return mText;
    }
}
