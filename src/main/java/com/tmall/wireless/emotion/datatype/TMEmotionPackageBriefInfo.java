package com.tmall.wireless.emotion.datatype;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

/**
 * A package in the lists of the first emoticon screens; the same package as the store lists it.
 */
public class TMEmotionPackageBriefInfo extends TMEmotionPackageInfo {
}
