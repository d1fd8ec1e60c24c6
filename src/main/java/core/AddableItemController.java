/*
 * Keeps the reply's attached pictures and goods items in a MultiTypeAdapter and enforces a limit
 * for each type. Adding a picture puts a row in the adapter and starts its upload at once.
 * FileUploadManager calls back with task events, which are moved to the main thread, matched to
 * the row by task id and written into it. Counts, status checks and the submit data are read back
 * from the adapter's items, and release unregisters from the upload manager and drops the
 * listener.
 */
package core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.core.FileUploadManager;
import app.core.GoodsItem;
import app.core.ImageItem;
import app.core.ItemModel;
import app.core.Logger;
import app.core.MultiTypeAdapter;
import app.core.UploadResultListener;

import com.ali.mobisecenhance.ReflectMap;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The items attached to a reply (pictures, a goods item) and their limits. Each picture is
 * uploaded as soon as it is added; upload events update its row and tell the status listener.
 */
public class AddableItemController implements UploadResultListener {

    public static final String TAG = ReflectMap.getSimpleName(AddableItemController.class);

    /**
     * The one store of attached items; every count and query below walks through it.
     */
    private final MultiTypeAdapter mAdapter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mMaxImgCount;
    private int mMaxGoodsCount;
    private StatusChangeListener mStatusChangeListener;

    public AddableItemController(Activity activity, MultiTypeAdapter.OnItemClickListener listener) {
        mAdapter = new MultiTypeAdapter(activity);
        mAdapter.setOnItemClickListener(listener);
        // Registered for the object's whole life; release is the only place that unregisters it.
        FileUploadManager.getInstance().addResultListener(this, this);
    }

    public MultiTypeAdapter getAdapter() {
        return mAdapter;
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public int getMaxImgCount() {
        return mMaxImgCount;
    }

    public void setMaxImgCount(int maxImgCount) {
        mMaxImgCount = maxImgCount;
    }

    public int getMaxGoodsCount() {
        return mMaxGoodsCount;
    }

    public void setMaxGoodsCount(int maxGoodsCount) {
        mMaxGoodsCount = maxGoodsCount;
    }

    public int getCanAddImgCount() {
        // Clamped at 0: if the limit drops from 9 to 3 with 5 pictures attached, this reports 0
        // rather than -2.
        return Math.max(0, mMaxImgCount - mAdapter.getImgCount());
    }

    public int getCanAddGoodsCount() {
        return Math.max(0, mMaxGoodsCount - mAdapter.getGoodsCount());
    }

    public boolean hasGoods() {
        return mAdapter.getGoodsCount() > 0;
    }

    /**
     * The first attached goods item's id, 0 when there is none.
     */
    public long getGoodsId() {
        // Adapter order decides which goods item counts as the first.
        for (ItemModel item : mAdapter.getItems()) {
            if (item instanceof GoodsItem) {
                return ((GoodsItem) item).mGoodsInfo.itemId;
            }
        }
        return 0;
    }

    public boolean hasUploadingItem() {
        return hasImageWithStatus(ImageItem.STATUS_UPLOADING);
    }

    public boolean hasFailedItem() {
        return hasImageWithStatus(ImageItem.STATUS_FAILED);
    }

    private boolean hasImageWithStatus(int status) {
        for (ItemModel item : mAdapter.getItems()) {
            if (item instanceof ImageItem && ((ImageItem) item).mStatus == status) {
                return true;
            }
        }
        return false;
    }

    /**
     * The URLs of the uploaded pictures, in list order.
     */
    public List<String> getImgs() {
        List<String> urls = new ArrayList<String>();
        for (ItemModel item : mAdapter.getItems()) {
            // Pictures still uploading or failed are left out, so the list can be shorter than the
            // number attached.
            if (item instanceof ImageItem && ((ImageItem) item).mStatus == ImageItem.STATUS_SUCCESS) {
                urls.add(((ImageItem) item).mUrl);
            }
        }
        return urls;
    }

    /**
     * What each attached item sends.
     */
    public JSONArray getSubmitParams() {
        JSONArray params = new JSONArray();
        for (ItemModel item : mAdapter.getItems()) {
            // Items whose commit object is null send nothing.
            if (item.getCommitObject() != null) {
                params.put(item.getCommitObject());
            }
        }
        return params;
    }

    /**
     * Attaches the pictures, as many as there are free slots, and uploads each.
     */
    public void addImageItems(ArrayList<String> paths) {
        for (String path : paths) {
            // The free count is read again before each path, so with 2 free slots and 5 paths only
            // the first 2 are attached and the rest are ignored.
            if (getCanAddImgCount() <= 0) {
                break;
            }
            ImageItem item = new ImageItem(path, this);
            mAdapter.addExtraItem(item);
            upload(item);
        }
    }

    public void addGoodsItem(GoodsInfo goodsInfo) {
        if (getCanAddGoodsCount() > 0) {
            mAdapter.addExtraItem(new GoodsItem(goodsInfo));
        }
    }

    public void removeImageItem(ImageItem item) {
        mAdapter.removeItem(item);
        // Removing a picture can end the last pending or failed upload, so the listener is told.
        notifyStatusChanged();
    }

    public void removeGoodsItem(GoodsItem item) {
        mAdapter.removeItem(item);
    }

    /**
     * Starts (or starts again) the upload of an attached picture.
     */
    public void upload(ImageItem item) {
        // Status and text are set before the task is queued, so the row shows as uploading from
        // its first refresh. A retry replaces mTaskId, after which events for the old id match no
        // row.
        item.mStatus = ImageItem.STATUS_UPLOADING;
        item.mUploadText = "等待上传";
        item.mTaskId = FileUploadManager.getInstance().addTask(this, item.mPath);
        mAdapter.updateItem(item);
        notifyStatusChanged();
    }

    public void release() {
        FileUploadManager.getInstance().removeResultListener(this);
        mStatusChangeListener = null;
    }

    private void notifyStatusChanged() {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onStatusChanged();
        }
    }

    /**
     * Applies an upload event to its picture on the main thread, where the picture got its task
     * id before any of the task's events can run.
     */
    private void onUploadEvent(final String taskId, final int status, final String text, final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ItemModel item : mAdapter.getItems()) {
                    // The lookup stops at the first row with that task id; events for a row that
                    // was removed find nothing and are dropped.
                    if (item instanceof ImageItem && taskId != null && taskId.equals(((ImageItem) item).mTaskId)) {
                        ImageItem image = (ImageItem) item;
                        image.mStatus = status;
                        image.mUploadText = text;
                        image.mUrl = url;
                        mAdapter.updateItem(image);
                        notifyStatusChanged();
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onStart(String taskId) {
        onUploadEvent(taskId, ImageItem.STATUS_UPLOADING, "上传中", null);
    }

    @Override
    public void onProgress(String taskId, int progress) {
        // Progress is shown as text, so 42 becomes "42%", and the status stays at uploading.
        onUploadEvent(taskId, ImageItem.STATUS_UPLOADING, progress + "%", null);
    }

    @Override
    public void onSuc(String taskId, String url) {
        // Success clears the row's text and stores the returned URL, which getImgs then includes.
        onUploadEvent(taskId, ImageItem.STATUS_SUCCESS, "", url);
    }

    @Override
    public void onFailed(String taskId, String errMsg) {
        Logger.e(TAG, "upload failed: " + errMsg);
        // A failed row keeps its path, so calling upload with it again starts a new task.
        onUploadEvent(taskId, ImageItem.STATUS_FAILED, "上传失败\n点击重试", null);
    }

    public interface StatusChangeListener {
        void onStatusChanged();
    }
}
