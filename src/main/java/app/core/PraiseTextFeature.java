package app.core;

import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * The praise look of a text: the praise colours, the liked one while the view is selected.
 */
public class PraiseTextFeature {

    public void apply(TextView view) {
        view.setTextColor(view.getResources().getColorStateList(R.color.tm_interfun_praise_text_color));
    }
}
