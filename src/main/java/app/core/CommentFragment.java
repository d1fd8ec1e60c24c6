/*
 * Builds a vertical layout in code: a CommentListView set up from the fragment's string arguments
 * fills the space, with an optional tap-only input bar under it. Both the bar and a row's reply
 * click call openReplyPage, which starts the reply activity for a result and passes on a subset of
 * the same arguments. onActivityResult parses the JSON that comes back and puts it at the top of
 * the list. The arguments must be set, as newInstance does, because they are read without a null
 * check.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页主体：the comment list of an app's source, set up from the page params, with an input
 * entry below it. The entry and each row's reply open the reply page; the reply posted there
 * comes back as "replyData" and goes to the top of the list.
 * Params (all strings): appName, sourceId, source, type (1), pageSize (20), autoRefresh ("true"),
 * refreshFrequency (ms, 10000), style ("spotlight", or a list mode: 0 normal, 1 host, 2 user),
 * showInput ("true"), inputHint, canAddPic, maxPicCount, maxCharCount (for the reply page).
 */
public class CommentFragment extends Fragment {

    public static final String TAG = ReflectMap.getSimpleName(CommentFragment.class);
    /**
     * Matched in onActivityResult so that only results from the reply page are handled.
     */
    public static final int REQUEST_CODE_REPLY = 100;

    private CommentListView mCommentListView;

    public static CommentFragment newInstance(Bundle bundle) {
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        mCommentListView = new CommentListView(getActivity());
        String style = args.getString("style");
        // A non-numeric style such as "spotlight" parses to the normal mode, so spotlight and the
        // list modes exclude each other; "1" or "2" set a mode, while "0" or no style keep the
        // default.
        int listMode = parseInt(style, CommentListView.TYPE_COMMENT_NORMAL);
        if ("spotlight".equals(style)) {
            mCommentListView.setSpotLightMode(true);
        } else if (listMode != CommentListView.TYPE_COMMENT_NORMAL) {
            mCommentListView.setListMode(listMode);
        }
        mCommentListView.setPullDownRefresh(true);
        // A missing or non-numeric pageSize or type falls back to 20 or 1.
        mCommentListView.initRequestParams(args.getString("appName"), args.getString("source"),
                args.getString("sourceId"), parseInt(args.getString("pageSize"), 20),
                parseInt(args.getString("type"), 1), null);
        // Auto refresh stays on unless the value is exactly "false"; the frequency defaults to
        // 10000 ms.
        mCommentListView.initAutoRefresh(!"false".equals(args.getString("autoRefresh")),
                parseInt(args.getString("refreshFrequency"), 10 * 1000));
        mCommentListView.setOnReplyClickListener(new CommentListView.OnReplyClickListener() {
            @Override
            public void onReplyClick(ReplyData data) {
                openReplyPage(data);
            }
        });
        // Zero height with weight 1 lets the list take all the height the input bar leaves.
        root.addView(mCommentListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // As with autoRefresh, only the exact string "false" hides the bar.
        if (!"false".equals(args.getString("showInput"))) {
            // A TextView rather than an edit field: typing happens on the reply page that a tap
            // opens.
            TextView input = new TextView(getActivity());
            String hint = args.getString("inputHint");
            input.setHint(TextUtils.isEmpty(hint) ? getString(R.string.tm_interfun_reply_activity_input_hint) : hint);
            input.setGravity(Gravity.CENTER_VERTICAL);
            input.setBackgroundColor(0xFFFFFFFF);
            input.setPadding(DensityUtils.dp2px(getActivity(), 16), 0, 0, 0);
            input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReplyPage(null);
                }
            });
            root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getActivity(), 48)));
        }
        return root;
    }

    /**
     * Opens the reply page for a new comment, or for a reply to the given one.
     */
    private void openReplyPage(ReplyData replyData) {
        Bundle args = getArguments();
        HashMap<String, String> params = new HashMap<>();
        // Keys missing from the arguments are passed on with null values.
        for (String key : new String[]{"appName", "sourceId", "source", "canAddPic", "maxPicCount", "maxCharCount", "inputHint"}) {
            params.put(key, args.getString(key));
        }
        if (replyData != null) {
            // Only a reply carries replyData; without it the call is for a new comment.
            params.put("replyData", replyData.toJSONString());
        }
        startActivityForResult(IntentFactory.createIntent(getActivity(), "interFunReply", params), REQUEST_CODE_REPLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled, came from another request, or have no replyData are
        // ignored.
        if (requestCode != REQUEST_CODE_REPLY || resultCode != Activity.RESULT_OK || data == null
                || TextUtils.isEmpty(data.getStringExtra("replyData"))) {
            return;
        }
        try {
            mCommentListView.insertReply(0, new ReplyData(new JSONObject(data.getStringExtra("replyData"))));
        } catch (JSONException e) {
            // Malformed JSON is logged and the list is left unchanged.
            Logger.e(TAG, "bad replyData", e);
        }
    }

    /**
     * Null or empty text gives the default, and so does text that is no integer: "15" gives 15,
     * while "abc" or "1.5" give the default.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
