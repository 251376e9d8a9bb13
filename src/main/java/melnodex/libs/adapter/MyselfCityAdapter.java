/*
 * Lists cities with a letter header above the first city of each letter group, taking the letter
 * from the first character of each item's sort letters. Through SectionIndexer, a section number
 * is that character's code. getView asks getSectionForPosition for a row's section and
 * getPositionForSection for where that section starts, and shows the header only where the two
 * meet. Items with the same letter must be adjacent for each group to appear under one header.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CCityInfo;

import java.util.ArrayList;
import java.util.List;

public class MyselfCityAdapter extends BaseAdapter implements SectionIndexer{

	  private Context mContext;
	  private List<CCityInfo.CCityItem> mList;

	  public MyselfCityAdapter(Context context){
		  this.mContext = context;
		  this.mList = new ArrayList<CCityInfo.CCityItem>();
	  }
	  
	  public void updateAdapter(List<CCityInfo.CCityItem> lists){
		  
		  mList.clear();
		  // A null list leaves the adapter empty, since mList was just cleared.
		  mList.addAll(lists == null ? mList : lists);
		  
		  notifyDataSetChanged();
	  }
	  
	  @Override
	  public int getCount() {
	    return mList.size();
	  }

	  @Override
	  public CCityInfo.CCityItem getItem(int position) {
	    // Out-of-range positions give null instead of throwing.
	    return position >=0 && position < mList.size() ? mList.get(position) : null;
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
			convertView = View.inflate(mContext, R.layout.layout_item_myselfcity,
					null);
			holder.city = (TextView) convertView.findViewById(R.id.city_name);
			holder.head = (TextView) convertView.findViewById(R.id.city_first);
			convertView.setTag(holder);
	    } else { 
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    
	    CCityInfo.CCityItem cityInfo = mList.get(position);
	    
	    // Rows "Aba", "Anq", "Bei": row 0 has section 'A' (65), whose first position is 0, so it
	    // shows header "A". Row 1 shows none, and row 2 is first for 'B' and shows "B".
	    int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.head.setVisibility(View.VISIBLE);
			holder.head.setText(cityInfo.getSortLetters());
		} else {
			holder.head.setVisibility(View.GONE);
		}

		holder.city.setText(cityInfo.getCity_name());
	    return convertView;
	  }
	  
	  @Override
	  public Object[] getSections() {
	     // No section labels are offered to a fast scroller.
	     return null;
	  }

	  @Override
	  public int getPositionForSection(int sectionIndex) {
		  for (int i = 0; i < mList.size(); i++) {
				String sortStr = mList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
	  }

	  @Override
	  public int getSectionForPosition(int position) {
		  // The char widens to int, so 'B' yields 66.
		  return mList.get(position).getSortLetters().charAt(0);
	  }
	  
	  private class ViewHolder{
		  private TextView city;
		  private TextView head;
	  }
	}
