/*
 * Lets the user reorder installed emotion packages by dragging them, working on the list held by
 * the EmotionDownloadManager singleton. A copy of that list is taken on entry, and each drop moves
 * an item through the adapter and sets mIsDragChanged. The Done button commits the order with
 * sortInstalledPackage only if a drop happened. The back key instead passes the entry-time copy to
 * updateInstalledPackageList.
 */
package com.tmall.wireless.emotion.activity;

import android.os.Bundle;
import android.view.View;

import app.core.BaseActivity;
import app.core.DragListView;
import app.core.EmotionDownloadManager;
import app.core.EmotionPackageAdapter;
import app.core.EmptyView;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.ArrayList;
import java.util.List;

public class TMEmotionSortActivity extends BaseActivity {

    private static final String TAG = ReflectMap.getSimpleName(TMEmotionSortActivity.class);

    private List<TMEmotionPackageBriefInfo> mInstalledPackageInfo;
    /**
     * Snapshot of the order at entry, held in a separate ArrayList so that later drags leave it
     * unchanged.
     */
    private List<TMEmotionPackageBriefInfo> mTmpInstalledPackageInfo;
    public EmotionPackageAdapter mDragSortAdapter;
    public boolean mIsDragChanged;
    private DragListView mDragSortListView;


    private void init() {
        initTitleBar();
        initActionBar();

        mInstalledPackageInfo = EmotionDownloadManager.getInstance().getInstalledPackageList();
        // A null list closes the screen at once, while an empty list stays open and shows the
        // empty view.
        if (null == mInstalledPackageInfo) {
            finish();
            return;
        }

        mTmpInstalledPackageInfo = new ArrayList<TMEmotionPackageBriefInfo>(mInstalledPackageInfo);
        // The adapter is built on the manager's own list, while the copy stays untouched for
        // onBackPressed.
        mDragSortAdapter = new EmotionPackageAdapter(TMEmotionSortActivity.this, mInstalledPackageInfo);
        mDragSortListView.setAdapter(mDragSortAdapter);
        mDragSortListView.setDropListener(mDropListener);

        EmptyView ev = new EmptyView(this);
        mDragSortListView.setEmptyView(ev);
    }

    private void initActionBar()
    {

        mTV_Title_Right.setText("完成");

        mTV_Title_Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateEmotionPkgOrder();
                finish();
            }
        });
    }


    // 页面的B值
    @Override
    public String createPageSpmB() {
        return "8143521";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed has started finishing, and passes the manager the order
        // from entry rather than the dragged one.
        EmotionDownloadManager.getInstance().updateInstalledPackageList(mTmpInstalledPackageInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tm_interfun_emotion_sort_activity);

        // Must be found before init, which attaches the adapter and drop listener to it.
        mDragSortListView = (DragListView)findViewById(R.id.dslv_emoi_sort_list);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更改已下载的表情包的排列顺序
     */
    public void updateEmotionPkgOrder() {
        // If nothing was dropped since the last commit, nothing is sent to the manager. The flag
        // is cleared before sorting, so a second tap does not resubmit.
        if (!mIsDragChanged) {
            return;
        }

        mIsDragChanged = false;

        EmotionDownloadManager.getInstance().sortInstalledPackage(mInstalledPackageInfo);
    }

    private final DragListView.DropListener mDropListener = new DragListView.DropListener() {

        @Override
        public void drop(final int from, final int to) {
            mDragSortAdapter.dragItem(from, to);
            mIsDragChanged = true;
        }
    };
}
