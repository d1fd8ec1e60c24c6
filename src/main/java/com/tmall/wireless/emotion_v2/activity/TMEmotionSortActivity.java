/*
 * Lets the user reorder the downloaded emotion packages by dragging. DragListView reports each
 * drop to mDropListener, which moves the item in DragSortAdapter and marks the order as changed.
 * The title's right button saves through EmotionDownloadManager only if something moved, then
 * broadcasts a data change and closes. Back calls reset2Tmp on the adapter instead of saving.
 */
package com.tmall.wireless.emotion_v2.activity;

import android.view.View;
import android.view.View.OnClickListener;

import app.core.BaseActivity;
import app.core.BroadcastManager;
import core.DragSortAdapter;
import app.core.DragListView;
import app.core.DragListView.DropListener;
import app.core.EmoticonVersionManager;
import app.core.EmotionDownloadManager;
import app.core.EmptyView;

import com.ali.mobisecenhance.Pkg;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

public class TMEmotionSortActivity extends BaseActivity {
    public DragSortAdapter mDragSortAdapter;
    private DragListView mDragSortListView;
    /**
     * Set by the first drop and never cleared; decides whether the right button writes the order.
     */
    public boolean mIsDragChanged;
    private List<TMEmotionPackageInfo> mList;
    private final DropListener mDropListener = new DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the item between the two positions that DragListView reports, then marks the
            // order for saving.
            mDragSortAdapter.dragItem(from, to);
            mIsDragChanged = true;
        }
    };

    @Override
    public String createPageSpmB() {
        return "8143521";
    }

    @Override
    @Pkg
    public void initView() {
        this.mList = EmoticonVersionManager.getInstance().getDownPackageList();
        this.mDragSortListView = (DragListView) findViewById( R.id.dslv_emoi_sort_list );
        this.mTV_Title_Right.setText( "\u5b8c\u6210" );
        this.mTV_Title_Name.setText( "\u6392\u5e8f" );
        this.mIV_Title_Right.setVisibility( View.GONE );
        this.mTV_Title_Right.setVisibility( View.VISIBLE );
        this.mTV_Title_Right.setOnClickListener(new OnClickListener() {
            public void onClick( View view ) {
                // Saves the dragged order, signals a data change through BroadcastManager, which the
                // other emotion screens register receivers with, and then closes.
                if( TMEmotionSortActivity.this.mIsDragChanged ) {
                    // Writes only after at least one drop. The data-change broadcast below is sent
                    // either way.
                    EmotionDownloadManager.getInstance().writeDataToSP();
                }
                BroadcastManager.getInstance().notifyDataChange();
                TMEmotionSortActivity.this.finish();
            }
        } );
        this.mDragSortListView.setDropListener( mDropListener );
        this.mDragSortListView.setEmptyView( new EmptyView( this ) );
        this.mDragSortAdapter = new DragSortAdapter( this, this.mList );
        this.mDragSortListView.setAdapter( this.mDragSortAdapter );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back never saves. After the default back handling, the adapter's reset2Tmp is called.
        this.mDragSortAdapter.reset2Tmp();
    }

    @Override
    @Pkg
    public void setContentView() {
        setContentView( R.layout.tm_interfun_emotion_sort_activity_v2 );
    }
}
