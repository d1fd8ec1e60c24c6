package app.core;

/**
 * A cell of the custom and gift emoticon grids: a bundled image (resourceId), an image on the
 * phone (emotionLocalFid) or on the server (emotionFid). The emotionId "add" is the add cell,
 * "goto" a cell that opens the page pageName, "op" an operation cell.
 */
public class EmotionItem {

    public String emotionId;
    public String emotionFid;
    public String emotionLocalFid;
    public String pageName;
    public String packageId;
    public int resourceId;
}
