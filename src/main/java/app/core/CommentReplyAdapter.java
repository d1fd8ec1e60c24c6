/*
 * Shows a flat RecyclerView list of replies. Each row has the author, time, text, up to five
 * images, a floor label, a praise control and, when present, a quoted parent comment. Callers fill
 * the list through refreshDataList or the insert methods, and each notifies only the rows it
 * touched. setParams supplies the app name, source id and source that binding, tracking and
 * reporting read later. The holder routes every tap by view id: a row tap opens the reply's url, a
 * long press opens a delete or report dialog, the reply buttons go to the reply listener, and an
 * image tap opens the gallery.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;
import com.tmall.wireless.core.TMBaseIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;

/**
 * Adapter for a flat list of replies, each of which may quote its parent comment. Clicks find
 * their row when they happen (the holder's adapter position, the praise view's ReplyData tag), so
 * rows inserted or removed above do not make them hit the wrong one.
 */
public class CommentReplyAdapter extends BaseRecyclerAdapter {
    /**
     * Log tag for the report request's error callbacks.
     */
    public static final String TAG = ReflectMap.getSimpleName(CommentReplyAdapter.class);
    public CommentListView.OnReplyItemClickListener onReplyItemClickListener;
    /**
     * Passed as the source argument of every ClickTracker event the holder commits.
     */
    protected String mSource;
    /**
     * The constructor's context; used for strings, dialogs, toasts and starting activities.
     */
    protected Context mContext;
    /**
     * Backing list, indexed by adapter position. A null entry is allowed and binds nothing, and
     * the data methods recreate the list if it is null.
     */
    protected List<ReplyData> mReplyDataList = new ArrayList<ReplyData>();
    /**
     * Receives the tagged ReplyData when a reply or parent-reply button is tapped; while null,
     * those taps are only tracked.
     */
    protected CommentListView.OnReplyClickListener mOnReplyClickListener;
    /**
     * 点赞信息回调
     */
    public IconFontTextView.OnPraiseUpdateListener mOnPraiseUpdateListener = new IconFontTextView.OnPraiseUpdateListener() {
        @Override
        public void onUpdated(View praiseView, boolean liked, int likeCount, int position) {
            // The praise view's tag is its row's ReplyData, set at bind time.
            if (praiseView.getTag() instanceof ReplyData) {
                // Writing the new state into the model means the next bind of this reply passes
                // the updated liked and likeCount to setup, so a recycled row does not show stale
                // praise.
                ReplyData replyData = (ReplyData) praiseView.getTag();
                replyData.liked = liked;
                replyData.likeCount = likeCount;
            }
        }
    };
    /**
     * App name, passed to praise setup and to report requests; set through setParams.
     */
    protected String mApp;
    /**
     * Sent as the sourceId of report requests.
     */
    protected String mSourceId;
    /**
     * Pixel height for emoticons parsed into reply text, derived once in the constructor.
     */
    private int mTextHeight;
    /**
     * In dp; converted to pixels for the current screen density.
     */
    private static final int DEFAULT_TEXT_HEIGHT = 16;

    public CommentReplyAdapter(Context context) {
        mContext = context;
        // applyDimension scales dp by the display density, so 16 dp becomes 32 px at density 2.0
        // and 48 px at density 3.0; the cast truncates any fraction.
        mTextHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_HEIGHT, context.getResources().getDisplayMetrics());
    }

    /**
     * Binds the fields shared by a reply and its quoted parent; pass null avatarView for the
     * parent block, which has no avatar. Holders supply five image views; images past them are
     * not shown in the row, though a tap opens the gallery over all of them.
     */
    private void bindBaseReplyData(RemoteImageView avatarView, TextView userNameView,
                                   TextView createTimeView, TextView replyTextView, RemoteImageView[] replyImages, @NonNull ReplyData replyData) {
        if (replyData.author != null) {
            if (avatarView != null) {
                // The default avatar serves as both placeholder and error image.
                avatarView.setPlaceHoldImageResId(R.drawable.tm_interfun_ic_avatar_default);
                avatarView.setErrorImageResId(R.drawable.tm_interfun_ic_avatar_default);
                if (!TextUtils.isEmpty(replyData.author.avatar)) {
                    avatarView.setImageUrl(replyData.author.avatar);
                } else {
                    avatarView.setImageUrl("");
                }
            }
            // Every branch sets the name text, so a recycled row never keeps the previous author's
            // name.
            if (!TextUtils.isEmpty(replyData.author.displayName)) {
                userNameView.setText(replyData.author.displayName);
            } else {
                userNameView.setText("");
            }
        } else {
            if (avatarView != null) {
                avatarView.setImageUrl("");
            }
            userNameView.setText("");
        }
        // A gmtCreate of 0 counts as missing. INVISIBLE rather than GONE keeps the time's space in
        // the layout.
        if (replyData.gmtCreate != 0) {
            createTimeView.setVisibility(View.VISIBLE);
            createTimeView.setText(DateFormatter.getDateTimeStr(replyData.gmtCreate));
        } else {
            createTimeView.setVisibility(View.INVISIBLE);
        }
        // EmotionHelper turns the text into styled content sized by mTextHeight. Empty text hides
        // the view with GONE so the row collapses.
        if (!TextUtils.isEmpty(replyData.text)) {
            replyTextView.setText(EmotionHelper.parser(replyTextView.getContext(), replyData.text, mTextHeight));
            replyTextView.setVisibility(View.VISIBLE);
        } else {
            replyTextView.setText("");
            replyTextView.setVisibility(View.GONE);
        }
        if (replyData.images != null && replyData.images.size() > 0) {
            // The JSON array holds every image URL, including those past the fifth and empty ones,
            // so array index i lines up with image view i for the gallery.
            JSONArray imgUrlsArray = new JSONArray();
            int size = replyData.images.size();
            for (int index = 0; index < size; index++) {
                imgUrlsArray.put(replyData.images.get(index).image);
            }
            // Only as many views as both the images and the slots allow are filled: 7 images with
            // 5 slots gives idx 5, and 2 images gives idx 2.
            for (int index = 0, idx = Math.min(replyData.images.size(), replyImages.length); index < idx; index++) {
                String imageUrl = replyData.images.get(index).image;
                if (!TextUtils.isEmpty(imageUrl)) {
                    replyImages[index].setVisibility(View.VISIBLE);
                    replyImages[index].setImageUrl(imageUrl);
                    // Each shown view gets the same JSON string, replacing the index string the
                    // holder set at creation; onClick passes this tag to the gallery as imgUrls.
                    replyImages[index].setTag(imgUrlsArray.toString());
                }
            }
            // Hides the slots past the image count: with 2 images, views 2, 3 and 4 go GONE. With
            // 7 images the loop does not run.
            for (int index = replyData.images.size(); index < replyImages.length; index++) {
                replyImages[index].setVisibility(View.GONE);
            }
        } else {
            // With no images, every slot is hidden.
            for (int index = 0, idx = replyImages.length; index < idx; index++) {
                replyImages[index].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Floors 1, 2 and 3 have their own strings. Any other number is formatted into the count
     * string, so floor 7 becomes that string with 7 filled in. onBindViewHolder calls this only
     * for floors above 0.
     */
    private void setFloorText(TextView floorTextView, int floorNumber) {
        if (floorNumber == 1) {
            floorTextView.setText(mContext.getApplicationContext().getString(R.string.tm_interfun_comment_list_floor_first));
        } else if (floorNumber == 2) {
            floorTextView.setText(mContext.getApplicationContext().getString(R.string.tm_interfun_comment_list_floor_second));
        } else if (floorNumber == 3) {
            floorTextView.setText(mContext.getApplicationContext().getString(R.string.tm_interfun_comment_list_floor_third));
        } else {
            floorTextView.setText(mContext.getApplicationContext().getString(R.string.tm_interfun_comment_list_floor_count, floorNumber));
        }
    }

    /**
     * After this call, reply and parent-reply taps are still tracked but reach no listener until
     * setOnReplyClickListener is called again.
     */
    public void clear() {
        if (mOnReplyClickListener != null) {
            mOnReplyClickListener = null;
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, although the list is created at construction.
        return mReplyDataList == null ? 0 : mReplyDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class; onCreateViewHolder ignores the type and builds the same holder
        // every time.
        return super.getItemViewType(position);
    }

    public void insertData(int insertPosition, ReplyData reply) {
        // A null reply is ignored, and nothing is inserted or notified.
        if (reply == null) {
            return;
        }
        int validPosition = insertPosition;
        // A position past the end is clamped to the end: with 3 rows, inserting at 10 appends at
        // 3.
        if (insertPosition > mReplyDataList.size()) {
            validPosition = mReplyDataList.size();
        }
        if (mReplyDataList == null) {
            mReplyDataList = new ArrayList<>();
        }
        mReplyDataList.add(validPosition, reply);
        notifyItemInserted(validPosition);
    }

    public void insertDataList(int insertPosition, List<ReplyData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (mReplyDataList == null) {
            mReplyDataList = new ArrayList<>();
        }
        // No clamping here, so insertPosition must lie between 0 and the current size, or
        // ArrayList throws IndexOutOfBoundsException before any notify.
        mReplyDataList.addAll(insertPosition, list);
        notifyItemRangeInserted(insertPosition, list.size());
    }

    public void insertDataListAtTail(List<ReplyData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (mReplyDataList == null) {
            mReplyDataList = new ArrayList<>();
        }
        // The old size is read before addAll, so the notified range covers exactly the new rows: 4
        // rows plus 3 new notifies (4, 3).
        int start = mReplyDataList.size();
        mReplyDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // A null entry skips binding entirely, leaving whatever the recycled holder showed before.
        final ReplyData replyData = mReplyDataList.get(position);
        if (replyData != null) {
            // The cast holds because onCreateViewHolder creates only CommentItemViewHolder.
            final CommentItemViewHolder normalHolder = (CommentItemViewHolder) holder;
            bindBaseReplyData(normalHolder.mAvatar, normalHolder.mUserNick,
                normalHolder.mCreateTime, normalHolder.mReplyText, normalHolder.mReplyImages, replyData);
            // A floor of 0 or less clears the label instead of showing a number.
            if (replyData.floor > 0) {
                setFloorText(normalHolder.mFloor, replyData.floor);
            } else {
                normalHolder.mFloor.setText("");
            }
            // The row's ReplyData rides on the praise view as its tag, for mOnPraiseUpdateListener.
            normalHolder.mPraiseIconView.setup(mApp, String.valueOf(replyData.commentId), "comment", replyData.liked,
                replyData.likeCount, position);
            normalHolder.mPraiseIconView.setTag(replyData);
            // The parent block reuses bindBaseReplyData with a null avatar, since the quoted
            // comment shows no avatar.
            if (replyData.parentComment != null) {
                normalHolder.mParentContainer.setVisibility(View.VISIBLE);
                bindBaseReplyData(null, normalHolder.mParentUserNick, normalHolder.mParentCreateTime,
                    normalHolder.mParentReplyText, normalHolder.mParentReplyImages, replyData.parentComment);
            } else {
                normalHolder.mParentContainer.setVisibility(View.GONE);
            }
            // The reply button carries its row's ReplyData, which onClick hands to the reply
            // listener.
            normalHolder.mReply.setTag(replyData);
            // The parent-reply tag is set only when a parent exists; otherwise its container is
            // hidden.
            if (replyData.parentComment != null) {
                normalHolder.mParentReply.setTag(replyData.parentComment);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout and holder.
        return new CommentItemViewHolder(LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(
            R.layout.tm_interfun_reply_list_item_normal, parent, false));
    }

    public void refreshDataList(List<ReplyData> list) {
        // A null or empty list is ignored and the current rows stay, so this method cannot empty
        // the adapter.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mReplyDataList == null) {
            mReplyDataList = new ArrayList<>();
        }
        // Replaces the contents in place and redraws everything, because old and new rows are not
        // matched up.
        mReplyDataList.clear();
        mReplyDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void reportComment(long commentId) {

        // The report is keyed by app name, source id and comment id; the first two come from
        // setParams.
        ReportCommentParams reportCommentParams = new ReportCommentParams();
        reportCommentParams.appName = mApp;
        reportCommentParams.sourceId = mSourceId;
        reportCommentParams.commentId = commentId;
        RequestBuilder.build(reportCommentParams).registeListener(new RequestListener() {
            @Override
            public void onSuccess(final int requestType, MtopResponse mtopResponse, final MtopResult result, Object payload) {
                // On success a long toast is shown if a context is present. The two failure
                // callbacks below only log.
                if (mContext != null) {
                    ToastUtils.makeText(mContext, "举报成功, 感谢参与, 我们正在审核", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object payload) {
                Logger.d(TAG, "onError: " + mtopResponse.toString());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object payload) {
                Logger.d(TAG, "onSystemError: " + mtopResponse.toString());
            }
        }).startRequest();
    }

    /**
     * Replaces any earlier listener; clear() sets it back to null.
     */
    public void setOnReplyClickListener(CommentListView.OnReplyClickListener listener) {
        mOnReplyClickListener = listener;
    }

    /**
     * These values are read at bind, click and report time, so call this before rows bind.
     */
    public void setParams(String appName, String sourceId, String source) {
        mApp = appName;
        mSourceId = sourceId;
        mSource = source;
    }

    /**
     * Used for the user's own replies. The reply at position is captured when the dialog opens,
     * and confirming removes it wherever it stands then.
     */
    protected void showDeleteDialog(final int position) {
        // Captured now, so confirming acts on this reply even if rows shift while the dialog is
        // open.
        final ReplyData replyData = mReplyDataList.get(position);
        // Not cancellable: the user must pick one of the two buttons.
        AlertDialogBuilder dlg = new AlertDialogBuilder(mContext).setCancellable(false).setMessage(
            mContext.getApplicationContext().getString(R.string.tm_interfun_delete_dialog_text));
        int[] btnStrings = {
            R.string.tm_interfun_delete_reply_cancel, R.string.tm_interfun_delete_reply_confirm };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // which is read as the index into btnStrings: 0 is cancel, 1 is confirm.
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        // The delete request is sent and the row removed at once, without waiting
                        // for a response.
                        DeleteCommentRequest deleteCommentRequest = new DeleteCommentRequest();
                        deleteCommentRequest.setId(replyData.commentId);
                        deleteCommentRequest.sendRequest();
                        // indexOf finds where the captured reply stands now. It returns -1 if the
                        // reply is gone, for example after refreshDataList replaced the rows, and
                        // then nothing is removed.
                        int index = mReplyDataList.indexOf(replyData);
                        if (index >= 0) {
                            mReplyDataList.remove(index);
                            notifyItemRemoved(index);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        };
        dlg.setDialogButtons(btnStrings, listener).show();
    }

    /**
     * Used for other users' replies; confirming reports the reply at position when it opened.
     */
    protected void showReportDialog(final int position) {
        final ReplyData replyData = mReplyDataList.get(position);
        AlertDialogBuilder dlg = new AlertDialogBuilder(mContext).setCancellable(false).setTitle(
            mContext.getApplicationContext().getString(R.string.tm_interfun_report_dialog_title));
        int[] btnStrings = {
            R.string.tm_interfun_report_cancel, R.string.tm_interfun_report_confirm };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        // Confirming reports the captured reply's commentId through reportComment.
                        if (replyData != null) {
                            reportComment(replyData.commentId);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        };
        dlg.setDialogButtons(btnStrings, listener).show();
    }

    public class CommentItemViewHolder extends BaseViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

        public RemoteImageView mAvatar;

        public TextView        mFloor;

        public TextView        mUserNick;

        public TextView        mCreateTime;

        public TextView        mReplyText;

        public IconFontTextView mPraiseIconView;

        /**
         * Five slots, one per id in mReplyImageIds. bindBaseReplyData caps the images it shows at
         * this array's length.
         */
        public RemoteImageView[] mReplyImages = new RemoteImageView[5];

        private int[] mReplyImageIds = { R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5 };

        public View mReply;

        public View mContainer;

        public View mParentContainer;

        public TextView mParentUserNick;

        public TextView mParentCreateTime;

        public TextView mParentReplyText;

        public RemoteImageView[] mParentReplyImages = new RemoteImageView[5];

        private int[] mParentReplyImageIds = {
            R.id.parent_image_1, R.id.parent_image_2, R.id.parent_image_3, R.id.parent_image_4, R.id.parent_image_5 };

        public View mParentReply;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mAvatar = (RemoteImageView) itemView.findViewById(R.id.avatar);
            mAvatar.addFeature(new ImageFeature());
            mAvatar.setFadeIn(false);
            mFloor = (TextView) itemView.findViewById(R.id.floor);
            mUserNick = (TextView) itemView.findViewById(R.id.user_nick);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mReplyText = (TextView) itemView.findViewById(R.id.reply_text);
            for (int i = 0, size = mReplyImageIds.length; i < size; i++) {
                mReplyImages[i] = (RemoteImageView) itemView.findViewById(mReplyImageIds[i]);
                // The index string is only the tag until bind replaces it with the JSON URL list.
                mReplyImages[i].setTag(String.valueOf(i));
                mReplyImages[i].setOnClickListener(this);
            }
            mReply = itemView.findViewById(R.id.reply);
            mPraiseIconView = (IconFontTextView) itemView.findViewById(R.id.praise);
            // One listener shared by all holders; it finds the row's ReplyData in the praise view's
            // tag.
            mPraiseIconView.setOnPraiseUpdateListener(mOnPraiseUpdateListener);

            mParentContainer = itemView.findViewById(R.id.parent_comment_container);
            mParentUserNick = (TextView) itemView.findViewById(R.id.parent_user_nick);
            mParentCreateTime = (TextView) itemView.findViewById(R.id.parent_create_time);
            mParentReplyText = (TextView) itemView.findViewById(R.id.parent_reply_text);
            // The parent block's five image views get the same index tag and click routing as the
            // reply's own.
            for (int i = 0, size = mParentReplyImageIds.length; i < size; i++) {
                mParentReplyImages[i] = (RemoteImageView) itemView.findViewById(mParentReplyImageIds[i]);
                mParentReplyImages[i].setTag(String.valueOf(i));
                mParentReplyImages[i].setOnClickListener(this);
            }
            mParentReply = itemView.findViewById(R.id.parent_reply);

            // The whole row handles both tap and long press; the reply buttons and image views
            // share the same onClick, which tells them apart by id.
            mContainer.setOnClickListener(this);
            mContainer.setOnLongClickListener(this);
            mReply.setOnClickListener(this);
            mParentReply.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.container) {
                // The position is read at click time; a row being removed reports -1, which the
                // bounds check rejects.
                int position = getAdapterPosition();
                if (mReplyDataList != null && position >= 0 && position < mReplyDataList.size()) {
                    ReplyData replyData = mReplyDataList.get(position);
                    if (replyData != null) {
                        ClickTracker.commitClickEvent("linkpage", null, mSource);
                        // Opens the reply's own url through the router.
                        RouterUtils.startActivityByURL(mContext, replyData.url);
                    }
                }
            } else if (id == R.id.reply) {
                ClickTracker.commitClickEvent("reply", null, mSource);
                if (mOnReplyClickListener != null) {
                    // The tag is the ReplyData set at bind time.
                    mOnReplyClickListener.onReplyClick((ReplyData) v.getTag());
                }
            } else if (id == R.id.parent_reply) {
                ClickTracker.commitClickEvent("parentReply", null, mSource);
                if (mOnReplyClickListener != null) {
                    mOnReplyClickListener.onReplyClick((ReplyData) v.getTag());
                }
            } else {
                // Any other id is treated as an image tap. It is tracked before the id is matched,
                // then the reply's image ids are searched first and the parent's second.
                ClickTracker.commitClickEvent("imageClick", null, mSource);
                for (int i = 0, size = mReplyImageIds.length; i < size; i++) {
                    if (mReplyImageIds[i] == id) {
                        Object tag = v.getTag();
                        if (tag instanceof String) {
                            String imgUrls = (String) tag;
                            HashMap<String, String> params = new HashMap<>();
                            // i is both the view's slot and the index into the JSON list, since
                            // the list is in the same order as the views.
                            params.put("position", String.valueOf(i));
                            params.put("imgUrls", imgUrls);
                            params.put("saveBitmap", "true");
                            TMBaseIntent intent = IntentFactory.createIntent(mContext, "interFunGallery", params);
                            mContext.startActivity(intent);
                            return;
                        }
                    }
                }
                // Parent images open the gallery over the parent comment's URL list, which bind
                // stored in their tags.
                for (int i = 0, size = mParentReplyImageIds.length; i < size; i++) {
                    if (mParentReplyImageIds[i] == id) {
                        Object tag = v.getTag();
                        if (tag instanceof String) {
                            String imgUrls = (String) tag;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("position", String.valueOf(i));
                            params.put("imgUrls", imgUrls);
                            params.put("saveBitmap", "true");
                            TMBaseIntent intent = IntentFactory.createIntent(mContext, "interFunGallery", params);
                            mContext.startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.container) {
                // The position is read now, so the dialog works on the row currently at this
                // place.
                int position = getAdapterPosition();
                if (mReplyDataList != null && position >= 0 && position < mReplyDataList.size()) {
                    ReplyData replyData = mReplyDataList.get(position);
                    if (replyData != null) {
                        // The user's own replies offer deletion; anyone else's offer a report.
                        if (replyData.self) {
                            showDeleteDialog(position);
                        } else {
                            showReportDialog(position);
                        }
                    }
                }
                // Tracked on every long press of the row, whether or not a dialog opened.
                ClickTracker.commitClickEvent("longClick", null, mSource);
            }
            // Consumed, so the ordinary click does not also fire on release.
            return true;
        }
    }

}
