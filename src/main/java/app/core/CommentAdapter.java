/*
 * Binds a list of replies into RecyclerView rows and picks one of two row layouts by whether the
 * reply is the user's own. Each row shows the reply's author, time, text, first image and attached
 * item. When the reply has a parent comment, the row also shows that parent's fields in a nested
 * block. One view holder handles clicks on every part of the row, dispatching by view id and
 * reading what to open from tags set during binding. The reply list, context, source and listeners
 * are fields inherited from CommentReplyAdapter.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.wireless.R;
import com.tmall.wireless.core.TMBaseIntent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CommentAdapter extends CommentReplyAdapter {

    /**
     * View type for replies whose self flag is false; onCreateViewHolder inflates the first row
     * layout for it.
     */
    private final static int TYPE_OTHER_USER = 1;
    private final static int TYPE_SELF = 2;

    /**
     * Holds the reply's own views and the nested parent-comment views of one row. Both row layouts
     * use this class, so each layout must contain every id looked up here, because the constructor
     * calls a method on each result.
     */
    public class CommentItemViewHolder extends BaseViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public View mContainer;

        //leaf node info
        public RemoteImageView mAvatar;
        public TextView mUserNick;
        public TextView mCreateTime;
        public TextView mReplyText;
        public RemoteImageView mReplyImage;
        public View mReply;

        //reply node info
        public View mParentContainer;
        public TextView mParentUserNick;
        public TextView mParentCreateTime;
        public TextView mParentReplyText;
        public RemoteImageView mParentReplyImage;

        public View mCommodityViewGroup;
        public RemoteImageView mItemPic;
        public TextView mItemTitle;
        public TextView mItemPrice;

        public View mParentCommodityViewGroup;
        public RemoteImageView mParentItemPic;
        public TextView mParentItemTitle;
        public TextView mParentItemPrice;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            // A click on the whole row also goes to onClick, which acts on it only when the row
            // view's id is container.
            mContainer.setOnClickListener(this);

            mAvatar = (RemoteImageView) itemView.findViewById(R.id.avatar);
            mAvatar.addFeature(new ImageFeature());
            mAvatar.setFadeIn(false);

            mUserNick = (TextView) itemView.findViewById(R.id.user_nick);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mReplyText = (TextView) itemView.findViewById(R.id.reply_text);
            mReplyText.setOnClickListener(this);

            mReplyImage = (RemoteImageView) itemView.findViewById(R.id.image_1);
            mReplyImage.setOnClickListener(this);

            mReply = itemView.findViewById(R.id.reply);
            mReply.setOnClickListener(this);
           
            mParentContainer = itemView.findViewById(R.id.parent_comment_container);
            mParentUserNick = (TextView) itemView.findViewById(R.id.parent_user_nick);
            mParentCreateTime = (TextView) itemView.findViewById(R.id.parent_create_time);
            mParentReplyText = (TextView) itemView.findViewById(R.id.parent_reply_text);
            mParentReplyText.setOnClickListener(this);

            mParentReplyImage = (RemoteImageView) itemView.findViewById(R.id.parent_image_1);
            mParentReplyImage.setOnClickListener(this);

            mCommodityViewGroup = itemView.findViewById(R.id.commodity);
            // These are looked up inside the commodity group rather than the whole row because the
            // parent block reuses the ids item_pic, item_title and item_price.
            mItemPic = (RemoteImageView) mCommodityViewGroup.findViewById(R.id.item_pic);
            mItemTitle = (TextView) mCommodityViewGroup.findViewById(R.id.item_title);
            mItemPrice = (TextView) mCommodityViewGroup.findViewById(R.id.item_price);
            mCommodityViewGroup.setOnClickListener(this);

            mParentCommodityViewGroup = itemView.findViewById(R.id.parent_commodity);
            mParentItemPic = (RemoteImageView) mParentCommodityViewGroup.findViewById(R.id.item_pic);
            mParentItemTitle = (TextView) mParentCommodityViewGroup.findViewById(R.id.item_title);
            mParentItemPrice = (TextView) mParentCommodityViewGroup.findViewById(R.id.item_price);
            mParentCommodityViewGroup.setOnClickListener(this);
        }

        /**
         * Handles every click in the row by view id. The data each branch needs comes from tags
         * set in onBindViewHolder, bindBaseReplyData or bindCommodityData, so an untagged text,
         * image or item view does nothing here.
         */
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.parent_reply_text || viewId == R.id.reply_text) {
                Object tag = v.getTag();
                // The tag is the reply, or its parent comment, set at bind time, and its url is
                // opened through the router.
                if (tag != null && tag instanceof ReplyData) {
                    ReplyData replyData = (ReplyData) tag;
                    ClickTracker.commitClickEvent("linkpage",null,mSource);
                    RouterUtils.startActivityByURL(mContext, replyData.url);
                }
            } else if (viewId == R.id.reply) {
                if (mOnReplyClickListener != null) {
                    // Passes the tagged reply to the listener; the click event is logged even when
                    // no listener is set.
                    mOnReplyClickListener.onReplyClick((ReplyData) v.getTag());
                }
                ClickTracker.commitClickEvent("reply",null,mSource);
            } else if (viewId == R.id.image_1) {
                ClickTracker.commitClickEvent("imageClick",null,mSource);
                Object tag = v.getTag();
                // The tag is a JSON array string holding only the first image URL, so the gallery
                // opens at position 0 of that one-element list.
                if (tag instanceof String) {
                    String imageUrls = (String) tag;
                    Map<String, String> arg = new HashMap<String, String>();
                    arg.put("position", String.valueOf(0));
                    arg.put("imgUrls", imageUrls);
                    arg.put("saveBitmap", "true");
                    TMBaseIntent intent = IntentFactory.createIntent(mContext, "interFunGallery", arg);
                    mContext.startActivity(intent);
                }
            } else if (viewId == R.id.parent_image_1) {
                // Works the same as the own-image branch, but for the parent comment's image.
                ClickTracker.commitClickEvent("imageClick",null,mSource);
                Object tag = v.getTag();
                if (tag instanceof String) {
                    String imageUrls = (String) tag;
                    Map<String, String> arg = new HashMap<String, String>();
                    arg.put("position", String.valueOf(0));
                    arg.put("imgUrls", imageUrls);
                    arg.put("saveBitmap", "true");
                    TMBaseIntent intent = IntentFactory.createIntent(mContext, "interFunGallery", arg);
                    mContext.startActivity(intent);
                }
            } else if (viewId == R.id.parent_commodity || viewId == R.id.commodity) {
                Object tag = v.getTag();
                // The tag is the item address stored by bindCommodityData.
                if (tag != null && tag instanceof String) {
                    RouterUtils.startActivityByURL(mContext, (String) tag);
                }
            } else if (viewId == R.id.container && onReplyItemClickListener != null && getAdapterPosition() >= 0) {
                onReplyItemClickListener.onItemClick(v, mReplyDataList.get(getAdapterPosition()));
            }
        }

        /**
         * The row is the holder's position now. Only the user's own replies open the delete
         * dialog. It returns true, so the ordinary click does not also fire on release.
         */
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.container) {
                int position = getAdapterPosition();
                if (mReplyDataList != null && position >= 0 && position < mReplyDataList.size()) {
                    ReplyData data = mReplyDataList.get(position);
                    if (data != null && data.self) {
                        showDeleteDialog(position);
                    }
                }
                // The long click is logged whether or not the dialog opened.
                ClickTracker.commitClickEvent("longClick",null,mSource);
            }
            return true;
        }
    }

    /**
     * Pixel height passed to EmotionHelper.parser, computed once from DEFAULT_TEXT_HEIGHT in dp;
     * for example, 14 dp at a display density of 3 gives 42 px.
     */
    private int mTextHeight;

    private static final int DEFAULT_TEXT_HEIGHT = 14;

    public CommentAdapter(Context context) {
        super(context);
        mTextHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_HEIGHT, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills the author, time, text and image views of one reply block. It is used for the row's
     * own reply and for its parent, and the parent call passes a null avatar view so no avatar is
     * set there. Each branch sets a value or a visibility, so a recycled row does not show the
     * previous reply's content in these views.
     */
    private void bindBaseReplyData(RemoteImageView avatarView, TextView userNickView,
                                   TextView createTimeView, TextView textView,
                                   RemoteImageView imageView, @NonNull ReplyData replyData, boolean isParent) {
        if (replyData.author != null) {
            if (avatarView != null) {
                avatarView.setPlaceHoldImageResId(R.drawable.tm_interfun_ic_avatar_default);
                avatarView.setErrorImageResId(R.drawable.tm_interfun_ic_avatar_default);
                if (!TextUtils.isEmpty(replyData.author.avatar)) {
                    avatarView.setImageUrl(replyData.author.avatar);
                } else {
                    // An empty URL replaces the image a recycled row last showed.
                    avatarView.setImageUrl("");
                }
            }
            if (!TextUtils.isEmpty(replyData.author.displayName)) {
                userNickView.setText(replyData.author.displayName);
            } else {
                userNickView.setText("");
            }
        } else {
            if (avatarView != null) {
                avatarView.setImageUrl("");
            }
            userNickView.setText("");
        }
        if (replyData.gmtCreate != 0) {
            createTimeView.setVisibility(View.VISIBLE);
            createTimeView.setText(DateFormatter.getDateTimeStr(replyData.gmtCreate));
        } else {
            // INVISIBLE rather than GONE keeps the time view's space in the layout.
            createTimeView.setVisibility(View.INVISIBLE);
        }

        // Without a URL, the text is shown with emoticons parsed. With a URL, the text is
        // formatted into the tm_interfun_comment_action string and partly coloured.
        if (TextUtils.isEmpty(replyData.url)) {
            if (!TextUtils.isEmpty(replyData.text)) {
                textView.setText(EmotionHelper.parser(textView.getContext(), replyData.text, mTextHeight));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
        } else {
            if (replyData.text == null) {
                // Null text is replaced with an empty string on the data object itself, so the
                // format call and the span start both have a value.
                replyData.text = "";
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String actionName = mContext.getString(R.string.tm_interfun_comment_action, replyData.text);
            spannableStringBuilder.append(actionName);
            // Colours from index text.length() to the end of the formatted string; for example, a
            // 5-char text in a 12-char formatted string colours characters 5 through 11.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), replyData.text.length(), actionName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(EmotionHelper.parser(textView.getContext(), spannableStringBuilder, mTextHeight));
            textView.setVisibility(View.VISIBLE);
        }

        if (replyData.images != null && replyData.images.size() > 0) {
            // Only the first image is shown, and its longest side is capped at 200 dp for a parent
            // comment and 240 dp for the row's own reply.
            int maxSize = isParent ? DensityUtils.dp2px(null, 200f) : DensityUtils.dp2px(null, 240f);
            layoutImageView(imageView, replyData.images.get(0).width, replyData.images.get(0).height, maxSize);
            String imageUrl = replyData.images.get(0).image;
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(imageUrl);
                JSONArray origin = new JSONArray();
                origin.put(imageUrl);
                // Stored as a one-element JSON array string, the form onClick passes to the
                // gallery as imgUrls.
                imageView.setTag(origin.toString());
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the attached item, or hides the group when there is none. The item address becomes the
     * group's tag, which onClick opens.
     */
    private void bindCommodityData(View commodityViewGroup, RemoteImageView commodityPic,
                                   TextView commodityTitle, TextView commodityPrice, CommodityData data) {
        if (data == null) {
            commodityViewGroup.setVisibility(View.GONE);
            return;
        }

        commodityViewGroup.setVisibility(View.VISIBLE);
        commodityPic.setImageUrl(data.picUrl);
        commodityTitle.setText(data.title);
        commodityPrice.setText(data.price);
        commodityViewGroup.setTag(data.itemAddress);
    }
    
    /**
     * Sizes the view to the image's aspect ratio, with the long side clamped between 80 px and
     * maxLen. For example, with maxLen 480, width 300 and height 600: longSide = max(min(480,
     * 600), 80) = 480, the ratio is 2, so height is 480 and width is 240. A 1000 x 50 image gets
     * 480 x 24, and a 40 x 40 image rises to 80 x 80.
     */
    private void layoutImageView(ImageView imageView,int width,int height,int maxLen) {
        if (imageView == null) {
            return;
        }
        int min = 80;
        int longSide = Math.max(Math.min(maxLen, Math.max(height, width)), min);
        // The cast needs the view's layout params to be RelativeLayout.LayoutParams, otherwise a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Unknown dimensions fall back to a fixed 200 x 100 dp box, which also avoids dividing by
        // a zero width.
        if (width == 0 || height == 0) {
            layoutParams.width = DensityUtils.dp2px(null,200f);
            layoutParams.height = DensityUtils.dp2px(null,100f);
        } else {
            float ratio = (float)height / width;
            // When the image is taller than wide, height takes the long side; otherwise width
            // does, including for square images.
            if (ratio > 1f) {
                layoutParams.height = longSide;
                layoutParams.width = (int)(longSide / ratio);
            } else {
                layoutParams.width = longSide;
                layoutParams.height = (int)(layoutParams.width * ratio);
            }
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mReplyDataList == null ? 0 : mReplyDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list falls back to the other-user type.
        if (mReplyDataList == null || mReplyDataList.size() == 0) {
            return TYPE_OTHER_USER;
        }

        ReplyData replyData = mReplyDataList.get(position);
        // The self flag picks which of the two layouts the row gets.
        if (replyData.self) {
            return TYPE_SELF;
        }
        return TYPE_OTHER_USER;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ReplyData replyData = mReplyDataList.get(position);
        if (replyData != null) {
            CommentItemViewHolder viewHolder = (CommentItemViewHolder) holder;
            // Tags read back by onClick: the reply text opens the reply's url, and the reply
            // button passes the reply to the listener.
            viewHolder.mReplyText.setTag(replyData);
            viewHolder.mReply.setTag(replyData);

            bindBaseReplyData(viewHolder.mAvatar, viewHolder.mUserNick, viewHolder.mCreateTime,
                    viewHolder.mReplyText, viewHolder.mReplyImage, replyData, false);

            bindCommodityData(viewHolder.mCommodityViewGroup, viewHolder.mItemPic, viewHolder.mItemTitle,
                    viewHolder.mItemPrice, replyData.commodityData);
            
            // The parent block is shown only when the reply has a parent comment, and is hidden
            // otherwise so a recycled row does not keep another reply's parent.
            if (replyData.parentComment != null) {
                viewHolder.mParentReplyText.setTag(replyData.parentComment);
                viewHolder.mParentContainer.setVisibility(View.VISIBLE);
                // Passing null for the avatar skips avatar binding in the parent block.
                bindBaseReplyData(null, viewHolder.mParentUserNick, viewHolder.mParentCreateTime,
                        viewHolder.mParentReplyText, viewHolder.mParentReplyImage, replyData.parentComment, true);
                bindCommodityData(viewHolder.mParentCommodityViewGroup, viewHolder.mParentItemPic, viewHolder.mParentItemTitle,
                        viewHolder.mParentItemPrice, replyData.parentComment.commodityData);
            } else {
                viewHolder.mParentContainer.setVisibility(View.GONE);
            }

            // Only the user's own rows get the long-click listener that can open the delete
            // dialog.
            if (!replyData.self) {
                viewHolder.mContainer.setLongClickable(false);
            } else {
                viewHolder.mContainer.setLongClickable(true);
                viewHolder.mContainer.setOnLongClickListener(viewHolder);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext().getApplicationContext());
        View itemView;
        // Every other type, such as TYPE_SELF, gets the second layout; both layouts use the same
        // holder class.
        if (viewType == TYPE_OTHER_USER) {
            itemView = inflater.inflate(R.layout.tm_interfun_reply_list_item_spot_light_left, parent, false);
            return new CommentItemViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.tm_interfun_reply_list_item_spot_light_right, parent, false);
            return new CommentItemViewHolder(itemView);
        }
    }
}
