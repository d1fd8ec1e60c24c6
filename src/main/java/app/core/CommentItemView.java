package app.core;

import java.util.HashMap;

/**
 * The social bar's comment card: the subject's comment count; a tap opens its comment page.
 */
public class CommentItemView extends CustomIconItemView {

    public CommentItemView(PraiseData data) {
        super(data);
    }

    @Override
    protected void doDefaultAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appName", mAppName);
        params.put("sourceId", mSourceId);
        Navigator.startActivity(mView.getContext(), "interFunComment", params);
    }
}
