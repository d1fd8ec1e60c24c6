/*
 * Holds the views of one goods row. The constructor looks up the image, title, go-to text and its
 * anchor view once, so binding code reads these public fields instead of searching again.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.R;

public class GoodsViewHolder extends BaseViewHolder {
    public RemoteImageView mGoodsImg;
    public TextView mGoodsTitle;
    public TextView mAddCart;
    public View mRightArrow;

    public GoodsViewHolder(View itemView) {
        super(itemView);
        mGoodsImg = (RemoteImageView) itemView.findViewById(R.id.goods_img);
        mGoodsTitle = (TextView) itemView.findViewById(R.id.goods_title);
        mAddCart = (TextView) itemView.findViewById(R.id.post_items_go_to);
        mRightArrow = itemView.findViewById(R.id.post_items_go_to_anchor);
    }
}
