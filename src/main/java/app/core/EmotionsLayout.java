/*
 * Builds the emoticon keyboard: a tab bar of packages, a ViewPager of emoticon grids and a row of
 * page dots, all fed by EmotionPanelManager. The constructor fixes the mode, builds the manager
 * and asks the server for a new-emoticon count, and the answer updates the version, the tab bar
 * and mNewFlagListener. Every size change, and every data-change broadcast received while
 * attached, runs init. init reloads the manager data, rebuilds the views, sizes the panel records
 * from the measured height and rebinds the pager at page 0. Page changes keep the dots, the
 * selected tab and mCurrentPackageId in step, attaching loads local data, and detaching saves it.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class EmotionsLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "TMEmotionsLayout";
    private Context mContext;
    /**
     * This is set only in the constructor. ONLY_BASIC_MODE keeps tab 0 selected on every page.
     */
    private EmotionMode mMode;
    private EmotionPanelManager mPanelManager;

    // tabbar adapter
    public TabBarAdapter mTabBarAdapter;

    // 页码和滑动状态
    private int mCurrentPageIndex = -1;
    private int mCurrentPosition = 1;

    // 页码点布局
    private LinearLayout mGuideRoundLayout;

    // gridView数据adapter
    private EmotionPagerAdapter mViewPagerAdapter;
    private InterceptableViewPager mViewPager;

    // tab滚动控制器
    private TabScrollController mEmotionHorizontalScrollController;

    // 点击处理回调处理
    private EmotionClickListener mOnClickEmotionListener;

    // 当前表情包id
    private String mCurrentPackageId = "basic";

    // 标准物料尺寸
    private final EmotionPanelInfo mPanelInfo = new EmotionPanelInfo();
    /**
     * These records are final and reused: initPanels overwrites their fields on each init, and
     * initPageView hands the same objects to each new adapter.
     */
    private final EmotionPanelInfo mCustomPanelInfo = new EmotionPanelInfo();
    private final EmotionPanelInfo mGiftPanelInfo = new EmotionPanelInfo();

    /**
     * Each tab gets the screen width divided by this count; for example, 1080 px gives 180 px per
     * tab.
     */
    private static final int SHOW_TAB_NUM = 6;
    public NewFlagChangedListener mNewFlagListener;

    public enum EmotionMode {
        ALL_MODE(0), ONLY_BASIC_MODE(1);

        int mValue;

        EmotionMode(int value) {
            mValue = value;
        }
    }

    public EmotionsLayout(Context context) {
        this(context, null);
    }

    public EmotionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, null);

    }

    public EmotionsLayout(Context context, AttributeSet attrs, EmotionClickListener clickListener) {
        this(context, attrs, clickListener, 0);

    }

    /**
     * @param rongMode  0 表示全部显示， 1表示只展示基础emotion
     */
    public EmotionsLayout(Context context, AttributeSet attrs, EmotionClickListener clickListener, int rongMode) {
        super(context, attrs);


        // Any nonzero value selects ONLY_BASIC_MODE, so 2 does as well as 1.
        if(rongMode == 0){
            mMode =EmotionMode.ALL_MODE;
        }else{
            mMode=EmotionMode.ONLY_BASIC_MODE;
        }

        // 开始约束显示，全部ALL_MODE，仅仅基础 ONLY_BASIC_MODE
        EmotionConfigManager.getInstance().initFromMinsk();
        // When a config is loaded and it hides both custom and installed emoticons, basic mode is
        // forced even if the caller asked for everything.
        if(EmotionConfigManager.getInstance().emotionConfig != null && !EmotionConfigManager.getInstance().emotionConfig.showCustomEmotion && !EmotionConfigManager.getInstance().emotionConfig.showInstalledEmotion){
            mMode = EmotionMode.ONLY_BASIC_MODE;
        }

        mContext = context;
        mOnClickEmotionListener = clickListener;

        // The manager is built after the config check, so it gets the final mode.
        mPanelManager = new EmotionPanelManager(mMode);

        // This request is sent once per instance, at construction, before any layout has happened.
        mPanelManager.sendGetNewFlagRequest(mHasNewFlagListener);
    }

    private RequestListener mHasNewFlagListener = new RequestListener() {
        @Override
        public void onSuccess(int id, MtopResponse mtopResponse, MtopResult result, Object requestParam) {
            JSONObject dataObj;
            dataObj = mtopResponse.getDataJsonObject();
            if (dataObj != null) {
                String version = dataObj.optString("version");
                // The count arrives as a string. Only a positive count sets the new flag, but
                // mNewFlagListener hears every count that has data, 0 included.
                int newEmojiCount = EmotionUtils.string2Int(dataObj.optString("newEmoticonCount"));
                EmoticonVersionManager.getInstance().setVersion(version);
                if(newEmojiCount > 0){
                    EmoticonVersionManager.getInstance().resetNewFlag(true);
                    // The answer may come before the first layout has built the tab bar.
                    if (mTabBarAdapter != null) {
                        mTabBarAdapter.notifyDataSetChanged();
                    }
                }
                if(mNewFlagListener != null){
                    mNewFlagListener.onChanged(newEmojiCount);
                }
            }
        }

        // On a failed request the version, the flag and mNewFlagListener are all left untouched.
        @Override
        public void onError(int id, MtopResponse mtopResponse, Object requestParam) {

        }

        @Override
        public void onSystemError(int id, MtopResponse response, Object requestParam) {

        }
    };


    /**
     * 数据变化时重新初始化
     */
    private BroadcastReceiver mDataChangeListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any data change rebuilds the whole layout, with the custom emoticons as kept now.
            mPanelManager.loadFromLocal();
            init();
        }
    };

    /**
     * The listener is kept for adapters that initPageView builds later, and it is also pushed to
     * the current adapter if one exists.
     */
    public void setOnClickEmotionListener(EmotionClickListener clickListener) {
        mOnClickEmotionListener = clickListener;
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.setOnClickEmotionListener(clickListener);
        }
    }

    /**
     * Each dot is 18 by 8 dp with its image centred; refreshGuideRoundLayout adds 5 dp of
     * horizontal padding.
     */
    private RemoteImageView createGuideRound() {
        RemoteImageView select = new RemoteImageView(getContext());
        select.setScaleType(ImageView.ScaleType.CENTER);
        select.setImageResource(R.drawable.tm_interfun_emotion_round_dot);
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(getContext(), 18), DensityUtils.dp2px(getContext(), 8));
        select.setLayoutParams(params);
        return select;
    }

    /**
     * 初始化tab的adapter
     */
    private void initEmotionTab() {
        // The tab adapter is rebuilt on every init from the manager's current tab list. It needs
        // the scroll controller that initLayout creates just before.
        mTabBarAdapter = new TabBarAdapter(mContext, mPanelManager.getTabBarList());
        mTabBarAdapter.setOnTabbarItemClickListener(onTabbarItemClickListener);
        if (mEmotionHorizontalScrollController != null) {
            if (mTabBarAdapter != null) {
                mEmotionHorizontalScrollController.setAdapter(mTabBarAdapter);
            }
        }

    }
    private void initLayout() {
        // init() runs again on each size or data change: the views of the last run go first.
        removeAllViews();
        View rootLayout = LayoutInflater.from(mContext).inflate(R.layout.tm_interfun_emotion_layout_emotion_v2, this, true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int tabWidthPx = widthPixels / SHOW_TAB_NUM ;

        // 初始化圆点
        mGuideRoundLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_guide_round);

        // The controller gets the full screen width and the width of one tab, both in pixels.
        mEmotionHorizontalScrollController = new TabScrollController(
                (HorizontalScrollView) rootLayout.findViewById(R.id.emotion_tab_scrollview),
                (LinearLayout) rootLayout.findViewById(R.id.emotion_tab),
                widthPixels, tabWidthPx);


    }

    /**
     * 初始化emotion面板（viewpager）
     */
    private void initPageView() {
        // The pager is looked up in the freshly inflated layout. If it is absent, no adapter is
        // bound and no dots or tab are refreshed.
        mViewPager = (InterceptableViewPager) findViewById(R.id.viewpager);

        if (mViewPager == null) {
            return;
        }
        mViewPagerAdapter = new EmotionPagerAdapter(mContext, mPanelManager.getPageList(), mOnClickEmotionListener);
        int viewHeight = DensityUtils.px2dp(mContext,getMeasuredHeight());
        mViewPagerAdapter.setPanelHeight(viewHeight);
        // chartlet, custom, basic and gift sizes, in the order of the varargs initData
        mViewPagerAdapter.initData(mViewPager, mPanelInfo, mCustomPanelInfo, mPanelInfo, mGiftPanelInfo);

        mViewPager.setAdapter(mViewPagerAdapter); // 设置数据
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(1); // 设置ViewPage左右都缓存的页面个数
        mViewPager.setCurrentItem(0);// 默认展示第一页
        // init() reset mCurrentPageIndex, so the new dots and tab bar show the first page.
        refreshByIndex(0); // 刷新页码与tab
        mPanelManager.resetPackageTabIndex();

    }

    /**
     * Order matters. initData runs first so the lists are current. initLayout creates the dot row
     * and the tab controller used by the later steps. initPanels fills the size records before the
     * adapter gets them. initEmotionTab builds mTabBarAdapter, which refreshByIndex reads in
     * initPageView.
     */
    public void init() {
        mPanelManager.initData();
        // -1 matches no page, so refreshByIndex(0) runs even if page 0 was shown before.
        mCurrentPageIndex = -1;
        if(mMode==EmotionMode.ONLY_BASIC_MODE){
            mCurrentPosition = 0;
        }
        initLayout();
        initPanels();

        initEmotionTab();
        initPageView();
    }

    private void initPanels() {
        // 获取当前view的尺寸
        int viewHeight = getMeasuredHeight();
        // The cells are square at a third of the measured height, in pixels; for example, 600 px
        // gives 200 by 200 px cells in 4 columns. panelHeight is the same height in dp, and all
        // three records get the same values.
        mPanelInfo.gridViewColumnHeight = viewHeight / 3;
        mPanelInfo.gridViewColumnWidth = viewHeight / 3;
        mPanelInfo.gridViewNumColumns = 4;
        mPanelInfo.panelHeight = DensityUtils.px2dp(mContext,viewHeight);

        // 自定义II
        mCustomPanelInfo.gridViewColumnHeight = viewHeight / 3;
        mCustomPanelInfo.gridViewColumnWidth = viewHeight / 3;
        mCustomPanelInfo.gridViewNumColumns = 4;
        mCustomPanelInfo.panelHeight = DensityUtils.px2dp(mContext,viewHeight);

        // 礼物III
        mGiftPanelInfo.gridViewColumnHeight = viewHeight / 3;
        mGiftPanelInfo.gridViewColumnWidth = viewHeight / 3;
        mGiftPanelInfo.gridViewNumColumns = 4;
        mGiftPanelInfo.panelHeight = DensityUtils.px2dp(mContext,viewHeight);

    }

    public void setNewFlagChangedListener(NewFlagChangedListener listener){
        mNewFlagListener = listener;
    }

    /**
     * When the dot count is unchanged, the existing dots are reset in place and only the selected
     * one is swapped. Otherwise the row is rebuilt. For example, pageNum 3 and pageIndex 1 select
     * the middle dot. A single page hides the row with INVISIBLE, so it still takes up its space.
     */
    private void refreshGuideRoundLayout(int pageNum, int pageIndex) {
        if (pageNum == mGuideRoundLayout.getChildCount()) {
            for (int i = 0; i < pageNum; i++) {
                View view = mGuideRoundLayout.getChildAt(i);
                if (view instanceof RemoteImageView) {
                    RemoteImageView select = (RemoteImageView) view;
                    select.setImageResource(R.drawable.tm_interfun_emotion_round_dot);
                    if (i == pageIndex) {
                        select.setImageResource(R.drawable.tm_interfun_emotion_round_dot_selected);
                    }

                }
            }
        } else {
            mGuideRoundLayout.removeAllViews();
            for (int i = 0; i < pageNum; i++) {
                RemoteImageView select = createGuideRound();
                if (i == pageIndex) {
                    select.setImageResource(R.drawable.tm_interfun_emotion_round_dot_selected);
                }
                int padding = DensityUtils.dp2px(getContext(), 5);
                select.setPadding(padding, 0, padding, 0);
                mGuideRoundLayout.addView(select);
            }
        }
        if (pageNum == 1) {
            mGuideRoundLayout.setVisibility(View.INVISIBLE);
        } else {
            mGuideRoundLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // do nothing

    }

    /**
     * 翻页回调：页码变化，选中tab变化
     */
    @Override
    public void onPageSelected(int position) {
        refreshByIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // do nothing
    }

    /**
     * position is a ViewPager item and must lie within the page list. The index is recorded before
     * the empty-list check, so a repeat of the same position is skipped even then.
     */
    private void refreshByIndex(int position) {

        if (position == mCurrentPageIndex) {
            return;
        }
        mCurrentPageIndex = position;
        List<EmotionPageInfo> list = mPanelManager.getPageList();
        if (list == null || list.size() == 0) {
            return;
        }

        EmotionPageInfo info = list.get(position);

        refreshGuideRoundLayout(info.pageNum, info.pageIndex);

        if(mMode==EmotionMode.ONLY_BASIC_MODE){
            mTabBarAdapter.changeSelect(0);
        }else {
            // In all mode the tab position is tabIndex + 1; for example, a page with tabIndex 0
            // selects tab position 1.
            mTabBarAdapter.changeSelect(info.tabIndex + 1);
        }
        // The current package follows the tab that was just selected.
        mCurrentPackageId = ((EmotionTabInfo) mTabBarAdapter.getItem(mTabBarAdapter.getSelectedPosition())).packageId;

    }

    /**
     * 选中表情包所在的tab
     *
     * @param packageId 表情包id
     */
    public void setSelectedPackage(String packageId) {
        // An empty package id returns at once, without selecting or scrolling.
        if (EmotionUtils.isEmpty(packageId)) {
            return;
        }

        int index = mTabBarAdapter.getPositionByPackageId(packageId);
        // index is a tab position: show the first page of that tab.
        if (index >= 0) {
            refreshSelectPageView(mPanelManager.getTabBarList().get(index));
        }

        mEmotionHorizontalScrollController.scrollTo(index);
    }

    /**
     * 选中点击的tab
     *
     * @param info 需要显示的表情包
     */
    public void refreshSelectPageView(EmotionTabInfo info) {

        // Jumps to the page without animation. When the page changes, onPageSelected then
        // refreshes the dots and the tab.
        mViewPager.setCurrentItem(info.pageIndex, false);

    }



    public String getCurrentPackageId() {
        return mCurrentPackageId;
    }

    public boolean addToCustom(String url){
        TMEmotionInfo info = new TMEmotionInfo();
        // The id is the current time in milliseconds, so two adds within the same millisecond get
        // the same id. The result is whatever the manager returns.
        info.emotionId = System.currentTimeMillis() +"";
        info.emotionFid = url;
        return mPanelManager.addToCustom(info);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes come from the measured height, so every size change, including the first layout,
        // rebuilds everything.
        init();
    }

    private void registerReceiver() {
        BroadcastManager.getInstance().registerReceiver(mDataChangeListener);
    }

    private void unRegisterReceiver() {
        BroadcastManager.getInstance().unregisterReceiver(mDataChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 从本地加载emotion数据
        mPanelManager.loadFromLocal();
        // 监听数据更新
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mPanelManager.save2Local();
        unRegisterReceiver();
    }

    public interface NewFlagChangedListener {
        void onChanged(int newFlagCount);
    }

    private TabBarAdapter.OnTabbarItemClickListener onTabbarItemClickListener = new TabBarAdapter.OnTabbarItemClickListener() {
        @Override
        public void onItemClick(EmotionTabInfo emotionTabInfo, int position) {
            // The store tab has no pages of its own: it opens the store.
            if (EmotionPanelManager.STORE.equals(emotionTabInfo.packageId)) {
                Navigator.startActivity(getContext(), "emotionStore_v2", null);
                return;
            }
            // Every other tab jumps to its first page.
            refreshSelectPageView(emotionTabInfo);
        }
    };

}
