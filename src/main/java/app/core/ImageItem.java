package app.core;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import core.AddableItemController;

/**
 * A picture attached to a reply: the local file, its upload state and, once uploaded, its URL.
 */
public class ImageItem implements ItemModel {

    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 3;

    public final String mPath;
    public Uri mImageUri;
    public int mStatus = STATUS_UPLOADING;
    public String mUploadText;
    public String mTaskId;
    public String mUrl;
    private final AddableItemController mController;

    public ImageItem(String path, AddableItemController controller) {
        mPath = path;
        mImageUri = Uri.fromFile(new File(path));
        mController = controller;
    }

    /**
     * Uploads the file again, after a failure.
     */
    public void reupload() {
        mController.upload(this);
    }

    @Override
    public JSONObject getCommitObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", mUrl);
        } catch (JSONException e) {
            // a String value never fails
        }
        return json;
    }
}
