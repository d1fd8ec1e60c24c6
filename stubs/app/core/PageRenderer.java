/*
 * Stand-in for the maker's page renderer, which runs a page's script bundle ("JS") into native
 * views. It runs nothing: it shows the page's name and each field of its data, one line each.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class PageRenderer extends OverlayModel {

    private TextView mTextView;

    public PageRenderer(String pageName, ViewGroup root, String data) {
        super(pageName, root, data);
    }

    @Override
    protected View createView(Context context) {
        mTextView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 12);
        mTextView.setPadding(padding, padding, padding, padding);
        mTextView.setBackgroundColor(Color.argb(0xDD, 0x20, 0x20, 0x20));
        mTextView.setTextColor(Color.WHITE);
        return mTextView;
    }

    @Override
    protected void bind(String data) {
        StringBuilder text = new StringBuilder(getPageName());
        try {
            JSONObject fields = new JSONObject(data);
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = fields.optString(key).split("\n", 2)[0];
                text.append('\n').append(key).append(": ").append(value.length() > 40 ? value.substring(0, 40) + "…" : value);
            }
        } catch (JSONException e) {
            text.append('\n').append(data);
        }
        mTextView.setText(text);
    }
}
