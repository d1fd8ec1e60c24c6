package com.tmall.wireless.interfun.demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.core.ApplicationHolder;
import app.core.RemoteImageView;
import app.core.ServiceBinder;
import app.core.UploadService;
import app.core.UploadServiceStub;
import app.core.UploadTaskCallback;

import com.tmall.wireless.R;

public class TMUploadFileDemo extends Activity {
    public TextView mTextView;
    public RemoteImageView mTMImageView;

    private void uploadFile(final String path) {
        // Binds through the application context, not the activity, and makes a new binding for
        // every upload.
        ServiceBinder.bind(ApplicationHolder.getApplication(), UploadService.class, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    UploadServiceStub uploadStub = UploadServiceStub.asInterface(service);
                    // The callbacks write straight to mTextView and mTMImageView. This code does
                    // no thread switch before touching the views.
                    uploadStub.addTask(path, new UploadTaskCallback() {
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

                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });

    }

    public void onChooseFileClick(View view) {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(innerIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 must match the one passed to startActivityForResult in onChooseFileClick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri localUri = intent.getData();
            // Asks MediaStore for the "_data" column, which holds the picked image's file-system
            // path. That path is what uploadFile takes.
            String[] pojo = { "_data" };
            Cursor cursor = getContentResolver().query(localUri, pojo, null, null, null);
            // Only the first row is read, since the picked URI names a single image.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(pojo[0]);
            String filePath = cursor.getString(columnIndex);
            uploadFile(filePath);
            // uploadFile keeps only the path string, so the cursor can be closed right after the
            // call.
            cursor.close();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define upload_info as a TextView and image_view as a RemoteImageView, or
        // the casts below fail.
        setContentView(R.layout.tm_interfun_upload_demo);
        mTextView = (TextView) findViewById(R.id.upload_info);
        mTMImageView = (RemoteImageView) findViewById(R.id.image_view);
    }
}
