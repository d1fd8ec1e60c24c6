package app.core;

/**
 * The cell sizes of an emoticon grid panel, in px, and the panel's height in dp.
 */
public class EmotionPanelInfo {

    public int gridViewColumnHeight;
    public int gridViewColumnWidth;
    public int gridViewNumColumns;
    public int panelHeight;
}
