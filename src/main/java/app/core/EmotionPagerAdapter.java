/*
 * ViewPager adapter that builds one emotion panel per EmotionPageInfo. It picks the panel class
 * from faceType and configures the panel with the matching EmotionPanelInfo, the pager and the
 * click listener. Pages are tagged with their position and looked up in the container before being
 * built. destroyItem only detaches them once the container holds more than 30 children, so most
 * pages stay attached and are reused. The page on screen is tracked through setPrimaryItem, and no
 * pager state is saved or restored.
 */
package app.core;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ali.mobisecenhance.ReflectMap;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {

    private static final String TAG = ReflectMap.getSimpleName(EmotionPagerAdapter.class);
    private Context mContext;
    private List<EmotionPageInfo> mTMEmotionPageInfoList;
    private EmotionPanelInfo mChartletPanelInfo;
    private EmotionPanelInfo mCustomPanelInfo;
    private EmotionPanelInfo mBasePanelInfo;
    //礼物栏
    private EmotionPanelInfo mGiftPanelInfo;
    private View mCurrentView;

    private EmotionClickListener mOnClickEmotionListener;
    private InterceptableViewPager mViewPager;
    /**
     * Stays -1 until setPanelHeight is called, and is passed only to the basic panel.
     */
    private int mPanelHeight = -1;//面板高度


    public EmotionPagerAdapter(Context context, List<EmotionPageInfo> list, EmotionClickListener listener) {
        mContext = context;
        mTMEmotionPageInfoList = list;
        mOnClickEmotionListener = listener;
    }

    @Override
    public int getCount() {
        return mTMEmotionPageInfoList == null ? 0 : mTMEmotionPageInfoList.size();
    }

    /**
     * 初始化数据
     */
    public void initData(InterceptableViewPager viewPager, EmotionPanelInfo... infos) {
        mViewPager = viewPager;
        // Needs at least four infos, in the order chartlet, custom, base, gift; fewer throws
        // ArrayIndexOutOfBoundsException.
        mChartletPanelInfo = infos[0];
        mCustomPanelInfo = infos[1];
        mBasePanelInfo = infos[2];
        mGiftPanelInfo = infos[3];
    }

    public void initData(InterceptableViewPager viewPager,
                         EmotionPanelInfo customPanelInfo, EmotionPanelInfo chartletInfo, EmotionPanelInfo baseInfo) {
        // Leaves the gift info as it was. If it was never set, faceType 7 pages fall through to
        // the chartlet panel.
        mViewPager = viewPager;
        mChartletPanelInfo = chartletInfo;
        mCustomPanelInfo = customPanelInfo;
        mBasePanelInfo = baseInfo;
    }

    /**
     * 调用notifyDataSetChanged()前，请务必先调用setOnClickEmotionListener
     */
    public void setOnClickEmotionListener(EmotionClickListener listener) {
        // Pages built after this call use the new listener, since createPagerItemView reads the
        // field when it builds a page.
        mOnClickEmotionListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so the match is by
        // identity.
        return object instanceof View && view == object;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    public void setCurrentView(View view) {
        mCurrentView = view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof View) {
            setCurrentView((View) object);
        }
    }

    private View createPagerItemView(int position) {

        View view = null;
        // faceType 6 always gives the basic panel. Types 5 and 7 need their custom or gift info;
        // without it they, like every other type, get the chartlet panel, whose shortcut flag
        // comes from the global emotion config.
        EmotionPageInfo emotionPageInfo = mTMEmotionPageInfoList.get(position);
        //基础表情面板
        if (6 == emotionPageInfo.faceType) {
            view = new BasicEmotionPanel(mContext, null, emotionPageInfo.basicEmotionsItems, mPanelHeight);
            ((BasicEmotionPanel) view).setOnClickEmotionListener(mOnClickEmotionListener);
        }
        //自定义表情面板
        else if (5 == emotionPageInfo.faceType && mCustomPanelInfo != null) {
            view = new CustomEmotionPanel(mContext);
            ((CustomEmotionPanel) view).setInterceptableView(mViewPager);
            ((CustomEmotionPanel) view).setEmotionItems(emotionPageInfo.customEmotionItems);
            ((CustomEmotionPanel) view).setOnClickEmotionListener(mOnClickEmotionListener);
            ((CustomEmotionPanel) view).initEmotionPanel(mCustomPanelInfo);
        }
        //礼物面板
        else if (7 == emotionPageInfo.faceType && mGiftPanelInfo != null) {
            view = new CustomEmotionPanel(mContext);
            ((CustomEmotionPanel) view).setInterceptableView(mViewPager);
            ((CustomEmotionPanel) view).setEmotionItems(emotionPageInfo.customEmotionItems);
            ((CustomEmotionPanel) view).setOnClickEmotionListener(mOnClickEmotionListener);
            ((CustomEmotionPanel) view).initEmotionPanel(mGiftPanelInfo);
        }
        //贴图面板
        else {
            view = new ChartletEmotionPanel(mContext);
            ((ChartletEmotionPanel) view).setInterceptableView(mViewPager);
            ((ChartletEmotionPanel) view).setEmotionItems(emotionPageInfo.chartletEmotionsItems);
            ((ChartletEmotionPanel) view).setOnClickEmotionListener(mOnClickEmotionListener);
            ((ChartletEmotionPanel) view).initEmotionPanel(mChartletPanelInfo);

            ((ChartletEmotionPanel) view).isShowShortCut = EmotionConfigHolder.sEmotionConfig.showShotcut;
        }
        return view;
    }

    @Override
    public void startUpdate(View container) {
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, position 3 looks for a child tagged page#3 and returns it if destroyItem
        // left it attached.
        String tag = "page#" + position;
        View view = container.findViewWithTag(tag);
        if (view != null) {
            return view;
        }
        view = createPagerItemView(position);
        view.setTag(tag);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Inserted at index 0, filling the container, and returned as the key object.
        container.addView(view, 0, params);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View))
            return;
        View child = (View) object;
        int childCount = container.getChildCount();

        // With 30 or fewer children the page is left in place for instantiateItem to reuse. Above
        // that it is removed and its drawing cache and children are cleared, with any error
        // logged.
        if (childCount > 10 + 10 + 10) {
            container.removeView(child); //移除当前页
            try {
                child.destroyDrawingCache();
                if (child instanceof ViewGroup) {
                    ((ViewGroup) child).removeAllViews();
                }
            } catch (Throwable e) {
                Logger.e(TAG, "!! ERROR destroyItem -- " + e.toString());
            }
        }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means nothing is saved, and restoreState ignores whatever it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * 设置panelHeight
     */
    public void setPanelHeight(int height) {
        mPanelHeight = height;
    }

}
