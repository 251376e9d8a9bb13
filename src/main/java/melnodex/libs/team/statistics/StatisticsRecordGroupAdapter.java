/*
 * Adapts the group list for the group picker, one row per group with its name, the linked
 * customer's name and a type icon. updateAdapter replaces the whole content and refreshes the
 * list, and getView recycles row views through a ViewHolder tag.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :记录业绩群组面板
 */
public class StatisticsRecordGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter; updateAdapter copies entries into it instead of keeping the caller's
     * list.
     */
    private List<CGroupsInfo> mList;

    public StatisticsRecordGroupAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<CGroupsInfo>();
    }

    public void updateAdapter(List<CGroupsInfo> apply) {
    	// Clearing first makes each call a full replace; with null, the now empty list is re-added
    	// to itself, which adds nothing, so the list ends empty.
    	mList.clear();
        mList.addAll(apply == null ? mList : apply);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CGroupsInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view, and its child views are
        // cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_group, null);
            holder = new ViewHolder();
            holder.mTvGroup = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_group_archive);
            holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_group_line);
            holder.mIvFlag = (ImageView) convertView.findViewById(R.id.iv_group_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CGroupsInfo item = mList.get(position);
        holder.mTvGroup.setText(item.getName());
        CCustomerInfo customerInfo = item.getCustomerInfo();
        // Customer details count only when a customer exists and has a non-empty id; each branch
        // sets both the text and the icon visibility, so a recycled row never keeps the previous
        // group's values.
        if (customerInfo != null && !StringUtils.getInstance().isEmpty(customerInfo.getId())) {
        	holder.mTvName.setText(customerInfo.getName());
        	holder.mIvFlag.setVisibility(View.VISIBLE);
        	// An itype of "1" picks the personal icon; any other value, including null, picks the
        	// theme icon.
        	if("1".equals(customerInfo.getItype())) {
        		holder.mIvFlag.setImageResource(R.drawable.icon_archive_personal);
        	} else {
        		holder.mIvFlag.setImageResource(R.drawable.icon_archive_theme);
        	}
        } else {
        	holder.mTvName.setText(R.string.jixin_default);
        	// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
        	holder.mIvFlag.setVisibility(View.INVISIBLE);
        }
        // The divider is hidden on the last row only: with 3 groups, position 2 gives 2 + 1 == 3,
        // so the line is GONE.
        holder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView mTvGroup;
        TextView mTvName;
        TextView mTvLine;
        ImageView mIvFlag;
    }
}
