package app.core;

import android.content.Context;

/**
 * The rows of the list in user mode (CommentListView.TYPE_COMMENT_USER): laid out as the host
 * mode's rows.
 */
public class ReplyListAdapter2 extends ReplyListAdapter {

    public ReplyListAdapter2(Context context) {
        super(context);
    }
}
