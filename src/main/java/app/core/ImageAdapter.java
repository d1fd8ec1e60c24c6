/*
 * Supplies list rows for ImageItem entries. Each row shows a remote thumbnail, a remove button, an
 * upload-status label and a mask. Rows are inflated from one layout and bound from the item's URI,
 * status and upload text. Clicks on the remove button or the label go to the adapter-level click
 * listener along with the tapped view.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmall.wireless.R;

import java.util.List;

public class ImageAdapter extends BaseItemAdapter {

    public class ImageHolder extends BaseViewHolder implements View.OnClickListener {

        public RemoteImageView mThumbnail;
        public ImageView mRemovePicView;
        public TextView mUploadingView;
        public View mMask;

        /**
         * Listeners are attached once per holder; binding only changes tags and text, so a
         * recycled holder keeps its listeners.
         */
        public ImageHolder(View itemView) {
            super(itemView);
            mThumbnail = (RemoteImageView) itemView
                    .findViewById(R.id.iv_single_img);
            mRemovePicView = (ImageView) itemView
                    .findViewById(R.id.iv_single_img_remove);
            mUploadingView = (TextView) itemView.findViewById(R.id.uploading);
            mMask = itemView.findViewById(R.id.mask);
            addListenerToViews();
        }

        private void addListenerToViews() {
            mRemovePicView.setOnClickListener(this);
            mUploadingView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnAdapterItemClickListener != null) {
                mOnAdapterItemClickListener.onAdapterItemClick(v);
            }
        }
    }

    public ImageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<ItemModel> items, int position) {
        return items.get(position) instanceof ImageItem;
    }

    @Override
    public void onBindViewHolder(@NonNull List<ItemModel> items, int position, @NonNull BaseViewHolder holder) {
        ImageHolder imageHolder = (ImageHolder) holder;
        ImageItem item = (ImageItem) items.get(position);
        Uri imageUri = item.mImageUri;

        // The URI is passed in its string form, and the thumbnail loads it remotely.
        imageHolder.mThumbnail.setImageUrl(imageUri.toString());

        // the mask stays visible until the upload has succeeded
        if (item.mStatus != ImageItem.STATUS_SUCCESS) {
            imageHolder.mMask.setVisibility(View.VISIBLE);
        } else {
            imageHolder.mMask.setVisibility(View.GONE);
        }
        // Both clickable views carry the item as a tag, so a click handler given only the view can
        // tell which image was pressed.
        imageHolder.mRemovePicView.setTag(item);
        imageHolder.mUploadingView.setText(item.mUploadText);
        imageHolder.mUploadingView.setTag(item);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = mInflater.inflate(R.layout.tm_interfun_kol_publish_img_item, parent, false);
        return new ImageHolder(v);
    }

    /**
     * The attach, detach and recycle hooks do no work in this adapter.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {

    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {

    }

}
