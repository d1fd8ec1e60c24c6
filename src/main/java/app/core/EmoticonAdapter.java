package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tmall.wireless.R;

import java.util.List;

/**
 * The cells of an EmoticonPageView: an emoticon (a DescribedItem) shows its picture, any other
 * item its word. Each cell carries its item's type and text as tags for the click listener.
 */
public class EmoticonAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final List<GridItem> mItems;
    private final int mRowCount;
    private int mHeight;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public EmoticonAdapter(List<GridItem> items, int rowCount) {
        mItems = items;
        mRowCount = rowCount;
    }

    /**
     * The page's height, shared by its rows.
     */
    public void setHeight(int height) {
        mHeight = height;
        notifyDataSetChanged();
    }

    /**
     * The listener hears each tap with no parent, the cell and its position.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        return new BaseViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        GridItem item = mItems.get(position);
        TextView cell = (TextView) holder.itemView;
        int rowHeight = mHeight / mRowCount;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        if (item instanceof DescribedItem) {
            cell.setText(EmotionParser.parser(cell.getContext(), (CharSequence) item.mContentDescription, rowHeight / 2));
        } else {
            cell.setText(R.string.tm_interfun_emotion_delete);
        }
        cell.setTag(R.id.interfun_ext_char_type_tag, item.mItemType);
        cell.setTag(R.id.interfun_ext_value_tag, item.mContentDescription);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
