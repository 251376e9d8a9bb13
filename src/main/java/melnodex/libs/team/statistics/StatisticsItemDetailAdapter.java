/*
 * Flattens one CRecordAnswerMembers response into a single list of rows, members first and then
 * subteams, all drawn from one row layout. getView picks the row kind from the position, using the
 * member count as the boundary. Row taps go to an IStaItemDetailCallback, with a different method
 * for members and for subteams. updateAdapter sets mList, mMembers and hasSub together so
 * getView's boundary checks agree with the list contents.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsItemDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept for its member count, which marks where subteam rows begin in mList.
     */
    private CRecordAnswerMembers mMembers;
    /**
     * Holds members followed by subteams, so it is typed Object and cast per row.
     */
    private List<Object> mList;
    private IStaItemDetailCallback mStaCallback;

    /**
     * True only when the last update had a non-empty sub_team list.
     */
    private boolean hasSub = false;

    public StatisticsItemDetailAdapter(Context context) {
        this.mContext = context;
        this.mMembers = new CRecordAnswerMembers();
        this.mList = new ArrayList<Object>();
    }

    /**
     * A null response is treated as an empty one. Example: 3 members and 2 subteams give 5 rows
     * with hasSub true; 3 members and no subteams give 3 rows with hasSub false.
     */
    public void updateAdapter(CRecordAnswerMembers cMembers) {
        mList.clear();
        if (cMembers == null)
            cMembers = new CRecordAnswerMembers();
        mMembers = cMembers;
        mList.addAll(cMembers.getMember());
        if (cMembers.getSub_team() != null
                && cMembers.getSub_team().size() != 0) {
            hasSub = true;
            mList.addAll(cMembers.getSub_team());
        } else
            hasSub = false;
        notifyDataSetChanged();
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    public void addCallback(IStaItemDetailCallback mStaCallback) {
        this.mStaCallback = mStaCallback;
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

    /**
     * Reuses rows through the tag-held ViewHolder. Example with 3 members and 2 subteams:
     * positions 0 to 2 are members, 3 is the first subteam with the header, and 4 is a subteam
     * without it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_statistics_item_detail_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.detail_item_tv_title);
            holder.rlMember = (RelativeLayout) convertView
                    .findViewById(R.id.detail_item_rl_member);
            holder.tvMemberNum = (TextView) convertView
                    .findViewById(R.id.detail_item_member_tv_num);
            holder.civMemberAvatar = (CacheImageView) convertView
                    .findViewById(R.id.detail_item_member_civ_avatar);
            holder.tvMemberName = (TextView) convertView
                    .findViewById(R.id.detail_item_member_tv_name);
            holder.bottom_line = convertView
                    .findViewById(R.id.detail_item_bottom_line);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if (position <= mMembers.getMember().size() - 1) {
            showMember2View(holder, position);
        } else if (hasSub && position == mMembers.getMember().size())
            showSubteam2View(holder, position, true);
        else
            showSubteam2View(holder, position, false);

        return convertView;
    }

    /**
     * Also hides the header title, since a recycled row may have shown it as a subteam.
     */
    private void showMember2View(ViewHolder holder, int position) {
        holder.tvTitle.setVisibility(View.GONE);
        final CRecordAnswerMembers.CAnswerMembersInfo mAnswerMembersInfo = (CRecordAnswerMembers.CAnswerMembersInfo) mList
                .get(position);
        holder.tvMemberNum.setText(mAnswerMembersInfo.getCount());
        holder.tvMemberName.setText(mAnswerMembersInfo.getUser_name());
        holder.civMemberAvatar.setImageUrl(mAnswerMembersInfo.getHead_url(),
                64, 64, R.drawable.avatar);

        // The divider is hidden on the last member row. Example: with 3 members, position 2 has no
        // divider, closing the member block before the subteam header.
        holder.bottom_line
                .setVisibility(position + 1 != mMembers.getMember().size() ? View.VISIBLE
                        : View.GONE);

        holder.rlMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mStaCallback != null)
                    mStaCallback.onStaItemMemberClick(mAnswerMembersInfo);
            }
        });
    }

    /**
     * The title is shown only for the first subteam row. The name reads "owner(team)";
     * String.valueOf turns a null owner name into the text "null".
     */
    private void showSubteam2View(ViewHolder holder, int position,
                                  boolean showTitle) {

        if (showTitle) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText("\u5b50\u56e2\u961f");
        } else
            holder.tvTitle.setVisibility(View.GONE);

        final CRecordAnswerMembers.CAnswerMemberSubteams mAnswerMemberSubteams = (CRecordAnswerMembers.CAnswerMemberSubteams) mList
                .get(position);
        holder.tvMemberNum.setText(mAnswerMemberSubteams.getCount());
        holder.tvMemberName.setText(new StringBuilder(String.valueOf(mAnswerMemberSubteams
                .getOwner_name())).append("(")
                .append(mAnswerMemberSubteams.getTeam_name()).append(")")
                .toString());
        holder.civMemberAvatar.setImageUrl(
                mAnswerMemberSubteams.getOwner_head_url(), 64, 64,
                R.drawable.avatar);

        // Compared against the whole list, so only the final subteam row drops its divider.
        holder.bottom_line.setVisibility(position + 1 != mList.size() ? View.VISIBLE
                : View.GONE);

        // The listener is set on every bind, so a recycled row reports the item it now shows.
        holder.rlMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mStaCallback != null)
                    mStaCallback.onStaItemSubteamClick(mAnswerMemberSubteams);
            }
        });

    }

    public class ViewHolder {
        TextView tvTitle;
        RelativeLayout rlMember;
        TextView tvMemberName;
        CacheImageView civMemberAvatar;
        TextView tvMemberNum;
        View bottom_line;
    }

    /**
     * Implemented by the hosting activity to react to member and subteam taps.
     */
    public interface IStaItemDetailCallback {

        public void onStaItemMemberClick(CRecordAnswerMembers.CAnswerMembersInfo cMemberInfo);

        public void onStaItemSubteamClick(CRecordAnswerMembers.CAnswerMemberSubteams caAnswerMemberSubteams);

    }

}
