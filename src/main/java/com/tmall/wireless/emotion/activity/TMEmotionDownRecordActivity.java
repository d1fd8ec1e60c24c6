/*
 * Lists the user's emotion package download records, with a DownRecordPresenterImpl holding and
 * loading the records and this activity acting as its DownRecordView. onCreate builds the list,
 * creates the presenter with this activity as its view, calls the presenter's initView and then
 * asks it for the first batch of records. The presenter's record list is the one source of data:
 * the adapter is built from it, rebound to it on each refresh and indexed by it on item clicks.
 * Only a pull-up at the end of the list fetches more, and both refreshListView and requestFailed
 * end the pull indicator.
 */
package com.tmall.wireless.emotion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.core.BaseActivity;
import app.core.DownRecordAdapter;
import app.core.DownRecordPresenter;
import app.core.DownRecordPresenterImpl;
import app.core.DownRecordView;
import app.core.EmptyView;
import app.core.Navigator;
import android.widget.ListView;
import core.PullRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.core.StringUtils;
import app.core.ToastUtils;

import com.ali.mobisecenhance.ReflectMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.HashMap;

public class TMEmotionDownRecordActivity extends BaseActivity implements OnRefreshListener2<ListView>, DownRecordView {
    private static final String TAG = ReflectMap.getSimpleName(TMEmotionDownRecordActivity.class);
    /**
     * 下载列表展示控件
     */
    private PullRefreshListView mLV_Content;
    private DownRecordAdapter mAdapter;

    private DownRecordPresenter mPresenter;

    // 页面的B值
    @Override
    public String createPageSpmB() {
        return "8143526";
    }

    @Override
    public void initView() {
        initTitleBar();
        mTV_Title_Right.setVisibility(View.GONE);
        mTV_Title_Name.setText(R.string.tm_emotion_myrecord);

        // Reads mPresenter, so this works only once onCreate has assigned it.
        mAdapter = new DownRecordAdapter(this, mPresenter.getDownloadRecordList());
        mLV_Content.setAdapter(mAdapter);
        // Only pulling up at the end of the list is enabled, which is why onPullDownToRefresh is
        // left empty.
        mLV_Content.setMode(Mode.PULL_FROM_END);
        mLV_Content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own header (the pull-to-refresh loading row) comes first.
                listItemClick(position - ((ListView) parent).getHeaderViewsCount());
            }
        });

        mLV_Content.setEmptyView(new EmptyView(this));
    }

    /**
     * Expects an index into the presenter's record list that is already shifted past header rows.
     * For example, with one header row, a tap at list position 3 reads record 2. Records whose
     * state is 0 or -1 open nothing, and any other state opens the detail page keyed by packageId.
     */
    public void listItemClick(int position) {
        TMEmotionPackageBriefInfo infoVO = mPresenter.getDownloadRecordList().get(position);
        if (infoVO.state != 0 && infoVO.state != -1) {
            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("packageId", infoVO.packageId);
            Navigator.startActivity(this, "emotionDetail", urlParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tm_interfun_emotion_download_activity);

        mLV_Content = (PullRefreshListView)findViewById(R.id.listview);
        mLV_Content.setOnRefreshListener(this);

        mPresenter = new DownRecordPresenterImpl(this);
        mPresenter.initView();

        if (null == mPresenter) {
            return;
        }
        mPresenter.fetchMoreDownRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新数据
        mPresenter.fetchMoreDownRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshListView();
    }

    @Override
    public void refreshListView() {
        // Stops the pull-up indicator first, whether or not the adapter exists yet.
        mLV_Content.onRefreshComplete();

        // mAdapter stays null until initView has run, and until then only the indicator is reset.
        if (null != mAdapter) {
            mAdapter.setList(mPresenter.getDownloadRecordList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestFailed(String result) {
        mLV_Content.onRefreshComplete();

        // Shows a fixed server-error message rather than the text of result, and stays silent when
        // result is null or empty.
        if (!StringUtils.isEmpty(result)) {
            ToastUtils.makeText(this, getString(R.string.ser_error), Toast.LENGTH_SHORT).show();
        }
    }
}
