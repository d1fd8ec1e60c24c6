package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import core.GoodsInfo;

/**
 * A goods item attached to a reply.
 */
public class GoodsItem implements ItemModel {

    public final GoodsInfo mGoodsInfo;

    public GoodsItem(GoodsInfo goodsInfo) {
        mGoodsInfo = goodsInfo;
    }

    @Override
    public JSONObject getCommitObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("itemId", mGoodsInfo.itemId);
        } catch (JSONException e) {
            // a long value never fails
        }
        return json;
    }
}
