package app.core;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment or reply as the comment APIs return it.
 */
public class ReplyData {
    public long commentId;
    public String text;
    public String url;
    public long gmtCreate;
    public boolean self;
    public int floor;
    public boolean liked;
    public int likeCount;
    public CommentData.AuthorBean author;
    public List<ImageBean> images;
    public CommodityData commodityData;
    /** the comment this one answers, quoted in its row */
    public ReplyData parentComment;

    /**
     * An image of a reply: its URL and its size in pixels (0 when unknown).
     */
    public static class ImageBean {
        public String image;
        public int width;
        public int height;
    }

    public ReplyData(JSONObject json) {
        commentId = ClickTracker.getLong(json, "commentId");
        text = json.optString("text");
        url = json.optString("url");
        gmtCreate = ClickTracker.getLong(json, "gmtCreate");
        self = json.optBoolean("self");
        floor = json.optInt("floor");
        liked = json.optBoolean("liked");
        likeCount = json.optInt("likeCount");
        author = JsonParser.parseObject(json.optString("author"), new TypeReference<CommentData.AuthorBean>() {
        });
        images = JsonParser.parseObject(json.optString("images"), new TypeReference<List<ImageBean>>() {
        });
        commodityData = JsonParser.parseObject(json.optString("commodityData"), new TypeReference<CommodityData>() {
        });
        JSONObject parent = json.optJSONObject("parentComment");
        parentComment = parent == null ? null : new ReplyData(parent);
    }

    /**
     * The reply as JSON, under the keys it is read from.
     */
    public String toJSONString() {
        return new Gson().toJson(this);
    }

    /**
     * One ReplyData for each object in the array; other entries are skipped.
     */
    public static List<ReplyData> createWithJSONArray(JSONArray array) {
        List<ReplyData> list = new ArrayList<ReplyData>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new ReplyData(json));
            }
        }
        return list;
    }
}
