package app.core;

import android.content.Context;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.List;

/**
 * Rows of the installed emoticon packages, as the store shows them.
 */
public class EmotionManagerAdapter extends EmotionStoreAdapter<TMEmotionPackageInfo> {

    public EmotionManagerAdapter(Context context, List<? extends TMEmotionPackageInfo> list) {
        super(context, list);
    }

    /**
     * Shows another list; the caller calls notifyDataSetChanged.
     */
    public void setList(List<? extends TMEmotionPackageInfo> list) {
        setEmotionPackageBriefVOList(list);
    }
}
