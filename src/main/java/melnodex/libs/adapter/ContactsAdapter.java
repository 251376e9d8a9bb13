/*
 * Shows customers as a contact list grouped by the first letter of their pinyin, with a letter
 * header on the first row of each group. A row's section is the character code of that letter, and
 * section2Position finds the first row with a given section. Headers therefore mark groups
 * correctly only when rows with the same letter sit together. Taps go to the callback set through
 * addCallback, and updateAdapter replaces the whole list.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import melnodex.app.R;
import melnodex.thridpart.adapter.CommonAdapter;
import melnodex.thridpart.adapter.ViewHolder;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;

import java.util.List;

public class ContactsAdapter extends CommonAdapter<CIncSyncCustomers.CCustomerInfo> {
	
	private IContactCallback mCallback;
	
	public interface IContactCallback{
		public void onContactClick(CCustomerInfo contact);
	}

	public ContactsAdapter(Context context) {
		super(context);
	}

	@Override
	public int addItemLayout() {
		return R.layout.layout_contacts_item_list;
	}

	@Override
	public void updateAdapter(List<CCustomerInfo> list) {
		mList.clear();
		// A null list leaves the adapter empty, since the just-cleared list is added to itself.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();		
	}
	
	public void addCallback(IContactCallback callback){
		mCallback = callback;
	}

	public int section2Position(int section) {
		// Linear scan that returns the first row with the section, or -1 when none has it.
		for (int i = 0; i < mList.size(); i++) {
			if(section == position2Section(i)){
				return i;
			}
		}
		return -1;
	}


	public int position2Section(int position) {
		// Example: pinyin "zhang" gives "Z", section 90; blank pinyin gives "#", 35; an
		// out-of-range position gives " ", 32.
		return sortLetter(position).charAt(0);
	}
	
	public String sortLetter(int position) {
		if (isOutSideOfIndex(position)) {
			return " ";
		}
		String letter = mList.get(position).getPinyin();
		letter = isTextEmpty(letter) ? "#" : 
 			letter.trim().toUpperCase().substring(0, 1);
		return letter;
	}
	
	private boolean isTextEmpty(String letter) {
		return letter == null || letter.trim().length() == 0; 
	}

	// 保证pos更新的时候不会越界
	private boolean isOutSideOfIndex(int pos) {
		return pos < 0 || pos >= mList.size();
	}

	@Override
	public void showItemView(ViewHolder holder, int position, final CCustomerInfo cCustomerInfo) {
		//显示标段
		if(position == section2Position(position2Section(position))){
			holder.setText(R.id.tv_contacts_title, sortLetter(position));
			holder.setVisibility(R.id.tv_contacts_title, View.VISIBLE);
		}else {
			holder.setVisibility(R.id.tv_contacts_title, View.GONE);
		}
		holder.setText(R.id.tv_contacts_name, cCustomerInfo.getName());
		holder.setVisibility(R.id.tv_contacts_line, position == (mList.size() - 1) ? View.GONE : View.VISIBLE);
		// 个人
		if("1".equals(cCustomerInfo.getItype())){
			String sex = cCustomerInfo.getSex();
			if("1".equals(sex)){
				holder.setImageResource(R.id.iv_contacts_sex, R.drawable.icon_contacts_man);
			}else if("2".equals(sex)){
				holder.setImageResource(R.id.iv_contacts_sex, R.drawable.icon_contacts_women);
			}else {
				holder.setImageResource(R.id.iv_contacts_sex, R.drawable.icon_contacts_unknow);					
			}
		}else {
			holder.setImageResource(R.id.iv_contacts_sex, R.drawable.icon_contacts_theme);
		}
		// 点击
		holder.setOnClick(R.id.rl_contacts_click, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onContactClick(cCustomerInfo);
				}
			}
		});
	}


}
