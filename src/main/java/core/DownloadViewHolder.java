package core;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.core.EmoticonVersionManager;
import app.core.EmotionDownloadManager;
import app.core.ToastUtils;

import com.tmall.wireless.R;

/**
 * The download button and progress of one package. The button starts the download; button and
 * progress then follow the package: not downloaded, downloading (the percent done), downloaded.
 */
public class DownloadViewHolder {

    private final Context mContext;
    private final Button mButton;
    /** The progress views, as EmotionDownloader drives them. */
    private final EmotionDownloader.DownloadViewHolder mProgressViews = new EmotionDownloader.DownloadViewHolder();
    private String mPackageId;
    private String mPackageIconFid;

    private final EmotionDownloader.EmotionDownLoadListener mDownLoadListener = new EmotionDownloader.EmotionDownLoadListener() {
        @Override
        public void onFailed(String packageId) {
            ToastUtils.makeText(mContext, mContext.getString(R.string.tm_interfun_emotion_download_error_tips),
                    Toast.LENGTH_SHORT).show();
            render();
        }

        @Override
        public void onSuc(String packageId) {
            // The installed package keeps the icon that its detail showed: the keyboard's tab shows it.
            EmoticonVersionManager.getInstance().getEmotionPackageInfo(packageId).iconFid = mPackageIconFid;
            EmotionDownloadManager.getInstance().writeDataToSP();
            render();
        }
    };

    public DownloadViewHolder(Context context, ProgressBar progressBar, LinearLayout progressInfo, Button button) {
        mContext = context;
        mProgressViews.emoDownloadProgressBar = progressBar;
        mProgressViews.emoDownloadStatus = progressInfo;
        mButton = button;
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressViews.emoDownloadProgressBar.setProgress(0);
                EmotionDownloader.downloadFile(mContext, mProgressViews, mPackageId, mDownLoadListener);
                render();
            }
        });
    }

    /**
     * Shows the state of the package.
     *
     * @param type the kind of screen the holder stands on (1: a package detail); every kind shows
     *             the same state
     */
    public void fillData(String packageId, int type) {
        mPackageId = packageId;
        render();
    }

    public void setPackageIconFid(String iconFid) {
        mPackageIconFid = iconFid;
    }

    private void render() {
        Integer percent = EmotionDownloader.sDowningMap.get(mPackageId);
        boolean downloaded = EmotionDownloadManager.getInstance().hasEmotionPackageDownloaded(mPackageId);
        mProgressViews.emoDownloadStatus.setVisibility(percent != null ? View.VISIBLE : View.GONE);
        mButton.setVisibility(percent != null ? View.GONE : View.VISIBLE);
        mButton.setEnabled(!downloaded);
        mButton.setText(downloaded ? "已下载" : mContext.getString(R.string.tm_interfun_emotion_download));
        if (percent != null) {
            mProgressViews.emoDownloadProgressBar.setProgress(percent);
        }
    }
}
