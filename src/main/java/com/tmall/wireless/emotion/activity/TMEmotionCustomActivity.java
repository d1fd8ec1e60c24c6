/*
 * Shows the user's saved custom stickers in a five-column grid, adds new ones from the photo
 * picker and deletes selected ones. The list lives in the presenter: this activity reads it
 * through getCustomEmotionList, renders it with the adapter, and receives refreshGridView,
 * syncSuc, syncFailed and requestFailed back as the view interface. A pick travels from
 * gridChildClicked to onActivityResult to handlePicPick, and then the presenter adds and uploads
 * it. Deletion goes through the title button's select mode, cell taps and the confirm dialog. On
 * pause the presenter may start a sync, and the list is always saved.
 */
package com.tmall.wireless.emotion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AlertDialogBuilder;
import app.core.BaseActivity;
import core.CustomEmotionPresenter;
import core.CustomEmotionPresenterImpl;
import core.CustomEmotionView;
import app.core.DensityUtils;
import app.core.EmotionConfigHolder;
import core.EmotionCustomAdapter;
import core.EmotionGridView;
import app.core.EmotionItem;
import core.ImageCompressor;
import core.NetworkUtils;
import app.core.RemoteImageView;
import app.core.Navigator;
import app.core.StringUtils;
import app.core.ToastUtils;

import com.tmall.wireless.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏的表情
 */
public class TMEmotionCustomActivity extends BaseActivity implements CustomEmotionView {
    /**
     * Size in dp; onCreate converts it to pixels into mCustomSize, the square bound used when
     * compressing a picked image.
     */
    private static final int CUSTOMEMOTION_SIZE = 100;// 自定义表情图标大小
    private static final int REQUEST_CODE_PICK_PHOTO = 1009; // 唤醒图片选择器请求码
    private static final int COLUMN_NUM = 5; // 自定义表情页面列数

    private int mCustomSize;
    private boolean mIsSyncing; // 是否正在同步自定义表情
    /**
     * Static, so one flag is shared by every instance for the life of the process; the stop button
     * sets it and the sync button clears it.
     */
    public static boolean sIsForceStop; // 暂停同步 用户主动暂停同步时为true 点击重新同步按钮后为false
    public boolean mIsSelectMode; // 是否为选择模式 点击标题栏右侧按钮进入该模式
    private EmotionGridView mGV_Content;
    private ScrollView mSL_Main;
    private RelativeLayout mRL_Delete;
    public TextView mTV_TotalCount; // 选择模式下显示选中自定义图片的个数
    public Button mBtn_Delete;

    private Animation mSyncAnimation; // 同步自定义表情时的动画
    private LinearLayout mLL_Sync;
    private RemoteImageView mIV_SyncStatus;
    private TextView mTV_SyncStatus;
    private TextView mTV_NetworkStatus;
    private Button mBtn_Sync;
    private Button mBtn_StopSync;
    public EmotionCustomAdapter mAdapter;
    public CustomEmotionPresenter mPresenter;

    private void findViews() {
        mGV_Content = (EmotionGridView) findViewById(R.id.emotion_grid);
        mRL_Delete = (RelativeLayout) findViewById(R.id.layout_del);
        mTV_TotalCount = (TextView) findViewById(R.id.tv_total_num);
        mBtn_Delete = (Button) findViewById(R.id.btn_del);
        mLL_Sync = (LinearLayout) findViewById(R.id.layout_sync);
        mIV_SyncStatus = (RemoteImageView) findViewById(R.id.icon_sync_status);
        mTV_SyncStatus = (TextView) findViewById(R.id.tv_sync_status);
        mTV_NetworkStatus = (TextView) findViewById(R.id.tv_network_status);
        mBtn_Sync = (Button) findViewById(R.id.btn_sync);
        mBtn_StopSync = (Button) findViewById(R.id.btn_stop);
        mSL_Main = (ScrollView) findViewById(R.id.scroll_view);

    }

    /**
     * Only the first returned path is used: its file name becomes the emotion id, and the image is
     * compressed to mCustomSize by mCustomSize before being added.
     */
    private void handlePicPick(final Intent intent) {
        ArrayList<String> pics = null;
        // Any exception while reading the extra is swallowed, which leaves pics null, so the
        // method returns as if nothing was picked.
        try {
            pics = intent.getStringArrayListExtra("paths");

        } catch (Exception ignored) {

        }

        if (pics == null || pics.size() == 0) {
            return;
        }
        EmotionItem tempEma = new EmotionItem();
        String path = pics.get(0);
        File file = new File(path);
        // Paths that are missing or that point to a directory are ignored silently.
        if (file.exists() && file.isFile()) {
            String emoId = file.getName();
            tempEma.emotionId = emoId;
            tempEma.emotionLocalFid = ImageCompressor.compressImage(path, emoId, mCustomSize, mCustomSize);
            // Upload happens only when compression returned a non-empty local path and the
            // presenter accepted the item; a false from addToCustomList stops before the upload
            // and the title change.
            if (!StringUtils.isEmpty(tempEma.emotionLocalFid) && mPresenter.addToCustomList(tempEma)) {
                List<EmotionItem> list = new ArrayList<EmotionItem>();
                list.add(tempEma);
                // 上传数据
                mPresenter.uploadFiles(list);
                // The list is no longer empty, so the edit button shows (in select mode it reads "完成").
                mTV_Title_Right.setVisibility(View.VISIBLE);
                mTV_Title_Right.setText(mIsSelectMode ? "完成" : "编辑");
            }
        }

    }

    private void initActionBar() {
        initTitleBar();
        mTV_Title_Name.setText("我收藏的表情");

        // With exactly one entry in the list the edit button starts hidden; hideSelectMode repeats
        // the same check when leaving select mode.
        if (mPresenter.getCustomEmotionList().size() == 1) {
            mTV_Title_Right.setVisibility(View.GONE);
        }
        mTV_Title_Right.setText("编辑");
        mTV_Title_Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsSelectMode) {
                    hideSelectMode();
                } else {
                    showSelectMode();
                }
            }
        });
    }

    /**
     * 选择模式下 删除按钮处理
     */
    private void initDelLayout() {
        // Starts disabled because nothing is selected yet; gridChildClicked enables it once the
        // adapter's delete count is above zero.
        mBtn_Delete.setEnabled(false);
        mBtn_Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void initGridView() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division splits the screen width into five equal square cells and drops any
        // remainder, e.g. a 1080 px wide screen gives 216 px per cell.
        int itemWidth = (metrics.widthPixels) / COLUMN_NUM;
        mAdapter = new EmotionCustomAdapter(this, mPresenter.getCustomEmotionList(), itemWidth, itemWidth);
        mGV_Content.setAdapter(mAdapter);
        mGV_Content.setNumColumns(COLUMN_NUM);
        mGV_Content.setFocusable(false);
        mGV_Content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridChildClicked(position);

            }
        });
    }

    /**
     * 自定义表情同步相关的操作
     */
    private void initSyncLayout() {
        // The animation is loaded here, but the sync layout is hidden at the end of this method,
        // and syncSuc and syncFailed hide it again.
        mSyncAnimation = AnimationUtils.loadAnimation(this, R.anim.tm_interfun_emotion_syncing);
        mBtn_StopSync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sIsForceStop = true;
            }
        });

        mBtn_Sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sIsForceStop = false;
            }
        });

        mLL_Sync.setVisibility(View.GONE);
    }

    private void showShortToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String createPageSpmB() {
        return "8143533";
    }

    /**
     * Routes a tap by cell: the "add" cell opens the photo picker, any other cell toggles its
     * selection in select mode, and outside select mode other taps do nothing.
     */
    public void gridChildClicked(int position) {
        EmotionItem emotion = mAdapter.getItem(position);
        if (emotion != null) {
            if ("add".equals(emotion.emotionId)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("selectPicOnly", "true");
                // The result comes back through onActivityResult under REQUEST_CODE_PICK_PHOTO;
                // the early return keeps the add cell out of the delete selection.
                Navigator.startActivityForResult(this, "photoPicker_v2", params, REQUEST_CODE_PICK_PHOTO);
                return;
            }
            if (mIsSelectMode) {
                mAdapter.handleSelectModeItemClick(emotion.emotionId);
                // The delete button and the count follow the adapter after each toggle, e.g. three
                // selected shows "共3个" with delete enabled, while zero disables it.
                if (mAdapter.getDelCount() > 0) {
                    mBtn_Delete.setEnabled(true);
                } else {
                    mBtn_Delete.setEnabled(false);
                }
                mTV_TotalCount.setText(String.format("共%d个", mAdapter.getDelCount()));
            }
        }
    }

    /**
     * 隐藏Del布局
     */
    public void hideSelectMode() {
        if (mPresenter.getCustomEmotionList().size() == 1) {
            mTV_Title_Right.setVisibility(View.GONE);
        }
        mTV_Title_Right.setText("编辑");
        mIsSelectMode = false;
        mRL_Delete.setVisibility(View.GONE);
        // The adapter must be given the mode and then notified so that cells redraw without their
        // select-mode look.
        mAdapter.setSelectMode(mIsSelectMode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        // findViews must run first because every later init step uses the view fields it assigns.
        findViews();
        initActionBar();
        initGridView();
        initDelLayout();
        initSyncLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and null data are ignored.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            handlePicPick(data);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_interfun_emotion_custom_activity);
        mPresenter = new CustomEmotionPresenterImpl(this);
        mPresenter.initView();

        // mCustomSize is only read later, when a picked image returns, so setting it after the
        // presenter starts is enough.
        mCustomSize = DensityUtils.dp2px(this, CUSTOMEMOTION_SIZE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sync starts on pause only on a Wi-Fi connection with syncEnable set in the shared
        // config; the save below runs on every pause either way.
        if (NetworkUtils.getNetworkState() == NetworkUtils.NetWorkType.WIFI
                && EmotionConfigHolder.sEmotionConfig.syncEnable) {
            mPresenter.startSync();
        }
        mPresenter.saveCustomDataToSp();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refreshGridView() {
        // Rebinds the adapter to the presenter's current list before notifying, so a list the
        // presenter replaced is still picked up.
        mAdapter.setList(mPresenter.getCustomEmotionList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailed(String msg) {
        // The msg argument is not shown; the user always sees the generic server error string.
        ToastUtils.makeText(this, getString(R.string.ser_error), Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle("温馨提示").setMessage("您确定要删除吗？")
                .setCancellable(true);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 为按钮下标：0 确定，1 取消
                switch (which) {
                    case 0:
                        // Removal runs before the clear so the presenter receives the selected
                        // items; clearing first would leave nothing to delete.
                        mPresenter.removeCustomList(mAdapter.getDelEmotionList());
                        mAdapter.getDelEmotionList().clear();
                        mBtn_Delete.setEnabled(false);
                        // After deletion the count text is blanked and delete is disabled,
                        // matching the now empty selection.
                        mTV_TotalCount.setText("");
                        refreshGridView();
                        dialog.dismiss();
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // The order of this array decides the which values handled in the listener above.
        builder.setDialogButtons(new String[]{"确定", "取消"}, listener).show();
    }

    public void showSelectMode() {
        mTV_Title_Right.setText("完成");
        mIsSelectMode = true;
        mRL_Delete.setVisibility(View.VISIBLE);// Del布局可见
        mAdapter.setSelectMode(mIsSelectMode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void syncFailed(String msg) {
        // On failure the grid is not refreshed; only a successful sync reloads it before the
        // layout is hidden.
        mLL_Sync.setVisibility(View.GONE);
    }

    @Override
    public void syncSuc() {
        refreshGridView();
        mLL_Sync.setVisibility(View.GONE);
    }

}
