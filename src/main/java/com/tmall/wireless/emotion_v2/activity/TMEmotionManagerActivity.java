/*
 * Lists the downloaded emotion packages from EmoticonVersionManager in a ListView with a header
 * and a footer. The title's right text opens the sort screen. The footer holds two entries, custom
 * emotions and download records. When the user is not logged in, either entry starts the login
 * screen for a result with its own request code, and onActivityResult opens the chosen screen
 * after a RESULT_OK. Each onResume redoes the header check and notifies the adapter, so changes
 * made on other screens show on return.
 */
package com.tmall.wireless.emotion_v2.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import app.core.AccountManager;
import app.core.BaseActivity;
import app.core.EmoticonVersionManager;
import app.core.EmotionManagerAdapter;
import app.core.Navigator;

import com.ali.mobisecenhance.Pkg;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

public class TMEmotionManagerActivity extends BaseActivity {
    /**
     * Request codes record which footer entry started the login, so onActivityResult can continue
     * to that screen.
     */
    private static final int REQUEST_LOGIN_CUSTOM = 203;
    private static final int REQUEST_LOGIN_RECORD = 202;
    private EmotionManagerAdapter mAdapter;
    private View mHeaderView;
    private ListView mLV_Content;
    /**
     * Read once in initView from getDownPackageList, given to the adapter, and checked by
     * showHeader to decide whether the header appears.
     */
    private List<TMEmotionPackageInfo> mList;

    private void findViews() {
        this.mLV_Content = (ListView) findViewById( R.id.listview );
    }

    /**
     * Wires both footer entries. Each one checks login on every tap and either starts login with
     * its request code or goes straight to its screen.
     */
    private void initFootViewEvent( View view ) {
        View customEmotion = view.findViewById( R.id.tv_custom_emotion );
        customEmotion.setOnClickListener(new OnClickListener() {
            public void onClick( View view ) {
                if( !AccountManager.getInstance().isLogin() ) {
                    TMEmotionManagerActivity.this.startLogin( REQUEST_LOGIN_CUSTOM );
                    return;
                }
                Navigator.startActivity( TMEmotionManagerActivity.this, "customActivity_v2", null );
            }
        } );
        customEmotion.setVisibility( View.VISIBLE );
        view.findViewById( R.id.tv_download_list ).setOnClickListener( new OnClickListener() {
            public void onClick( View view ) {
                if( !AccountManager.getInstance().isLogin() ) {
                    TMEmotionManagerActivity.this.startLogin( REQUEST_LOGIN_RECORD );
                    return;
                }
                Navigator.startActivity( TMEmotionManagerActivity.this,
                    "emotionDownLoadList_v2", null );
            }
        } );
    }

    private void loadFromCache() {
    }

    private void onRefresh() {
        loadFromCache();
        showHeader();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the header only when the list has entries. It always removes the header first, so the
     * repeated add on each onResume leaves at most one copy. It does nothing before initView has
     * inflated the header.
     */
    private void showHeader() {
        if( this.mHeaderView==null ){
            return;
        }
        if( this.mList == null || this.mList.isEmpty() ){
            this.mLV_Content.removeHeaderView( this.mHeaderView );
        } else{
            this.mLV_Content.removeHeaderView( this.mHeaderView );
            this.mLV_Content.addHeaderView( this.mHeaderView );
        }
    }

    @Override
    @Pkg
    public void initView() {
        this.mList = EmoticonVersionManager.getInstance().getDownPackageList();
        findViews();
        this.mTV_Title_Name.setText( "\u7ba1\u7406" );
        this.mIV_Title_Right.setVisibility( View.GONE );
        this.mTV_Title_Right.setText( "\u6392\u5e8f" );
        this.mTV_Title_Right.setVisibility( View.VISIBLE );
        this.mTV_Title_Right.setOnClickListener(new OnClickListener() {
            public void onClick( View view ) {
                Navigator.startActivity( TMEmotionManagerActivity.this, "emotionSort_v2", null );
            }
        } );
        this.mAdapter = new EmotionManagerAdapter( this, this.mList );
        this.mHeaderView = getLayoutInflater().inflate(
            R.layout.tm_interfun_emotion_manager_list_header, null );
        mLV_Content.addHeaderView( this.mHeaderView );
        View footView = getLayoutInflater().inflate( R.layout.tm_interfun_emotion_manager_footer,
            null );
        this.mLV_Content.addFooterView( footView );
        this.mLV_Content.setAdapter( this.mAdapter );
        initFootViewEvent( footView );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only a successful login continues. A cancelled login or an unknown request code leaves
        // the user on this screen.
        if( resultCode == RESULT_OK ) {
            if( requestCode == REQUEST_LOGIN_RECORD ) {
                Navigator.startActivity( this, "emotionDownLoadList_v2", null );
            } else if( requestCode == REQUEST_LOGIN_CUSTOM ) {
                Navigator.startActivity( this, "customActivity_v2", null );
                return;
            } else{
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    @Pkg
    public void setContentView() {
        setContentView( R.layout.tm_interfun_emotion_manager_activity );
    }

    /**
     * Starts the "login" route for a result; onActivityResult maps the request code back to the
     * footer entry.
     */
    public void startLogin( int requestCode ) {
        Navigator.startActivityForResult( this, "login", null, requestCode );
    }
}
