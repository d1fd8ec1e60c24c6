package com.tmall.wireless.emotion.datatype;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfoDetail;

/**
 * The package detail of the first emoticon screens.
 */
public class TMEmotionPackageDetailInfo extends TMEmotionPackageInfoDetail {
}
