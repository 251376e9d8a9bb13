/*
 * Backs the record answer list, one row per answer showing time, contact, option, team name,
 * template name and an optional remark. updateAdapter either replaces or appends a page, matching
 * the refresh and load-more paths of the list screen, and getView reuses row views through a
 * ViewHolder tag.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :工作记录适配器
 */
public class StatisticsRecordListAdapter extends BaseAdapter {

    /** UI */
    private Context mContext;

    /** Data */
    private List<CRecordAnswer> mList;

    public StatisticsRecordListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<CRecordAnswer>();
    }

    /**
     * When isRefresh is true the list is cleared first; when false the page is appended. A null
     * page adds nothing, so existing rows stay. For example, a refresh with 20 records followed by
     * a load-more with 7 gives 27 rows.
     */
    public void updateAdapter(Boolean isRefresh, List<CRecordAnswer> apply) {
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(apply == null ? new ArrayList<CRecordAnswer>() : apply);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CRecordAnswer getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching how the list screen looks up items by position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_recordlist, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.work_record_item_tv_create_time);
            holder.tvContact = (TextView) convertView.findViewById(R.id.work_record_item_tv_contact);
            holder.tvState = (TextView) convertView.findViewById(R.id.work_record_item_tv_work_state);
            holder.tvReport = (TextView) convertView.findViewById(R.id.work_record_item_tv_report_team);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.work_record_item_remark);
            holder.mTvTemplate = (TextView) convertView.findViewById(R.id.work_record_item_tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CRecordAnswer item = mList.get(position);
        CWorkExtraData extraData = item.getExtra_data();
        // Without extra data the contact is blanked and the remark hidden, so a recycled row does
        // not show the previous answer's values.
        if(extraData==null) {
        	holder.tvContact.setText("");
        	holder.tvRemark.setVisibility(View.GONE);
        } else {
	        String remark = extraData.getRemark();
	        // The remark line appears only for a non-empty remark and is hidden otherwise, again
	        // covering recycled rows.
	        if (StringUtils.getInstance().isEmpty(remark)) {
	            holder.tvRemark.setVisibility(View.GONE);
	        } else {
	            holder.tvRemark.setText(remark);
	            holder.tvRemark.setVisibility(View.VISIBLE);
	        }
	        holder.tvContact.setText(extraData.getContact());
        }
        holder.tvState.setText(item.getOptions());
        holder.tvReport.setText(item.getTeam_name());
        holder.mTvTemplate.setText(item.getTemplate_name());
        // The last-updated time goes through DateUtils.ymd2time before display.
        holder.tvTime.setText(DateUtils.getInstance().ymd2time(item.getLast_time()));
        return convertView;
    }

    private class ViewHolder {
        TextView tvTime;
        TextView tvContact;
        TextView tvState;
        TextView tvReport;
        TextView tvRemark;
        TextView mTvTemplate;
    }
}
