/*
 * Holds CPolicysInfo rows and draws each one with a CustomerDateView from the shared customer row
 * layout, with the tels view hidden. Edits go straight back into the beans: a text watcher writes
 * the policy name, and the date view callback sets the type, repeat period, reminder or expiration
 * time, or deletes the row, each followed by a redraw. Callers replace all rows with
 * updateAdapter(List), append one with updateAdapter(CPolicysInfo), and read the same list back
 * through policys().
 */
package melnodex.libs.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.customer.CustomerDateView;
import melnodex.thridpart.view.customer.CustomerTelsView;

import java.util.ArrayList;
import java.util.List;

public class CustomerPolicysAdapter extends BaseAdapter {
	private List<CPolicysInfo> mList;
	/**
	 * True after an append until the last row is bound, so only the newly added row takes focus,
	 * and just once.
	 */
	private boolean mIsFocused;
	private Context mContext;

	public CustomerPolicysAdapter(Context context) {
		super();
		mContext = context;
		mList = new ArrayList<CPolicysInfo>();
	}

	public void updateAdapter(List<CPolicysInfo> list) {
		mIsFocused = false;
		mList.clear();
		// A null list leaves mList empty, because addAll then receives the list that was just
		// cleared.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	public void updateAdapter(CPolicysInfo cPolicysInfo) {
		mIsFocused = true;
		mList.add(cPolicysInfo);
		notifyDataSetChanged();
	}

	/**
	 * Returns the backing list itself, so later edits and deletions show up in what the caller
	 * holds.
	 */
	public List<CPolicysInfo> policys() {
		return mList;
	}

	/**
	 * Returns true at the first bean StringUtils.isEmpty reports as empty; an empty list gives
	 * false.
	 */
	public boolean hasePolicysNameEmpty() {
		for (CPolicysInfo cPolicysInfo : mList) {
			if (StringUtils.getInstance().isEmpty(cPolicysInfo)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CPolicysInfo getItem(int position) {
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
			// Hidden only when inflated; recycled views stay hidden because nothing here shows the
			// tels view.
			holder.mTelsView.setVisibility(View.GONE);
			// The tag tracks the row this field currently shows, and the watcher reads it on each
			// change.
			holder.mDateView.editTextName().setTag(position);
			holder.mDateView.editTextName().addTextChangedListener(new CTextWatcher(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.mDateView.editTextName().setTag(position);
		}
		CPolicysInfo cPolicysInfo = mList.get(position);
		holder.mDateView.showView(cPolicysInfo);
		// The callback captures this bind's position; a delete removes that index, and the redraw
		// rebinds every row with new positions.
		holder.mDateView.addCallback(cPolicysInfo, new CustomerDateView.IPolicysCallback() {

			@Override
			public void onPolicysType(String type) {
				mList.get(position).setPolicy_type(type);
				notifyDataSetChanged();
			}

			@Override
			public void onPolicysRepeat(String repeat) {
				mList.get(position).setRepeat_period(repeat);
				notifyDataSetChanged();
			}

			@Override
			public void onPolicysRemind(String remind) {
				mList.get(position).setRemind(remind);
				notifyDataSetChanged();
			}

			@Override
			public void onPolicysDelete() {
				mList.remove(position);
				notifyDataSetChanged();
			}

			@Override
			public void onPolicysDate(String date) {
				mList.get(position).setExpiration_time(date);
				notifyDataSetChanged();
			}
		});
		// Only the last row, right after an append, takes focus, and the flag is cleared so later
		// redraws leave focus alone.
		if (mIsFocused && position + 1 == mList.size()) {
			mIsFocused = false;
			holder.mDateView.requestFocus(holder.mDateView.editTextName());
		}
		return convertView;
	}

	private class CTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public CTextWatcher(ViewHolder holder) {
			super();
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
			// Reads the tag rather than a fixed position, because one watcher stays on the field
			// for the whole life of the recycled view.
			int index = (Integer) mHolder.mDateView.editTextName().getTag();
			mList.get(index).setPolicy_name(s.toString());
		}
	}

	private class ViewHolder {
		CustomerDateView mDateView;
		CustomerTelsView mTelsView;
	}
}
