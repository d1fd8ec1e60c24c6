package core;

import android.content.Context;

import app.core.EmotionStoreAdapter;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * Rows of the packages the user has downloaded, as the store shows them.
 */
public class EmotionRecordAdapter extends EmotionStoreAdapter<TMEmotionPackageInfo> {

    public EmotionRecordAdapter(Context context, List<? extends TMEmotionPackageInfo> list) {
        super(context, list);
    }
}
