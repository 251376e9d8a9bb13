/*
 * Flattens three groups of team members (owners, subteam entries, plain members) into one list for
 * a ListView. Each non-empty group gets a separator item in front, and the adapter records the
 * position of each group's last row. getView picks one of four sub-layouts inside a single
 * inflated row by subType, and the showLayout2* helpers fill it, swap the bottom divider on a
 * group's last row, and attach click listeners that forward to the callback set by addCallback.
 * The constructor's mode and the leader flag from the second updateAdapter decide how subteam rows
 * look and what their action button does.
 */
package melnodex.libs.team.structure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.StructureTeamSubPopupWindow;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureMember;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StructureTeamMainAdapter extends BaseAdapter {

    /**
     * Row modes for subteam rows (subType 1): TYPE_MANAGER uses the manage layout and TYPE_DEFAULT
     * uses the subteam layout. The one-argument constructor picks TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 1; //普通
    public static final int TYPE_MANAGER = 2; //管理

    private List<CStructureMember> mList;
    private Context mContext;
    private int mType;
    /**
     * Positions of the last row of the subteam, member and owner groups, in that order. Each is -1
     * when its group is empty, so no position matches it.
     */
    private int mIndex1, mIndex2, mIndex3;
    /**
     * When true, subteam rows send taps to the look action instead of the work action, and manage
     * rows show their next button and splitter.
     */
    private boolean mIsLeader;

    private StructureTeamSubPopupWindow.ITeamCallback mTeamCallback;

    public StructureTeamMainAdapter(Context context){
        this(context, TYPE_DEFAULT);
    }

    public StructureTeamMainAdapter(Context context, int type){
        this.mContext = context;
        this.mType = type;
        mList = new ArrayList<>();
    }

    /**
     * Rebuilds the list in a fixed order: owners, then subteams, then members. A null or empty
     * list adds nothing, not even a separator. Example: 1 owner, 2 subteams and 3 members give
     * [sep, o, sep, s, s, sep, m, m, m], so mIndex3 = 1, mIndex1 = 4 and mIndex2 = 8.
     */
    public void updateAdapter(List<CStructureMember> listowner, List<CStructureMember> listsub, List<CStructureMember> listmember){
        // Reset before building so that an index left from an earlier call never marks a row in
        // the new list.
        mIndex1 = mIndex2 = mIndex3 = -1;
        mList.clear();
        // 每组前插入一个分隔项(subType 0)，并记录每组最后一项的位置
        if(listowner != null && listowner.size() > 0) {
            mList.add(new CStructureMember(0));
            mList.addAll(listowner);
            mIndex3 = (mList.size()-1);
        }
        if(listsub != null && listsub.size() > 0) {
            mList.add(new CStructureMember(0));
            mList.addAll(listsub);
            mIndex1 = (mList.size()-1);
        }
        if(listmember != null && listmember.size() > 0) {
            mList.add(new CStructureMember(0));
            mList.addAll(listmember);
            mIndex2 = (mList.size()-1);
        }
        notifyDataSetChanged();
    }
    /**
     * 当前用户是否为负责人
     * */
    public void updateAdapter(boolean isLeader){
        // Redraws without rebuilding the list, so the existing rows rebind with the new flag.
        this.mIsLeader = isLeader;
        notifyDataSetChanged();
    }

    public void addCallback(StructureTeamSubPopupWindow.ITeamCallback callback) {
        // Only one callback is kept and a later call replaces it; taps made before any call do
        // nothing.
        this.mTeamCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CStructureMember getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever updateAdapter rebuilds the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated once and then recycled. All four sub-layouts live in the same view, so
        // every branch below has to set the visibility of each sub-layout again.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.layout_structure_item_teamlist, null);
            holder.mLlSpace = (LinearLayout) view.findViewById(R.id.ll_list_space);

            holder.mRlSubTeam = (RelativeLayout) view.findViewById(R.id.rl_list_subteam);
            holder.mTvName1 = (TextView) view.findViewById(R.id.tv_list_name1);
            holder.mTvNext = (TextView) view.findViewById(R.id.tv_list_next);
            holder.mTvSplie = (TextView) view.findViewById(R.id.tv_list_spile);
            holder.mCivHead1 = (CacheImageView) view.findViewById(R.id.civ_list_header1);

            holder.mRlMember = (RelativeLayout) view.findViewById(R.id.rl_list_member);
            holder.mTvName2 = (TextView) view.findViewById(R.id.tv_list_name2);
            holder.mCivHead2 = (CacheImageView) view.findViewById(R.id.civ_list_header2);

            holder.mRlManage = (RelativeLayout) view.findViewById(R.id.rl_list_manage);
            holder.mTvName3 = (TextView) view.findViewById(R.id.tv_list_name3);
            holder.mTvInfo3 = (TextView) view.findViewById(R.id.tv_list_info3);
            holder.mCivHead3 = (CacheImageView) view.findViewById(R.id.civ_list_header3);

            holder.mTvLines1 = (TextView) view.findViewById(R.id.tv_list_lines1);
            holder.mTvLines2 = (TextView) view.findViewById(R.id.tv_list_lines2);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        CStructureMember item = mList.get(i);
        switch (item.getSubType()){
            case 0: //分隔
                holder.mRlSubTeam.setVisibility(View.GONE);
                holder.mRlMember.setVisibility(View.GONE);
                holder.mRlManage.setVisibility(View.GONE);
                holder.mLlSpace.setVisibility(View.VISIBLE);
                holder.mTvLines1.setVisibility(View.GONE);
                holder.mTvLines2.setVisibility(View.VISIBLE);
                break;
            case 2: //成员
                holder.mRlSubTeam.setVisibility(View.GONE);
                holder.mRlManage.setVisibility(View.GONE);
                holder.mLlSpace.setVisibility(View.GONE);
                holder.mRlMember.setVisibility(View.VISIBLE);
                showLayout2member(holder, item, i);
                break;
            case 3: //创建者
                holder.mRlSubTeam.setVisibility(View.GONE);
                holder.mRlManage.setVisibility(View.GONE);
                holder.mLlSpace.setVisibility(View.GONE);
                holder.mRlMember.setVisibility(View.VISIBLE);
                showLayout2owner(holder, item, i);
                break;
            case 1: //子团队
                // A subteam row takes the manage layout in TYPE_MANAGER mode and the subteam
                // layout in TYPE_DEFAULT mode.
                if(mType == TYPE_MANAGER){
                    holder.mRlMember.setVisibility(View.GONE);
                    holder.mLlSpace.setVisibility(View.GONE);
                    holder.mRlSubTeam.setVisibility(View.GONE);
                    holder.mRlManage.setVisibility(View.VISIBLE);
                    showLayout2manage(holder, item, i);
                }else if(mType == TYPE_DEFAULT){
                    holder.mRlMember.setVisibility(View.GONE);
                    holder.mLlSpace.setVisibility(View.GONE);
                    holder.mRlManage.setVisibility(View.GONE);
                    holder.mRlSubTeam.setVisibility(View.VISIBLE);
                    showLayout2subteam(holder, item, i);
                }
                break;
        }
        return view;
    }

    /**
     * Falls back to the user name when the real name is empty, then joins that name with the
     * subteam name through the structure_team_content format string.
     */
    private void showLayout2subteam(ViewHolder holder, final CStructureMember member, int position){
        String user_name = member.getRealname();
        if(StringUtils.getInstance().isEmpty(user_name)){
            user_name = member.getUser_name();
        }
        // If getSubTeam() returns null, the chained call throws and the row shows only the
        // person's name.
        try {
            String team_name = member.getSubTeam().getSubteams_name();
            holder.mTvName1.setText(mContext.getString(R.string.structure_team_content,
                    user_name, team_name));
        } catch (Exception e) {
            holder.mTvName1.setText(user_name);
        }
        holder.mCivHead1.setImageUrl(member.getHead_url(), 64, 64, R.drawable.icon_structure_nohead);

        // The last row of the subteam group (mIndex1) shows the second divider instead of the
        // first. With mIndex1 = 4, only position 4 gets mTvLines2.
        holder.mTvLines1.setVisibility(position == mIndex1 ? View.GONE : View.VISIBLE);
        holder.mTvLines2.setVisibility(position == mIndex1 ? View.VISIBLE : View.GONE);

        if(mIsLeader){
            holder.mTvNext.setText(R.string.structure_team_next);
        }else{
            holder.mTvNext.setText(R.string.message_member_subteam);
        }
        // The listener is set on every bind because a recycled view may have held another member.
        // Leader taps go to onTeamSubLook and other taps to onTeamSubWork, both with this row's
        // subteam.
        holder.mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTeamCallback != null){
                    if(mIsLeader){
                        mTeamCallback.onTeamSubLook(member.getSubTeam());
                    }else{
                        mTeamCallback.onTeamSubWork(member.getSubTeam());
                    }
                }
            }
        });
        executeItemClick(holder.mRlSubTeam, member);
    }

    private void showLayout2manage(ViewHolder holder, CStructureMember member, int position){
        if(StringUtils.getInstance().isEmpty(member.getRealname())){
            holder.mTvName3.setText(member.getUser_name());
        }else{
            holder.mTvName3.setText(member.getRealname());
        }
        // When the subteam or its name can't be read, the info line shows the default string
        // instead of a team name.
        try {
            String team_name = member.getSubTeam().getSubteams_name();
            holder.mTvInfo3.setText(team_name);
        } catch (Exception e) {
            holder.mTvInfo3.setText(R.string.jixin_default);
        }
        holder.mCivHead3.setImageUrl(member.getHead_url(), 64, 64, R.drawable.icon_structure_nohead);

        // The next button and its splitter appear only when the current user is the leader.
        holder.mTvNext.setVisibility(mIsLeader ? View.VISIBLE : View.GONE);
        holder.mTvSplie.setVisibility(mIsLeader ? View.VISIBLE  :View.GONE);

        holder.mTvLines1.setVisibility(position == mIndex1 ? View.GONE : View.VISIBLE);
        holder.mTvLines2.setVisibility(position == mIndex1 ? View.VISIBLE  :View.GONE);
        executeItemClick(holder.mRlManage, member);
    }

    private void showLayout2member(ViewHolder holder, CStructureMember member, int position){
        if(StringUtils.getInstance().isEmpty(member.getRealname())){
            holder.mTvName2.setText(member.getUser_name());
        }else{
            holder.mTvName2.setText(member.getRealname());
        }
        holder.mCivHead2.setImageUrl(member.getHead_url(), 64, 64, R.drawable.icon_structure_nohead);

        // Member rows compare against mIndex2, the last row of the member group, to pick their
        // divider.
        holder.mTvLines1.setVisibility(position == mIndex2 ? View.GONE : View.VISIBLE);
        holder.mTvLines2.setVisibility(position == mIndex2 ? View.VISIBLE  :View.GONE);
        executeItemClick(holder.mRlMember, member);
    }

    /**
     * Uses the same member layout as plain members, but the name goes through the
     * structure_team_owner format and the divider check uses mIndex3, the last owner row.
     */
    private void showLayout2owner(ViewHolder holder, CStructureMember member, int position){
        if(StringUtils.getInstance().isEmpty(member.getRealname())){
            holder.mTvName2.setText(mContext.getString(R.string.structure_team_owner, member.getUser_name()));
        }else {
            holder.mTvName2.setText(mContext.getString(R.string.structure_team_owner, member.getRealname()));
        }
        holder.mCivHead2.setImageUrl(member.getHead_url(), 64, 64, R.drawable.icon_structure_nohead);

        holder.mTvLines1.setVisibility(position == mIndex3 ? View.GONE : View.VISIBLE);
        holder.mTvLines2.setVisibility(position == mIndex3 ? View.VISIBLE  :View.GONE);
        executeItemClick(holder.mRlMember, member);
    }

    /**
     * Replaces any earlier listener on the row container, so a tap always reports the member
     * currently bound. Nothing happens while no callback is set.
     */
    private void executeItemClick(final View clickView,final CStructureMember cStructureMember){
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTeamCallback != null){
                    mTeamCallback.onTeamSubClick(cStructureMember);
                }
            }
        });
    }

    /**
     * Holds the looked-up children of one inflated row. Fields ending in 1 belong to the subteam
     * layout, 2 to member and owner rows, and 3 to the manage layout; the two Lines views are the
     * row dividers.
     */
    private class ViewHolder{
        LinearLayout mLlSpace;
        RelativeLayout mRlSubTeam;
        RelativeLayout mRlMember;
        RelativeLayout mRlManage;

        TextView mTvName1;
        TextView mTvNext;
        TextView mTvSplie;
        TextView mTvName2;
        TextView mTvName3;
        TextView mTvInfo3;
        TextView mTvLines1;
        TextView mTvLines2;

        CacheImageView mCivHead1;
        CacheImageView mCivHead2;
        CacheImageView mCivHead3;
    }
}
