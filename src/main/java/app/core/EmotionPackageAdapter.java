/*
 * Backs a list view of emotion packages, one row per package showing its name and icon, and lets
 * callers reorder, insert and remove rows. The adapter keeps the same list object it was given, so
 * its edits change the caller's list, and the caller's own edits appear once the adapter is
 * notified. Rows are recycled through a ViewHolder kept in each row view's tag.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tmall.wireless.R;
import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * 表情的Adapter
 */
public class EmotionPackageAdapter extends BaseAdapter {

	private Context mContext;
	private List<TMEmotionPackageBriefInfo> mEmoiPackageInfoList;

	public EmotionPackageAdapter(@NonNull Context context, @NonNull List<TMEmotionPackageBriefInfo> list) {
		mContext = context;
		mEmoiPackageInfoList = list;
	}

	public static class ViewHolder {
		TextView emoiName;
		RemoteImageView emotionIcon;
		RemoteImageView emotionDrag;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than throwing.
		return mEmoiPackageInfoList == null ? 0 : mEmoiPackageInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEmoiPackageInfoList == null ? null : mEmoiPackageInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View result = convertView;
		// A new row is inflated and its holder attached only when no recycled view is offered; a
		// recycled view already carries its holder as the tag.
		if (result == null) {
			viewHolder = new ViewHolder();
			result = LayoutInflater.from(mContext).inflate(R.layout.tm_interfun_emotion_sort_item, null);
			initView(result, viewHolder);
			result.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) result.getTag();
		}
		fillData(viewHolder, mEmoiPackageInfoList.get(position));
		return result;
	}

	private void fillData(ViewHolder viewHolder, TMEmotionPackageBriefInfo packageInfo) {
		// A null entry leaves the recycled row's previous name and icon on screen.
		if (packageInfo == null) {
			return;
		}

		viewHolder.emoiName.setText(packageInfo.name);
		viewHolder.emotionIcon.setImageUrl(packageInfo.iconFid);
	}

	private void initView(View result, ViewHolder viewHolder) {
		viewHolder.emoiName = (TextView) result.findViewById(R.id.tm_emoi_package_name);
		viewHolder.emotionIcon = (RemoteImageView) result.findViewById(R.id.img_emoi_icon);
		viewHolder.emotionDrag = (RemoteImageView) result.findViewById(R.id.drag_icon_id);
	}

	/**
	 * 更新拖拽的Item的位置
	 * @param startIndex 初始位置
	 * @param dropIndex 移动到的位置
	 */
	public void dragItem(int startIndex, int dropIndex) {
		// Does nothing on a null or empty list; on a non-empty list both indexes must be in range.
		if (mEmoiPackageInfoList == null || mEmoiPackageInfoList.size() < 1) {
			return;
		}

		// The item is removed before it is re-inserted, so dropIndex counts positions after the
		// removal; for [A, B, C], dragItem(0, 2) gives [B, A] and then [B, C, A].
		TMEmotionPackageBriefInfo model = mEmoiPackageInfoList.remove(startIndex);
		mEmoiPackageInfoList.add(dropIndex, model);

		notifyDataSetChanged();
	}

	/**
	 * 插入Item
	 */
	public void insert(TMEmotionPackageBriefInfo packageInfo, int index) {
		// Index may run from 0 to the current size; size appends at the end.
		mEmoiPackageInfoList.add(index, packageInfo);
		notifyDataSetChanged();
	}

	/**
	 * 删除item
	 */
	public void remove(int index) {
		mEmoiPackageInfoList.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Neither this nor the next setter notifies the list view; call notifyDataSetChanged
	 * afterwards for the new list to show.
	 */
	public void setList(List<TMEmotionPackageBriefInfo> list) {
		mEmoiPackageInfoList = list;
	}

	public void setmEmoiPackageModelList(List<TMEmotionPackageBriefInfo> list) {
		mEmoiPackageInfoList = list;
	}
}
