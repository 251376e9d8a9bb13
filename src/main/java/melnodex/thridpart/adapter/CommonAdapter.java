/*
 * Base adapter whose rows come from one layout through ViewHolder. Subclasses choose the layout,
 * fill mList in updateAdapter and bind each row in showItemView.
 */
package melnodex.thridpart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter：每行由 addItemLayout 的布局与 ViewHolder 构成，子类在 showItemView 中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Shared with subclasses. getCount, getItem and getView read it, so updateAdapter has to
	 * replace this list's contents and then notify.
	 */
	protected List<T> mList = new ArrayList<T>();

	public CommonAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * @return 行布局
	 */
	public abstract int addItemLayout();

	/**
	 * 替换数据并刷新
	 */
	public abstract void updateAdapter(List<T> list);

	/**
	 * 填充一行
	 */
	public abstract void showItemView(ViewHolder holder, int position, T item);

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is passed in so ViewHolder.get can reuse it for the layout.
		ViewHolder holder = ViewHolder.get(mContext, addItemLayout(), convertView);
		showItemView(holder, position, mList.get(position));
		return holder.getConvertView();
	}
}
