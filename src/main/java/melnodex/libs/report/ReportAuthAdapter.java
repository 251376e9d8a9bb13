/*
 * Shows one row per template, with a grant or revoke button, a type icon, and a section head
 * wherever the template type changes. Button clicks go to the IMemberCallback set by addCallback,
 * together with the template and its position. After the server answers, updateAdapter(int) flips
 * that row's flag. getUnauthTemplateIds builds the id string for a grant-all request from the same
 * flags.
 */
package melnodex.libs.report;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.team.message.MessageTeamMemberAdapter.IMemberCallback;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class ReportAuthAdapter extends BaseAdapter {
	private Context mContext;

	private List<CWorkTemplate> mList;
	
	private IMemberCallback mCallback;

	public ReportAuthAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CWorkTemplate>();
	}

	public void updateAdapter(List<CWorkTemplate> list) {
		mList.clear();
		// A null list leaves the adapter empty, because mList is cleared before being added to
		// itself.
		mList.addAll(list != null ? list : mList);
		notifyDataSetChanged();
	}
	
	public void addCallback(IMemberCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * Flips "1" to "0", and any other value, null included, to "1". The position must be within
	 * the list's range.
	 */
	public void updateAdapter(int position) {
		CWorkTemplate template = mList.get(position);
		if ("1".equals(template.getFlag())) {
			template.setFlag("0");
		} else {
			template.setFlag("1");
		}
		notifyDataSetChanged();
	}
	
	public String getUnauthTemplateIds() {
		StringBuilder builder = new StringBuilder();
		for (CWorkTemplate template : mList) {
			if (!"1".equals(template.getFlag())) {
				builder.append(",").append(template.getTemplate_id());
			}
		}
		// Each id gets a leading comma and the first comma is then dropped; for example, ids 7 and
		// 9 with flags "0" and null give ",7,9", which becomes "7,9". With no ungranted rows the
		// result is an empty string.
		return builder.toString().replaceFirst(",", "");
	}

	public int getCount() {
		return mList.size();
	}

	public CWorkTemplate getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_report_auth_item, null);
			holder = new ViewHolder();
			holder.mTvHead = (TextView) convertView.findViewById(R.id.tv_model_head);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_model_name);
			holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_model_line);
			holder.mTvAuth = (TextView) convertView.findViewById(R.id.tv_model_auth);
			holder.mCivHeader = (CacheImageView) convertView.findViewById(R.id.civ_model_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CWorkTemplate template = mList.get(position);
		String type = template.getTemplate_type();
		// A head shows on the first row and wherever the type differs from the row above, so rows
		// of one type must be adjacent to form one section. The type must also be non-null for
		// every row after the first.
		if (position == 0) {
			holder.mTvHead.setVisibility(View.VISIBLE);
		} else	{
			CWorkTemplate lastTemplate = mList.get(position - 1);
			if (!type.equals(lastTemplate.getTemplate_type())) {
				holder.mTvHead.setVisibility(View.VISIBLE);
			} else {
				holder.mTvHead.setVisibility(View.GONE);
			}
		}
		holder.mTvName.setText(template.getTemplate_name());
		// Flag "1" shows the revoke label and style; any other value shows the grant label.
		if ("1".equals(template.getFlag())) {
			holder.mTvAuth.setText(R.string.statistics_auth_disbtn);
			holder.mTvAuth.setBackgroundResource(R.drawable.bg_model_status_first);
		} else {
			holder.mTvAuth.setText(R.string.statistics_auth_btn);
			holder.mTvAuth.setBackgroundResource(R.drawable.bg_model_status_start);
		}
		// The listener is set again on every bind, so a recycled view reports its current template
		// and position.
		holder.mTvAuth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onMemberTemplate(template, position);
				}
			}
		});

		// Each call passes a null url and a drawable chosen by type code. Any code not listed gets
		// icon_structure_work.
		if ("99000".equals(type)) { // 自定义模板
			holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_selfdefinition);
		} else if ("11000".equals(type)) { // 活动
			holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_activitymanage);
		} else if ("12000".equals(type)) { // 日程
			holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_calendor);
		} else if ("13000".equals(type)) { // 班级
			holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_educatea);
		} else if ("14000".equals(type)) { // 物业
			holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_property);
		} else { // 群
			holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_structure_work);
		}
		// The divider is hidden under the last row only.
		holder.mTvLine.setVisibility((position + 1) == mList.size() ? View.GONE : View.VISIBLE);

		return convertView;
	}

	public class ViewHolder {
		TextView mTvHead;
		TextView mTvName;
		TextView mTvLine;
		TextView mTvAuth;
		CacheImageView mCivHeader;
	}
}
