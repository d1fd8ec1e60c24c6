/*
 * RecyclerView adapter for a list of color swatches. It keeps its own list of ColorSelectorData
 * and binds each entry to a ColorSelectorView. Selection is kept to a single item through
 * onItemSelected, which rewrites every item's flag and refreshes the whole list.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectorAdapter extends BaseRecyclerAdapter<ColorSelectorAdapter.ViewHolder> {


    private static final String TAG = "ColorSelectorAdapter";

    private List<ColorSelectorData> mColorList;
    private LayoutInflater mInflater;

    public ColorSelectorAdapter(Context context) {
        if (context == null) {
            return;
        }
        mColorList = new ArrayList<>();
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }

    /**
     * The list is copied, but the ColorSelectorData objects inside are shared with the caller, so
     * selection changes show up in the caller's objects too.
     */
    public ColorSelectorAdapter(Context context, List<ColorSelectorData> list) {
        if (context == null || list == null) {
            return;
        }
        mColorList = new ArrayList<>();
        mColorList.addAll(list);
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }

    public ColorSelectorData getData(int pos) {
        if (mColorList == null) {
            return null;
        }
        return mColorList.get(pos);
    }

    /**
     * Replaces the contents without notifying, so the caller must trigger a refresh.
     */
    public void updateColors(List<ColorSelectorData> list) {
        mColorList.clear();
        mColorList.addAll(list);
    }

    @Override
    public int getItemCount() {
        return mColorList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.tm_interfun_graffit_color_item, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Exactly the item at pos ends up selected, e.g. pos 2 of four items sets only index 2 to
     * true. A pos outside the list clears every selection.
     */
    public void onItemSelected(int pos) {
        for (int i = 0; i < mColorList.size(); i++) {
            ColorSelectorData data = mColorList.get(i);
            data.isSelected = (i == pos);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        holder.fillData(mColorList.get(pos));
    }

    public static class ColorSelectorData {
        public int color = Color.WHITE;
        public boolean isSelected = false;
    }

    public class ViewHolder extends BaseViewHolder {

        private ColorSelectorView mColorSelector;

        public ViewHolder(View itemView) {
            super(itemView);
            mColorSelector = (ColorSelectorView) itemView.findViewById(R.id.sl_item);
        }

        /**
         * Does nothing if the layout lacks the sl_item view or no data is given.
         */
        public void fillData(ColorSelectorData data) {
            if (mColorSelector == null || data == null) {
                return;
            }
            mColorSelector.setShowColor(data.color);
            mColorSelector.setSelected(data.isSelected);
        }

    }

}
