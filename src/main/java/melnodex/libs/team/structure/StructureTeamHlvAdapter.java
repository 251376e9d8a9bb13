/*
 * Backs a horizontal path of team levels: the root team first, then each nested team the user
 * opens. updateAdapter(id, name) resets the path to a new root without notifying the view.
 * updateAdapter(info) appends a level, and updateAdapter(id) cuts the path back to the level with
 * that id. getView marks the last entry as the current level and shows the earlier entries
 * highlighted with a flag.
 */
package melnodex.libs.team.structure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class StructureTeamHlvAdapter extends BaseAdapter {

	private Context mContext;
	private List<CStructureInfo> mList;
	private CStructureInfo mTeamRoot;
	private int mItemHeight;

	public StructureTeamHlvAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CStructureInfo>();
		// The item height is read in pixels from a dimension resource and applied to every name
		// view in getView.
		mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_45);
	}

	public void updateAdapter(String _id, String team_name) {
		mList.clear();
		mTeamRoot = new CStructureInfo(_id, team_name);
		// No notifyDataSetChanged here, so the reset appears only after a later update or an
		// explicit notify.
		mList.add(mTeamRoot);
	}

	public void updateAdapter(CStructureInfo info) {
		// A null info adds nothing but still refreshes the view.
		if (info != null) {
			mList.add(info);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Keeps entries up to and including the first one whose id matches. For example, [root, A, B]
	 * with A's id becomes [root, A]. An unknown id keeps the whole path.
	 */
	public void updateAdapter(String _id) {
		List<CStructureInfo> list = new ArrayList<CStructureInfo>();
		for (CStructureInfo info : mList) {
			list.add(info);
			if (info.get_id().equals(_id)) {
				break;
			}
		}

		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CStructureInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_structure_item_teamhlv, null);
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_team_name);
			holder.mIvFlag = (ImageView) convertView.findViewById(R.id.iv_team_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last entry is the current level: dark text and no flag. Earlier entries get the
		// highlight color and the flag.
		if ((position + 1) == mList.size()) {
			holder.mIvFlag.setVisibility(View.GONE);
			holder.mTvName.setTextColor(Color.parseColor("#323232"));
		} else {
			holder.mIvFlag.setVisibility(View.VISIBLE);
			holder.mTvName.setTextColor(Color.parseColor("#ffbf00"));
		}

		holder.mTvName.setText(mList.get(position).getTeam_name());
		LayoutUtils.getInstance().layout(holder.mTvName, mItemHeight);
		return convertView;
	}

	private class ViewHolder {
		TextView mTvName;
		ImageView mIvFlag;
	}
}
