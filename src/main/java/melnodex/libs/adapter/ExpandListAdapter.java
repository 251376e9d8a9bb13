/*
 * Shows a report as a two-level expandable list: each question of the held CRecordUserReport is a
 * group row with its question text, and each of its options is a child row with the option text
 * and its total. Counts, items and row contents are all read from that one report object, which
 * updateAdapter swaps. Each row view is tagged with its group and child position, and tapping a
 * child row hands those two indexes to the listener set through addListener.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.view.ReportFormView;

public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Never null: both the constructor and updateAdapter put a fresh CRecordUserReport in place of
	 * a missing one.
	 */
	private CRecordUserReport mRecordUserReport;
	private onAnswerItemClickListner listner;

	/**
	 * The type argument is accepted but not stored or read.
	 */
	public ExpandListAdapter(Context mContext, int type) {
		this.mContext = mContext;
		mRecordUserReport = new CRecordUserReport();
	}

	public void addListener(onAnswerItemClickListner listner) {
		this.listner = listner;
	}

	public CRecordUserReport getData() {
		return mRecordUserReport;
	}

	/**
	 * Passing null installs a new empty report, and notifyDataSetChanged makes the list recount
	 * groups and rebind its rows.
	 */
	public void updateAdapter(CRecordUserReport data) {
		mRecordUserReport = data == null ? new CRecordUserReport() : data;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mRecordUserReport.getQuestions().get(groupPosition).getOptions().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_record_item_reportfrom, null);
		}
		// Both tags use layout resource ids as keys. Child rows store the group and child
		// position, while group rows store -1 under the second key, so the two row kinds differ by
		// that key.
		convertView.setTag(R.layout.layout_record_item_question, groupPosition);
		convertView.setTag(R.layout.layout_record_item_reportfrom, childPosition);

		ReportFormView rfv_item = (ReportFormView) convertView.findViewById(R.id.rfv_report_item);
		TextView tvLine15 = (TextView) convertView.findViewById(R.id.report_item_tv_line_15dp);
		TextView tvLineMatch = (TextView) convertView.findViewById(R.id.report_item_tv_line_match);

		// Only the last option of a group shows the line_match view instead of the line_15dp one;
		// with 3 options only childPosition 2 takes this branch. Both branches set both views
		// because a recycled row may still carry the other state.
		if (childPosition == mRecordUserReport.getQuestions().get(groupPosition).getOptions().size() - 1) {
			tvLineMatch.setVisibility(View.VISIBLE);
			tvLine15.setVisibility(View.GONE);
		} else {
			tvLineMatch.setVisibility(View.GONE);
			tvLine15.setVisibility(View.VISIBLE);
		}

		rfv_item.setLeftTitle(mRecordUserReport.getQuestions().get(groupPosition).getOptions().get(childPosition).getOption(), mContext.getResources().getColor(R.color.color_666666));
		rfv_item.setCenterData(mRecordUserReport.getQuestions().get(groupPosition).getOptions().get(childPosition).getTotal());

		// A new click listener is set on every bind, so a recycled row reports the positions it
		// shows now. The listener field is read at click time, so one added later through
		// addListener still receives clicks.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listner != null) {
					listner.onAnswerItemOnclick(groupPosition, childPosition);
				}
			}
		});

		return convertView;
	}

	/**
	 * 得到指定节点下的子节点数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return mRecordUserReport.getQuestions().get(groupPosition).getOptions().size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return mRecordUserReport.getQuestions().get(groupPosition);
	}

	/**
	 * 得到节点总数
	 */
	@Override
	public int getGroupCount() {
		return mRecordUserReport.getQuestions().size();
	}

	/**
	 * 得到节点id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_record_item_question, null);
		}
		convertView.setTag(R.layout.layout_record_item_question, groupPosition);
		convertView.setTag(R.layout.layout_record_item_reportfrom, -1);
		TextView text = (TextView) convertView.findViewById(R.id.parent_title);
		text.setText(mRecordUserReport.getQuestions().get(groupPosition).getQuestion());

		return convertView;
	}

	// 是否持有稳定的ID, 对象的ID是否会改变
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 子节点是否可选
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Receives the group index, then the child index, of the tapped option row.
	 */
	public interface onAnswerItemClickListner {
		void onAnswerItemOnclick(int quo, int opt);
	}
}
