/*
 * Each tool is a string resource id, shown as the text of a recycled or newly inflated TextView.
 * updateAdapter swaps in the new ids and refreshes the list.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melnodex.app.R;

import java.util.List;

/**
 * 便签工具条的操作项：每项是一个字符串资源id，显示为其文字
 */
public class NotesToolsAdapter extends HListViewAdapter<Integer> {

	public NotesToolsAdapter(Context context) {
		super(context);
	}

	/**
	 * The list must be non-null. Its items are copied, so later changes to the caller's list only
	 * show after the next call.
	 */
	public void updateAdapter(List<Integer> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem = (TextView) convertView;
		if (tvItem == null) {
			tvItem = (TextView) View.inflate(mContext, R.layout.layout_notestools_item, null);
		}
		tvItem.setText(mList.get(position));
		return tvItem;
	}
}
