/*
 * Shows the details of one emotion package, identified by the "packageId" query parameter of the
 * launching intent. initView checks the intent, binds the views and ties a DownloadViewHolder to
 * the progress bar, progress row and download button. It then asks EmotionDetailPresenterImpl to
 * load the package, and the presenter answers through the EmotionDataListener methods.
 * refreshListView takes the loaded detail from the presenter and runs fillData on the UI thread to
 * fill texts, images and the thumbnail grid. A receiver registered with BroadcastManager repeats
 * that refresh on each data-change signal and is unregistered in onDestroy.
 */
package com.tmall.wireless.emotion_v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.BaseActivity;
import app.core.BroadcastManager;
import app.core.DensityUtils;
import core.DownloadViewHolder;
import app.core.EmoticonVersionManager;
import core.EmotionDataListener;
import core.EmotionDetailPresenter;
import core.EmotionDetailPresenterImpl;
import app.core.ChartletEmotionPanel;
import app.core.EmotionUtils;
import app.core.IntentFactory;
import app.core.EmotionPanelInfo;
import app.core.Navigator;
import app.core.RemoteImageView;
import core.ScrollContainer;
import app.core.ToastUtils;

import com.ali.mobisecenhance.Pkg;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfoDetail;

import java.util.List;

public class TMEmotionDetailActivity extends BaseActivity implements OnClickListener,
        EmotionDataListener {
    /**
     * Column count of the thumbnail grid built in fillEmotions.
     */
    private static final int GRIDCOLUMN = 4;
    /**
     * Cell size in dp, used for both width and height; fillEmotions converts it to pixels for the
     * current screen.
     */
    private static final int GRIDWIDTH = 85;
    private Button mBt_Forward;
    private Button mBtn_Download;
    /**
     * Re-runs refreshListView on every BroadcastManager data-change signal, such as the one sent
     * when the sort screen closes, so the page redraws from the presenter's current detail.
     */
    private BroadcastReceiver mDataChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TMEmotionDetailActivity.this.refreshListView();
        }
    };
    /**
     * Taken from the last detail passed to fillData; until then it is null and taps on the declare
     * text do nothing.
     */
    private String mDeclareUrl;
    private DownloadViewHolder mDownViewHolder;
    private FrameLayout mFL_Thumbnail;
    private RemoteImageView mIV_BigIcon;
    private RemoteImageView mIV_Download_Cancel;
    private LinearLayout mLL_DownloadProgress;
    private ScrollContainer mNoAutoScrollView;
    private ProgressBar mPB_Download;
    /**
     * Read from the intent in getLocalIntent; all later setup runs only when it is non-empty.
     */
    private String mPackageId;
    private EmotionDetailPresenter mPresenter;
    private ScrollContainer mScrollView;
    private TextView mTV_Copyright;
    private TextView mTV_Declare;
    private TextView mTV_Decs;
    private TextView mTV_PackageName;
    private TextView mTV_Use_Fee;

    private TextView mTV_Use_Limit;

    /**
     * Rebuilds the thumbnail area on every call. Old views are removed first, so repeated fillData
     * calls from broadcasts replace the panel instead of stacking panels. Cells are square: with a
     * screen density of 2, 85dp gives 170px for both width and height, in 4 columns. Shortcuts are
     * turned off for this panel.
     */
    private void fillEmotions( List<TMEmotionInfo> list ) {
        this.mFL_Thumbnail.removeAllViews();
        EmotionPanelInfo layoutPanelInfo = new EmotionPanelInfo();
        layoutPanelInfo.gridViewColumnHeight = DensityUtils.dp2px( this, GRIDWIDTH );
        layoutPanelInfo.gridViewColumnWidth = layoutPanelInfo.gridViewColumnHeight;
        layoutPanelInfo.gridViewNumColumns = GRIDCOLUMN;
        ChartletEmotionPanel emotionPanel = new ChartletEmotionPanel( this );
        emotionPanel.setInterceptableView( this.mNoAutoScrollView );
        emotionPanel.setEmotionItems( list );
        emotionPanel.setShowShortCut( false );
        emotionPanel.initEmotionPanel( layoutPanelInfo );
        this.mFL_Thumbnail.addView( emotionPanel );
    }

    private void findViews() {
        this.mScrollView = (ScrollContainer) findViewById( R.id.scroll_view );
        this.mIV_BigIcon = (RemoteImageView) findViewById( R.id.emotion_detail_big_icon );
        this.mTV_PackageName = (TextView) findViewById( R.id.emotion_detail_name );
        this.mTV_Use_Limit = (TextView) findViewById( R.id.emotion_detail_use_limit );
        this.mTV_Use_Fee = (TextView) findViewById( R.id.emotion_detail_use_fee );
        this.mTV_Decs = (TextView) findViewById( R.id.emotion_detail_desciption );
        this.mTV_Copyright = (TextView) findViewById( R.id.emotion_detail_copyright );
        this.mBtn_Download = (Button) findViewById( R.id.emotion_detail_submit_button );
        this.mTV_Declare = (TextView) findViewById( R.id.emotion_detail_declare_service );
        this.mNoAutoScrollView = (ScrollContainer) findViewById( R.id.scroll_view );
        this.mFL_Thumbnail = (FrameLayout) findViewById( R.id.emotion_detail_thumbnail );
        this.mLL_DownloadProgress = (LinearLayout) findViewById( R.id.emoi_download_progress_info );
        this.mPB_Download = (ProgressBar) findViewById( R.id.emoi_download_progress );
        this.mIV_Download_Cancel = (RemoteImageView) findViewById( R.id.emoi_download_cancel );
        this.mBt_Forward = (Button) findViewById( R.id.emotion_detail_forword_button );
    }

    /**
     * Returns false and finishes the activity when the intent is null or has an empty packageId.
     * initView then skips all setup, so no presenter is created and no receiver is registered.
     */
    private boolean getLocalIntent() {
        Intent intent = getIntent();
        if( intent == null ) {
            finish();
            return false;
        }
        this.mPackageId = IntentFactory.getQueryParameter( intent, "packageId" );
        if( EmotionUtils.isEmpty( this.mPackageId ) ) {
            finish();
            return false;
        }
        return true;
    }

    private void registerReceiver() {
        BroadcastManager.getInstance().registerReceiver( this.mDataChangeListener );
    }

    private void unRegisterReceiver() {
        BroadcastManager.getInstance().unregisterReceiver( this.mDataChangeListener );
    }

    @Override
    public String createPageSpmB() {
        return "8143522";
    }

    /**
     * Must run on the UI thread; refreshListView posts it there. It enables the download button
     * that initView disabled. It also changes the detail object itself: it fills in timeLimit and
     * may replace emotions, so later refills see the new values.
     */
    public void fillData( TMEmotionPackageInfoDetail detail ) {
        this.mScrollView.setVisibility( View.VISIBLE );
        this.mBtn_Download.setEnabled( true );
        this.mTV_Title_Name.setText( detail.name );
        this.mDeclareUrl = detail.declareUrl;
        this.mTV_PackageName.setText( detail.name );
        this.mTV_Use_Fee.setText( EmotionUtils.getPrice( detail.price ) );
        // An empty time limit becomes a fixed default text before the live-time label is put in
        // front of it.
        if( EmotionUtils.isEmpty( detail.timeLimit ) ) {
            detail.timeLimit = "\u65e0\u9650\u5236";
        }
        String limitText = getString( R.string.tm_interfun_emotion_live_time ) + detail.timeLimit;
        this.mTV_Use_Limit.setText( limitText );
        this.mTV_Copyright.setText( Html.fromHtml(detail.copyright+"&nbsp;&copy;&nbsp;"+detail.author) );
        this.mTV_Declare.setText( detail.declare );
        this.mTV_Decs.setText( detail.fullDesc );

        this.mIV_BigIcon.setImageUrl( detail.bannerFid );
        // Binds the download progress and button state to this package id.
        this.mDownViewHolder.fillData( this.mPackageId, 1 );
        this.mDownViewHolder.setPackageIconFid( detail.iconFid );
        // When the server detail has no emotions, the locally stored package info for the same id
        // supplies them, if the package is installed.
        TMEmotionPackageInfo installed = EmoticonVersionManager.getInstance().getEmotionPackageInfo( this.mPackageId );
        // A non-empty server list always wins. When nothing is installed, a null or empty list
        // goes to fillEmotions unchanged.
        if( ( detail.emotions == null || detail.emotions.isEmpty() ) && installed != null ) {
            detail.emotions = installed.emotions;
        }
        fillEmotions( detail.emotions );
    }

    @Override
    @Pkg
    public void initView() {
        // Setup runs only when the intent carries a usable package id.
        if( getLocalIntent() ) {
            findViews();
            this.mTV_Title_Right.setVisibility( View.GONE );
            this.mIV_Title_Right.setVisibility( View.GONE );
            this.mTV_Title_Name.setVisibility( View.VISIBLE );
            this.mDownViewHolder = new DownloadViewHolder( this, this.mPB_Download,
                this.mLL_DownloadProgress, this.mBtn_Download );
            // Stays disabled until fillData runs after the package detail has loaded.
            this.mBtn_Download.setEnabled( false );
            this.mPresenter = new EmotionDetailPresenterImpl( this );
            // Results come back through refreshListView or requestFailed. Both hand their UI work
            // to runOnUiThread, so the presenter may call them from any thread.
            this.mPresenter.initData( this.mPackageId );
            this.mTV_Declare.setOnClickListener( this );
            // Registered last, after mPresenter exists, because onReceive calls refreshListView,
            // which reads the presenter.
            registerReceiver();
        }
    }

    /**
     * Only the declare text uses this listener. It opens the declare link in a web view once a
     * non-empty URL has been loaded.
     */
    public void onClick( View view ) {
        if( view == this.mTV_Declare && !EmotionUtils.isEmpty( this.mDeclareUrl ) ) {
            Navigator.startWebView( this, this.mDeclareUrl );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    @Override
    public void refreshListView() {
        // A null detail means nothing has loaded yet, so nothing is drawn. The result is held
        // final so the posted Runnable can use it.
        final TMEmotionPackageInfoDetail info = this.mPresenter.getPackageInfo();
        if( info != null ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TMEmotionDetailActivity.this.fillData( info );
                }
            } );
        }
    }

    @Override
    public void requestFailed( String str ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText( TMEmotionDetailActivity.this,
                    TMEmotionDetailActivity.this.getString( R.string.ser_error ),  Toast.LENGTH_SHORT).show();
            }
        } );
    }

    @Override
    @Pkg
    public void setContentView() {
        setContentView( R.layout.tm_interfun_emotion_detail_activity_v2 );
    }
}
