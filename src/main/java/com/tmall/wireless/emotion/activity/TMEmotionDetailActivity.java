/*
 * Shows one sticker package's details and lets the user download it. The package id comes from the
 * launching intent. The presenter loads the details with that id and hands them to updateListView,
 * which fills the texts, builds the thumbnail panel and picks the download state.
 * changeDownLoadBtnStatus is the single place that turns a status code into visible buttons and
 * progress. Progress is shared through EmotionDownloader.sDowningMap, keyed by package id, which
 * showDownLoad polls, while the listener reports the end of a download this page started.
 */
package com.tmall.wireless.emotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.BaseActivity;
import app.core.ChartletEmotionPanel;
import app.core.DensityUtils;
import core.EmotionDetailPresenter;
import core.EmotionDetailPresenterImpl;
import core.EmotionDetailView;
import app.core.EmotionDownloadManager;
import core.EmotionDownloader;
import app.core.EmotionPanelInfo;
import app.core.IntentFactory;
import app.core.Navigator;
import core.ScrollContainer;
import app.core.RemoteImageView;
import app.core.StringUtils;
import app.core.ToastUtils;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageDetailInfo;

import java.util.List;

/**
 * 表情包详细页面
 */
public class TMEmotionDetailActivity extends BaseActivity implements EmotionDetailView {

    /**
     * Cell size in dp for the thumbnail grid; initGridView converts it to pixels and uses it for
     * both width and height.
     */
    private static final int GRIDWIDTH = 85;
    private static final int GRIDCOLUMN = 4;
    public String mPackageId;
    public RemoteImageView mIV_BigIcon;
    public TextView mTV_PackageName;
    public TextView mTV_Use_Limit;
    public TextView mTV_Use_Fee;
    public TextView mTV_Decs;
    public TextView mTV_Copyright;
    private FrameLayout mFL_Thumbnail;
    public TextView mTV_Declare;
    private ScrollContainer mNoAutoScrollView;
    private RemoteImageView mIV_Download_Cancel;
    private LinearLayout mLL_DownloadProgress;
    private ProgressBar mPB_Download;
    private Button mBtn_Forward;
    private EmotionDetailPresenter mDetailPresenter;
    private Button mBtn_Download;
    public String mDeclareUrl;

    private void findViews() {
        mIV_BigIcon = (RemoteImageView) findViewById(R.id.emotion_detail_big_icon);
        mTV_PackageName = (TextView) findViewById(R.id.emotion_detail_name);
        mTV_Use_Limit = (TextView) findViewById(R.id.emotion_detail_use_limit);
        mTV_Use_Fee = (TextView) findViewById(R.id.emotion_detail_use_fee);
        mTV_Decs = (TextView) findViewById(R.id.emotion_detail_desciption);
        mTV_Copyright = (TextView) findViewById(R.id.emotion_detail_copyright);
        mBtn_Download = (Button) findViewById(R.id.emotion_detail_submit_button);
        mTV_Declare = (TextView) findViewById(R.id.emotion_detail_declare_service);
        mNoAutoScrollView = (ScrollContainer) findViewById(R.id.scroll_view);
        mFL_Thumbnail = (FrameLayout) findViewById(R.id.emotion_detail_thumbnail);
        mLL_DownloadProgress = (LinearLayout) findViewById(R.id.emoi_download_progress_info);
        mPB_Download = (ProgressBar) findViewById(R.id.emoi_download_progress);
        mIV_Download_Cancel = (RemoteImageView) findViewById(R.id.emoi_download_cancel);
        mBtn_Forward = (Button) findViewById(R.id.emotion_detail_forword_button);
    }

    /**
     * 提取上一个Activity传过来的数据
     */
    private void getLocalIntent() {
        // On finish() here init() stops, so nothing is set up or requested without an id.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mPackageId = IntentFactory.getQueryParameter(intent, "packageId");
            // An empty or absent packageId finishes the page the same way a null intent does.
            if (StringUtils.isEmpty(mPackageId)) {
                finish();
            } else {
                return;
            }
        }
    }

    /**
     * Hides every download-related view so that the caller can then show exactly one state.
     */
    private void hideAll() {
        mBtn_Forward.setVisibility(View.GONE);
        mBtn_Download.setVisibility(View.GONE);
        mLL_DownloadProgress.setVisibility(View.GONE);
        mIV_Download_Cancel.setVisibility(View.GONE);
        mLL_DownloadProgress.setVisibility(View.GONE);
    }

    private void init() {
        // The presenter is created before the intent check; if the page finishes, views are never
        // looked up and no data request is made.
        mDetailPresenter = new EmotionDetailPresenterImpl(this);
        getLocalIntent();
        // isFinishing reports the finish() called in getLocalIntent, so this return stops setup.
        if (isFinishing()) {
            return;
        }
        findViews();
        mDetailPresenter.initView();
        mDetailPresenter.initData(mPackageId);
    }

    /**
     * Maps a status code to the download area: 0 shows an enabled download button, 1 the progress
     * bar, 2 the forward button labelled "已下载", 3 a disabled sold-out button, and 4 shows an error
     * toast and then acts like 0; other values leave everything hidden.
     */
    public void changeDownLoadBtnStatus(int status) {
        // Everything is hidden first so that states never overlap, e.g. going from 1 to 2 removes
        // the progress bar.
        hideAll();
        switch (status) {
            case 4:
                ToastUtils.makeText(this, getResources().getString(R.string.tm_interfun_emotion_download_error_tips),
                        Toast.LENGTH_SHORT).show();
                // 下载失败时提示后继续显示下载按钮
            case 0:
                mBtn_Download.setText(getResources().getString(R.string.tm_interfun_emotion_download));
                mBtn_Download.setVisibility(View.VISIBLE);
                mBtn_Download.setEnabled(true);
                mBtn_Download.setClickable(true);
                break;
            case 1:
                mLL_DownloadProgress.setVisibility(View.VISIBLE);
                mPB_Download.setVisibility(View.VISIBLE);
                // A max of 100 makes the sDowningMap values act as percentages when showDownLoad
                // feeds them in.
                mPB_Download.setMax(100);
                break;
            case 2:
                mBtn_Forward.setVisibility(View.VISIBLE);
                mBtn_Forward.setText("已下载");
                break;
            case 3:
                mBtn_Download.setText(getResources().getString(R.string.tm_interfun_emotion_saleout));
                mBtn_Download.setVisibility(View.VISIBLE);
                mBtn_Download.setEnabled(false);
                mBtn_Download.setClickable(false);
                break;
            default:
                break;
        }
        // The cancel icon stays hidden in every state.
        mIV_Download_Cancel.setVisibility(View.GONE);
    }

    @Override
    public String createPageSpmB() {
        return "8143522";
    }

    public void initGridView(List<TMEmotionInfo> data) {
        // Old panels are removed so that a repeated update replaces the grid rather than stacking
        // a second one.
        mFL_Thumbnail.removeAllViews();
        EmotionPanelInfo itemInfo = new EmotionPanelInfo();
        // Height and width share one pixel value, giving square cells, four to a row.
        itemInfo.gridViewColumnHeight = DensityUtils.dp2px(this, GRIDWIDTH);
        itemInfo.gridViewColumnWidth = itemInfo.gridViewColumnHeight;
        itemInfo.gridViewNumColumns = GRIDCOLUMN;
        ChartletEmotionPanel panel = new ChartletEmotionPanel(this);
        panel.setInterceptableView(mNoAutoScrollView);
        panel.setEmotionItems(data);
        panel.isShowShortCut = false;
        panel.initEmotionPanel(itemInfo);
        mFL_Thumbnail.addView(panel);
    }

    @Override
    public void initView() {
        initTitleBar();
        mTV_Title_Right.setVisibility(View.GONE);
        // One holder is built per initView and captured by the click listener, so every download
        // click hands the downloader the same progress views.
        final EmotionDownloader.DownloadViewHolder viewHolder = new EmotionDownloader.DownloadViewHolder();
        viewHolder.emoDownloadProgressBar = mPB_Download;
        viewHolder.emoDownloadStatus = mLL_DownloadProgress;
        mBtn_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the progress state before the download call so that the bar shows
                // immediately.
                changeDownLoadBtnStatus(1);
                EmotionDownloader.downloadFile(TMEmotionDetailActivity.this, viewHolder, mPackageId,
                        mEmotionDownLoadListener);
            }
        });
        mTV_Declare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a declare URL, which updateListView sets, the tap is ignored.
                if (StringUtils.isEmpty(mDeclareUrl)) {
                    return;
                }
                Navigator.startWebView(TMEmotionDetailActivity.this, mDeclareUrl);
            }
        });
        mIV_Download_Cancel.setVisibility(View.GONE);
    }

    public void initViewData(TMEmotionPackageBriefInfo info) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_interfun_emotion_detail_activity);
        init();
    }

    public void renderDownLoadBtn(String packageId) {

        // Order matters: a completed package shows the downloaded state even if an entry is still
        // in sDowningMap, an active entry shows progress and starts polling, and otherwise the
        // download button appears.
        if (EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded(packageId)) {
            changeDownLoadBtnStatus(2);
        } else if (EmotionDownloader.sDowningMap.containsKey(mPackageId)) {
            changeDownLoadBtnStatus(1);
            showDownLoad();
        } else {
            changeDownLoadBtnStatus(0);
        }
    }

    @Override
    public void requestFailed(String msg) {
        ToastUtils.makeText(this, getString(R.string.ser_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Polls every 200 ms, about 5 progress updates per second. A missing or null entry ends
     * polling and is shown as downloaded; a destroyed page just ends it. Each call schedules one
     * follow-up, so a second call starts a second chain.
     */
    public void showDownLoad() {
        if (isDestroyed()) {
            return;
        }
        if (!EmotionDownloader.sDowningMap.containsKey(mPackageId)) {
            changeDownLoadBtnStatus(2);
            return;
        }
        Integer progress = EmotionDownloader.sDowningMap.get(mPackageId);
        if (progress == null) {
            changeDownLoadBtnStatus(2);
            return;
        }
        // For example, a value of 45 fills 45 of the 100 set in status 1.
        mPB_Download.setProgress(progress.intValue());
        // The Handler binds to the calling thread's looper; the callers here run on the UI thread,
        // so each later poll runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDownLoad();
            }
        }, 200);
    }

    /**
     * Passed to each download started from this page: failure returns to the plain download
     * button, state 0, without the toast that state 4 shows, and success switches to the
     * downloaded state.
     */
    public EmotionDownloader.EmotionDownLoadListener mEmotionDownLoadListener = new EmotionDownloader.EmotionDownLoadListener() {
        @Override
        public void onFailed(String packageId) {
            changeDownLoadBtnStatus(0);
        }

        @Override
        public void onSuc(String packageId) {
            changeDownLoadBtnStatus(2);
        }
    };

    @Override
    public void updateListView(final TMEmotionPackageDetailInfo result) {
        // A null result is ignored and the page keeps its empty fields.
        if (result == null) {
            return;
        }
        // UI updates are posted to the main thread, so this method may be called from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTV_Title_Name.setText(result.name);
                mDeclareUrl = result.declareUrl;
                mTV_PackageName.setText(result.name);
                mTV_Use_Fee.setText(StringUtils.getPrice(result.price));
                String timelimit = getString(R.string.tm_interfun_emotion_live_time) + result.timeLimit;
                mTV_Use_Limit.setText(timelimit);
                mTV_Copyright.setText(Html.fromHtml(result.copyright + "&nbsp;&copy;&nbsp;" + result.author));
                mTV_Declare.setText(result.declare);
                mTV_Decs.setText(result.fullDesc);
                mIV_BigIcon.setImageUrl(result.bannerFid);
                // The thumbnail panel is built only when the package lists emotions.
                if (result.emotions != null) {
                    initGridView(result.emotions);
                }
                // The download state is chosen last, after the page data is set.
                renderDownLoadBtn(mPackageId);
            }
        });
    }
}
