/*
 * Lists the questions of a template, each row holding a grid of that question's options backed by
 * its own inner adapter. Selections live in one map shared by all rows, keyed "question-option"
 * with the option index as the value. A tap in any grid updates the map and redraws every row.
 * mNumber sets the mode: 0 ignores taps, 1 keeps a single pick across all questions, and other
 * values allow many. question, options and json read the data back out.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.view.ComGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作汇报-模板详情
 *
 */
public class StatisticsModelDetailAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CWorkJson.CWorkQuestion> mList;
	private Gson mGson;
	/**
	 * Selection mode: 0 is read-only, 1 is single choice across the whole list, and any other
	 * value is multiple choice.
	 */
	private int mNumber;
	/**
	 * Maps key "q-o" to option index o; for example, option 1 of question 2 is stored as "2-1"
	 * mapped to 1.
	 */
	private Map<String, Integer> mMaps;
	
	public StatisticsModelDetailAdapter(Context context)
	{
		this(context,0);
	}
	
	public StatisticsModelDetailAdapter(Context context,int number)
	{
		mNumber = number;
		mContext = context;
		mList = new ArrayList<CWorkJson.CWorkQuestion>();
		mGson = new Gson();
		mMaps = new HashMap<String, Integer>();
	}
	
	public void updateAdapter(List<CWorkJson.CWorkQuestion> list)
	{
		mMaps.clear();//刷新时清空选择数据
		mList.clear();
		// A null list leaves no rows, because mList was just cleared and adding it to itself adds
		// nothing. Selections are cleared first, since their indexes may not match the new list.
		mList.addAll(list==null?mList:list);
		notifyDataSetChanged();
	}
	
	public Map<String, Integer> choose()
	{
		// Returns the live map, so later taps change what the caller holds.
		return mMaps;
	}
	
	public String question(String key)
	{
		String list = "";
		try
		{
			// Key "2-1" reads question 2. A malformed key or an index out of range returns the
			// empty string instead of throwing.
			list = mList.get(Integer.parseInt(key.split("-")[0])).getQuestion();
		}
		catch (Exception e) { }
		return list;
	}
	
	public String options(String key)
	{
		String list = "";
		try
		{
			String[] array = key.split("-");
			// Key "2-1" returns option 1 of question 2; any parse or range error yields the empty
			// string.
			list = mList.get(Integer.parseInt(array[0])).get_options().get(Integer.parseInt(array[1]));
		}
		catch (Exception e) { }
		return list;
	}
	
	public String json()
	{
		CWorkJson json = new CWorkJson(mList);
		return mGson.toJson(json);
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public CWorkJson.CWorkQuestion getItem(int position)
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
		
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.layout_statistics_item_modeldetail, null);
			holder = new ViewHolder();
			holder.mTvQuestion = (TextView) convertView.findViewById(R.id.tv_model_question);
			holder.mCgvOptions = (ComGridView) convertView.findViewById(R.id.cgv_model_options);
			holder.mTvLineDown = (TextView) convertView.findViewById(R.id.tv_model_linedown);
			// Each row view gets its own options adapter once, and it is reused when the view is
			// recycled for another position.
			holder.onCreateAndSetAdapter();
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CWorkJson.CWorkQuestion  detail = mList.get(position);
		holder.mTvQuestion.setText(detail.getQuestion());
		// The row position goes to the grid so it can build selection keys for this question.
		holder.mOptionsAdapter.updateAdapter(detail.get_options(),position);
		// Only the last row shows the bottom line.
		holder.mTvLineDown.setVisibility(position+1==mList.size()?View.VISIBLE:View.GONE);
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView mTvQuestion;
		ComGridView mCgvOptions;
		TextView mTvLineDown;
		OptionsAdapter mOptionsAdapter;
		
		public void onCreateAndSetAdapter()
		{
			mOptionsAdapter = new OptionsAdapter();
			mCgvOptions.setAdapter(mOptionsAdapter);
		}
	}
	
	private class OptionsAdapter extends BaseAdapter
	{
		/**
		 * Index of the question row this grid shows now; it changes when the row view is recycled.
		 */
		private int mPosition;
		private List<String> mList;
		
		public OptionsAdapter()
		{
			mList = new ArrayList<String>();
		}
		
		public void updateAdapter(List<String> list,int position)
		{
			mPosition = position;
			mList.clear();
			mList.addAll(list==null?mList:list);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return mList.size();
		}
		
		@Override
		public String getItem(int position)
		{
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			if (convertView == null)
			{
				convertView = View.inflate(mContext, R.layout.layout_statistics_item_modeldetail_grid, null);
				holder = new ViewHolder();
				holder.mTvQuestion = (TextView) convertView.findViewById(R.id.tv_model_option);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.mTvQuestion.setText(mList.get(position));
			// Cells take taps only when mNumber is nonzero.
			holder.mTvQuestion.setEnabled(mNumber!=0);
			holder.mTvQuestion.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping a selected cell removes its key. Otherwise mode 1 first clears every
					// selection, including those of other questions, and then adds the key. The
					// outer adapter is notified, so all rows redraw, not only this grid.
					if( isCheck(mPosition, position) )
					{
						mMaps.remove(""+mPosition+"-"+position);
					}
					else
					{
						if( mNumber==1 )
						{
							mMaps.clear();
						}
						mMaps.put(""+mPosition+"-"+position, position);
					}
					StatisticsModelDetailAdapter.this.notifyDataSetChanged();
				}
			});
			if( isCheck(mPosition, position) )
			{
				holder.mTvQuestion.setBackgroundResource(R.drawable.bg_model_options_choose);
			}
			else
			{
				holder.mTvQuestion.setBackgroundResource(R.drawable.bg_model_options_normal);
			}		
			
			return convertView;
		}
		
		private boolean isCheck(int positionQ,int positionO)
		{
			boolean checked = false;
			// A cell is checked only when its key exists and maps to its own option index.
			if( mMaps.size()!=0 )
			{
				Integer integerO = mMaps.get(""+positionQ+"-"+positionO);
				if( integerO!=null && positionO==integerO )
				{
					checked = true;
				}				
			}
			return checked;
		}
		
		private class ViewHolder
		{
			TextView mTvQuestion;
		}
	}
}
