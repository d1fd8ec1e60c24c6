/*
 * Shows the installed emotion packages from the EmotionDownloadManager singleton, with a header
 * row and a footer that links to custom emotions and the download records. mInstalledPackage is
 * reloaded on every onResume and passed to the adapter. setSort and showHeader are rerun against
 * it at that point and from the adapter's remove listener, so the sort button and the header
 * appear only while the list is non-empty. Both footer links need a logged-in account. Without
 * one, startLogin opens the login page for a result tagged with a request code, and
 * onActivityResult uses that code to continue to the link the user tapped.
 */
package com.tmall.wireless.emotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.core.AccountManager;
import app.core.BaseActivity;
import app.core.EmotionDownloadManager;
import app.core.EmotionManagerAdapter;
import app.core.Navigator;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

public class TMEmotionManagerActivity extends BaseActivity {

    private static final String TAG = ReflectMap.getSimpleName(TMEmotionManagerActivity.class);
    /**
     * Request codes that tell onActivityResult which footer link asked for login.
     */
    private static final int REQUEST_LOGIN_RECORD = 202;
    private static final int REQUEST_LOGIN_CUSTOM = 203;

    public List<TMEmotionPackageBriefInfo> mInstalledPackage = null;

    private ListView mLV_Content;
    public EmotionManagerAdapter mEmotionManagerAdapter;
    private View mHeaderView;

    private void init() {
        mLV_Content = (ListView) findViewById(R.id.listview);

        // initTitleBar must run before initListView, because setSort inside it changes the
        // visibility of mTV_Title_Right. mLV_Content must already be found for the same reason.
        initTitleBar();
        initData();
        initListView();

        mTV_Title_Name.setText(R.string.tm_emotion_myemotion);
        mTV_Title_Right.setText("排序");
        mTV_Title_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startActivity(TMEmotionManagerActivity.this , "emotionSort" , null);
            }
        });
    }

    // 页面的B值
    @Override
    public String createPageSpmB() {
        return "8143530";
    }

    private void initData() {
        mInstalledPackage = EmotionDownloadManager.getInstance()
                .getInstalledPackageList();
    }


    /**
     * Hooked into the adapter through setOnRemoveItemListener, and checks the sort button and
     * header again against the current mInstalledPackage.
     */
    private OnRemoveItemListener onRemoveItemListener = new OnRemoveItemListener() {

        @Override
        public void onRemove() {
            setSort();
            showHeader();
        }
    };

    private void initFootViewEvent(View footerView) {
        View vCustomEmotion = footerView.findViewById(R.id.tv_custom_emotion);
        vCustomEmotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out tap goes to login with REQUEST_LOGIN_CUSTOM, and onActivityResult
                // then opens the custom page.
                if (!AccountManager.getInstance().isLogin()) {
                    startLogin(REQUEST_LOGIN_CUSTOM);
                    return;
                }

                Navigator.startActivity(TMEmotionManagerActivity.this, "customActivity" , null);
            }
        });
        vCustomEmotion.setVisibility(View.VISIBLE);

        View vDownloadList = footerView.findViewById(R.id.tv_download_list);
        vDownloadList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out tap goes to login with REQUEST_LOGIN_RECORD, and onActivityResult
                // then opens the records page.
                if (!AccountManager.getInstance().isLogin()) {
                    startLogin(REQUEST_LOGIN_RECORD);
                    return;
                }

                gotoDownRecordActivity();
            }
        });

    }

    private void initListView() {
        setSort();
        mEmotionManagerAdapter = new EmotionManagerAdapter(
                TMEmotionManagerActivity.this, mInstalledPackage);
        mEmotionManagerAdapter.setOnRemoveItemListener(onRemoveItemListener);


        // The header is added before setAdapter and then passed straight through showHeader, which
        // takes it off again if there are no packages.
        mHeaderView = getLayoutInflater().inflate(R.layout.tm_interfun_emotion_manager_list_header, null);
        mLV_Content.addHeaderView(mHeaderView);
        showHeader();


        View footerView = getLayoutInflater().inflate(R.layout.tm_interfun_emotion_manager_footer, null);
        mLV_Content.addFooterView(footerView);
        initFootViewEvent(footerView);

        mLV_Content.setAdapter(mEmotionManagerAdapter);
    }

    public void gotoDownRecordActivity() {
        Navigator.startActivity(this, "emotionDownLoadList", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login does nothing. On success, the download manager's reLogin runs before
        // the navigation chosen by the request code, and any other code gets only the reLogin.
        if (resultCode == RESULT_OK) {
            EmotionDownloadManager.getInstance().reLogin();
            if (requestCode == REQUEST_LOGIN_RECORD) {
                gotoDownRecordActivity();
            } else if (requestCode == REQUEST_LOGIN_CUSTOM) {
                Navigator.startActivity(this, "customActivity", null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_interfun_emotion_manager_activity);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshListView();
    }

    private void refreshListView() {
        // Called from onResume on the UI thread, where runOnUiThread runs the block at once. The
        // list is fetched again each time, so changes made while this screen was hidden appear on
        // return.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mInstalledPackage = EmotionDownloadManager.getInstance()
                        .getInstalledPackageList();
                mEmotionManagerAdapter.setList(mInstalledPackage);

                setSort();
                showHeader();

                mEmotionManagerAdapter.notifyDataSetChanged();
            }
        });
    }


    public void setSort() {
        // A null list and an empty list both hide the sort button, since there is nothing to
        // order.
        if (mInstalledPackage == null || mInstalledPackage.size() == 0) {
            mTV_Title_Right.setVisibility(View.GONE);
        } else {
            mTV_Title_Right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mHeaderView is null until initListView inflates it.
     */
    public void showHeader() {
        if (mHeaderView == null) {
            return;
        }

        // Removing before adding stops repeated calls from attaching the same header twice.
        // removeHeaderView just returns false when the header isn't attached.
        if(mInstalledPackage != null && !mInstalledPackage.isEmpty()) {
            mLV_Content.removeHeaderView(mHeaderView);
            mLV_Content.addHeaderView(mHeaderView);
        } else {
            mLV_Content.removeHeaderView(mHeaderView);
        }
    }


    /**
     * Calls writeDataToSP on the download manager before leaving for the login page. The login
     * result comes back to onActivityResult under reqCode.
     */
    public void startLogin(int reqCode) {
        EmotionDownloadManager.getInstance().writeDataToSP();
        Navigator.startActivityForResult(this, "login", null, reqCode);
    }

    public interface OnRemoveItemListener {
        void onRemove();
    }
}
