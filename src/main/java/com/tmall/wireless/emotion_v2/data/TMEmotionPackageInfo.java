package com.tmall.wireless.emotion_v2.data;

import java.util.List;

/**
 * An emoticon package as the store lists it; an installed one also holds its emoticons.
 */
public class TMEmotionPackageInfo {

    public String packageId;
    public String name;
    public String iconFid;
    public String price;
    public String shortDesc;
    /** 0 or -1: the package can no longer be opened. */
    public int state;
    /** 1: new since the store version last seen. */
    public int flag;
    public List<TMEmotionInfo> emotions;
}
