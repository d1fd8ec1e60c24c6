/*
 * Binds a list of reply entries to rows that all inflate one layout. Each row shows the reply's
 * author, time, text, first image and attached commodity, plus the reply it answers when there is
 * one. onBindViewHolder sends the reply and its parent through the same bindBaseReplyData and
 * bindCommodityData helpers, so both halves of a row are filled by one code path, with a flag that
 * lowers the parent's image limit. Click targets get their data as view tags during binding, and
 * CommentItemViewHolder reads those tags back in onClick to open links, the gallery or a listener.
 * Only rows whose reply is marked self become long-clickable, and a long click on one can open the
 * delete dialog.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class ReplyListAdapter extends CommentReplyAdapter {

    /**
     * getItemViewType returns TYPE_SELF for own replies and TYPE_OTHER_USER for everything else,
     * though onCreateViewHolder inflates the same layout for both.
     */
    private static final int TYPE_SELF = 2;
    private static final int TYPE_OTHER_USER = 1;
    /**
     * A size in dp that is converted to pixels once and passed to EmotionHelper.parser for every
     * reply text.
     */
    private static final int DEFAULT_TEXT_HEIGHT = 14;
    private int mTextHeight ;
    public ReplyListAdapter(Context context) {
        super(context);
        // applyDimension multiplies 14 dp by the screen density and the cast drops the fraction,
        // so a density of 2.75 gives 38.5, stored as 38.
        mTextHeight =  (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_TEXT_HEIGHT,
                        context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mReplyDataList == null ? 0 : mReplyDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls back to TYPE_OTHER_USER without indexing, and a null entry at
        // the position also counts as another user's reply.
        if (mReplyDataList == null || mReplyDataList.size() == 0) {
            return TYPE_OTHER_USER;
        } else {
            ReplyData replyData = mReplyDataList.get(position);
                return replyData != null && replyData.self ? TYPE_SELF : TYPE_OTHER_USER;
        }
    }

    /**
     * Inflation uses the application context rather than the parent's, and passes false so the row
     * comes back unattached for the list to add itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // every view type uses the same layout
        return new CommentItemViewHolder(LayoutInflater.from(parent.getContext().getApplicationContext())
                .inflate(R.layout.tm_interfun_reply_list_item_spot_light_host, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Null entries are skipped, so every view of that holder keeps whatever its previous bind
        // left in it.
        final ReplyData replyData = mReplyDataList.get(position);
        if (replyData != null) {
            CommentItemViewHolder commentHolder = (CommentItemViewHolder) holder;
            commentHolder.mReplyText.setTag(replyData);  // for parsing URL.
            // Read back in onClick when the more image is tapped, then forwarded to
            // mOnReplyClickListener.
            commentHolder.moreImage.setTag(replyData);

            // The reply itself gets the avatar and time views, and isParentComment is false, which
            // selects the 240 dp image limit.
            bindBaseReplyData(commentHolder.mAvatar, commentHolder.mUserNick,
                    commentHolder.mCreateTime, commentHolder.mReplyText, commentHolder.mReplyImage,
                    replyData, false);

            bindCommodityData(commentHolder.mCommodityViewGroup, commentHolder.mItemPic,
                    commentHolder.mItemTitle, commentHolder.mItemPrice, replyData.commodityData);
            if (replyData.parentComment != null) {
                // The answered reply is tagged for the same link handling in onClick. Passing null
                // avatar and time views makes bindBaseReplyData skip them, and true selects the
                // 200 dp image limit.
                commentHolder.mParentReplyText.setTag(replyData.parentComment);
                commentHolder.mParentContainer.setVisibility(View.VISIBLE);

                bindBaseReplyData(null, commentHolder.mParentUserNick, null,
                        commentHolder.mParentReplyText, commentHolder.mParentReplyImage,
                        replyData.parentComment, true);

                bindCommodityData(commentHolder.mParentCommodityViewGroup, commentHolder.mParentItemPic,
                        commentHolder.mParentItemTitle, commentHolder.mParentItemPrice, replyData.parentComment
                                .commodityData);

            } else {
                // Hiding the container hides the whole answered-reply block, including any views
                // still filled by an earlier bind.
                commentHolder.mParentContainer.setVisibility(View.GONE);
            }
            // Only own replies become long-clickable, with the holder as listener. Other rows are
            // made non-long-clickable so that a listener left from an earlier own reply on a
            // recycled holder does not fire.
            if (!replyData.self) {
                commentHolder.mContainer.setLongClickable(false);
            } else {
                commentHolder.mContainer.setLongClickable(true);
                commentHolder.mContainer.setOnLongClickListener(commentHolder);
            }
        }
    }

    /**
     * Looks up every subview once and registers itself as the click listener on the row and on
     * each text, image and commodity target. onClick then dispatches by view id, using the tags
     * the adapter sets during binding.
     */
    public class CommentItemViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The whole row view; binding toggles its long-click state and onLongClick checks its id.
         */
        public View mContainer;

        // comment content.
        public View mParentContainer;
        public RemoteImageView mAvatar;
        public TextView mUserNick;
        public TextView mReplyText;
        public TextView mCreateTime;
        public RemoteImageView mReplyImage;
        public BaseCustomView moreImage;

        // parent comment content.
        public TextView mParentUserNick;
        public TextView mParentReplyText;
        public RemoteImageView mParentReplyImage;

        // commodity
        public View mCommodityViewGroup;
        public RemoteImageView mItemPic;
        public TextView mItemTitle;
        public TextView mItemPrice;

        // parent commodity
        public View mParentCommodityViewGroup;
        public RemoteImageView mParentItemPic;
        public TextView mParentItemTitle;
        public TextView mParentItemPrice;


        public CommentItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mContainer.setOnClickListener(this);

            // comment content.
            mAvatar = (RemoteImageView) itemView.findViewById(R.id.avatar);
            mAvatar.addFeature(new ImageFeature());
            mAvatar.setFadeIn(false);

            mUserNick = (TextView) itemView.findViewById(R.id.user_nick);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mReplyText = (TextView) itemView.findViewById(R.id.reply_text);
            mReplyText.setOnClickListener(this);

            moreImage = (BaseCustomView) itemView.findViewById(R.id.comment_more_image);
            moreImage.setOnClickListener(this);

            mReplyImage = (RemoteImageView) itemView.findViewById(R.id.image_1);
            mReplyImage.setOnClickListener(this);

            // parent comment content.
            mParentContainer = itemView.findViewById(R.id.parent_comment_container);
            mParentUserNick = (TextView) itemView.findViewById(R.id.parent_user_nick);
            mParentReplyText = (TextView) itemView.findViewById(R.id.parent_reply_text);
            mParentReplyText.setOnClickListener(this);

            mParentReplyImage = (RemoteImageView) itemView.findViewById(R.id.parent_image_1);
            mParentReplyImage.setOnClickListener(this);

            // commodity
            mCommodityViewGroup = itemView.findViewById(R.id.commodity);
            // Both commodity groups reuse the ids item_pic, item_title and item_price, so each
            // lookup searches inside its own group rather than the whole row.
            mItemPic = (RemoteImageView) mCommodityViewGroup.findViewById(R.id.item_pic);
            mItemTitle = (TextView) mCommodityViewGroup.findViewById(R.id.item_title);
            mItemPrice = (TextView) mCommodityViewGroup.findViewById(R.id.item_price);
            mCommodityViewGroup.setBackgroundColor(Color.parseColor("#F7F7F7"));
            mCommodityViewGroup.setOnClickListener(this);

            // parent commodity
            mParentCommodityViewGroup = itemView.findViewById(R.id.parent_commodity);
            mParentItemPic = (RemoteImageView) mParentCommodityViewGroup.findViewById(R.id.item_pic);
            mParentItemTitle = (TextView) mParentCommodityViewGroup.findViewById(R.id.item_title);
            mParentItemPrice = (TextView) mParentCommodityViewGroup.findViewById(R.id.item_price);
            mParentCommodityViewGroup.setBackgroundColor(Color.parseColor("#F7F7F7"));
            mParentCommodityViewGroup.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both reply texts carry a ReplyData tag. A click is tracked and routed only when that
            // reply has a non-empty url; otherwise it does nothing.
            if (id == R.id.reply_text || id == R.id.parent_reply_text) {
                Object object = v.getTag();
                if (object != null && object instanceof ReplyData) {
                    ReplyData replyData = (ReplyData) object;
                    if (!TextUtils.isEmpty(replyData.url)) {
                        ClickTracker.commitClickEvent("linkpage",null,mSource);
                        RouterUtils.startActivityByURL(mContext, replyData.url);
                    }
                }
            } else if (id == R.id.image_1) {
            	// Tracked before the tag check, so the click is counted even when the tag is not a
            	// String.
            	ClickTracker.commitClickEvent("imageClick",null,mSource);
                Object imgUrl = v.getTag();
                // The tag is the JSON array text built in bindBaseReplyData, holding one URL, so
                // imgUrls receives that whole array text and position is 0, its only entry.
                if (imgUrl instanceof String) {
                    String url = (String) imgUrl;
                    Map<String, String> param = new HashMap<>();
                    param.put("position", String.valueOf(0));
                    param.put("imgUrls", url);
                    param.put("saveBitmap", "true");
                    TMBaseIntent intent = IntentFactory.createIntent(mContext, "interFunGallery", param);
                    mContext.startActivity(intent);
                }
            } else if (id == R.id.parent_image_1) {
                // Same gallery launch as for the reply image, driven by the answered reply's own
                // image tag.
                ClickTracker.commitClickEvent("imageClick",null,mSource);
                Object imgUrl = v.getTag();
                if (imgUrl instanceof String) {
                    String url = (String) imgUrl;
                    Map<String, String> param = new HashMap<>();
                    param.put("position", String.valueOf(0));
                    param.put("imgUrls", url);
                    param.put("saveBitmap", "true");
                    TMBaseIntent intent = IntentFactory.createIntent(mContext, "interFunGallery", param);
                    mContext.startActivity(intent);
                }
            } else if (id == R.id.parent_commodity || id == R.id.commodity) {
                // The tag is the commodity's itemAddress; a null address fails the String check,
                // so nothing opens.
                Object urlObject = v.getTag();
                if (urlObject != null && urlObject instanceof String) {
                    RouterUtils.startActivityByURL(mContext, (String) urlObject);
                }
            } else if (id == R.id.container && onReplyItemClickListener != null && getAdapterPosition() >= 0) {
                onReplyItemClickListener.onItemClick(v, mReplyDataList.get(getAdapterPosition()));
            } else if (id == R.id.comment_more_image) {
                // The more image carries the row's ReplyData, which is passed to
                // mOnReplyClickListener when one is set.
                Object obj = v.getTag();
                if (obj != null && obj instanceof ReplyData) {
                    ReplyData replyData = (ReplyData) obj;
                    if (mOnReplyClickListener != null) {
                        mOnReplyClickListener.onReplyClick(replyData);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the row container reacts, and the delete dialog opens only for an own reply at
            // a position still inside the list.
            if (v.getId() == R.id.container) {
                // The holder's position now, checked against the current list before use.
                int position = getAdapterPosition();
                if (mReplyDataList != null && position >= 0 && position < mReplyDataList.size()) {
                    ReplyData replyData = mReplyDataList.get(position);
                    if (replyData != null && replyData.self) {
                        showDeleteDialog(position);
                    }
                }
            	// The long click is tracked whether or not a dialog opened.
            	ClickTracker.commitClickEvent("longClick",null,mSource);
            }
            // Consumed, so the ordinary click does not also fire on release.
            return true;
        }
    }

    /**
     * Fills one reply's author, time, text and first image into the given views. avatarImage and
     * publishTime may be null, as for an answered reply, while userNick, content and image are
     * used without checks.
     */
    private void bindBaseReplyData(RemoteImageView avatarImage,
                                   TextView userNick,
                                   TextView publishTime,
                                   TextView content,
                                   RemoteImageView image,
                                   @NonNull ReplyData replyData,
                                   boolean isParentComment) {
        // Without an author the avatar and nickname are cleared, so a recycled row keeps neither.
        if (replyData.author != null) {
            if (avatarImage != null) {
                // The default avatar drawable is set as both placeholder and error image before
                // the URL is assigned.
                avatarImage.setPlaceHoldImageResId(R.drawable.tm_interfun_ic_avatar_default);
                avatarImage.setErrorImageResId(R.drawable.tm_interfun_ic_avatar_default);
                if (!TextUtils.isEmpty(replyData.author.avatar)) {
                    avatarImage.setImageUrl(replyData.author.avatar);
                } else {
                    avatarImage.setImageUrl("");
                }
            }
            if (!TextUtils.isEmpty(replyData.author.displayName)) {
                userNick.setText(replyData.author.displayName);
            } else {
                userNick.setText("");
            }
        } else {
            if (avatarImage != null) {
                avatarImage.setImageUrl("");
            }
            userNick.setText("");
        }
        // Null for the answered reply, which shows no time.
        if (publishTime != null) {
            if (replyData.gmtCreate != 0) {  // 0 is invalid number
                publishTime.setVisibility(View.VISIBLE);
                publishTime.setText(DateFormatter.getDateTimeStr(replyData.gmtCreate));
            } else {
                // INVISIBLE rather than GONE keeps the time's space, so the row layout does not
                // shift when a reply has no time.
                publishTime.setVisibility(View.INVISIBLE);  // hide
            }
        }

        // With no url, the text goes through EmotionHelper.parser alone; an empty text is cleared
        // and the view set to GONE, so it takes no space.
        if (TextUtils.isEmpty(replyData.url)) {
            if (!TextUtils.isEmpty(replyData.text)) {
                content.setText(EmotionHelper
                        .parser(content
                                .getContext(), replyData.text,mTextHeight));
                content.setVisibility(View.VISIBLE);
            } else {
                content.setText("");
                content.setVisibility(View.GONE);
            }
        } else {
            // This writes "" into the data object so text.length() below cannot throw.
            if (replyData.text == null) {
                replyData.text = "";
            }

            // append the action text after the reply text and color it
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            String text = replyData.text;
            // The resource string is formatted with the reply text, and the colour span runs from
            // text.length() to the end of the result: for a 4-character text and a 9-character
            // result, characters 4 to 8 are coloured.
            String actionText = mContext.getString(R.string.tm_interfun_comment_action, text);
            spanStr.append(actionText);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), text.length(), actionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The coloured string is also passed through EmotionHelper.parser, so both branches
            // use the same text height.
            content.setText(EmotionHelper.parser(content.getContext(), spanStr, mTextHeight));
            content.setVisibility(View.VISIBLE);
        }

        // Only the first image is shown, with its longer side limited to 240 dp for a reply and
        // 200 dp for an answered reply.
        if (replyData.images != null && replyData.images.size() > 0) {
            int maxSize;
            if (isParentComment) {
                maxSize = DensityUtils.dp2px(null, 200);
            } else {
                maxSize = DensityUtils.dp2px(null, 240);
            }
            // Sizing happens before the URL is checked, so an entry with an empty URL is sized and
            // then hidden.
            layoutImageView(image, replyData.images.get(0).width, replyData.images.get(0).height, maxSize);
            String imageUrl = replyData.images.get(0).image;
            if (!TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.VISIBLE);
                image.setImageUrl(imageUrl);
                // The tag is a JSON array text holding this one URL, which onClick hands to the
                // gallery as imgUrls.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(imageUrl);
                image.setTag(jsonArray.toString());
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            // With no images the view is hidden, so a recycled row shows none of an earlier image.
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Bind commodity data.
     */
    private void bindCommodityData(View commodityView,
                                   RemoteImageView itemPic,
                                   TextView itemTitle,
                                   TextView itemPrice,
                                   CommodityData commodityData) {
        // A null commodity hides the whole group. Otherwise the picture, title and price are
        // filled, and the item address becomes the tag that onClick opens.
        if (commodityData == null) {
            commodityView.setVisibility(View.GONE);
        } else {
            commodityView.setVisibility(View.VISIBLE);
            itemPic.setImageUrl(commodityData.picUrl);
            itemTitle.setText(commodityData.title);
            itemPrice.setText(commodityData.price);
            commodityView.setTag(commodityData.itemAddress);
        }
    }

    /**
     * Lay out the image view for the given image size.
     */
    private void layoutImageView(ImageView imageView,
                                 int imageWidth,
                                 int imageHeight,
                                 int maxSize) {
        // A null view is left alone and nothing is sized.
        if (imageView == null) {
            return;
        }

        // maxSize is maxWidth or maxHeight
        maxSize = Math.max(Math.min(maxSize, Math.max(imageHeight, imageWidth)), 80);
        // The clamp above keeps maxSize at least 80 and no larger than the image's longer side: a
        // limit of 720 with a 300x600 image gives min(720, 600) = 600, and with a 40x50 image
        // gives max(50, 80) = 80. The cast needs the view's layout params to be RelativeLayout
        // ones.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // A zero width or height falls back to a fixed 200 by 100 dp box, which also keeps the
        // ratio below from dividing by zero.
        if (imageWidth == 0 || imageHeight == 0) {  // has no size.
            params.width = DensityUtils.dp2px(null, 200);
            params.height = DensityUtils.dp2px(null, 100);
        } else {
            // Portrait images fix the height and all others fix the width. With maxSize 600, a
            // 300x600 image gives ratio 2.0, height 600 and width 300; a 600x300 image gives ratio
            // 0.5, width 600 and height 300; a square takes the width branch.
            float ratio = (float) imageHeight / imageWidth;
            if (ratio > 1) {   // use maxHeight
                params.height = maxSize;
                params.width = (int) (params.height / ratio);
            } else {            // use maxWidth
                params.width = maxSize;
                params.height = (int) (params.width * ratio);
            }
        }
        imageView.setLayoutParams(params);
    }
}
