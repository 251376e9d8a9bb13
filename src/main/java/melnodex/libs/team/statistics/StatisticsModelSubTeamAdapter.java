/*
 * Shows CStructureSubTeam entries as rows, each with the sub-team name, a fixed placeholder info
 * string, a default group icon and a divider. The divider is hidden on the last row. updateAdapter
 * replaces the whole backing list.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureSubTeam;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModelSubTeamAdapter extends BaseAdapter {
    private Context mContext;
    private List<CStructureSubTeam> mList;

    public StatisticsModelSubTeamAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<CStructureSubTeam>();
    }

    public void updateAdapter(List<CStructureSubTeam> list) {
        mList.clear();
        // A null list leaves the adapter empty, because the list was just cleared.
        mList.addAll(list == null ? mList : list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CStructureSubTeam getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_modelsubteam, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_structure_name);
            holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_structure_creater);
            holder.mCivHeader = (CacheImageView) convertView.findViewById(R.id.civ_structure_header);
            holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_structure_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CStructureSubTeam subTeam = mList.get(position);
        holder.mTvName.setText(subTeam.getSubteams_name());
        // The info line always shows the same default string, not data from the item.
        holder.mTvInfo.setText(R.string.jixin_default);
        // Passes no URL, a 64 by 64 size and the group icon resource.
        holder.mCivHeader.setImageUrl(null, 64, 64, R.drawable.icon_structure_group);
        // Example: with three rows, position 2 gives 3 == size, so its divider is hidden, while
        // positions 0 and 1 keep theirs.
        holder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView mTvName;
        TextView mTvInfo;
        CacheImageView mCivHeader;
        TextView mTvLine;
    }
}
