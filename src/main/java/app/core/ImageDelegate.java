package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The second picture row kind of the attached-items list. ImageAdapter, registered before it,
 * binds every ImageItem, so this one claims no item.
 */
public class ImageDelegate extends BaseItemAdapter {

    public ImageDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(List<ItemModel> items, int position) {
        return false;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(List<ItemModel> items, int position, BaseViewHolder holder) {
    }
}
