/*
 * Adapter delegate for the attached-items list. It claims rows that hold a GoodsItem, inflates the
 * goods row, and fills in its picture and title. The remove button's click listener is set once
 * when the holder is created. Its tag is reset to the bound item on every bind, so the shared
 * item-click listener can read from the clicked view which item to remove.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.R;

import java.util.List;

/**
 * Binds GoodsItem entries: the goods picture and title, and remove.
 */
public class GoodsDelegate extends BaseItemAdapter {

    public GoodsDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(List<ItemModel> items, int position) {
        return items.get(position) instanceof GoodsItem;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        // The row is inflated without attaching (false) because the list attaches it itself.
        GoodsViewHolder holder = new GoodsViewHolder(mInflater.inflate(R.layout.tm_interfun_reply_goods_item, parent, false));
        holder.itemView.findViewById(R.id.iv_single_goods_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on remove does nothing.
                if (mOnAdapterItemClickListener != null) {
                    mOnAdapterItemClickListener.onAdapterItemClick(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(List<ItemModel> items, int position, BaseViewHolder holder) {
        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        GoodsItem item = (GoodsItem) items.get(position);
        goodsHolder.mGoodsImg.setImageUrl(item.mGoodsInfo.picUrl);
        goodsHolder.mGoodsTitle.setText(item.mGoodsInfo.title);
        goodsHolder.itemView.findViewById(R.id.iv_single_goods_remove).setTag(item);
    }
}
