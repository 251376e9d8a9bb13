/*
 * Feeds at most four picture cells from a list of image URLs and overlays a "+N" count on the
 * fourth cell when more pictures exist than fit. updateAdapter replaces the list and sets the
 * count flag, and getView reads both while reusing each cell's views through a ViewHolder.
 */
package melnodex.libs.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class ReportProjectPicsAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<String> mList;
	
	/**
	 * True only when the list holds more than four URLs; exactly four shows no count badge.
	 */
	private boolean mShowNum = false;
	
	private int mMaxSize;
	
	public ReportProjectPicsAdapter(Context mContext) {
		this.mContext = mContext;
		mList = new ArrayList<String>();
		// Pixel size of a dimension resource, passed to every image load as both maximum width and
		// height.
		mMaxSize = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_70);
	}
	
	public void updateAdapter(List<String> list){
		mList.clear();
		// A null list leaves the adapter empty, since the cleared list is added to itself.
		mList.addAll(list ==null ?mList :list);
		mShowNum = mList.size() >4;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the cell count at four; e.g. seven URLs give four cells, and the fourth reads "+4"
		// because three pictures are already shown before it.
		return mList.size()<4 ?mList.size():4;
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
		ViewHolder holder;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_report_item_pic, null);
			holder.mCivPic = (CacheImageView) convertView.findViewById(R.id.report_civ_pic);
			holder.mTvNum = (TextView) convertView.findViewById(R.id.report_tv_num);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mCivPic.setImageUrl(mList.get(position), 150, 150, mMaxSize, mMaxSize);
		
		if(position == 3 && mShowNum){
			holder.mTvNum.setVisibility(View.VISIBLE);
			holder.mTvNum.setText("+"+(mList.size()-3));
		}else {
			holder.mTvNum.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class ViewHolder{
		CacheImageView mCivPic;
		TextView mTvNum;
	}

}
