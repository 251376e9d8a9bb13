/*
 * Drives the two lists on the customer detail screen: an inner BaseAdapter of value/label rows
 * built from a CCustomerInfo, and a StructureCustomerAdapter of related customers.
 * updateInfo(CCustomerInfo) flattens labels, company and position, addresses, phones, family
 * members and emails into rows. Each label comes from a string array by a 1-based type code, and
 * entries that fail to parse are dropped. mIsLookMore is shared state: while true the info list
 * shows at most 5 rows, and updateInfo(boolean) sets it and redraws. The activity binds both lists
 * through setAdapter, then calls the update methods, and uses isLink and linkID to tell which list
 * was tapped.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.team.structure.StructureCustomerAdapter;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailAdapter {

	/**
	 * When true, getCount caps the info list at 5 rows; updateInfo sets it true when there are
	 * more than 5 rows, and updateInfo(boolean) sets it directly.
	 */
	private boolean mIsLookMore;
	private Context mContext;
	private CustomerInfoAdapter mInfoAdapter;
	private StructureCustomerAdapter mLinkAdapter;

	public CustomerDetailAdapter(Context context) {
		this.mContext = context;
		mInfoAdapter = new CustomerInfoAdapter();
		mLinkAdapter = new StructureCustomerAdapter(context);
	}

	/**
	 * Binds both inner adapters to the given lists; later updates refresh those lists through
	 * them.
	 */
	public void setAdapter(ComListView clvInfo, ComListView clvLink) {
		clvInfo.setAdapter(mInfoAdapter);
		clvLink.setAdapter(mLinkAdapter);
	}

	private class CustomerInfoAdapter extends BaseAdapter {

		private List<CustomerBean> mList = new ArrayList<CustomerBean>(); // 集合

		@Override
		public int getCount() {
			// 收起时最多显示 5 条
			return mIsLookMore ? Math.min(5, mList.size()) : mList.size();
		}

		public void updateAdapter(List<CustomerBean> list) {
			mList.clear();
			// With null the list has just been cleared, so adding it to itself leaves it empty.
			mList.addAll(list == null ? mList : list);
			notifyDataSetChanged();
		}

		/**
		 * Full row count regardless of the cap; the activity uses it to decide whether to show the
		 * toggle and the list.
		 */
		public int size() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View-holder reuse: child views are looked up once per inflated row and then read
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.layout_customer_item_info, null);

				holder.mTvName = (TextView) convertView
						.findViewById(R.id.tv_customer_name);
				holder.mTvInfo = (TextView) convertView
						.findViewById(R.id.tv_customer_info);
				holder.mLlTels = (LinearLayout) convertView
						.findViewById(R.id.ll_customer_tel);
				holder.mIbtmTel = (ImageButton) convertView
						.findViewById(R.id.ibtn_customer_tel);
				holder.mIbtmSms = (ImageButton) convertView
						.findViewById(R.id.ibtn_customer_sms);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CustomerBean bean = mList.get(position);
			holder.mTvName.setText(bean.name);
			holder.mTvInfo.setText(bean.info);
			// Call and SMS buttons appear only on phone rows; in those rows name holds the number
			// and info holds the type label.
			holder.mLlTels.setVisibility(bean.isTel ? View.VISIBLE : View.GONE);

			holder.mIbtmTel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both intents use the row's value, which on phone rows is the number;
					// ACTION_CALL dials directly, which Android allows only with the CALL_PHONE
					// permission.
					mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + bean.name)));
				}
			});

			holder.mIbtmSms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:" + bean.name)));
				}
			});

			return convertView;
		}
	}

	public void updateInfo(final CCustomerInfo customerInfo) {
		// A null customer resets the cap and empties the list.
		if (customerInfo == null) {
			mIsLookMore = false;
			mInfoAdapter.updateAdapter(null);
			return;
		}

		List<CustomerBean> list = new ArrayList<CustomerBean>();

		// 标签
		String labels = customerInfo.getLabels();
		if (!StringUtils.getInstance().isEmpty(labels)) {
			CustomerBean bean = new CustomerBean();
			StringBuilder sb = new StringBuilder();

			// Labels are comma-separated 1-based codes into custom_labels, and empty items are
			// skipped; "1,,3" gives res[0] and res[2] joined by a full-width comma, with the
			// leading comma removed by replaceFirst.
			String[] array = labels.split(",");
			String[] res = mContext.getResources().getStringArray(
					R.array.custom_labels);
			for (String str : array) {
				if (!StringUtils.getInstance().isEmpty(str)) {
					sb.append("\uff0c").append(res[Integer.parseInt(str) - 1]);
				}
			}

			bean.name = sb.toString().replaceFirst("\uff0c", "");
			bean.info = mContext.getResources().getString(
					R.string.notes_custom_labels);

			list.add(bean);
		}

		// 公司
		StringBuilder sb_company = new StringBuilder();
		if (!StringUtils.getInstance().isEmpty(customerInfo.getCompany())) {
			sb_company.append(customerInfo.getCompany());
		}
		if (!StringUtils.getInstance().isEmpty(customerInfo.getPosition())) {
			// Company and position are joined with " | " only when both are present, as in "A |
			// B"; either one alone is used as is.
			sb_company.append(sb_company.length() == 0 ? "" : " | ").append(
					customerInfo.getPosition());
		}

		if (!StringUtils.getInstance().isEmpty(sb_company.toString())) {
			CustomerBean bean = new CustomerBean();
			bean.name = sb_company.toString();
			bean.info = mContext.getResources().getString(
					R.string.notes_custom_company);

			list.add(bean);
		}

		// 地址
		addbean2list(list, customerInfo.getAddress(), R.array.custom_address,
				false);
		// 电话 可拨打
		addbean2list(list, customerInfo.getPhones(), R.array.custom_phones, true);
		// 家庭成员
		addBean2List(list, customerInfo.getFamilys(), R.array.custom_family,
				false);
		// 电子邮箱
		addbean2list(list, customerInfo.getEmails(), R.array.custom_address,
				false);

		// The list starts collapsed whenever there are more than 5 rows; for example, 6 rows show
		// 5 until expanded.
		mIsLookMore = list.size() > 5;
		mInfoAdapter.updateAdapter(list);
	}

	private class CustomerBean {
		String name;
		String info;
		boolean isTel;
	}

	/**
	 * Parses "type::value" entries separated by "||"; "2::123||1::456" gives rows ("123",
	 * resids[1]) and ("456", resids[0]). An entry without "::", with a non-numeric type or with an
	 * out-of-range code throws and is skipped.
	 */
	private void addbean2list(List<CustomerBean> list, String value, int resid,
			boolean isTel) {
		if (!StringUtils.getInstance().isEmpty(value)) {
			String[] resids = mContext.getResources().getStringArray(resid);

			// 格式: 类型::值||类型::值
			String[] arrays = value.split("\\|\\|");
			for (String array : arrays) {
				try {
					CustomerBean bean = new CustomerBean();
					String[] keys = array.split("::");
					bean.name = keys[1];
					bean.info = resids[Integer.parseInt(keys[0]) - 1];
					bean.isTel = isTel;
					
					list.add(bean);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * One row per family member, with the name as the value and the title string plus the relation
	 * name from the 1-based data_type as the label; members whose type fails to resolve are
	 * dropped.
	 */
	private void addBean2List(List<CustomerBean> list,
			List<CFamilyInfo> familys, int resid, boolean isTel) {
		if (familys != null && familys.size() != 0) {
			String[] resids = mContext.getResources().getStringArray(resid);
			String title = mContext.getResources().getString(
					R.string.notes_customer_etfamilys);

			for (CFamilyInfo cFamilyInfo : familys) {
				try {
					CustomerBean bean = new CustomerBean();
					bean.name = cFamilyInfo.getName();
					bean.info = new StringBuilder(title).append(
							resids[Integer.parseInt(cFamilyInfo.getData_type()) - 1])
							.toString();
					bean.isTel = isTel;

					list.add(bean);
				} catch (Exception e) {

				}
			}
		}
	}

	private class ViewHolder {
		TextView mTvName, mTvInfo;
		LinearLayout mLlTels;
		ImageButton mIbtmTel, mIbtmSms;
	}

	/**
	 * Only sets the cap and redraws; the rows are not rebuilt.
	 */
	public void updateInfo(boolean isLookMore) {
		mIsLookMore = isLookMore;
		mInfoAdapter.notifyDataSetChanged();
	}

	public void updateAdapter(List<CCustomerInfo> list) {
		mLinkAdapter.updateAdapter(list);
	}

	public int count2info() {
		return mInfoAdapter.size();
	}

	public boolean isLook() {
		return mIsLookMore;
	}

	/**
	 * Tells the link list apart by its adapter type, since the activity handles item clicks from
	 * both lists in one method.
	 */
	public boolean isLink(AdapterView<?> parent) {
		Adapter adapter = parent.getAdapter();
		return adapter instanceof StructureCustomerAdapter;
	}

	/**
	 * position indexes the related-customer adapter; the customer's id is returned as a string.
	 */
	public String linkID(int position) {
		return mLinkAdapter.getItem(position).getId();
	}

}
