/*
 * Shows the members who chose one option of a report template. The first time the window gains
 * focus, the intent extras are read and the title becomes the template name before
 * report2answermembers is requested. The callback picks the member list whose options value
 * matches that name and hands it to the inner list adapter. The adapter binds the name, remark,
 * time, avatar and divider for each member.
 */
package melnodex.libs.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告查看具体参与某条计划的人
 */
public class ReportJoinListActivity extends BaseTitleBarActivity implements
		INotesCallback<List<CReportMemberInfo>> {

	private ListView mListView;
	private ReportJoinListAdapter mJoinListAdapter;
	private String mTitle;
	/**
	 * Makes the request run only on the first focus gain; later focus changes, such as returning
	 * from another screen, do not reload.
	 */
	private boolean mIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_joinlist);

		mListView = (ListView) findViewById(R.id.lv_join_list);
		mJoinListAdapter = new ReportJoinListAdapter(this);
		mListView.setAdapter(mJoinListAdapter);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView mLeft, TextView mTvCenter,
			TextView mTvRight) {
		super.onChangedTitleBar(mLeft, mTvCenter, mTvRight);
		// Shown only until the first focus gain, when the template name replaces it.
		mTvCenter.setText(R.string.report_answer_project_member);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mIsFirst) {
			mIsFirst = false;

			// The template name read here is both the title and the key used to choose the member
			// list in onResponseSuccess.
			String team_id = getIntent().getStringExtra("team_id");
			String template_id = getIntent().getStringExtra("template_id");
			String question = getIntent().getStringExtra("template_info");
			mTitle = getIntent().getStringExtra("template_name");

			mTvCenter.setText(mTitle);

			CNotesManager.getInstance().report2answermembers(team_id,
					template_id, question, this);
		}
	}

	@Override
	public void onResponseSuccess(List<CReportMemberInfo> t) {
		// A null result leaves the list unchanged; if no entry matches the title, an empty list is
		// shown.
		if (t != null) {
			List<CReportMemberInfo.CReportMemberBean> planList = new ArrayList<CReportMemberInfo.CReportMemberBean>();

			final int size = t.size();
			// The loop does not break, so when several entries match the title, the last one wins.
			for(int i=0; i<size; ++i){
				CReportMemberInfo info = t.get(i);
				if(info.getOptions().equals(mTitle)){
					planList = info.getUser();
				}
			}

			mJoinListAdapter.updateAdapter(planList);
		}
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		// A failure is routed through the null case, so the list keeps whatever it already shows.
		onResponseSuccess(null);
	}

	private class ReportJoinListAdapter extends BaseAdapter {

		private Context mContext;
		private List<CReportMemberInfo.CReportMemberBean> mList;

		public ReportJoinListAdapter(Context context) {
			this.mContext = context;
			this.mList = new ArrayList<CReportMemberInfo.CReportMemberBean>();
		}

		/**
		 * Copies the given members; a null list just clears the rows.
		 */
		public void updateAdapter(List<CReportMemberInfo.CReportMemberBean> list) {
			mList.clear();
			if (list != null) {
				mList.addAll(list);
			}
			notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.report_item_joinlist, null);
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_join_name);
				holder.mTvRemark = (TextView) convertView
						.findViewById(R.id.tv_join_remark);
				holder.mTvTime = (TextView) convertView
						.findViewById(R.id.tv_join_time);
				holder.mTvLine = (TextView) convertView
						.findViewById(R.id.tv_join_line);
				holder.mCivHead = (CacheImageView) convertView
						.findViewById(R.id.civ_join_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CReportMemberInfo.CReportMemberBean member = mList.get(position);
			holder.mTvName.setText(member.getUser_name());

			CReportMemberInfo.CReportMemberBean.CReportMemberExtraData mExtra = member
					.getExtra_data();
			// A missing extra or an empty remark sets an empty string, so a recycled row cannot
			// keep an earlier member's remark.
			if (mExtra != null
					&& !StringUtils.getInstance().isEmpty(mExtra.getRemark())) {
				holder.mTvRemark.setText(mExtra.getRemark());
			} else {
				holder.mTvRemark.setText("");
			}
			holder.mTvTime.setText(member.time());
			holder.mCivHead.setImageUrl(member.getHead_url(), 80, 80);
			// Hides the divider under the last row only.
			holder.mTvLine.setVisibility(position + 1 == getCount() ? View.GONE
					: View.VISIBLE);

			return convertView;
		}
	}

	private class ViewHolder {
		CacheImageView mCivHead;
		TextView mTvName;
		TextView mTvRemark;
		TextView mTvTime;
		TextView mTvLine;
	}

}
