/*
 * Lists integers in layout_group_item_more rows, giving the last row the bottom-button background
 * and every other row the middle-button background.
 */
package melnodex.libs.adapter;

import android.content.Context;

import melnodex.app.R;
import melnodex.thridpart.adapter.CommonAdapter;
import melnodex.thridpart.adapter.ViewHolder;

import java.util.List;

public class GroupMoveAdapter extends CommonAdapter<Integer> {

	public GroupMoveAdapter(Context context) {
		super(context);
	}

	@Override
	public int addItemLayout() {
		return R.layout.layout_group_item_more;
	}

	@Override
	public void updateAdapter(List<Integer> needDel) {
		this.mList.clear();
		// needDel must not be null, because addAll throws on null.
		this.mList.addAll(needDel);
		notifyDataSetChanged();
	}

	@Override
	public void showItemView(ViewHolder holder, int position, Integer item) {
		holder.setText(R.id.tv_popup_list, item.intValue());
		// Both branches set a background because a recycled row may carry the other one; with 4
		// items only position 3 gets the bottom background.
		if (position == this.mList.size() - 1) {
			holder.setBackground(R.id.tv_popup_list, R.drawable.bg_dialog_button_down);
		} else {
			holder.setBackground(R.id.tv_popup_list, R.drawable.bg_dialog_button_middle);
		}
	}
}
