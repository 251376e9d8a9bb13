/*
 * Supplies avatar cells for a strip of members, showing head images for at most the first five
 * members in recycled views.
 */
package melnodex.libs.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目总结成员
 */
public class ReportProjectMembersAdapter extends BaseAdapter {

	private Context mContext;
	private List<CReportMemberInfo.CReportMemberBean> mList;
	private int mMaxSize;

	public ReportProjectMembersAdapter(final Context context) {
		mContext = context;
		mList = new ArrayList<CReportMemberInfo.CReportMemberBean>();
		// Pixel size from a dimension resource, used as both the width and height bound of each
		// avatar.
		mMaxSize = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_30);
	}

	public void updateAdapter(final List<CReportMemberInfo.CReportMemberBean> list) {
		mList.clear();
		// A null list leaves the adapter empty, because adding back the just-cleared list adds
		// nothing.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the display at five, so 3 members show 3 cells and 8 members show 5; getItem and
		// getView still index the full list.
		return mList.size() < 5 ? mList.size() : 5;
	}

	@Override
	public Object getItem(final int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Inflates only when no recycled view is offered, and the holder on the view's tag caches
		// the image view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_report_item_member, null);
			holder.mCivPic = (CacheImageView) convertView.findViewById(R.id.report_civ_member);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mCivPic.setImageUrl(mList.get(position).getHead_url(), 150, 150, mMaxSize, mMaxSize);
		return convertView;
	}

	public class ViewHolder {
		CacheImageView mCivPic;
	}

}
