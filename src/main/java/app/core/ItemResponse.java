package app.core;

import core.GoodsInfo;

/**
 * The reply to ItemRequest: the goods item.
 */
public class ItemResponse extends MtopResult {

    public GoodsInfo data;

    @Override
    public Object getData() {
        return data;
    }
}
