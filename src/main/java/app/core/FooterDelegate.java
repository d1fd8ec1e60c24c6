/*
 * A list delegate that claims ItemLimit entries and gives each one a bare, empty View, so the
 * limit marker occupies a row without content; binding does nothing.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The footer row kind of the attached-items list: an ItemLimit entry, which shows nothing.
 */
public class FooterDelegate extends BaseItemAdapter {

    public FooterDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(List<ItemModel> items, int position) {
        return items.get(position) instanceof ItemLimit;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(List<ItemModel> items, int position, BaseViewHolder holder) {
    }
}
