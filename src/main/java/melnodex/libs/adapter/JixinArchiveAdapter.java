/*
 * Lists archived groups. Each row shows the linked customer's icon and name, the formatted archive
 * time, the group name or a default title, and a stick icon. Rows load in pages: a first load
 * replaces them and later loads append, while minArchiveTime reads the archive time of the last
 * row. updateAdapterITypeAndName copies a changed customer's name, type and stick time into the
 * first group linked to that customer.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;

import melnodex.app.R;
import melnodex.thridpart.adapter.CommonAdapter;
import melnodex.thridpart.adapter.ViewHolder;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JixinArchiveAdapter extends CommonAdapter<CIncSyncGroups.CGroupsInfo> {

	public JixinArchiveAdapter(Context context) {
		super(context);
	}

	@Override
	public int addItemLayout() {
		return R.layout.layout_jixinlast_item_archive;
	}

	@Override
	public void updateAdapter(List<CIncSyncGroups.CGroupsInfo> groups) {
		// The single-list form always counts as a first page and replaces the content.
		updateAdapter(true, groups);
	}

	public void updateAdapter(boolean isFirst, List<CIncSyncGroups.CGroupsInfo> groups) {
		if (isFirst) {
			this.mList.clear();
		}
		// null adds nothing, so a null first page empties the list and a null later page keeps the
		// current rows.
		this.mList.addAll(groups == null ? new ArrayList<CIncSyncGroups.CGroupsInfo>() : groups);
		notifyDataSetChanged();
	}

	public void updateAdapterITypeAndName(CIncSyncCustomers.CCustomerInfo customer) {
		if (customer == null) {
			return;
		}
		for (CIncSyncGroups.CGroupsInfo info : mList) {
			// Only the first matching group is updated. customer.getId() must be non-null and each
			// group must have customer info. The adapter notifies even when nothing matched.
			if (customer.getId().equals(info.getCustomerInfo().getId())) {
				info.getCustomerInfo().setName(customer.getName());
				info.getCustomerInfo().setItype(customer.getItype());
				info.getCustomerInfo().setStick_time(customer.getStick_time());
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The list must not be empty, otherwise get(-1) throws.
	 */
	public String minArchiveTime() {
		return this.mList.get(mList.size() - 1).getArchive_time();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void showItemView(ViewHolder holder, int position, CIncSyncGroups.CGroupsInfo item) {
		CIncSyncCustomers.CCustomerInfo customer = item.getCustomerInfo();
		// Customers of type "1" get an icon by sex ("1" man, "2" woman, anything else unknown).
		// Any other type, including null, gets the theme icon.
		if ("1".equals(customer.getItype())) {
			String sex = customer.getSex();
			if ("1".equals(sex)) {// 男
				holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_man);
			} else if ("2".equals(sex)) {// 女
				holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_women);
			} else {
				holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_unknow);
			}
		} else {
			holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_theme);
		}
		holder.setText(R.id.tv_archive_name, customer.getName());
		holder.setText(R.id.tv_archive_time, DateUtils.getInstance().notesTime(mContext, item.getArchive_time()));
		// A null, empty or whitespace-only group name falls back to the suji_title_create string.
		boolean isNull = (item.getName() == null || item.getName().trim().length() == 0);
		holder.setText(R.id.tv_archive_text, isNull ? mContext.getString(R.string.suji_title_create) : item.getName());
		// The stick icon shows whenever a stick time is set; none or an empty one hides it.
		holder.setVisibility(R.id.iv_archive_stick, StringUtils.getInstance().isEmpty(customer.getStick_time()) ? View.GONE : View.VISIBLE);
	}
}
