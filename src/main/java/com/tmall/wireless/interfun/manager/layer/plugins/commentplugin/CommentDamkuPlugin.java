/*
 * Shows the comments from the parameters as single-line rows in a scroll box pinned to the layer's
 * bottom-left corner, and scrolls it up one row at each interval. onCreate builds the scroll view
 * and the row container once, then handles its own parameter as a command. Each later command
 * resizes the box, replaces the rows and restarts scrolling from the top. The runnable reposts
 * itself until the view can scroll no further, and onDestroy removes it.
 */
package com.tmall.wireless.interfun.manager.layer.plugins.commentplugin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.BaseLayer;
import app.core.DensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论弹幕：把参数 extraData 的评论（userNickName、replyNickName、contentText）一行一条排在层的左下角，
 * 区域 width × height（页面渲染的单位，屏宽为 750），每隔 SCROLL_INTERVAL 毫秒向上滚一行，到底为止。
 * 外部布局 javaScript 是页面渲染器的模板，这里的替身不运行它，也用原生的行。
 */
public class CommentDamkuPlugin extends BaseLayer {

    private static final int SCROLL_INTERVAL = 1000;

    private ScrollView mScrollView;
    private LinearLayout mRows;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // 滚到底就停，新命令再从头滚
            if (mScrollView.canScrollVertically(1)) {
                // Each step moves by the height of the first row.
                mScrollView.smoothScrollBy(0, mRows.getChildAt(0).getHeight());
                mScrollView.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate(View container, String param) {
        super.onCreate(container, param);
        Context context = container.getContext();
        mScrollView = new ScrollView(context);
        mScrollView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mRows);
        ((ViewGroup) container).addView(mScrollView);
        onNewCommand(param);
    }

    @Override
    public void onNewCommand(String param) {
        JSONObject params = parseParams(param);
        Context context = mScrollView.getContext();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Sizes are in units where the screen width is 750: width 500 on a 1080 px screen gives
        // 500 × 1080 / 750 = 720 px. Multiplying before dividing keeps integer division from
        // losing precision early.
        mScrollView.setLayoutParams(new FrameLayout.LayoutParams(params.optInt("width") * screenWidth / 750,
                params.optInt("height") * screenWidth / 750, Gravity.BOTTOM | Gravity.START));
        mRows.removeAllViews();
        JSONArray comments = params.optJSONArray("extraData");
        int padding = DensityUtils.dp2px(context, 4);
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            // Entries that are not JSON objects are skipped, and a missing extraData leaves the
            // box empty.
            if (comment == null) {
                continue;
            }
            TextView row = new TextView(context);
            row.setTextColor(Color.WHITE);
            row.setSingleLine(true);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            String replyNickName = comment.optString("replyNickName");
            // The row reads "user：content", or "user 回复 reply：content" when a reply nickname is
            // present.
            row.setText(comment.optString("userNickName") + (TextUtils.isEmpty(replyNickName) ? "" : " 回复 " + replyNickName)
                    + "：" + comment.optString("contentText"));
            mRows.addView(row);
        }
        mScrollView.scrollTo(0, 0);
        // Any step still pending from an earlier command is dropped before the new one is posted,
        // so only one scroll chain runs.
        mScrollView.removeCallbacks(mScrollRunnable);
        mScrollView.postDelayed(mScrollRunnable, SCROLL_INTERVAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mScrollView.removeCallbacks(mScrollRunnable);
    }
}
