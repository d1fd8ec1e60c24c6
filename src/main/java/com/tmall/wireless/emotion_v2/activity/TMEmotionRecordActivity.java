/*
 * Shows the user's emotion records in a pull-to-refresh list that loads only from the bottom.
 * initView creates the presenter, asks for the first page and builds the adapter over the
 * presenter's getPackages list, so each notifyDataSetChanged shows whatever the presenter holds.
 * On success the presenter calls onRefresh, and on failure it calls onFailed; both stop the pull
 * spinner on the UI thread. A receiver registered with BroadcastManager redraws the list on
 * data-change signals and is unregistered in onDestroy.
 */
package com.tmall.wireless.emotion_v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import app.core.BaseActivity;
import app.core.BroadcastManager;
import core.EmotionRecordAdapter;
import app.core.RefreshCallback;
import android.widget.ListView;
import core.EmotionRecordPresenter;
import core.EmotionRecordPresenterImpl;
import app.core.EmotionUtils;
import app.core.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import core.PullRefreshListView;
import app.core.ToastUtils;

import com.ali.mobisecenhance.Pkg;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tmall.wireless.R;

/**
 * Paged list of the user's emotion records. Pages are loaded on pull-up through
 * EmotionRecordPresenterImpl, which reports back through RefreshCallback.
 */
public class TMEmotionRecordActivity extends BaseActivity implements
        OnRefreshListener2<ListView>, RefreshCallback {
    public EmotionRecordAdapter mAdapter;
    /**
     * Redraws the list from the adapter's current data on each BroadcastManager data-change
     * signal.
     */
    private BroadcastReceiver mDataChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TMEmotionRecordActivity.this.mAdapter.notifyDataSetChanged();
        }
    };
    public PullRefreshListView mLV_Content;
    public EmotionRecordPresenter mPresenter;

    private void findViews() {
        this.mLV_Content = (PullRefreshListView) findViewById( R.id.listview );
        this.mLV_Content.setOnRefreshListener( this );
    }

    private void registerReceiver() {
        BroadcastManager.getInstance().registerReceiver( this.mDataChangeListener );
    }

    private void unRegisterReceiver() {
        BroadcastManager.getInstance().unregisterReceiver( this.mDataChangeListener );
    }

    @Override
    public String createPageSpmB() {
        return "8143526";
    }

    @Override
    @Pkg
    public void initView() {
        findViews();
        this.mTV_Title_Right.setVisibility( View.GONE );
        this.mIV_Title_Right.setVisibility( View.GONE );
        this.mTV_Title_Name.setText( R.string.tm_emotion_myrecord );
        this.mLV_Content.setEmptyView( new EmptyView( this ) );
        // Only pulling up at the end of the list loads more, so onPullDownToRefresh is left empty.
        this.mLV_Content.setMode( Mode.PULL_FROM_END );
        this.mLV_Content.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {
                // Positions count the pull-to-refresh header row first.
                TMEmotionRecordActivity.this.mPresenter.goDetail( position - ( (ListView) adapterView ).getHeaderViewsCount() );
            }
        } );
        this.mPresenter = new EmotionRecordPresenterImpl( this, this );
        // Asks for the first page. Later pages come from onPullUpToRefresh.
        this.mPresenter.fetchMoreData();
        this.mAdapter = new EmotionRecordAdapter( this, this.mPresenter.getPackages() );
        this.mLV_Content.setAdapter( this.mAdapter );
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    @Override
    public void onFailed( final String str ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TMEmotionRecordActivity.this.mLV_Content.onRefreshComplete();
                // A "finish" or empty message ends the refresh silently. Any other message shows
                // the generic server-error toast, not the message text.
                if( !"finish".equals( str ) && !EmotionUtils.isEmpty( str ) ) {
                    ToastUtils.makeText( TMEmotionRecordActivity.this,
                        TMEmotionRecordActivity.this.getString( R.string.ser_error ),  Toast.LENGTH_SHORT).show();
                }
            }
        } );
    }

    public void onPullDownToRefresh( PullToRefreshBase<ListView> pullRefreshBase ) {
    }

    /**
     * Each pull-up asks the presenter for the next page; the result comes back through onRefresh
     * or onFailed.
     */
    public void onPullUpToRefresh( PullToRefreshBase<ListView> pullRefreshBase ) {
        this.mPresenter.fetchMoreData();
    }

    /**
     * Called by the presenter once new data is in its list. It redraws and stops the spinner on
     * the UI thread.
     */
    @Override
    public void onRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TMEmotionRecordActivity.this.mAdapter.notifyDataSetChanged();
                TMEmotionRecordActivity.this.mLV_Content.onRefreshComplete();
            }
        } );
    }

    @Override
    @Pkg
    public void setContentView() {
        setContentView( R.layout.tm_interfun_emotion_download_activity );
    }
}
