package app.core;

import java.util.ArrayList;
import java.util.List;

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

    public ReplyData(JSONObject json) {
        commentId = ClickTracker.getLong(json, "commentId");
        text = json.optString("text");
        url = json.optString("url");
        gmtCreate = ClickTracker.getLong(json, "gmtCreate");
        self = json.optBoolean("self");
        floor = json.optInt("floor");
        liked = json.optBoolean("liked");
        likeCount = json.optInt("likeCount");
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
