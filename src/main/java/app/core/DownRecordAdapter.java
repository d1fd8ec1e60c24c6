package app.core;

import android.content.Context;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * Rows of the packages the user has downloaded, as the store shows them (no removal).
 */
public class DownRecordAdapter extends EmotionManagerAdapter {

    public DownRecordAdapter(Context context, List<TMEmotionPackageBriefInfo> list) {
        super(context, list);
    }
}
