/*
 * Renders team rows in one of three styles, chosen by the team type given at construction. Type 0
 * shows an arrow and a creator label on teams the user leads. Type 1 shows a check mark on the
 * team that matches the stored team ID. Type 2 hides the avatar and colours the matching team's
 * name. The list is replaced in full or prepended one item at a time, and every row except the
 * last shows a divider.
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
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName : StructureTeamsListAdapter.java
 */
public class StructureTeamsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The type is fixed for the adapter's lifetime, so all rows of one list take the same branch
     * and recycled views never switch style.
     */
    private int mTeamType;
    private List<CStructureInfo> mList;
    /**
     * The ID compared against each row through isChoose in types 1 and 2.
     */
    private String mTeamID;

    public StructureTeamsListAdapter(Context context, int teamType) {
        mContext = context;
        mTeamType = teamType;
        mList = new ArrayList<>();
    }

    public void updateAdapter(List<CStructureInfo> info) {
        mList.clear();
        // A null argument leaves mList empty, because the list was just cleared and adding it to
        // itself adds nothing.
        mList.addAll((info == null ? mList : info));
        notifyDataSetChanged();
    }

    public void updateAdapter(CStructureInfo info) {
        // New items go to index 0, so the most recently added team shows first.
        mList.add(0, info);
        notifyDataSetChanged();
    }

    public void addTeamID(String teamID) {
        mTeamID = teamID;
        // Notifying here makes the rows redraw their selection against the new ID.
        notifyDataSetChanged();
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
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_structure_item_teamlist2, null);
            holder.mCivHeader = (CacheImageView) convertView.findViewById(R.id
                    .civ_structure_header);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_structure_name);
            holder.mTvCreater = (TextView) convertView.findViewById(R.id.tv_structure_creater);
            holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_structure_line);
            holder.mIvArraw = (ImageView) convertView.findViewById(R.id.iv_structure_arrow);
            holder.mIvChoose = (ImageView) convertView.findViewById(R.id.iv_structure_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CStructureInfo info = mList.get(position);
        // Type 0 uses the leader flag to choose the creator label; other teams get the default
        // string.
        if (mTeamType == 0) {
            holder.mIvChoose.setVisibility(View.INVISIBLE);
            holder.mIvArraw.setVisibility(View.VISIBLE);
            if (info.isLeader()) {
                holder.mTvCreater.setText(R.string.statistics_model_myadd);
            } else {
                holder.mTvCreater.setText(R.string.jixin_default);
            }
            holder.mIvArraw.setImageResource(R.drawable.arrows_right);
            holder.mTvName.setText(info.getTeam_name());
        } else if (mTeamType == 1) {
            holder.mIvChoose.setVisibility(View.VISIBLE);
            if (!info.isChoose(mTeamID)) {
                // Resource 0 clears the image, while the view stays VISIBLE and keeps the space
                // the check mark would take.
                holder.mIvChoose.setImageResource(0);
            } else {
                holder.mIvChoose.setImageResource(R.drawable.icon_remids_check);
            }
            holder.mIvArraw.setVisibility(View.INVISIBLE);
            holder.mTvCreater.setText(R.string.jixin_default);
            holder.mTvName.setText(info.getTeam_name());
        } else if (mTeamType == 2) {
            holder.mIvChoose.setVisibility(View.INVISIBLE);
            if (!info.isChoose(mTeamID)) {
                // Other teams are drawn black, and the team matching mTeamID is drawn orange.
                holder.mTvName.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.mTvName.setTextColor(Color.parseColor("#ffaf26"));
            }
            holder.mCivHeader.setVisibility(View.GONE);
            holder.mIvArraw.setVisibility(View.INVISIBLE);
            holder.mTvCreater.setText(R.string.jixin_default);
            // In type 2 the name is shown with a leading "/".
            holder.mTvName.setText("/" + info.getTeam_name());
        }
        // No URL is passed, so every row relies on the icon_structure_group drawable given here.
        holder.mCivHeader.setImageUrl(null, 64, 64, R.drawable.icon_structure_group);
        // The divider is hidden only on the last row; with 3 rows, that is position 2, since 2 + 1
        // equals the size.
        holder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {

        private CacheImageView mCivHeader;
        private TextView mTvName;
        private TextView mTvCreater;
        private TextView mTvLine;
        private ImageView mIvArraw;
        private ImageView mIvChoose;
    }
}
