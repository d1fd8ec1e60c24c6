package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.mobisecenhance.ReflectMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tmall.wireless.R;
import com.tmall.wireless.core.TMBaseIntent;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class CommentListView extends PullToRefreshWrapper implements AccountListener {

    public static final String TAG = ReflectMap.getSimpleName(CommentListView.class);
    public FlexibleLoadingView mTMFlexibleLoadingView;
    public CommentReplyAdapter mAdapter;
    public ReplyBusiness mRepliesBusiness;
    public UnreadReplyCounter mUnreadReplyBusiness;
    public int mPageSize = 20;
    /**
     * 是否自动刷新
     */
    public boolean mAutoRefresh = false;
    /**
     * 气泡提示
     */
    public TextView mBubbledTextView;
    public int mCommentCount = 0;
    public String mEmptyString;
    public CommentPopupWindow popupWindow;

    public BaseRecyclerView mRecyclerView;
    private OrientationLayoutManager mLinearLayoutManager;
    private String mSource;
    public String mApp;
    public String mSourceId;
    public OnCommentCountUpdateListener mOnCommentCountUpdateListener;
    private OnReplyClickListener mOnReplyClickListener;
    private boolean mSpotLightMode = false;
    private int commentMode;

    public static final int TYPE_COMMENT_NORMAL = 0;
    public static final int TYPE_COMMENT_HOST = 1;
    public static final int TYPE_COMMENT_USER = 2;
    private ItemDecoration mItemDecoration;

    public CommentListView(Context context) {
        super(context);
        init();
    }

    public CommentListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    private void addBubbledTextView() {
        mBubbledTextView = new TextView(getContext().getApplicationContext());
        try {
            mBubbledTextView.setBackgroundResource(R.drawable.tm_interfun_bubble_background);
        } catch (Exception e) {
            //do nothing
        }
        mBubbledTextView.setGravity(Gravity.CENTER);
        mBubbledTextView.setText(getContext().getApplicationContext().getString(R.string.tm_interfun_comment_list_new_message));
        mBubbledTextView.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.tm_interfun_comment_list_new_msg_bg_color));
        mBubbledTextView.setVisibility(GONE);
        mBubbledTextView.setPadding(DensityUtils.dp2px(getContext(), 12), 0, DensityUtils.dp2px(getContext(), 12), 0);
        mBubbledTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepliesBusiness.requestFirstPageData();
                mRecyclerView.scrollToPosition(0);
                mBubbledTextView.setVisibility(GONE);
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 30));
        layoutParams.setMargins(0, DensityUtils.dp2px(null, 20), 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        getRefreshableViewWrapper().addView(mBubbledTextView, layoutParams);
    }

    public void cancelAutoRefresh() {
        if (mAutoRefresh && mUnreadReplyBusiness != null) {
            mUnreadReplyBusiness.clear();
            mUnreadReplyBusiness.cancelAutoRefresh();
        }
    }

    public void clear() {
        if (mRepliesBusiness != null) {
            mRepliesBusiness.setReplyUpdateListener(null);
        }
        if (mOnReplyClickListener != null) {
            mOnReplyClickListener = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }

    }

    public int getItemCount() {
        if (mAdapter != null) {
            return mAdapter.getItemCount();
        }
        return 0;
    }

    private void init() {
        mRecyclerView = (BaseRecyclerView) getRefreshableView();
        mLinearLayoutManager = new OrientationLayoutManager(getContext().getApplicationContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mItemDecoration = new DividerItemDecoration(getContext().getApplicationContext(), DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new CommentReplyAdapter(getContext());
        setAdapter(mAdapter);
        mRecyclerView.enableAutoLoadMore(getContext().getApplicationContext(), new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mRepliesBusiness.requestNextPage();
            }
        });

        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseRecyclerView> refreshView) {
                mRepliesBusiness.requestFirstPageData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseRecyclerView> refreshView) {

            }
        });

        mTMFlexibleLoadingView = new FlexibleLoadingView(getContext());
        mTMFlexibleLoadingView.setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepliesBusiness.requestFirstPageData();
            }
        });
        getRefreshableViewWrapper().addView(mTMFlexibleLoadingView);
        mTMFlexibleLoadingView.showLoading();
        mTMFlexibleLoadingView.setBackgroundColor(Color.TRANSPARENT);
        mEmptyString = getContext().getApplicationContext().getString(R.string.tm_interfun_comment_list_empty_tips);
        mRecyclerView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AccountManager.getInstance().addAccountListener(CommentListView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AccountManager.getInstance().removeAccountListener(CommentListView.this);
            }
        });

        popupWindow = new CommentPopupWindow(getContext());
        popupWindow.popupItemClickListener = new CommentPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onReplyClick(ReplyData data) {
                HashMap<String, String> map = new HashMap<>();
                map.put("appName", mApp);
                map.put("sourceId", mSourceId);
                map.put("replyData", data == null ? "" : data.toJSONString());
                TMBaseIntent intent = IntentFactory.createIntent(getContext(), "interFunReply", map);
                ((Activity) getContext()).startActivityForResult(intent, CommentFragment.REQUEST_CODE_REPLY);

            }

            @Override
            public void onReportClick(ReplyData data) {
                if (data != null) {
                    reportComment(data.commentId);
                }
            }
        };
    }

    public void initAutoRefresh(boolean autoRefresh, int refreshInterval) {
        mAutoRefresh = autoRefresh;
        if (mAutoRefresh) {
            if (mBubbledTextView == null) {
                addBubbledTextView();
            }

            if (mUnreadReplyBusiness != null) {
                mUnreadReplyBusiness.setFrequency(refreshInterval);
            }

        } else {
            if (mBubbledTextView != null) {
                mBubbledTextView.setVisibility(GONE);
            }
        }
    }

    public void initRequestParams(String appName, final String source, String sourceId, int pageSize, int type, String emptyString) {
        mSource = source;
        mApp = appName;
        mSourceId = sourceId;
        if (!TextUtils.isEmpty(emptyString)) {
            mEmptyString = emptyString;
        }
        if (mAdapter != null) {
            mAdapter.setParams(mApp, mSourceId, mSource);
        }
        mPageSize = pageSize;
        if (mRepliesBusiness == null) {
            mRepliesBusiness = new ReplyBusiness();
        }
        mRepliesBusiness
                .setApp(mApp)
                .setSourceId(mSourceId)
                .setCount(pageSize)
                .setType(type)
                .setAutoRefresh(false)
                .setReplyUpdateListener(mOnRepliesUpdateListener);

        mRepliesBusiness.requestNewestData();
        if (mUnreadReplyBusiness == null) {
            mUnreadReplyBusiness = new UnreadReplyCounter();
        }

        mUnreadReplyBusiness
                .setApp(mApp)
                .setSourceId(mSourceId)
                .setType(type)
                .setFrequency(10 * 1000)
                .setAutoRefresh(true)
                .setListener(mOnUnreadReplyListener);
    }

    public void insertReply(final int position, final ReplyData replyData) {
        if (mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                        insertReplyImpl(position, replyData);
                    }
                }
            });
        } else {
            insertReplyImpl(position, replyData);
        }

    }

    public void insertReplyImpl(final int position, final ReplyData replyData) {
        if (mRecyclerView != null && mAdapter != null) {
            mAdapter.insertData(position, replyData);
            if (mAdapter.getItemCount() > 0 && mTMFlexibleLoadingView != null) {
                mTMFlexibleLoadingView.dismiss();
            }
            mRecyclerView.scrollToPosition(position);
            mCommentCount++;
        }
    }

    public boolean isFirstCompleteShown() {
        if (mLinearLayoutManager != null) {
            int firstVisibleIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
            View firstView = mLinearLayoutManager.findViewByPosition(firstVisibleIndex);
            if (firstView != null) {
                if (firstVisibleIndex == 0 && firstView.getTop() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAutoRefresh();
    }

    public void onLogin(AccountInfo accountInfo) {
        Logger.i(TAG, "onLogin");
        refreshFirstPage();
    }

    public void onLogout() {
        Logger.i(TAG, "onLogout");
        refreshFirstPage();
    }

    public void onUserInfoUpdate(int code, Object info) {

    }

    public void refreshFirstPage() {
        if (mRepliesBusiness != null) {
            mRepliesBusiness.requestFirstPageData();
        }
    }

    public void reportComment(long commentId) {
        ReportCommentParams params = new ReportCommentParams();
        params.appName = mApp;
        params.sourceId = mSourceId;
        params.commentId = commentId;

        RequestBuilder.build(params).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int requestId, MtopResponse mtopResponse,
                                  MtopResult result, Object payload) {

                ToastUtils.makeText(getContext(), "举报成功, 感谢参与, 我们正在审核", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int requestId, MtopResponse mtopResponse, Object payload) {
                Logger.d(TAG, "onError: " + mtopResponse.toString());
            }

            @Override
            public void onSystemError(int requestId, MtopResponse mtopResponse, Object payload) {
                Logger.d(TAG, "onSystemError: " + mtopResponse.toString());
            }
        }).startRequest();

    }

    public void setListMode(int mode) {
        commentMode = mode;
        if (commentMode == TYPE_COMMENT_NORMAL) {
            setSpotLightMode(false);

        } else {
            if (commentMode == TYPE_COMMENT_HOST) {
                mAdapter = null;
                mAdapter = new ReplyListAdapter(getContext());
            } else if (commentMode == TYPE_COMMENT_USER) {
                mAdapter = null;
                mAdapter = new UserModeReplyListAdapter(getContext());
            }
            if (mAdapter != null) {
                mAdapter.onReplyItemClickListener = new OnReplyItemClickListener() {
                    @Override
                    public void onItemClick(View view, ReplyData data) {
                        if (data != null && popupWindow != null) {
                            popupWindow.popup(data);
                        }
                    }
                };
                mRecyclerView.removeItemDecoration(mItemDecoration);
                setAdapter(mAdapter);
            }
        }
    }

    public void setOnCommentCountUpdateListener(OnCommentCountUpdateListener onCommentCountUpdateListener) {
        mOnCommentCountUpdateListener = onCommentCountUpdateListener;
    }

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        mOnReplyClickListener = onReplyClickListener;
        mAdapter.setOnReplyClickListener(mOnReplyClickListener);
    }

    public void setPullDownRefresh(boolean needPullDownRefresh) {
        if (needPullDownRefresh) {
            setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void setSpotLightMode(boolean spotLightMode) {
        mSpotLightMode = spotLightMode;
        if (mSpotLightMode) {
            mAdapter = null;
            mAdapter = new CommentAdapter(getContext());
            mAdapter.onReplyItemClickListener = new OnReplyItemClickListener() {
                @Override
                public void onItemClick(View view, ReplyData data) {
                    if (data != null && popupWindow != null) {
                        popupWindow.popup(data);
                    }
                }
            };
            mRecyclerView.removeItemDecoration(mItemDecoration);
            setAdapter(mAdapter);
        } else {
            mAdapter = null;
            mAdapter = new CommentReplyAdapter(getContext());
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            setAdapter(mAdapter);
        }
        if (!TextUtils.isEmpty(mSource)) {
            mAdapter.setParams(mApp, mSourceId, mSource);
        }
    }

    public void startAutoRefresh() {
        if (mAutoRefresh) {
            if (mOnUnreadReplyListener != null) {
                mUnreadReplyBusiness.setListener(mOnUnreadReplyListener);
            }
            mUnreadReplyBusiness.startAutoRefresh();
        }
    }

    private ReplyBusiness.OnRepliesUpdateListener mOnRepliesUpdateListener = new ReplyBusiness.OnRepliesUpdateListener() {
        @Override
        public void onCommentCountUpdate(int commentCount) {
            if (mOnCommentCountUpdateListener != null) {
                mCommentCount = commentCount;
            }
        }

        @Override
        public void onError(int requestId, MtopResponse mtopResponse, Object payload) {
            Logger.d(TAG, "onError");
            onRefreshComplete();
            if (mAdapter.getItemCount() == 0) {
                mTMFlexibleLoadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTMFlexibleLoadingView.setVisibility(VISIBLE);
                        mTMFlexibleLoadingView.showErrorView();

                        for (int index = 0; index < mTMFlexibleLoadingView.getChildCount(); index++) {
                            View view = mTMFlexibleLoadingView.getChildAt(index);
                            if (view != null) {
                                view.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                }, 100);

            }
        }

        @Override
        public void onNewestUpdate(List<ReplyData> firstPageData) {
            Logger.d(TAG, "onNewestUpdate " + (Looper.myLooper() != Looper.getMainLooper()));
            if (mAdapter != null && firstPageData != null) {
                mAdapter.refreshDataList(firstPageData);
                if (firstPageData.size() < mPageSize) {
                    mRecyclerView.loadMoreOnFinish();
                } else {
                    mRecyclerView.loadMoreOnSuccessWithMore();
                }

                if (mAutoRefresh) {
                    ReplyPage replyPage = mRepliesBusiness.getCurrentPageData();
                    if (replyPage != null) {
                        mUnreadReplyBusiness.cancelAutoRefresh();
                        mUnreadReplyBusiness
                                .setId(replyPage.startId)
                                .setTimeStamp(replyPage.startTime);
                        mUnreadReplyBusiness.startAutoRefresh();

                    }
                }
            }
            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                mTMFlexibleLoadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTMFlexibleLoadingView.setVisibility(VISIBLE);
                        mTMFlexibleLoadingView.showEmptyView(mEmptyString);

                        for (int index = 0; index < mTMFlexibleLoadingView.getChildCount(); index++) {
                            View view = mTMFlexibleLoadingView.getChildAt(index);
                            if (view != null) {
                                view.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                    }
                });
            }

        }

        @Override
        public void onNextUpdate(List<ReplyData> nextPageData) {
            Logger.d(TAG, "onNextUpdate");
            if (mAdapter != null) {
                if (nextPageData == null) {
                    mRecyclerView.loadMoreOnFinish();
                } else {
                    mAdapter.insertDataListAtTail(nextPageData);

                    if (nextPageData.size() < mPageSize) {
                        mRecyclerView.loadMoreOnFinish();
                    } else {
                        mRecyclerView.loadMoreOnSuccessWithMore();
                    }
                }
            }
        }

        @Override
        public void onSuccess(int requestId, MtopResponse mtopResponse, MtopResult result, Object payload) {
            Logger.d(TAG, "onSuccess");
            onRefreshComplete();
            mTMFlexibleLoadingView.post(new Runnable() {
                @Override
                public void run() {
                    mTMFlexibleLoadingView.dismiss();
                }
            });
        }

        @Override
        public void onSystemError(int requestId, MtopResponse mtopResponse, Object payload) {
            Logger.d(TAG, "onSystemError");
            onRefreshComplete();
            if (mAdapter.getItemCount() == 0) {
                mTMFlexibleLoadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTMFlexibleLoadingView.setVisibility(VISIBLE);
                        mTMFlexibleLoadingView.showErrorView();

                        for (int index = 0; index < mTMFlexibleLoadingView.getChildCount(); index++) {
                            View view = mTMFlexibleLoadingView.getChildAt(index);
                            if (view != null) {
                                view.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                }, 100);

            }
        }

    };

    private UnreadReplyCounter.OnUnreadReplyListener mOnUnreadReplyListener = new UnreadReplyCounter.OnUnreadReplyListener() {
        @Override
        public void hasUnreadReply(int unreadCount) {
            if (unreadCount > 0) {
                if (isFirstCompleteShown()) {
                    mRepliesBusiness.requestFirstPageData();
                } else {
                    mUnreadReplyBusiness.startAutoRefresh();//如果不在最顶部, 继续启动轮询
                    if (mBubbledTextView != null) {
                        mBubbledTextView.setVisibility(VISIBLE);//气泡提示有新评论
                    }
                }
            }

        }
    };

    public interface OnCommentCountUpdateListener {
    }

    public interface OnReplyClickListener {
        void onReplyClick(ReplyData data);
    }

    public interface OnReplyItemClickListener {
        void onItemClick(View view, ReplyData data);
    }
}
