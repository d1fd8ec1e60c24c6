package core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A goods item as the product list and the item lookup give it.
 */
public class GoodsInfo {
    public long itemId;
    public String title;
    public String picUrl;
    public String price;

    /**
     * One GoodsInfo for each object in the array; other entries are skipped.
     */
    public static ArrayList<GoodsInfo> createWithJSONArray(JSONArray array) {
        ArrayList<GoodsInfo> list = new ArrayList<GoodsInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                GoodsInfo info = new GoodsInfo();
                info.itemId = json.optLong("itemId");
                info.title = json.optString("title");
                info.picUrl = json.optString("picUrl");
                info.price = json.optString("price");
                list.add(info);
            }
        }
        return list;
    }
}
