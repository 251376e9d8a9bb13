/*
 * Lists mini programs by name. updateAdapter replaces the whole list and refreshes it. getView
 * reuses a recycled TextView or inflates a new one, then shows the item's name.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CMiniProgramInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可分享到的小程序列表，每行显示小程序名称
 */
public class ShareMiniProgramListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CMiniProgramInfo> mList = new ArrayList<CMiniProgramInfo>();

	public ShareMiniProgramListAdapter(Context context) {
		this.mContext = context;
	}

	public void updateAdapter(List<CMiniProgramInfo> list) {
		mList.clear();
		// A null list leaves the adapter empty instead of throwing, and the view is still told to
		// refresh.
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
	public CMiniProgramInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName = (TextView) convertView;
		// convertView is cast straight to TextView, so the root of the row layout must be a
		// TextView.
		if (tvName == null) {
			tvName = (TextView) View.inflate(mContext, R.layout.layout_share_miniprogram_item, null);
		}
		tvName.setText(mList.get(position).getName());
		return tvName;
	}
}
