/*
 * A bottom bar view made of left, center and right horizontal panels, filled with item views in
 * one of two layouts. The layout is read from the commentBarTemplate XML attribute. The reply
 * template shows a comment input in the center and shortcut items on the right. The information
 * template leaves out the center panel and spreads shortcut items across the left panel. Every
 * item added is kept in mItems, so later calls to setAppName, setupParams or
 * setOnSocialBarClickListener reach the existing items, and add methods apply whatever values are
 * already stored. setupParams starts a subject request whose successful response updates the like
 * and comment counts on matching items.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tmall.wireless.R;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class SocialBarView extends RelativeLayout{
    
    public static interface OnSocialBarClickListener {
        boolean onSocialBarClick(String itemType);
    }
    
    private AccountListener mITMAccountListener;
    private AccountManager mAccountManager;

    private Context mContext;
    
    private LinearLayout mLeftPanel;
    private LinearLayout mCenterPanel;
    private LinearLayout mRightPanel;

    private OnSocialBarClickListener mListener;

    /**
     * Values of the commentBarTemplate attribute. Any other value creates no panels at all.
     */
    private static final int TEMPLATE_REPLY       = 0;
    private static final int TEMPLATE_INFORMATION = 1;
    private int              mTemplateType        = TEMPLATE_REPLY;

    /**
     * Every item added through any add method, in the order added.
     */
    public List<BaseDataCard> mItems;
    private String mAppName;
    private String mSourceId;
    /**
     * Last successful subject response. Icons added later take their counts from it.
     */
    public FunSubjectStatisticsResponse    mSubjectInfoData        = null;
    public SubjectInfoBusiness mSubjectInfoBusiness;

    public SocialBarView(Context context) {
        this(context, null);
    }

    public SocialBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItems = new ArrayList<BaseDataCard>();

        // 账号状态变化时重新请求主题信息
        mITMAccountListener = new AccountListener() {
            public void onLogin(AccountInfo accountInfo) {
                if (mSubjectInfoBusiness != null) {
                    mSubjectInfoBusiness.sendRequest();
                }
            }

            public void onLogout() {
                if (mSubjectInfoBusiness != null) {
                    mSubjectInfoBusiness.sendRequest();
                }
            }

            public void onUserInfoUpdate(int type, Object data) {
                if (mSubjectInfoBusiness != null) {
                    mSubjectInfoBusiness.sendRequest();
                }
            }
        };

        // The application context is used to read attributes and strings and to build the panels.
        mContext = context.getApplicationContext();

        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TMCommentBarLayout, defStyle, 0);
        mTemplateType = a.getInt(R.styleable.TMCommentBarLayout_commentBarTemplate, TEMPLATE_REPLY);
        a.recycle();

        // init runs after the template is read, because it uses mTemplateType to choose which
        // panels and items to create.
        init();
    }

    /**
     * Applies the click listener and parameters already stored, so that an input added after those
     * setters still gets them.
     */
    private void addCommentInputText(ViewGroup parent) {
        InputItemModel dataModel = new InputItemModel();
        dataModel.mItemType = "input";
        dataModel.mHintText = mContext.getString(R.string.tm_interfun_reply_activity_input_hint);
        dataModel.mContentDescription = mContext.getString(R.string.tm_interfun_input_item_content_desc);

        InputItemView view = new InputItemView(dataModel);
        view.attachToParent(parent);

        if (mListener != null) {
            view.setOnSocialBarClickListener(mListener);
        }

        if (!TextUtils.isEmpty(mAppName)) {
            view.setupParams(mAppName, mSourceId);
        }

        mItems.add(view);
    }

    /**
     * Under the information template, item views go into the left panel, and weightSum is set to
     * its child count so weighted children share the width evenly (three items give a weightSum of
     * 3). Under the reply template they go into the right panel. Under any other template nothing
     * is attached, but the item is still recorded.
     */
    private void addShortcutItem(BaseDataCard view) {
        if (mTemplateType == TEMPLATE_INFORMATION) {
            view.attachToParent(mLeftPanel);
            mLeftPanel.setWeightSum(mLeftPanel.getChildCount());
        } else if (mTemplateType == TEMPLATE_REPLY) {
            view.attachToParent(mRightPanel);
        }

        if (mListener != null) {
            view.setOnSocialBarClickListener(mListener);
        }

        if (!TextUtils.isEmpty(mAppName)) {
            view.setupParams(mAppName, mSourceId);
        }

        mItems.add(view);
    }

    /**
     * Clears all children and rebuilds the three panels with fixed ids, so that the RelativeLayout
     * rules below can refer to one another.
     */
    private void createPanels() {
        removeAllViews();

        mLeftPanel = new LinearLayout(mContext);
        mLeftPanel.setOrientation(LinearLayout.HORIZONTAL);
        mLeftPanel.setId(R.id.tm_interfun_comment_bar_left_panel_id);

        mCenterPanel = new LinearLayout(mContext);
        mCenterPanel.setOrientation(LinearLayout.HORIZONTAL);
        mCenterPanel.setId(R.id.tm_interfun_comment_bar_center_panel_id);

        mRightPanel = new LinearLayout(mContext);
        mRightPanel.setOrientation(LinearLayout.HORIZONTAL);
        mRightPanel.setId(R.id.tm_interfun_comment_bar_right_panel_id);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        if(mTemplateType == TEMPLATE_INFORMATION) {
            // Only the information template stretches the left panel up to the right panel. In the
            // reply template it wraps its content.
            params.addRule(LEFT_OF,R.id.tm_interfun_comment_bar_right_panel_id);
        }
        mLeftPanel.setLayoutParams(params);
        super.addView(mLeftPanel);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        mRightPanel.setLayoutParams(params);
        super.addView(mRightPanel);

        // The center panel fills the space between the left and right panels and centers its
        // content.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RIGHT_OF, R.id.tm_interfun_comment_bar_left_panel_id);
        params.addRule(LEFT_OF, R.id.tm_interfun_comment_bar_right_panel_id);
        mCenterPanel.setLayoutParams(params);
        mCenterPanel.setGravity(Gravity.CENTER_HORIZONTAL);

        // The information template never adds the center panel, so no input item exists there.
        if(mTemplateType == TEMPLATE_INFORMATION) {
            return;
        }
        super.addView(mCenterPanel);
    }

    private AccountManager getAccountManager() {
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance();
        }
        return mAccountManager;
    }

    /**
     * A template that is neither reply nor information creates no panels.
     */
    private void init() {
        mAccountManager = AccountManager.getInstance();

        if (mTemplateType == TEMPLATE_REPLY) {
            initAsReply();
        } else if (mTemplateType == TEMPLATE_INFORMATION) {
            initAsInformation();
        }
    }

    private void initAsInformation() {
        mTemplateType = TEMPLATE_INFORMATION;
        createPanels();
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    private void initAsReply() {
        mTemplateType = TEMPLATE_REPLY;
        createPanels();
        setBackgroundColor(Color.parseColor("#F8F8F8"));
        addCommentInputText(mCenterPanel);
    }

    /**
     * Always attaches to the right panel, whatever the template.
     */
    public void addActionView(String text, String action) {
        ActionItemModel dataModel = new ActionItemModel();
        dataModel.mItemType = "action";
        dataModel.title = text;
        dataModel.mContentDescription = text;
        dataModel.mAction = action;

        ActionItemView view = new ActionItemView(dataModel);
        view.attachToParent(mRightPanel);

        if (mListener != null) {
            view.setOnSocialBarClickListener(mListener);
        }

        if (!TextUtils.isEmpty(mAppName)) {
            view.setupParams(mAppName, mSourceId);
        }

        mItems.add(view);
    }

    public void addCommentIcon() {
        PraiseData data = new PraiseData();
        data.mIconFontResID = R.string.tm_interfun_iconfont_comment;
        data.mItemType = "comment";
        data.mContentDescription = mContext.getString(R.string.tm_interfun_comment_item_content_desc);

        // Without a previous subject response, the count keeps PraiseData's default until a
        // response arrives.
        if (mSubjectInfoData != null && mSubjectInfoData.model != null) {
            data.mCount = mSubjectInfoData.model.commentCount;
        }

        CommentItemView view = new CommentItemView(data);
        addShortcutItem(view);
    }

    public void addCustomIconItem(PraiseData data) {
        CustomIconItemView view = new CustomIconItemView(data);
        addShortcutItem(view);
    }

    public void addCustomItem(BaseDataCard item) {
        addShortcutItem(item);
    }

    public void addLoveIcon() {
        PraiseData data = new PraiseData();
        // Uses a drawable, whereas the comment and praise icons use an icon-font string.
        data.mIconDrawable = getResources().getDrawable(R.drawable.tm_interfun_hand);
        data.mItemType = "love";
        data.mContentDescription = mContext.getString(R.string.tm_interfun_praise_item_content_desc);

        if (mSubjectInfoData != null && mSubjectInfoData.model != null) {
            data.mCount = mSubjectInfoData.model.likeCount;
        }

        LoveItemView view = new LoveItemView(data);
        addShortcutItem(view);
    }

    public void addPraiseIcon() {
        PraiseData data = new PraiseData();
        data.mIconFontResID = R.string.tm_interfun_iconfont_praise_with_num;
        data.mItemType = "praise";
        data.mContentDescription = mContext.getString(R.string.tm_interfun_praise_item_content_desc);

        if (mSubjectInfoData != null && mSubjectInfoData.model != null) {
            data.mCount = mSubjectInfoData.model.likeCount;
        }

        PraiseIconBinder praiseIconBind = new PraiseIconBinder(data);
        addShortcutItem(praiseIconBind);
    }

    public void addShareIcon(String title, String content, String imageUrl, String pageUrl) {
        ShareItemModel dataModel = new ShareItemModel();
        dataModel.mIconFontResID = R.string.tm_interfun_iconfont_share;
        dataModel.mItemType = "share";
        dataModel.mContentDescription = mContext.getString(R.string.tm_interfun_share_item_content_desc);
        dataModel.mTitle = title;
        dataModel.mContent = content;
        dataModel.mImageUrl = imageUrl;
        dataModel.mPageUrl = pageUrl;

        ShareItemView view = new ShareItemView(dataModel);
        addShortcutItem(view);
    }

    /**
     * Registers the account listener only while the view is attached. onDetachedFromWindow removes
     * it so the manager does not keep a detached view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getAccountManager().addAccountListener(mITMAccountListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getAccountManager().removeAccountListener(mITMAccountListener);
    }

    /**
     * Only items that already exist are updated here. Items added later receive the name only
     * through setupParams, inside their add method.
     */
    public void setAppName(@NonNull String appName) {
        mAppName = appName;

        for (BaseDataCard view : mItems) {
            view.setAppName(mAppName);
        }
    }

    /**
     * Affects only input items, so it does nothing under the information template.
     */
    public void setInputHint(String inputHint) {
        for (BaseDataCard view : mItems) {
            if (view instanceof InputItemView) {
                ((InputItemView) view).setHintText(inputHint);
            }
        }
    }

    /**
     * Also used by items added later, since each add method reads mListener.
     */
    public void setOnSocialBarClickListener(OnSocialBarClickListener listener) {
        mListener = listener;

        for (BaseDataCard view : mItems) {
            view.setOnSocialBarClickListener(mListener);
        }
    }

    /**
     * Every call replaces the subject request object and sends it at once. Its response refreshes
     * counts on comment, praise and love items alike.
     */
    public void setupParams(@NonNull String appName, @NonNull String sourceId) {
        mAppName = appName;
        mSourceId = sourceId;

        for (BaseDataCard view : mItems) {
            view.setupParams(appName, sourceId);
        }

        mSubjectInfoBusiness = new SubjectInfoBusiness(mAppName, mSourceId, new RequestListener() {
            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object object) {
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, MtopResult mtopResult, Object object) {
                // Error, system-error and unsuccessful responses leave the current counts
                // unchanged.
                if (mtopResult == null || mtopResponse == null || !mtopResponse.isApiSuccess() || mtopResult.getData() == null) {
                    return;
                }

                FunSubjectStatisticsResponse result = (FunSubjectStatisticsResponse) mtopResult.getData();

                if (result != null && result.model != null) {
                    mSubjectInfoData = result;

                    // Praise items also receive the liked flag, while comment and love items
                    // receive only a count.
                    for (BaseDataCard item : mItems) {
                        if (item instanceof CommentItemView) {
                            ((CommentItemView) item).setCount(mSubjectInfoData.model.commentCount);
                        }

                        if (item instanceof PraiseIconBinder) {
                            ((PraiseIconBinder) item).setCount(mSubjectInfoData.model.liked, mSubjectInfoData.model.likeCount);
                        }

                        if (item instanceof LoveItemView) {
                            ((LoveItemView) item).setCount(mSubjectInfoData.model.likeCount);
                        }
                    }
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object object) {
            }
        });

        mSubjectInfoBusiness.sendRequest();
    }
}
