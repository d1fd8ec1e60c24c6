/*
 * Fills itself with one centered, fixed placeholder text; having only the code constructor, it is
 * created in code rather than from XML.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 列表为空时显示的占位视图
 */
public class EmptyView extends FrameLayout {

    public EmptyView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("暂无内容");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
