package app.core;

/**
 * A tab of the emoticon keyboard: the set it stands for (a package id, or "basic", "custom",
 * "store"), the keyboard page it opens, and its icon (an image address) or, without one, a word.
 */
public class EmotionTabInfo {

    public int pageIndex;
    public String packageId;
    public String iconFid;
    public String text;
}
