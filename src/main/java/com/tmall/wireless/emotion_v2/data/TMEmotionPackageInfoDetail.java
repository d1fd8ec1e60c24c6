package com.tmall.wireless.emotion_v2.data;

/**
 * The detail page of a package: its listing plus the texts and banner of the detail screen.
 */
public class TMEmotionPackageInfoDetail extends TMEmotionPackageInfo {

    public String declareUrl;
    public String timeLimit;
    public String copyright;
    public String author;
    public String declare;
    public String fullDesc;
    public String bannerFid;
}
