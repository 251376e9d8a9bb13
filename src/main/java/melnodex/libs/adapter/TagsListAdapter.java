/*
 * Adapter over CActionTagsList rows that binds one of two row layouts, picked once at
 * construction: an edit/delete list or an up/down ordering list. Row clicks go to the single
 * ITagsListCallback set through addCallback; if none is set, clicks do nothing. To reorder, the
 * host takes the two positions from onTagsListUp or onTagsListDown and passes them to
 * updateAdapter(position, position1), which swaps the two index values and re-sorts.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;

import melnodex.app.R;
import melnodex.thridpart.adapter.CommonAdapter;
import melnodex.thridpart.adapter.ViewHolder;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TagsListAdapter extends CommonAdapter<CActionTagsList> {
	/**
	 * True selects the edit/delete layout and bindings in addItemLayout and showItemView; false
	 * selects the up/down ordering ones.
	 */
	private boolean mIsTagsList;
	private ITagsListCallback mCallback;

	public TagsListAdapter(Context context) {
		this(context, true);
	}

	public TagsListAdapter(Context context, boolean isTagsList) {
		super(context);
		mIsTagsList = isTagsList;
	}

	public void addCallback(ITagsListCallback callback) {
		mCallback = callback;
	}

	@Override
	public int addItemLayout() {
		return mIsTagsList ? R.layout.layout_tags_item_list
				: R.layout.layout_tags_item_order;
	}

	@Override
	public void updateAdapter(List<CActionTagsList> list) {
		mList.clear();
		// A null list leaves the adapter empty, because mList has just been cleared and re-adding
		// it adds nothing.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	// update index
	public void updateAdapter(int position, int position1) {
		// Both positions must be valid indexes into mList. The index strings are swapped and the
		// whole list is re-sorted with String.compareTo, so the two items trade places. The order
		// is lexicographic: "10" sorts before "9".
		CActionTagsList info = mList.get(position);
		CActionTagsList info1 = mList.get(position1);
		String tmp = info.getIndex();
		info.setIndex(info1.getIndex());
		info1.setIndex(tmp);
		Collections.sort(mList, new Comparator<CActionTagsList>() {
			@Override
			public int compare(CActionTagsList lhs, CActionTagsList rhs) {
				return lhs.getIndex().compareTo(rhs.getIndex());
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's backing list itself, so a caller's changes to it show up in the
	 * adapter.
	 */
	public List<CActionTagsList> list() {
		return mList;
	}

	@Override
	public void showItemView(ViewHolder holder, final int position,
			final CActionTagsList info) {
		// In list mode a tap on the row edits the tag and the delete icon deletes it. Both pass
		// the bound item, not its position.
		if (mIsTagsList) {
			holder.setText(R.id.tv_item_name, info.getName());
			holder.setOnClick(R.id.rl_item_click,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mCallback != null) {
								mCallback.onTagsListEdit(info);
							}
						}
					});
			holder.setOnClick(R.id.iv_item_delete,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mCallback != null) {
								mCallback.onTagsListDelete(info);
							}
						}
					});
		} else {
			holder.setText(R.id.tv_item_name, info.getName());
			holder.setOnClick(R.id.iv_item_up,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mCallback != null) {
								// Passes (previous row, this row), so row 0 sends (-1, 0). The
								// receiver has to bound-check before passing the pair to
								// updateAdapter.
								mCallback.onTagsListUp(position - 1, position);
							}
						}
					});
			holder.setOnClick(R.id.iv_item_down,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mCallback != null) {
								// On the last row this sends (size - 1, size), which is one past
								// the end of mList.
								mCallback.onTagsListDown(position, position + 1);
							}
						}
					});
		}
		// The divider is hidden only on the last row.
		holder.setVisibility(R.id.tv_item_line, position == mList.size() - 1 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * Implemented by the host screen; the up and down methods receive adjacent row positions meant
	 * for updateAdapter(int, int).
	 */
	public interface ITagsListCallback {
		public void onTagsListEdit(CActionTagsList info);

		public void onTagsListDelete(CActionTagsList info);

		public void onTagsListUp(int position1, int position);

		public void onTagsListDown(int position, int position1);
	}
}
