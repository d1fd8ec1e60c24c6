package app.core;

import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import java.util.List;

/**
 * One page of the emoticon keyboard: its panel kind (faceType 6 basic, 5 custom, 7 gift, else a
 * package's pictures) with the items it shows, its place among the pages of its tab (pageIndex
 * of pageNum, for the dots) and the tab it belongs to.
 */
public class EmotionPageInfo {

    public int faceType;
    public int pageNum;
    public int pageIndex;
    public int tabIndex;
    public List<GridItem> basicEmotionsItems;
    public List<EmotionItem> customEmotionItems;
    public List<TMEmotionInfo> chartletEmotionsItems;
}
