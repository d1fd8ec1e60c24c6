/*
 * Shows the emotion store in a pull-to-refresh list that loads more from the bottom. initView
 * creates EmotionStorePresenter, wraps its list in the adapter, sets up listeners and then asks
 * for the first page; each pull-up asks for the next. The presenter reports through
 * refreshListView and requestFailed, which post their work to the main looper, so they can be
 * called from any thread. The title's right icon opens the emotion manager screen, and a
 * BroadcastManager receiver redraws the list on data-change signals.
 */
package com.tmall.wireless.emotion_v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import app.core.Navigator;
import app.core.BaseActivity;
import app.core.BroadcastManager;
import core.EmotionDataListener;
import android.widget.ListView;
import app.core.EmotionStoreAdapter;
import core.EmotionStorePresenter;
import app.core.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import core.PullRefreshListView;
import app.core.ToastUtils;

import com.ali.mobisecenhance.Pkg;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tmall.wireless.R;

public class TMEmotionStoreActivity extends BaseActivity implements OnRefreshListener2<ListView>,
        EmotionDataListener {
    private static final String TAG = "TMEmotionStoreActivity";
    public EmotionStoreAdapter mAdapter;
    /**
     * Redraws the store list from the adapter on each data-change signal, such as the one sent
     * when the sort screen closes.
     */
    private BroadcastReceiver mDataChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TMEmotionStoreActivity.this.mAdapter.notifyDataSetChanged();
        }
    };
    public PullRefreshListView mPL_Main;
    public EmotionStorePresenter mPresenter;

    private void registerReceiver() {
        BroadcastManager.getInstance().registerReceiver( this.mDataChangeListener );
    }

    private void unRegisterReceiver() {
        BroadcastManager.getInstance().unregisterReceiver( this.mDataChangeListener );
    }

    @Override
    public String createPageSpmB() {
        return "8143516";
    }

    @Override
    @Pkg
    public void initView() {
        this.mPL_Main = (PullRefreshListView) findViewById( R.id.tm_interfun_emotion_store_list );
        this.mPL_Main.setEmptyView( new EmptyView( this ) );
        // The manager shortcut is wired only when the base class supplies the title icon.
        if( this.mIV_Title_Right != null ) {
            this.mIV_Title_Right.setVisibility( View.VISIBLE );
            this.mIV_Title_Right.setOnClickListener(new OnClickListener() {
                public void onClick( View view ) {
                    Navigator.startActivity( TMEmotionStoreActivity.this, "emotionManager_v2", null );
                }
            } );
        }
        // The presenter is created before the adapter, because the adapter wraps the presenter's
        // list.
        this.mPresenter = new EmotionStorePresenter( this, this );
        this.mAdapter = new EmotionStoreAdapter<>( this, this.mPresenter.getList() );
        this.mPL_Main.setAdapter( this.mAdapter );
        this.mPL_Main.setMode( Mode.PULL_FROM_END );
        this.mPL_Main.setOnRefreshListener( this );
        this.mPL_Main.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {
                // Positions count the pull-to-refresh header row first.
                TMEmotionStoreActivity.this.mPresenter.goDetail( position - ( (ListView) adapterView ).getHeaderViewsCount() );
            }
        } );
        // The first page is requested only after the adapter and listeners exist, so a callback
        // never finds mAdapter unset.
        this.mPresenter.fetchMoreStoreInfo();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    public void onPullDownToRefresh( PullToRefreshBase<ListView> pullRefreshBase ) {
    }

    public void onPullUpToRefresh( PullToRefreshBase<ListView> pullRefreshBase ) {
        this.mPresenter.fetchMoreStoreInfo();
    }

    @Override
    public void refreshListView() {
        // Posting to the main looper lets the presenter call from a background thread.
        // onRefreshComplete stops the pull spinner after the list redraws.
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                TMEmotionStoreActivity.this.mAdapter.notifyDataSetChanged();
                TMEmotionStoreActivity.this.mPL_Main.onRefreshComplete();
            }
        } );
    }

    @Override
    public void requestFailed( String str ) {
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                // Stops the spinner before showing the generic server-error toast; the message
                // itself is ignored.
                TMEmotionStoreActivity.this.mPL_Main.onRefreshComplete();
                ToastUtils.makeText( TMEmotionStoreActivity.this,
                    TMEmotionStoreActivity.this.getString( R.string.ser_error ),  Toast.LENGTH_SHORT).show();
            }
        } );
    }

    @Override
    @Pkg
    public void setContentView() {
        setContentView( R.layout.tm_interfun_emotion_store_activity );
    }
}
