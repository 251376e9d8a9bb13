/*
 * Shows a list of group names, one row each. updateAdapter appends to or replaces the list, and
 * each row hides its divider line when it is the last row.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;

import java.util.ArrayList;
import java.util.List;

public class SujiLinkGroupsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CGroupsInfo> mList;

	public SujiLinkGroupsAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<CGroupsInfo>();
	}

	public void updateAdapter(Boolean isRefresh, List<CGroupsInfo> cGroups) {
		if (isRefresh) {
			mList.clear();
		}

		// A null list counts as empty, so a refresh with null still clears the rows and redraws.
		cGroups = (cGroups == null ? new ArrayList<CGroupsInfo>() : cGroups);
		mList.addAll(cGroups);
		SujiLinkGroupsAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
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
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_sujilink_group_item, null);
			holder.mTvGroupName = (TextView) convertView.findViewById(R.id.link_group_item_tv_name);
			holder.mTvLine = (TextView) convertView.findViewById(R.id.link_group_item_tv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CGroupsInfo cGroupsInfo = mList.get(position);
		holder.mTvGroupName.setText(cGroupsInfo.getName());
		// The divider is reset on every bind because rows are recycled. With three groups, only
		// position 2 hides it.
		holder.mTvLine.setVisibility((position == mList.size()-1 ? View.GONE : View.VISIBLE));
		return convertView;
	}

	private class ViewHolder {
		TextView mTvGroupName, mTvLine; 
	}
}
