/*
 * Holds the templates shown in the team template grid and renders each one as its name plus an
 * icon chosen by its type code. updateAdapter rebuilds the list from scratch and leaves out every
 * template whose type is "99000".
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkTemplate;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModelDefaultAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CWorkTemplate> mList;
	public StatisticsModelDefaultAdapter(Context context)
	{
		super();
		mContext = context;
		mList = new ArrayList<CWorkTemplate>();
	}
	
	public void updateAdapter(List<CWorkTemplate> list)
	{
		mList.clear();
		// A null or empty list leaves the grid empty.
		if(null != list && 0 != list.size())
		{
			for(CWorkTemplate cWorkTemplate : list)
			{
				if(!"99000".equals(cWorkTemplate.getTemplate_type()))
				{
					mList.add(cWorkTemplate);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public CWorkTemplate getItem(int position)
	{
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(null == convertView)
		{
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_statistics_item_modeldefault, null);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_model_name);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_model_icon);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CWorkTemplate template = mList.get(position);
		holder.mTvName.setText(template.getTemplate_name());
		// The type code is parsed as an integer, so a non-numeric type throws
		// NumberFormatException here; codes not listed below leave the icon image as it is.
		switch(Integer.parseInt(template.getTemplate_type()))
		{
		case 11000:
			holder.mIvIcon.setImageResource(R.drawable.btn_activitymanage);
			break;
		case 12000:
			holder.mIvIcon.setImageResource(R.drawable.btn_calendor);
			break;
		case 13000:
			holder.mIvIcon.setImageResource(R.drawable.btn_educate);
			break;
		case 14000:
			holder.mIvIcon.setImageResource(R.drawable.btn_icon_property);
			break;
		case 99000:
			holder.mIvIcon.setImageResource(R.drawable.btn_selfdefinition);
			break;
		case 99999:
			holder.mIvIcon.setImageResource(R.drawable.btn_tobecontinue);
			break;
		}
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView mTvName;
		ImageView mIvIcon;
	}
}
