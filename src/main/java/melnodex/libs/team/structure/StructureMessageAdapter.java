package melnodex.libs.team.structure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CTeamMsgInfo;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for team message rows. mListJx keeps the last list passed to updateAdapter, so that
 * updateAdapterHX can append other records after it without losing it.
 */
public class StructureMessageAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CTeamMsgInfo> mListJx;
	private List<CTeamMsgInfo> mList;
	
	public StructureMessageAdapter(Context context)
	{
		this.mContext = context;
		this.mList = new ArrayList<CTeamMsgInfo>();
		this.mListJx = new ArrayList<CTeamMsgInfo>();
	}
	
	public void updateAdapter(List<CTeamMsgInfo> listHistory)
	{
		// Both lists are cleared before the empty check, so a null or empty input leaves the
		// adapter empty rather than stale.
		mList.clear();
		mListJx.clear();
		if(listHistory == null || listHistory.size() == 0) 
		{
			notifyDataSetChanged();
			return ;
		}
		mList.addAll(listHistory);
		mListJx.addAll(listHistory);
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the list as the saved updateAdapter list followed by listRecord. Repeated calls
	 * replace the earlier records instead of piling them up.
	 */
	public void updateAdapterHX(List<CTeamMsgInfo> listRecord)
	{
		mList.clear();
		mList.addAll(mListJx);
		if(listRecord == null || listRecord.size() == 0) 
		{
			notifyDataSetChanged();
			return ;
		}
		mList.addAll(listRecord);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public CTeamMsgInfo getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holderView;
		if(view == null)
		{
			view = View.inflate(mContext, R.layout.layout_structure_item_message, null);
			holderView = new ViewHolder();
			holderView.mTvName = (TextView)view.findViewById(R.id.tv_msg_name);
			holderView.mTvInfo = (TextView)view.findViewById(R.id.tv_msg_info); 
			holderView.mTvLine = (TextView)view.findViewById(R.id.tv_msg_line);
			holderView.mTvNumber = (TextView)view.findViewById(R.id.tv_msg_number);
			holderView.mCivHead = (CacheImageView)view.findViewById(R.id.civ_msg_header);
			view.setTag(holderView);
		}
		else
		{
			holderView = (ViewHolder)view.getTag();
		}
		
		CTeamMsgInfo teamMsgInfo = mList.get(position);
		String data_type = teamMsgInfo.getData_type();
		// Rows with data_type "100" keep the count at 0, so their badge is hidden. Their name,
		// info and head views are not set here, so a recycled view may still show the previous
		// row's content.
		int iNumber = 0;
		if(!"100".equals(data_type))
		{
			holderView.mTvName.setText(teamMsgInfo.getType_name());
			holderView.mTvInfo.setText(teamMsgInfo.getTitle());
			// Only types "1", "2" and "4" set an icon. Other types keep whatever the recycled view
			// last showed.
			if("1".equals(data_type))
			{
				holderView.mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_statistics_member);
			}
			else if("2".equals(data_type))
			{
				holderView.mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_structure_work);
			}
			else if("4".equals(data_type))
			{
				holderView.mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_structure_customer);
			}
			
			try
			{
				// A missing or non-numeric msgcnt counts as 0, which hides the badge.
				iNumber = Integer.parseInt(teamMsgInfo.getMsgcnt());
			}
			catch(Exception e)
			{
				iNumber = 0;
			}
		}
		holderView.mTvNumber.setVisibility(iNumber <= 0 ? View.GONE : View.VISIBLE);
		// Counts of 100 and above are shown as "+99". For example, 57 is shown as "57" and 250 as
		// "+99".
		holderView.mTvNumber.setText(iNumber < 100 ? iNumber + "" : "+99");
		// No divider is drawn under the last row.
		holderView.mTvLine.setVisibility((position + 1) == mList.size() ? View.GONE : View.VISIBLE);
		
		return view;
	}
	
	private class ViewHolder
	{
		CacheImageView mCivHead;
		TextView mTvName;
		TextView mTvInfo;
		TextView mTvNumber;
		TextView mTvLine;
	}
}
