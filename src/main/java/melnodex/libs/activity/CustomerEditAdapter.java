/*
 * Drives the editable contact sections of a customer form: address, phone, email and family rows,
 * plus a policy list. Each section has its own EditAdapter, and all four share one row layout;
 * policies use a CustomerPolicysAdapter. A caller first binds the list views with setAdapter, then
 * fills the sections from a customer with the updateAdapter overloads, and appends blank rows with
 * updateAdapter(type, ...). Row edits are written straight into the beans, which customer2empty
 * checks and customer2info, customer2family and customer2policys read back. Address, phone and
 * email rows round-trip through a "type::name||type::name" string.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.view.customer.CustomerDateView;
import melnodex.thridpart.view.customer.CustomerTelsView;

import java.util.ArrayList;
import java.util.List;

public class CustomerEditAdapter {
	/**
	 * Section codes passed to updateAdapter, customer2empty and customer2info; each one picks one
	 * of the four EditAdapter instances, and TYPE_FAMILY also switches the rows to the date view.
	 */
	public static final int TYPE_ADDR = 1;
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_EMAIL = 3;
	public static final int TYPE_FAMILY = 4;
	private EditAdapter mAdapterAddr, mAdapterPhone, mAdapterEmail, mAdapterFamily;
	private CustomerPolicysAdapter mAdapterPolicys;
	private Context mContext;

	public CustomerEditAdapter(Context context) {
		super();
		mContext = context;
		mAdapterAddr = new EditAdapter(TYPE_ADDR);
		mAdapterPhone = new EditAdapter(TYPE_PHONE);
		mAdapterEmail = new EditAdapter(TYPE_EMAIL);
		mAdapterFamily = new EditAdapter(TYPE_FAMILY);
		mAdapterPolicys = new CustomerPolicysAdapter(context);
	}

	public void setAdapter(ComListView clv_addr, ComListView clv_phone, ComListView clv_email, ComListView clv_family, ComListView clv_policys) {
		clv_addr.setAdapter(mAdapterAddr);
		clv_phone.setAdapter(mAdapterPhone);
		clv_email.setAdapter(mAdapterEmail);
		clv_family.setAdapter(mAdapterFamily);
		clv_policys.setAdapter(mAdapterPolicys);
	}

	/**
	 * Appends a blank row to the chosen section and flags it so its field takes focus on the next
	 * bind; an unknown type adds nothing.
	 */
	public void updateAdapter(String data_type, int arrayresid, int type) {
		switch (type) {
		case TYPE_ADDR:
			mAdapterAddr.updateAdapter(data_type, arrayresid);
			break;
		case TYPE_PHONE:
			mAdapterPhone.updateAdapter(data_type, arrayresid);
			break;
		case TYPE_EMAIL:
			mAdapterEmail.updateAdapter(data_type, arrayresid);
			break;
		case TYPE_FAMILY:
			mAdapterFamily.updateAdapter(data_type, arrayresid);
			break;
		}
	}

	/**
	 * Checks only the policy section, through the policy adapter's empty-row test.
	 */
	public boolean customer2empty() {
		return mAdapterPolicys.hasePolicysNameEmpty();
	}

	/**
	 * Family rows return true if any row has an empty name or birthday; a row with a name and
	 * birthday but no id number is skipped and later rows are still checked. Other sections return
	 * true if any row has an empty name.
	 */
	public boolean customer2empty(int type) {
		List<CFamilyInfo> list = null;
		if (TYPE_FAMILY == type) {
			list = mAdapterFamily.list();
			if (list == null || list.size() == 0)
				return false;
			for (CFamilyInfo cFamilyInfo : list) {
				if (StringUtils.getInstance().isEmpty(cFamilyInfo.getName()) || StringUtils.getInstance().isEmpty(cFamilyInfo.getBirthday())) {
					return true;
				} else if (StringUtils.getInstance().isEmpty(cFamilyInfo.getId_number())) {
					continue;
				}
			}
			return false;
		}
		// TYPE_FAMILY has already returned above, so only address, phone and email reach here; any
		// other type leaves list null and returns false.
		switch (type) {
		case TYPE_ADDR:
			list = mAdapterAddr.list();
			break;
		case TYPE_PHONE:
			list = mAdapterPhone.list();
			break;
		case TYPE_EMAIL:
			list = mAdapterEmail.list();
			break;
		}
		if (list == null || list.size() == 0)
			return false;
		for (CFamilyInfo cFamilyInfo : list) {
			if (StringUtils.getInstance().isEmpty(cFamilyInfo.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serialises one contact section; family or unknown types leave list null and give "".
	 */
	public String customer2info(int type) {
		List<CFamilyInfo> list = null;
		switch (type) {
		case TYPE_ADDR:
			list = mAdapterAddr.list();
			break;
		case TYPE_PHONE:
			list = mAdapterPhone.list();
			break;
		case TYPE_EMAIL:
			list = mAdapterEmail.list();
			break;
		}
		if (list == null || list.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (CFamilyInfo cFamilyInfo : list) {
			sb.append("||").append(cFamilyInfo.getData_type()).append("::").append(cFamilyInfo.getName());
		}
		// Each entry is prefixed with "||", so dropping the first one turns rows (home, a) and
		// (work, b) into "home::a||work::b".
		return sb.toString().replaceFirst("\\|\\|", "");
	}

	public List<CFamilyInfo> customer2family() {
		return mAdapterFamily.list();
	}

	public List<CPolicysInfo> customer2policys() {
		return mAdapterPolicys.policys();
	}

	/**
	 * Empties all four contact sections before refilling them, so a null customer leaves them
	 * blank; policies are not touched here.
	 */
	public void updateAdapter(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
		mAdapterAddr.updateAdapter(null);
		mAdapterPhone.updateAdapter(null);
		mAdapterEmail.updateAdapter(null);
		mAdapterFamily.updateAdapter(null);
		if (cCustomerInfo != null) {
			mAdapterFamily.updateAdapter(cCustomerInfo.getFamilys());
			mAdapterPhone.updateAdapter(addBean2List(cCustomerInfo.getPhones(), R.array.custom_phones));
			// Emails are tagged with the address array id, the same as addresses.
			mAdapterEmail.updateAdapter(addBean2List(cCustomerInfo.getEmails(), R.array.custom_address));
			mAdapterAddr.updateAdapter(addBean2List(cCustomerInfo.getAddress(), R.array.custom_address));
		}
	}

	/**
	 * cCustomerInfo is read only when isArchive is true; otherwise the policy list is replaced
	 * with an empty one.
	 */
	public void updateAdapter(CIncSyncCustomers.CCustomerInfo cCustomerInfo, boolean isArchive) {
		mAdapterPolicys.updateAdapter(isArchive ? cCustomerInfo.getPolicys() : new ArrayList<CPolicysInfo>());
	}

	public void updateAdapter(CPolicysInfo cPolicysInfo) {
		mAdapterPolicys.updateAdapter(cPolicysInfo);
	}

	// Parses "type::name||type::name" into beans; malformed entries are skipped
	private List<CFamilyInfo> addBean2List(String value, int resid) {
		List<CFamilyInfo> list = new ArrayList<CFamilyInfo>();
		if (StringUtils.getInstance().isEmpty(value))
			return list;
		String[] arrays = value.split("\\|\\|");
		for (String array : arrays) {
			try {
				CFamilyInfo cFamilyInfo = new CFamilyInfo();
				// For "home::a||bad", the second entry has no "::", so keys[1] throws and only one
				// bean is kept.
				String[] keys = array.split("::");
				cFamilyInfo.setData_type(keys[0]);
				cFamilyInfo.setName(keys[1]);
				// The bean id holds the caller's array resource id as a string.
				cFamilyInfo.setId(resid + "");
				list.add(cFamilyInfo);
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * Row adapter for one contact section; mType decides which subview a row shows and which field
	 * gets focus.
	 */
	private class EditAdapter extends BaseAdapter {
		private List<CFamilyInfo> mList;
		/**
		 * Set by an append and cleared by a full replace, or once the last row has requested
		 * focus, so only the new row takes focus, and just once.
		 */
		private boolean mIsFocused;
		private int mType;

		public EditAdapter(int type) {
			super();
			mType = type;
			mList = new ArrayList<CFamilyInfo>();
		}

		public void updateAdapter(List<CFamilyInfo> list) {
			mIsFocused = false;
			mList.clear();
			// A null list leaves mList empty, because addAll then receives the list that was just
			// cleared.
			mList.addAll(list == null ? mList : list);
			notifyDataSetChanged();
		}

		public void updateAdapter(String data_type, int arrayresid) {
			mIsFocused = true;
			mList.add(new CFamilyInfo(arrayresid, data_type));
			notifyDataSetChanged();
		}

		public List<CFamilyInfo> list() {
			return mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public CFamilyInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_customer_item_editp, null);
				holder = new ViewHolder();
				holder.mDateView = (CustomerDateView) convertView.findViewById(R.id.cdv_customer_date);
				holder.mTelsView = (CustomerTelsView) convertView.findViewById(R.id.cdv_customer_tels);
				// Each field's tag holds the row position it shows now; the watchers read it on
				// every change, so a recycled view writes into the right bean once the tag is
				// reset below.
				holder.mDateView.editTextType().setTag(position);
				holder.mDateView.editTextName().setTag(position);
				holder.mTelsView.editTextName().setTag(position);
				// Watcher code 1 stores the date view's type field as the name, code 2 stores its
				// name field as the id number, and code 0 stores the tels view's field as the
				// name.
				holder.mDateView.editTextType().addTextChangedListener(new CTextWatcher(holder, 1));
				holder.mDateView.editTextName().addTextChangedListener(new CTextWatcher(holder, 2));
				holder.mTelsView.editTextName().addTextChangedListener(new CTextWatcher(holder, 0));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.mDateView.editTextType().setTag(position);
				holder.mDateView.editTextName().setTag(position);
				holder.mTelsView.editTextName().setTag(position);
			}
			CFamilyInfo cFamilyInfo = mList.get(position);

			// The callback captures this bind's position; a delete removes that index, and
			// notifyDataSetChanged rebinds every row with fresh positions.
			CustomerDateView.IPolicysCallback callback = new CustomerDateView.IPolicysCallback() {

				@Override
				public void onPolicysType(String type) {
					mList.get(position).setData_type(type);
					notifyDataSetChanged();
				}

				@Override
				public void onPolicysRepeat(String repeat) {

				}

				@Override
				public void onPolicysRemind(String remind) {

				}

				@Override
				public void onPolicysDelete() {
					mList.remove(position);
					notifyDataSetChanged();
				}

				@Override
				public void onPolicysDate(String date) {
					mList.get(position).setBirthday(date);
					notifyDataSetChanged();
				}
			};

			// Hiding both subviews before showing one keeps a recycled row from showing the other
			// section's view.
			holder.mDateView.setVisibility(View.GONE);
			holder.mTelsView.setVisibility(View.GONE);
			if (mType == TYPE_FAMILY) {
				holder.mDateView.showView(cFamilyInfo);
				holder.mDateView.setVisibility(View.VISIBLE);
				holder.mDateView.addCallback(cFamilyInfo, callback);
			} else {
				holder.mTelsView.showView(cFamilyInfo, mType);
				holder.mTelsView.setVisibility(View.VISIBLE);
				holder.mTelsView.addCallback(cFamilyInfo, callback);
			}
			requestFocused(holder, position);
			return convertView;
		}

		/**
		 * Acts only on the last row after an append. It clears focus through the activity, so
		 * mContext must be a CustomerEditActivity, then focuses the new row's first field.
		 */
		private void requestFocused(ViewHolder holder, int position) {
			if (mIsFocused && position + 1 == mList.size()) {
				((CustomerEditActivity) mContext).clearFocus();
				mIsFocused = false;
				if (mType == TYPE_FAMILY) {
					holder.mDateView.requestFocus(holder.mDateView.editTextType());
				} else {
					holder.mTelsView.requestFocus(holder.mTelsView.editTextName());
				}
			}
		}

		/**
		 * Its mType is a field code (0, 1 or 2), separate from the adapter's section type.
		 */
		private class CTextWatcher implements TextWatcher {
			private ViewHolder mHolder;
			private int mType;

			public CTextWatcher(ViewHolder holder, int type) {
				super();
				mType = type;
				mHolder = holder;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int index;
				switch (mType) {
				case 0:
					index = (Integer) mHolder.mTelsView.editTextName().getTag();
					mList.get(index).setName(s.toString());
					break;
				case 1:
					index = (Integer) mHolder.mDateView.editTextType().getTag();
					mList.get(index).setName(s.toString());
					break;
				case 2:
					index = (Integer) mHolder.mDateView.editTextName().getTag();
					mList.get(index).setId_number(s.toString());
					break;
				}
			}
		}
	}

	/**
	 * Caches both subviews of the shared row layout; each row shows only one of them.
	 */
	private class ViewHolder {
		CustomerDateView mDateView;
		CustomerTelsView mTelsView;
	}
}
