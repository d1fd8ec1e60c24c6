package app.core;

import android.content.Context;

/**
 * The rows of the list in user mode (CommentListView.TYPE_COMMENT_USER): laid out as the host
 * mode's rows.
 */
public class UserModeReplyListAdapter extends ReplyListAdapter {

    public UserModeReplyListAdapter(Context context) {
        super(context);
    }
}
