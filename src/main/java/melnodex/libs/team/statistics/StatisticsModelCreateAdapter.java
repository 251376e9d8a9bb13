/*
 * Lists editable questions, each showing its question text and a read-only grid of its options,
 * and passes taps on a question's option area to a registered callback for editing. The question
 * list is replaced through updateAdapter or grown through addOption. The same live list is exposed
 * by getData and serialized by json. Each row keeps a nested options adapter in its recycled view
 * holder, so scrolling reuses both the row view and its grid adapter. Blank question and option
 * texts are shown as default labels built from their position.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComGridView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModelCreateAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CWorkQuestion> mList;
	private Gson mGson;
	private IModelCreateCallback mCallback;
	/**
	 * Option and question positions read by answer; they start at 0 and updateAdapter sets both to
	 * -1.
	 */
	private int mIndexO;
	private int mIndexQ;
	
	public StatisticsModelCreateAdapter(Context context)
	{
		this(context, false);
	}
	
	/**
	 * Creates the empty question list and the Gson instance that json uses.
	 */
	public StatisticsModelCreateAdapter(Context context, boolean isChoose)
	{
		super();
		mContext = context;
		mList = new ArrayList<CWorkJson.CWorkQuestion>();
		mGson = new Gson();
	}
	
	public void addCallback(IModelCreateCallback callback)
	{
		mCallback = callback;
	}
	
	public List<CWorkQuestion> getData()
	{
		return mList;
	}
	
	public void updateAdapter(List<CWorkQuestion> list)
	{
		// clear mIndexO and mIndexQ
		mIndexO = -1;
		mIndexQ = -1;
		mList.clear();
		// A null list leaves the adapter empty, because mList was just cleared and adding it to
		// itself adds nothing.
		mList.addAll(null == list ? mList : list);
		notifyDataSetChanged();
	}
	
	public void addOption(CWorkQuestion wq)
	{
		// A null question is ignored, but the view is still told to refresh.
		if(null != wq)
			mList.add(wq);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns {question text, option text} for the selected indexes. The first failed lookup stops
	 * the fill: after updateAdapter's -1 the question lookup throws and both entries stay empty,
	 * while a valid question with a bad option index returns the question text with an empty
	 * option.
	 */
	public String[] answer()
	{
		String[] a = new String[]{"", ""};
		List<String> options;
		try
		{
			CWorkJson.CWorkQuestion cq = mList.get(mIndexQ);
			a[0] = cq.getQuestion();
			options = cq.get_options();
			a[1] = options.get(mIndexO);
		}catch(Exception e)
		{
			// no valid selection: keep the empty answer
		}
		
		return a;
	}
	
	/**
	 * @return the question list serialized as JSON
	 */
	public String json()
	{
		// Wraps the live question list in a CWorkJson for Gson, so the output reflects every add
		// and update made so far.
		return mGson.toJson(new CWorkJson(mList));
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public CWorkQuestion getItem(int position)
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
		// A new row inflates its layout, caches its views and attaches its own options adapter
		// once; recycled rows get all of these back through the tag.
		if(null == convertView)
		{
			convertView = View.inflate(mContext, R.layout.layout_statistics_item_modelcreate, null);
			holder = new ViewHolder();
			holder.mTvQuestion = (TextView) convertView.findViewById(R.id.model_create_item_tv_model_question);
			holder.mCgvOptions = (ComGridView) convertView.findViewById(R.id.model_create_item_cgv_model_options);
			holder.mLlOption = (LinearLayout) convertView.findViewById(R.id.model_create_item_rl_option);
			holder.mLine = (TextView) convertView.findViewById(R.id.model_create_item_tv_line);
			
			// The option grid is made non-clickable, unpressed and disabled, so it only displays
			// options.
			holder.mCgvOptions.setClickable(false);
			holder.mCgvOptions.setPressed(false);
			holder.mCgvOptions.setEnabled(false);
			holder.onCreateAndSetAdapter();
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CWorkQuestion cWorkQuestion = mList.get(position);
		// An empty question text is shown as the position-based default label instead.
		if(StringUtils.getInstance().isEmpty(cWorkQuestion.getQuestion()))
		{
			holder.mTvQuestion.setText(StringUtils.getInstance().getQuestionDef(position));
		}else
		{
			holder.mTvQuestion.setText(cWorkQuestion.getQuestion());
		}
		
		// The nested adapter copies this question's options; a null option list gives an empty
		// grid.
		holder.mOptionsAdapter.updateAdapter(cWorkQuestion.get_options(), position);
		// Hides the divider on the last row only: with 3 questions, position 2 gives 2 + 1 == 3,
		// so the line is GONE.
		holder.mLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
		
		// The listener is replaced on every bind so a recycled row reports its current question
		// and position; with no callback registered the tap does nothing.
		holder.mLlOption.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(null != mCallback)
					mCallback.onEditGroup(cWorkQuestion, position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Joins options with commas by putting a comma before each one and removing the first: ["A",
	 * "B"] builds ",A,B" and returns "A,B"; an empty list returns an empty string.
	 */
	public String getOptions(List<String> mStrs)
	{
		StringBuilder sb_options = new StringBuilder();
		for(String string : mStrs)
		{
			sb_options.append(",").append(string);
		}
		return sb_options.toString().replaceFirst(",", "");
	}
	
	/**
	 * Caches a row's views and its options adapter; OptionsAdapter reuses this holder too, filling
	 * only mTvQuestion with the option cell's text view.
	 */
	private class ViewHolder
	{
		TextView mTvQuestion;
		ComGridView mCgvOptions;
		LinearLayout mLlOption;
		TextView mLine;
		OptionsAdapter mOptionsAdapter;
		
		public void onCreateAndSetAdapter()
		{
			mOptionsAdapter = new OptionsAdapter();
			mCgvOptions.setAdapter(mOptionsAdapter);
		}
	}
	
	/**
	 * Holds a copy of one question's options for the grid and shows the default option label for
	 * blank entries.
	 */
	private class OptionsAdapter extends BaseAdapter
	{
		private List<String> mList = new ArrayList<String>();
		
		public OptionsAdapter()
		{
			
		}
		
		public void updateAdapter(List<String> list, int position)
		{
			mList.clear();
			// As with the outer updateAdapter, a null list leaves the grid empty.
			mList.addAll(null == list ? mList : list);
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(null == convertView)
			{
				convertView = View.inflate(mContext, R.layout.layout_statistics_item_modeldetail_grid, null);
				holder = new ViewHolder();
				holder.mTvQuestion = (TextView) convertView.findViewById(R.id.tv_model_option);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(StringUtils.getInstance().isEmpty(mList.get(position)))
			{
				holder.mTvQuestion.setText(StringUtils.getInstance().getOptionDef(position));
			}else
			{
				holder.mTvQuestion.setText(mList.get(position));
			}
			
			return convertView;
		}
	}
	
	/**
	 * Receives the question and its row position when that row's option area is tapped.
	 */
	public interface IModelCreateCallback
	{
		void onEditGroup(CWorkQuestion cWorkQuestion, int position);
	}
}
