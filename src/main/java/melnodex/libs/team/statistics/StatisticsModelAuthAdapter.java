/*
 * Backs the member list on the authorization screen. It holds the members, keeps them sorted by
 * flag, and renders each row with a name, an avatar and a grant or revoke button. Button taps go
 * to the registered ITemplateCallback with the row's index. Full reloads come through
 * updateAdapter(CStructureInfo); after a successful request the caller uses updateAdapter(int) to
 * change flags in place, and auth2ids lists the members still to be granted. A flag of "1" means
 * authorized, and the button text, the toggle and the ID collection all test for it.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatisticsModelAuthAdapter extends BaseAdapter {

    //上下文
    private Context mContext;
    //数据集合
    private List<CStructureInfo.CStructureMember> mList;
    //回调接口
    private ITemplateCallback mCallback;


    /**
     * The list starts empty, so getCount is 0 until the first update.
     */
    public StatisticsModelAuthAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<CStructureInfo.CStructureMember>();
    }

    public void updateAdapter(CStructureInfo mInfo) {
        // Clearing first means a null info or a null or empty member list leaves the adapter
        // empty.
        mList.clear();

        if (mInfo != null) {
            List<CStructureInfo.CStructureMember> memberList = mInfo.getMember();
            if (memberList != null && memberList.size() != 0) {
                mList.addAll(memberList);
            }
        }
        //重新排序
        Collections.sort(mList, new Comparator<CStructureInfo.CStructureMember>() {
            // Members with empty flags come first, then the rest in String order, so "0" rows sit
            // above "1" rows; e.g. flags "1", "", "0" become "", "0", "1". Collections.sort is
            // stable, so members with equal flags keep their server order.
            @Override
            public int compare(CStructureInfo.CStructureMember lhs, CStructureInfo.CStructureMember rhs) {
                // Empty flags sort first; two empty flags compare as equal.
                if (StringUtils.getInstance().isEmpty(lhs.getFlag())) {
                    return StringUtils.getInstance().isEmpty(rhs.getFlag()) ? 0 : -1;
                } else if (StringUtils.getInstance().isEmpty(rhs.getFlag())) {
                    return 1;
                } else {
                    return lhs.getFlag().compareTo(rhs.getFlag());
                }
            }
        });

        notifyDataSetChanged();
    }

    public void updateAdapter(int position) {

        // -1 is the grant-all marker sent by the activity and sets every member to "1". Otherwise
        // position indexes the list as it was last rendered and must be in range, or get throws.
        if(position != -1){
            CStructureInfo.CStructureMember newMember = mList.get(position);
            // Toggle: "1" becomes "0", and any other value, including empty, becomes "1".
            if ("1".equals(newMember.getFlag())) {
                //更新为未设置授权
                newMember.setFlag("0");
            }else{
                //更新为设置授权
                newMember.setFlag("1");
            }
        }else{
            //全部授权
            for(CStructureInfo.CStructureMember newMember: mList){
                newMember.setFlag("1");
            }

        }
        //重新排序
        Collections.sort(mList, new Comparator<CStructureInfo.CStructureMember>() {
            // Re-sorting moves the changed row; e.g. a member switched to "1" drops below all "0"
            // rows.
            @Override
            public int compare(CStructureInfo.CStructureMember lhs, CStructureInfo.CStructureMember rhs) {
                if (StringUtils.getInstance().isEmpty(lhs.getFlag())) {
                    return StringUtils.getInstance().isEmpty(rhs.getFlag()) ? 0 : -1;
                } else if (StringUtils.getInstance().isEmpty(rhs.getFlag())) {
                    return 1;
                } else {
                    return lhs.getFlag().compareTo(rhs.getFlag());
                }
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Only one callback is held; a later call replaces it, and null makes button taps do nothing.
     */
    public void addCallback(ITemplateCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Collects the IDs of members whose flag is not "1", each prefixed by a comma, then drops the
     * leading comma. E.g. flags A="1", B="0", C="" give ",B,C" and return "B,C". With no such
     * members the result is the empty string.
     */
    public String auth2ids(){
        StringBuilder user_ids = new StringBuilder();

        for(CStructureInfo.CStructureMember newMember: mList){
            if(!"1".equals(newMember.getFlag())){
                user_ids.append(",").append(newMember.getUser_id());
            }
        }
        //去掉开头的逗号
        return user_ids.toString().replaceFirst(",", "");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CStructureInfo.CStructureMember getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the index, since rows change order after every sort.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its children cached in a ViewHolder tag
        // only when no old view is offered.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_modelauth, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_model_name);
            holder.mTvAuth = (TextView) convertView.findViewById(R.id.tv_model_auth);
            holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_model_line);
            holder.mCivHeader = (CacheImageView) convertView.findViewById(R.id.civ_model_header);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final CStructureInfo.CStructureMember member = mList.get(position);

        // Falls back to the user name when the real name is empty.
        if (StringUtils.getInstance().isEmpty(member.getRealname())) {
            holder.mTvName.setText(member.getUser_name());
        } else {
            holder.mTvName.setText(member.getRealname());
        }

        // An authorized member shows the revoke text and style; any other flag shows the grant
        // text and style.
        if ("1".equals(member.getFlag())) {
            holder.mTvAuth.setText(R.string.statistics_auth_disbtn);
            holder.mTvAuth.setBackgroundResource(R.drawable.bg_model_status_first);
        } else {
            holder.mTvAuth.setText(R.string.statistics_auth_btn);
            holder.mTvAuth.setBackgroundResource(R.drawable.bg_model_status_start);
        }

        // The avatar is loaded at 64x64 with a placeholder used when there is no image.
        holder.mCivHeader.setImageUrl(member.getHead_url(), 64, 64, R.drawable.icon_structure_nohead);

        //设置分割线是否显示
        if(position + 1 == mList.size()){
            // Only the last row hides its divider.
            holder.mTvLine.setVisibility(View.GONE);
        }else{
            holder.mTvLine.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind, so a recycled row reports its current member
        // and position rather than stale ones.
        holder.mTvAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onTemplateAuth(member, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        TextView mTvName;
        TextView mTvAuth;
        //分割线
        TextView mTvLine;
        //头像
        CacheImageView mCivHeader;
    }

    /**
     * Implemented by the activity, which decides between grant and revoke from the member's flag.
     */
    public interface ITemplateCallback {

        void onTemplateAuth(CStructureInfo.CStructureMember member, int position);
    }
}
