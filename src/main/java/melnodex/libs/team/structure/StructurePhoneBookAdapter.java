/*
 * Backs the phone-book list with three pieces of state. mList holds the contacts on screen, mTotal
 * holds customers already imported keyed by name, and mLetter maps a first letter to its first
 * row. The activity pushes each filtered list through updateAdapter(List), which rebuilds the
 * letter index. loadContacts asks CNotesManager for the imported customers, and they arrive in
 * onResponseSuccess. getView draws a letter header on the first row of each letter. It replaces
 * the import button with a disabled flag when the row's name and phone match an imported customer.
 */
package melnodex.libs.team.structure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructurePhoneBookAdapter extends BaseAdapter implements INotesCallback<Map<String, CCustomerInfo>> {

	private Context mContext;
	private List<CCustomerInfo> mList;
	/**
	 * Keyed by display name, because getView looks customers up by the contact's name.
	 */
	private Map<String, CCustomerInfo> mTotal;
	/**
	 * Letter to the first row with it; filled whenever the list is replaced.
	 */
	private Map<String, Integer> mLetter;
	private View.OnClickListener mClickListener;

	public StructurePhoneBookAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CCustomerInfo>();
		mLetter = new HashMap<String, Integer>();
		mTotal = new HashMap<String, CCustomerInfo>();
	}

	public void addClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void loadContacts() {
		// Cleared before the request so the map is rebuilt from the response in onResponseSuccess.
		mTotal.clear();
		CNotesManager.getInstance().queryContactsMap(this);
	}

	public void updateAdapter(List<CIncSyncCustomers.CCustomerInfo> list) {
		mLetter.clear();
		mList.clear();
		// A null list falls back to mList, which was just cleared, so nothing is added and the
		// list ends up empty.
		list = (list == null) ? mList : list;
		mList.addAll(list);
		// Walking from the end means the last put for each letter is its smallest index. For rows
		// A, A, B the index becomes A→0 and B→2.
		for (int i = mList.size() - 1; i >= 0; i--) {
			mLetter.put(sortLetter(i), i);
		}
		this.notifyDataSetChanged();
	}

	public void updateAdapter(final String customer_id, final int position) {
		// The position must still index the same contact in mList, which is the row clicked before
		// the import request.
		CCustomerInfo customer = mList.get(position);
		customer.setId(customer_id);
		// The customer goes into mTotal under its name with its own phones, so isImport matches it
		// and getView shows the flag.
		mTotal.put(customer.getName(), customer);
		this.notifyDataSetChanged();
	}

	// 首字母转换成位置
	public int section2Position(int section) {
		int position = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (section == position2Section(i)) {
				position = i;
				return position;
			}
		}

		position = -1;
		return position;
	}

	private int position2Section(int position) {
		return sortLetter(position).charAt(0);
	}

	private String sortLetter(int position) {
		String letter;
		if (isOutSideOfIndex(position)) {
			// Positions outside the list give a blank letter.
			letter = " ";
		} else {
			String pinyin = mList.get(position).getPinyin();
			if (StringUtils.getInstance().isEmpty(pinyin)) {
				// Rows with no pinyin are grouped under "#".
				letter = "#";
			} else {
				// The first character of the trimmed, uppercased pinyin is used, so "zhang san"
				// gives "Z".
				letter = pinyin.trim().toUpperCase().substring(0, 1);
			}
		}

		return letter;
	}

	private boolean isOutSideOfIndex(int position) {
		return !(position >= 0 && position < mList.size());
	}

	// 首字母转换成位置
	public int letter2position(String letter) {
		int position = -1;
		try {
			// Only the first character counts, uppercased. A null or empty letter throws, and so
			// does a letter missing from the map, because unboxing the null lookup throws
			// NullPointerException. Both cases are caught and return -1.
			letter = letter.toUpperCase().substring(0, 1);
			position = mLetter.get(letter);
		} catch (Exception e) {
			// do nothing
		}

		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CIncSyncCustomers.CCustomerInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_contacts_item_phonebook, null);
			holder.mHeader = (CacheImageView) convertView.findViewById(R.id.civ_customer_header);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_customer_name);
			holder.mLine = (TextView) convertView.findViewById(R.id.tv_customer_line);
			holder.mTvFlag = (TextView) convertView.findViewById(R.id.tv_customer_choose);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_customer_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CCustomerInfo cusomter = mList.get(position);
		String letter = sortLetter(position);

		// 根据位置获取标题内容
		Integer letter_pos = mLetter.get(letter);
		// A letter missing from the index makes this row its first row, so the header shows here.
		if (letter_pos == null) {
			// 首次需要记录
			mLetter.put(letter, position);
			holder.mTvTitle.setText(letter);
			holder.mTvTitle.setVisibility(View.VISIBLE);
		} else if (position == letter_pos) {
			// 可以直接显示
			holder.mTvTitle.setText(letter);
			holder.mTvTitle.setVisibility(View.VISIBLE);
		} else {
			// 不需要重复显示
			holder.mTvTitle.setVisibility(View.GONE);
		}

		holder.mName.setText(cusomter.getName());
		if ("1".equals(cusomter.getSex())) {
			holder.mHeader.setImageUrl(cusomter.getCustomer_pic(), 64, 64, R.drawable.man);
		} else if ("2".equals(cusomter.getSex())) {
			holder.mHeader.setImageUrl(cusomter.getCustomer_pic(), 64, 64, R.drawable.women);
		} else {
			holder.mHeader.setImageUrl(cusomter.getCustomer_pic(), 64, 64, R.drawable.nosex);
		}

		// The imported customer is found by name, then confirmed by phone in isImport.
		CCustomerInfo jixin_customer = mTotal.get(cusomter.getName());
		if (isImport(jixin_customer, cusomter.getPhones())) {
			holder.mTvFlag.setEnabled(false);
			holder.mTvFlag.setText(R.string.structure_phonebook_flag);
			// A background of 0 removes the button background so the flag reads as plain text.
			holder.mTvFlag.setBackgroundResource(0);
		} else {
			holder.mTvFlag.setEnabled(true);
			holder.mTvFlag.setText(R.string.structure_phonebook_improt);
			holder.mTvFlag.setBackgroundResource(R.drawable.bg_model_status_start);
		}

		// The activity's onClick parses this tag back into the row position.
		holder.mTvFlag.setTag(position);
		holder.mTvFlag.setOnClickListener(mClickListener);
		// The divider is hidden under the last row.
		holder.mLine.setVisibility((position + 1) == mList.size() ? View.GONE : View.VISIBLE);

		return convertView;
	}

	private boolean isImport(CCustomerInfo jixin_customer, String phones) {
		boolean flag = false;
		if (jixin_customer != null && !StringUtils.getInstance().isEmpty(phones)) {
			// Both sides drop every "1::" and the saved phones must contain the current number.
			// For example, saved "1::13800138000" and current "1::13800138000" both reduce to
			// "13800138000" and match.
			String phones_saved = jixin_customer.getPhones().replaceAll("1::", "");
			String phones_now = phones.replaceAll("1::", "");
			flag = phones_saved.contains(phones_now);
		}

		return flag;
	}

	private class ViewHolder {
		CacheImageView mHeader;
		TextView mName;
		TextView mLine;
		TextView mTvTitle;
		TextView mTvFlag;
	}

	@Override
	public void onResponseSuccess(Map<String, CIncSyncCustomers.CCustomerInfo> data) {
		// A null response falls back to mTotal itself, so putAll adds nothing and only a redraw
		// happens.
		Map<String, CIncSyncCustomers.CCustomerInfo> map = (data == null) ? mTotal : data;
		mTotal.putAll(map);
		this.notifyDataSetChanged();
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		// do nothing
	}
}
