/*
 * Lets the user pick an image from the gallery, copies it into the app's cache folder, and uploads
 * that copy through the upload service. Each stage is shown in a text view, and the uploaded image
 * is shown once a URL comes back. The flow runs from onChooseFileClick to onActivityResult to
 * uploadFile, which binds to the service, adds one task and unbinds; after that, progress arrives
 * through the task callback. onCreate must have found both views before any result arrives,
 * because every stage writes to them.
 */
package com.tmall.wireless.interfun.demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;

import app.core.ApplicationHolder;
import app.core.CacheUtil;
import app.core.RemoteImageView;
import app.core.ServiceBinder;
import app.core.UploadService;
import app.core.UploadServiceStub;
import app.core.UploadTaskCallback;

import com.tmall.wireless.R;

public class TMUploadFileDemo extends Activity {
    public TextView mTextView;
    public RemoteImageView mTMImageView;

    /**
     * Each call makes its own binding with a new connection object, which adds exactly one task
     * for the given path.
     */
    private void uploadFile(final String path) {
        ServiceBinder.bind(ApplicationHolder.getApplication(), UploadService.class, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    UploadService uploadService = UploadServiceStub.asInterface(service);
                    // The callbacks write straight to mTextView and mTMImageView: UploadTaskCallback
                    // hands them over on the main thread.
                    uploadService.addTask(path, new UploadTaskCallback() {
                        @Override
                        public void start(String taskId) {
                            mTextView.setText("开始上传");
                        }

                        @Override
                        public void progress(String taskId, int progress) {
                            mTextView.setText("上传进度  " + progress);
                        }

                        @Override
                        public void success(String taskId, String url) {
                            mTextView.setText("上传成功  " + url);
                            // On success the returned URL is shown as text and also handed to the
                            // image view to load.
                            mTMImageView.setImageUrl(url);
                        }

                        @Override
                        public void failed(String taskId, String error) {
                            mTextView.setText("上传失败  " + error);
                        }
                    });
                    // self-unbind after adding the upload task
                    ServiceBinder.unbind(ApplicationHolder.getApplication(), this);
                } catch (RemoteException e) {
                    // A failed addTask shows the error and still unbinds, so both the normal path
                    // and the RemoteException path release the binding.
                    mTextView.setText("上传失败  " + e.getMessage());
                    ServiceBinder.unbind(ApplicationHolder.getApplication(), this);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });

    }

    public void onChooseFileClick(View view) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the only code onActivityResult handles, so changing it here means
        // changing the check there as well.
        startActivityForResult(pickIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick returns a result other than RESULT_OK and is skipped, so intent.getData
        // is read only after a successful pick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri imageUri = intent.getData();
            // The picked image is copied into the cache folder and that copy is uploaded: a
            // content URI names no file the app may read by path.
            File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis());
            // The millisecond timestamp in the name gives picks made in different milliseconds
            // different cache files.
            try {
                InputStream in = getContentResolver().openInputStream(imageUri);
                try {
                    CacheUtil.writeFile(file, in);
                } finally {
                    // The stream is closed whether or not the copy succeeds, and the upload starts
                    // only if the copy returned normally.
                    in.close();
                }
                uploadFile(file.getPath());
            } catch (Exception e) {
                // A failure while opening or copying the image shows the same failure prefix that
                // the upload callback uses.
                mTextView.setText("上传失败  " + e.getMessage());
            }
        }

        // super runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold views with these two ids, of the types the casts below assume.
        setContentView(R.layout.tm_interfun_upload_demo);
        mTextView = (TextView) findViewById(R.id.upload_info);
        mTMImageView = (RemoteImageView) findViewById(R.id.image_view);
    }
}
