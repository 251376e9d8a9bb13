/*
 * Backs a search-result list that mixes four row kinds: plain groups, groups with a "more" button,
 * notes and customers. Callers push results through the update methods, which store the search
 * term and an optional row cap and then refresh the list. getView picks a row builder from each
 * item's own type. Each builder inflates or reuses its layout through a ViewHolder and highlights
 * the first match of the term in the name. The "more" icon in new-group rows hands its item to the
 * optional callback, and updateAdapterGroup(info, id) patches or drops a single row in place.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JixinSearchAdapter extends BaseAdapter {

	/**
	 * Values returned by each item's getType and passed straight to the list view as view types,
	 * so they must stay within 0 to TYPE_COUNT - 1 for recycling to work.
	 */
	public static final int TYPE_GROUP = 0;
	public static final int TYPE_NOTES = 1;
	public static final int TYPE_CUSTOMER = 2;
	public static final int TYPE_GROUP_NEW = 3;
	
	/**
	 * Number of separate recycle pools the list view keeps; it must match the number of TYPE_
	 * constants.
	 */
	private static final int TYPE_COUNT = 4;
	
	private Context mContext;
	private List<CJixinSearch> mList; 
	/**
	 * Cap on rows shown; zero or negative means no cap.
	 */
	private int mMaxCount;
	
	/**
	 * Term highlighted in names; null turns highlighting off.
	 */
	private String mSearchValue;
	private IJixinSearchCallback mCallback;
	
	/**
	 * Without a callback, taps on the "more" icon do nothing.
	 */
	public JixinSearchAdapter(Context context){
		this(context, null);
	}
	
	public JixinSearchAdapter(Context context, IJixinSearchCallback callback){
		mContext = context;
		mCallback = callback;
		mList = new ArrayList<CJixinSearch>();
	}
	
	/**
	 * The term is reset too, so later binds show names without highlighting.
	 */
	public void updaterAdapterClear(){
		mSearchValue = null;
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Finds the first row whose group local id matches, then either copies the new group's id,
	 * name, customer, edit count and upload status into that existing row object (kept only while
	 * the name still contains the term) or removes the row. The break right after the removal ends
	 * the for-each loop before its iterator advances again, which keeps it from failing with a
	 * concurrent modification error. With no match, nothing changes but the list is still
	 * refreshed.
	 */
	public void updateAdapterGroup(CIncSyncGroups.CGroupsInfo mGroup, String localGroupID){
		for(CJixinSearch item : mList){
			CIncSyncGroups.CGroupsInfo groupsInfo = item.getGroups();
			if(groupsInfo.getLocal_id().equals(localGroupID)){
			   if(mGroup != null && mGroup.getName().contains(mSearchValue)){
				   groupsInfo.setId(mGroup.getId());
				   groupsInfo.setName(mGroup.getName());
				   groupsInfo.setCustomer_id(mGroup.getCustomer_id());
				   groupsInfo.setCustomerInfo(mGroup.getCustomerInfo());
				   groupsInfo.setEditNum(mGroup.getEditNum());
				   groupsInfo.setUploda_status(mGroup.getUploda_status());
			   }else{
				   mList.remove(item);
			   }
			   break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces all rows and sets the cap; for example, maxCount 3 with 10 results shows 3 rows.
	 */
	public void updateAdapterGroup(List<CJixinSearch> list, int maxCount, String searchValue){
		mSearchValue = searchValue;
		mMaxCount = maxCount;
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void updateAdapterCustomer(List<CJixinSearch> list, int maxCount, String searchValue){
		mSearchValue = searchValue;
		mMaxCount = maxCount;
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends for paging unless isRefresh is true, and keeps whatever cap was set before.
	 */
	public void updateAdapter(List<CJixinSearch> list, boolean isRefresh, String searchValue){
		mSearchValue = searchValue;
		if(isRefresh){
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Cap 3 with 10 items gives 3, and cap 0 gives 10.
		return mMaxCount <= 0 ? mList.size() : Math.min(mList.size(), mMaxCount);
	}

	@Override
	public CJixinSearch getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Uses the index into the full list, so positions past the cap are never asked for by the
		// list view.
		return mList.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_GROUP:
			v = showItemViewGroup(convertView, position);
			break;
		case TYPE_NOTES:
			v = showItemViewNotes(convertView, position);
			break;
		case TYPE_CUSTOMER:
			v = showItemViewCustomer(convertView, position);
			break;
		case TYPE_GROUP_NEW:
			v = showItemViewGroupNew(convertView, position);
			break;
		// Unknown type codes fall back to the plain group layout.
		default:
			v = showItemViewGroup(convertView, position);
			break;
		}
		return v;
	}

	/**
	 * 显示笔记对象项View
	 **/
	private View showItemViewGroup(View convertView, int position) {
		CIncSyncGroups.CGroupsInfo groupsInfo = null;
		ViewHolder holder = null;
		// The first bind inflates the layout and caches its views in a ViewHolder tag. A recycled
		// view always comes from the same view type, so its holder has the fields this builder
		// needs.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(
					mContext,
					R.layout.layout_item_jiinsearch_group,
					null);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.mTvLine = (TextView) convertView
					.findViewById(R.id.tv_item_line);
			holder.mTvNumber = (TextView) convertView
					.findViewById(R.id.tv_item_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		groupsInfo = mList.get(position).getGroups();
		holder.mTvName.setText(Html.fromHtml(highlightValue(groupsInfo.getName())));
		// Hides the divider under the last shown row; it is measured against getCount, so with a
		// cap this is the row at index cap - 1.
		holder.mTvLine.setVisibility(position + 1 == getCount() 
				? View.GONE : View.VISIBLE);
		
		// With no count, or a count of 0, this layout shows the local update time instead.
		if(StringUtils.getInstance().isNotesNumberEmpty(groupsInfo.getNotes_number())){
			holder.mTvNumber.setText(groupsInfo.getLocal_update_time());
		}else{
			Resources resources = mContext.getResources(); 
			holder.mTvNumber.setText(resources.getString(R.string.group_more_infonum, groupsInfo.getNotes_number()));
		}
		return convertView;
	}
	
   /**
    * 显示笔记对象项new View
    **/
	private View showItemViewGroupNew(View convertView, int position) {
		final CJixinSearch  cJixinSearch;
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(
					mContext,
					R.layout.layout_item_jiinsearch_group_new,
					null);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.mIvMore = (ImageView) convertView
					.findViewById(R.id.iv_item_more);
			holder.mTvTime = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.mIvSex = (ImageView) convertView
					.findViewById(R.id.iv_item_customer);
			holder.mTvInfo = (TextView) convertView
					.findViewById(R.id.tv_item_customer);
			holder.mTvLine = (TextView) convertView
					.findViewById(R.id.tv_item_line);
			holder.mTvNumber = (TextView) convertView
					.findViewById(R.id.tv_item_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		cJixinSearch = mList.get(position);
		
		CIncSyncGroups.CGroupsInfo groupsInfo = cJixinSearch.getGroups();
		holder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext, groupsInfo.getLocal_update_time()));
		
		// The icon is disabled and grayed whenever the upload status is "2" or the edit count is
		// anything but exactly "0", including null.
		if("2".equals(groupsInfo.getUploda_status()) || !"0".equals(groupsInfo.getEditNum())){
			holder.mIvMore.setEnabled(false);
			holder.mIvMore.setImageResource(R.drawable.icon_jixinlast_more_enable);
		}else{
			holder.mIvMore.setEnabled(true);
			holder.mIvMore.setImageResource(R.drawable.icon_jixinlast_more_normal);
		}
		
		holder.mTvName.setText(Html.fromHtml(highlightValue(groupsInfo.getName())));
		
		// The text is cleared explicitly because a recycled row may still show an earlier
		// customer; showCustomerInfo also leaves the old text in place when the info is null.
		if(TextUtils.isEmpty(groupsInfo.getCustomer_id())){
			holder.mIvSex.setVisibility(View.GONE);
			holder.mTvInfo.setText("");
		}else{
			holder.mIvSex.setVisibility(View.VISIBLE);
			showCustomerInfo(holder.mIvSex, holder.mTvInfo,
					groupsInfo.getCustomerInfo());
		}
		
		// Unlike the plain group layout, an empty count shows a default string here rather than
		// the update time.
		if(StringUtils.getInstance().isNotesNumberEmpty(groupsInfo.getNotes_number())){
			holder.mTvNumber.setText(R.string.group_more_infodef);
		}else{
			Resources resources = mContext.getResources(); 
			holder.mTvNumber.setText(resources.getString(R.string.group_more_infonum, groupsInfo.getNotes_number()));
		}
		
		holder.mTvLine.setVisibility(position + 1 == getCount() 
				? View.GONE : View.VISIBLE);
		
		// A fresh listener on every bind captures this position's item, not the one the recycled
		// row was first built for.
		holder.mIvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onJxinSearchMore(cJixinSearch);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * 显示笔记对象项View
	 **/
	private View showItemViewNotes(View convertView, int position) {
		CIncSyncGroups.CGroupsInfo groupsInfo = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(
					mContext,
					R.layout.layout_item_jiinsearch_notes,
					null);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.mTvInfo = (TextView) convertView
					.findViewById(R.id.tv_item_info);
			holder.mTvLine = (TextView) convertView
					.findViewById(R.id.tv_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		groupsInfo = mList.get(position).getGroups();
		
		holder.mTvName.setText(Html.fromHtml(highlightValue(groupsInfo.getName())));
		// The edit count is formatted into the string resource as is.
		holder.mTvInfo.setText(mContext.getString(R.string.jixin_search_number, groupsInfo.getEditNum()));
		holder.mTvLine.setVisibility(position + 1 == getCount() 
				? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	/**
	 * 显示客户项View
	 **/
	private View showItemViewCustomer(View convertView, int position) {
		CIncSyncCustomers.CCustomerInfo mCustomer = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(
					mContext,
					R.layout.layout_item_jiinsearch_customer,
					null);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.mIvSex = (ImageView) convertView
					.findViewById(R.id.iv_item_sex);
			holder.mTvLine = (TextView) convertView
					.findViewById(R.id.tv_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mCustomer = mList.get(position).getCustomer();
		
		holder.mTvName.setText(Html.fromHtml(highlightValue(mCustomer.getName())));
		
		// For itype "1", sex "1" picks the man icon, "2" the woman icon and anything else the
		// unknown icon; any other itype gets the theme icon.
		if("1".equals(mCustomer.getItype())){
			if("1".equals(mCustomer.getSex())){
				holder.mIvSex.setImageResource(R.drawable.icon_contacts_man);
			}else if("2".equals(mCustomer.getSex())){
				holder.mIvSex.setImageResource(R.drawable.icon_contacts_women);
			}else{
				holder.mIvSex.setImageResource(R.drawable.icon_contacts_unknow);
			}
		}else{
			holder.mIvSex.setImageResource(R.drawable.icon_contacts_theme);
		}
		
		holder.mTvLine.setVisibility(position + 1 == getCount() 
				? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * 高亮显示查询关键字
	 **/
	private String highlightValue(String str){
		// Only the first literal occurrence is wrapped. Pattern.quote makes regex symbols in the
		// term literal, and quoteReplacement keeps "$" and "\" literal. Example: name "Blue team"
		// with term "team" becomes "Blue <font color='#ff9b23'>team</font>", which Html.fromHtml
		// renders in orange.
		if( null != mSearchValue ){
			return str.replaceFirst(Pattern.quote(mSearchValue),
					"<font color='#ff9b23'>" + Matcher.quoteReplacement(mSearchValue) + "</font>");
		}else{
			return str;
		}
	}
	
	/**显示客户名称与类型图标*/
	private void showCustomerInfo(ImageView ivIcon, TextView tvInfo,
			CIncSyncCustomers.CCustomerInfo customerInfo) {
        // A null customer leaves the icon and text as they were.
        if(customerInfo != null){
        	tvInfo.setText(customerInfo.getName());
        	if("1".equals(customerInfo.getItype())){
        		ivIcon.setImageResource(R.drawable.icon_archive_personal);
        	}else{
        		ivIcon.setImageResource(R.drawable.icon_archive_theme);
        	}
        }
	}
	
	/**
	 * Holds the views for all four layouts; each builder fills only the fields its layout has, and
	 * the rest stay null.
	 */
	private class ViewHolder {
		TextView mTvName;
		
		TextView mTvTime;
		ImageView mIvMore;
		
		ImageView mIvSex;
		TextView mTvInfo;
		
		TextView mTvLine;
		TextView mTvNumber;
	}
	
	/**
	 * Implemented by the host to handle taps on the "more" icon in TYPE_GROUP_NEW rows.
	 */
	public interface IJixinSearchCallback{
		void onJxinSearchMore(CJixinSearch jixinSearch);
	}
}
