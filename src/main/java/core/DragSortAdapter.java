package core;

import android.content.Context;

import app.core.EmotionPackageAdapter;

import com.tmall.wireless.emotion_v2.data.TMEmotionPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the sort screen: EmotionPackageAdapter's, over the installed packages' live list,
 * which dragItem reorders; reset2Tmp puts back the order the list had when the adapter was made.
 */
public class DragSortAdapter extends EmotionPackageAdapter {

    private final List<TMEmotionPackageInfo> mList;
    private final List<TMEmotionPackageInfo> mTmpList;

    @SuppressWarnings("unchecked")
    public DragSortAdapter(Context context, List<TMEmotionPackageInfo> list) {
        // The installed packages are TMEmotionPackageBriefInfo (see EmoticonVersionManager).
        super(context, (List) list);
        mList = list;
        mTmpList = new ArrayList<TMEmotionPackageInfo>(list);
    }

    public void reset2Tmp() {
        mList.clear();
        mList.addAll(mTmpList);
        notifyDataSetChanged();
    }
}
