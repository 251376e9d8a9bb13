/*
 * Binds customer records to archive rows, each showing the name, an icon picked by type and sex,
 * and a divider on every row but the last. A tap on a row goes to the callback set through
 * addItemCallback; with none set, taps do nothing. updateAdapter always replaces the whole list
 * rather than appending.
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

public class ArchiveAdapter extends CommonAdapter<CIncSyncCustomers.CCustomerInfo> {
	
	private IArchiveItemCallback mCallback;
	
	public interface IArchiveItemCallback{
		public void onArchiveItemClick(CCustomerInfo customer);
	}

	public ArchiveAdapter(Context context) {
		super(context);
	}

	@Override
	public int addItemLayout() {
		return R.layout.layout_archive_item_last;
	}

	@Override
	public void updateAdapter(List<CCustomerInfo> list) {
		mList.clear();
		// A null list leaves the adapter empty, since the just-cleared list is added to itself.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();		
	}
	
	public void addItemCallback(IArchiveItemCallback callback){
		mCallback = callback;
	}

	@Override
	public void showItemView(ViewHolder holder, int position, final CCustomerInfo customer) {
		holder.setText(R.id.tv_archive_name, customer.getName());
		// 个人
		if("1".equals(customer.getItype())){
			String sex = customer.getSex();
			if("1".equals(sex)){
				holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_man);
			}else if("2".equals(sex)){
				holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_women);
			}else {
				holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_unknow);					
			}
		}else {
			holder.setImageResource(R.id.iv_archive_sex, R.drawable.icon_contacts_theme);
		}
		// Example: with 5 rows, only position 4 hides its divider.
		holder.setVisibility(R.id.tv_archive_line, position == (mList.size() - 1) ? View.GONE : View.VISIBLE);
		// 点击
		holder.setOnClick(R.id.rl_archive_click, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onArchiveItemClick(customer);
				}
			}
		});
	}

}
