/*
 * Parses one page of replies from a JSON response, reading every field from its nested "model"
 * object and turning the "data" array into a list of ReplyData.
 */
package app.core;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyPage {
    public List<ReplyData> replyDatas;
    public long startTime;
    public long startId;
    public long endId;
    public long endTime;
    public int replyCount;
    public int commentCount;

    public ReplyPage(final JSONObject replyPage) {
        JSONObject pageModel;
        JSONArray pageData;
        // A null argument or a missing model returns early, so the list stays null and all numbers
        // stay zero.
        if (replyPage == null || (pageModel = replyPage.optJSONObject("model")) == null) {
            return;
        }

        pageData = pageModel.optJSONArray("data");
        // An absent or empty data array leaves replyDatas null, not an empty list.
        if (pageData != null && pageData.length() > 0) {
            replyDatas = ReplyData.createWithJSONArray(pageData);
        }
        this.startTime = ClickTracker.getLong(pageModel, "startTime");
        this.startId = ClickTracker.getLong(pageModel, "startId");
        this.endId = ClickTracker.getLong(pageModel, "endId");
        this.endTime = ClickTracker.getLong(pageModel, "endTime");
        this.replyCount = pageModel.optInt("replyCount");
        this.commentCount = pageModel.optInt("commentCount");
    }
}
