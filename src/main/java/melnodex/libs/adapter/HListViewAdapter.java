/*
 * Base for horizontal-list adapters. Subclasses fill the protected mList and write getView. Count
 * and item lookup come straight from that list, and each item's position doubles as its id.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表(HorizontalListView)的Adapter基类：数据放在 mList，子类实现 getView
 */
public abstract class HListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public HListViewAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
