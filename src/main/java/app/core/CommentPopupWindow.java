/*
 * A full-width popup with two 48 dp text rows, reply and report, shown at the bottom of the
 * activity's window. popup stores the comment and shows the window; a tap on either row dismisses
 * the menu and then passes that stored comment to popupItemClickListener.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * 评论操作菜单：a menu at the bottom of the screen offering to reply to a comment or to report it.
 */
public class CommentPopupWindow extends PopupWindow {

    public interface OnPopupItemClickListener {
        void onReplyClick(ReplyData data);

        void onReportClick(ReplyData data);
    }

    /**
     * Set by the owner; while it is null, a row tap only dismisses the menu.
     */
    public OnPopupItemClickListener popupItemClickListener;
    private final Context mContext;
    /**
     * Replaced on each popup call, so the callbacks get the comment the menu was last opened for.
     */
    private ReplyData mReplyData;

    public CommentPopupWindow(Context context) {
        super(context);
        mContext = context;
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        addItem(menu, R.string.tm_interfun_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popupItemClickListener != null) {
                    popupItemClickListener.onReplyClick(mReplyData);
                }
            }
        });
        addItem(menu, R.string.tm_interfun_report_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popupItemClickListener != null) {
                    popupItemClickListener.onReportClick(mReplyData);
                }
            }
        });
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable, together with the focusable and outside-touchable settings,
        // lets a touch outside the popup or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Returns the row so that the constructor can attach its click listener.
     */
    private TextView addItem(LinearLayout menu, int textResId) {
        TextView item = new TextView(mContext);
        item.setText(textResId);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 48)));
        return item;
    }

    public void popup(ReplyData data) {
        mReplyData = data;
        // The context must be an Activity, because the decor view of its window anchors the popup.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
