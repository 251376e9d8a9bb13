/*
 * Backs the transfer list with one flat list of members in which owners and ordinary members form
 * separate sections. updateAdapter rebuilds the list and inserts a subtype-0 spacer before each
 * non-empty group. getView picks a row style by subtype: 0 is a spacer, 2 is a member and 4 is an
 * owner with a formatted label. chooseID reads the user ID at the stored position and returns null
 * when that position does not index the list.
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
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureMember;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName : StructureTeamTransferAdapter.java
 */
public class StructureTeamTransferAdapter extends BaseAdapter {

    private Context mContext;
    private List<CStructureMember> mList;
    /**
     * Index of the chosen row; it is reset to -1 whenever the data is replaced.
     */
    private int mPosition;

    public StructureTeamTransferAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void updateAdapter(List<CStructureMember> list_owner,
                              List<CStructureMember> list_member) {
        // Resetting to -1 drops any earlier choice, since positions shift with new data; chooseID
        // then returns null.
        mPosition = -1;
        mList.clear();
        // A group gets a spacer only when it is non-empty. For example, 1 owner and 3 members give
        // spacer, owner, spacer, then 3 members: 6 rows. With no owners, the list is a spacer
        // followed by the 3 members: 4 rows.
        if (list_owner != null && list_owner.size() != 0) {
            mList.add(new CStructureMember(0));
            mList.addAll(list_owner);
        }
        if (list_member != null && list_member.size() != 0) {
            mList.add(new CStructureMember(0));
            mList.addAll(list_member);
        }
        notifyDataSetChanged();
    }

    public String chooseID() {
        String chooseID = null;
        // Any exception, such as IndexOutOfBoundsException for position -1, is swallowed and
        // leaves null, which callers treat as nothing chosen.
        try {
            chooseID = mList.get(mPosition).getUser_id();
        } catch (Exception e) {
        }
        return chooseID;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CStructureMember getItem(int position) {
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
            // Every subtype shares this layout, so a recycled view may come from any row kind.
            // Each case therefore sets all four visibilities to undo what the previous row left
            // behind.
            convertView = View.inflate(mContext, R.layout.layout_structure_item_teamsuper, null);
            holder.mLlSpace = (LinearLayout) convertView.findViewById(R.id.ll_list_space);
            holder.mRlMember = (RelativeLayout) convertView.findViewById(R.id.rl_list_member);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_list_name2);
            holder.mCivHead = (CacheImageView) convertView.findViewById(R.id.civ_list_header2);
            holder.mTvLine1 = (TextView) convertView.findViewById(R.id.tv_list_lines1);
            holder.mTvLine2 = (TextView) convertView.findViewById(R.id.tv_list_lines2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CStructureMember member = mList.get(position);
        // A subtype other than 0, 2 or 4 leaves the recycled view's visibility and text exactly as
        // the previous row set them.
        switch (member.getSubType()) {
            case 0:
                holder.mRlMember.setVisibility(View.GONE);
                holder.mLlSpace.setVisibility(View.VISIBLE);
                holder.mTvLine1.setVisibility(View.GONE);
                holder.mTvLine2.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.mRlMember.setVisibility(View.VISIBLE);
                holder.mLlSpace.setVisibility(View.GONE);
                holder.mTvLine1.setVisibility(View.GONE);
                holder.mTvLine2.setVisibility(View.VISIBLE);
                showItemView(holder, member, position, false);
                break;
            case 4:
                holder.mRlMember.setVisibility(View.VISIBLE);
                holder.mLlSpace.setVisibility(View.GONE);
                holder.mTvLine1.setVisibility(View.GONE);
                holder.mTvLine2.setVisibility(View.VISIBLE);
                showItemView(holder, member, position, true);
                break;
        }
        return convertView;
    }

    public void showItemView(ViewHolder holder, CStructureMember object,
                             int position, boolean owner) {
        // The real name is preferred, and the user name is used only when the real name is null or
        // empty.
        String userName = object.getRealname();
        if (StringUtils.getInstance().isEmpty(userName)) {
            userName = object.getUser_name();
        }
        if (owner) {
            // Owner rows put the name into a formatted string and keep the divider defaults set in
            // getView.
            holder.mTvName.setText(mContext.getString(R.string.structure_team_ownersuper,
                    userName));
        } else {
            boolean isEnd = (position + 1 == mList.size());
            holder.mTvName.setText(userName);
            holder.mTvLine1.setVisibility(isEnd ? View.GONE : View.VISIBLE);
            holder.mTvLine2.setVisibility(isEnd ? View.VISIBLE : View.GONE);
        }
        // The head image is requested at 64 by 64, with icon_structure_nohead passed as the
        // default drawable.
        holder.mCivHead.setImageUrl(object.getHead_url(), 64, 64,
                R.drawable.icon_structure_nohead);
    }

    private class ViewHolder {
        private RelativeLayout mRlMember;

        private LinearLayout mLlSpace;

        private TextView mTvName;

        private CacheImageView mCivHead;

        private TextView mTvLine1;

        private TextView mTvLine2;
    }

}
