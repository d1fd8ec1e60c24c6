/*
 * Shows the emotion package store as a pull-up-to-load list driven by a StorePresenterImpl, with
 * this activity acting as its StoreView. onCreate builds the list and title bar and then hands
 * setup to the presenter. The view's initView builds the adapter from the presenter's package
 * list, wires taps to the detail page and adds a title-bar icon that opens the package manager.
 * Each pull-up asks the presenter for store data, the refreshListView and requestFailed callbacks
 * end the pull indicator, and onDestroy releases the presenter.
 */
package com.tmall.wireless.emotion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.core.BaseActivity;
import app.core.EmotionStoreAdapter;
import app.core.EmptyView;
import app.core.Navigator;
import android.widget.ListView;
import core.PullRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.core.StorePresenter;
import app.core.StorePresenterImpl;
import app.core.StoreView;
import app.core.StringUtils;
import app.core.ToastUtils;

import com.ali.mobisecenhance.ReflectMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.HashMap;

public class TMEmotionStoreActivity extends BaseActivity implements OnRefreshListener2<ListView>, StoreView {
    private static final String TAG = ReflectMap.getSimpleName(TMEmotionStoreActivity.class);

    public PullRefreshListView mContentListView;
    public EmotionStoreAdapter mEmotionStoreAdapter;
    public StorePresenter mPresenter;

    // 页面的B值
    @Override
    public String createPageSpmB() {
        return "8143516";
    }

    // 跳转到商店详情页
    public void gotoDetailActivity(int pos) {
        // pos is an index into the presenter's list that is already shifted past header rows. For
        // example, with one header row, a tap at list position 1 reads entry 0. A null entry or an
        // empty packageId opens nothing.
        TMEmotionPackageBriefInfo infoVO = mPresenter.getStorePackageList().get(pos);
        if (null != infoVO) {
            String packageId = infoVO.packageId;
            if (!StringUtils.isEmpty(packageId)) {
                HashMap<String, String> urlParams = new HashMap<String, String>();
                urlParams.put("packageId", packageId);
                Navigator.startActivity(this, "emotionDetail", urlParams);
            }
        }
    }

    @Override
    public void initView() {
        // Reads mPresenter and uses mIV_Title_Right, so it relies on onCreate having created the
        // presenter and called initTitleBar first.
        mEmotionStoreAdapter = new EmotionStoreAdapter(this, mPresenter.getStorePackageList());
        mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own header (the pull-to-refresh loading row) comes first.
                gotoDetailActivity(position - ((ListView) parent).getHeaderViewsCount());
            }
        });
        mContentListView.setAdapter(mEmotionStoreAdapter);

        mContentListView.setOnRefreshListener(this);
        // Only pulling up at the end of the list is enabled, so onPullDownToRefresh stays empty.
        mContentListView.setMode(Mode.PULL_FROM_END);

        mIV_Title_Right.setVisibility(View.VISIBLE);
        mIV_Title_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startActivity(TMEmotionStoreActivity.this, "emotionManager", null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_interfun_emotion_store_activity);
        mContentListView = (PullRefreshListView) findViewById(R.id.tm_interfun_emotion_store_list);
        EmptyView ev = new EmptyView(this);
        mContentListView.setEmptyView(ev);

        // Must be assigned before mPresenter.initView and before any list callback reaches this
        // activity.
        mPresenter = new StorePresenterImpl(this);

        initTitleBar();

        // 交给presenter处理
        mPresenter.initView();

        // After the presenter setup, the title bar shows only the icon and not the text button.
        mTV_Title_Right.setVisibility(View.GONE);
        mIV_Title_Right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.release();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新数据
        mPresenter.getStoreInfo();
    }

    @Override
    public void refreshListView() {
        // Posts to the main looper so this can be called from any thread. Even on the main thread,
        // the update runs later, after the current message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mContentListView.onRefreshComplete();

                // Fetches the presenter's current list each time, so the adapter sees whatever the
                // last load produced.
                mEmotionStoreAdapter.setEmotionPackageBriefVOList(mPresenter.getStorePackageList());
                mEmotionStoreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void requestFailed(String result) {
        mContentListView.onRefreshComplete();

        // Shows a fixed server-error message rather than the text of result, and stays silent when
        // result is null or empty.
        if (!StringUtils.isEmpty(result)) {
            ToastUtils.makeText(this, getString(R.string.ser_error), Toast.LENGTH_SHORT).show();
        }
    }
}
