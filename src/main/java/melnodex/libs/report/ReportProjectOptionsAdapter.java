/*
 * Binds a question's options to rows and records the user's picks in mChoosedMap, keyed by the row
 * position as a string. Each row's look and click handling depend on the option's type. Type 1
 * toggles a choice that first clears the whole map, type 4 toggles its own entry and the item's
 * check flag and shows a scan button, and the other listed types only display text. The host
 * screen reads the picks through getChooseMap and options, and updateAdapter must receive the list
 * view because partial refreshes walk its visible children.
 */
package melnodex.libs.report;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.view.ComListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目总结Option
 */
public class ReportProjectOptionsAdapter extends BaseAdapter {

	
	public ReportProjectOptionsAdapter(final Context context) {
		mContext = context;
		mList = new ArrayList<CWorkJson.CWorkQuestion.OptionsItem>();
		mChoosedMap = new HashMap<String, CWorkJson.CWorkQuestion.OptionsItem>();
	}

	public void updateAdapter(final List<CWorkJson.CWorkQuestion.OptionsItem> list,ComListView mListView) {
		this.mListView = mListView;
		// A new option list discards all choices, since the keys are positions in the old list.
		mChoosedMap.clear();
		mList.clear();
		// A null list leaves no options, because the just-cleared list adds nothing.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	/**
	 * 注册监听器
	 * 
	 * @param listner
	 */
	public void addListner(IOptionClickListner listner) {
		mListner = listner;
	}

	/**
	 * 获取选中的map
	 * 
	 * @return
	 */
	public Map<String, CWorkJson.CWorkQuestion.OptionsItem> getChooseMap() {
		// Returns the live map, not a copy, so choices made during the caller's loop would change
		// what it iterates.
		return mChoosedMap;
	}

	/**
	 * 根据position获取对应的选项
	 * 
	 * @return
	 */
	public String options(final String key) {
		// The key must be present; a missing key makes get return null and this call throws
		// NullPointerException.
		return mChoosedMap.get(key).getOption();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item_options, null);
			holder.mTvMarge = (TextView) convertView.findViewById(R.id.option_tv_marge);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.option_tv_content);
			holder.mIvScan = (ImageView) convertView.findViewById(R.id.option_iv_scan);
			holder.mIvCheck = (ImageView) convertView.findViewById(R.id.option_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The marge text view is hidden on every bind.
		holder.mTvMarge.setVisibility(View.GONE);
		final CWorkJson.CWorkQuestion.OptionsItem item = mList.get(position);
		// The checked look comes only from the map and is reapplied on each bind, because a
		// recycled row may still show another position's state.
		if (mChoosedMap.get("" + position) != null) {
			changeCheckBg(holder, true);
		} else {
			changeCheckBg(holder, false);
		}
		// Click listeners are set on each bind for the row's current position and type.
		excuteViewAndClick(holder, item, position);

		return convertView;
	}

	/**
	 * 执行目前控件显示
	 * 
	 * @param holder
	 * @param item
	 * @param position
	 */
	private void excuteViewAndClick(final ViewHolder holder, final CWorkJson.CWorkQuestion.OptionsItem item, final int position) {
		final String type = item.getType();
		// For type "1", tapping the text and tapping the check icon behave the same way. Picking
		// an unselected row clears the map first, so afterwards only that row is chosen, and
		// tapping the chosen row unselects it. For example, with row 2 chosen, tapping row 4
		// leaves only key "4".
		if ("1".equals(type)) {
			// 单选
			setContentText(holder, item, false);
			excuteViewShow(holder, false, true);
			// 设置选项被点击监听器
			holder.mTvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChoosedMap.get(position + "") == null) {
						mChoosedMap.clear();
						mChoosedMap.put("" + position, item);
					} else {
						mChoosedMap.remove("" + position);
					}
					updateListView(position);
				}
				
			});
			holder.mIvCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mChoosedMap.get(position + "") == null) {
						mChoosedMap.clear();
						mChoosedMap.put("" + position, item);
					} else {
						mChoosedMap.remove("" + position);
					}
					updateListView(position);
				}
			});
		} else if ("2".equals(type)) {
			// Type "2" shows the check icon, but its text tap does nothing.
			setContentText(holder, item, false);
			excuteViewShow(holder, false, true);
			holder.mTvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}

			});
		} else if ("3".equals(type)) {
			// Type "3" shows no icons, and its text click listener is removed.
			setContentText(holder, item, false);
			holder.mTvContent.setOnClickListener(null);
			excuteViewShow(holder, false, false);
		} else if ("4".equals(type)) {
			// 多选,带扫描按钮
			setContentText(holder, item, false);
			// Type "4" keeps the item's check flag and its map entry in step, flipping both on
			// each tap and then redrawing the whole list.
			excuteViewShow(holder, true, false);
			holder.mTvContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.isCheck()) {
						mChoosedMap.remove(position+"");
						item.setCheck(false);
						mList.set(position, item);
					} else {
						item.setCheck(true);
						mList.set(position, item);
						mChoosedMap.put(position+"", item);
					}
					notifyDataSetChanged();
				}
			});
			// The scan tap reports the row position to the registered listener, if there is one.
			holder.mIvScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListner != null) {
						mListner.onScanClick(position);
					}
				}
			});
		} else if ("5".equals(type)) {
			// 外链
			setContentText(holder, item, true);
			// Type "5" is drawn as a link, with " >" appended and a link color, and its text tap
			// does nothing here.
			excuteViewShow(holder, false, false);
			holder.mTvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if ("6".equals(type)) {
			// 普通文本
			setContentText(holder, item, false);
			excuteViewShow(holder, false, false);
			holder.mTvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * 执行控件显示
	 * 
	 * @param holder
	 * @param isScaned
	 * @param isLoaded
	 */
	private void excuteViewShow(final ViewHolder holder, final boolean isScaned, final boolean isLoaded) {
		holder.mIvScan.setVisibility(isScaned ? View.VISIBLE : View.GONE);
		holder.mIvCheck.setVisibility(isLoaded ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 刷新可见条目的选中状态
	 * 
	 * @param position
	 */
	private void updateListView(int position) {
		// Below API level 24 the whole list is refreshed. From 24 on, only the visible rows are
		// rebound by calling getView with their existing child views; for example, first 3 and
		// last 7 rebind positions 3 to 7 using children 0 to 4. This path needs mListView set by
		// updateAdapter.
		if (Build.VERSION.SDK_INT < 24) {
			//android 7.0之前整体刷新
			notifyDataSetChanged();
		} else {
			//第一个可见条目索引值
			int first = mListView.getFirstVisiblePosition();
			//最后一个可见条目索引值
			int last = mListView.getLastVisiblePosition();
			for (int i = first; i <= last; i++) {
				//获取第i个条目对应的view
				View view = mListView.getChildAt(i - first);
				//调用指定条目的getView()刷新指定条目
				getView(i, view, mListView);
			}
		}
	}

	/**
	 * 设置选项的text
	 * 
	 * @param holder
	 * @param item
	 * @param isLink
	 */
	private void setContentText(final ViewHolder holder, final CWorkJson.CWorkQuestion.OptionsItem item, final boolean isLink) {
		if (isLink) {
			holder.mTvContent.setText(item.getOption() + " >");
			holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.color_0472cb));
		} else {
			holder.mTvContent.setText(item.getOption());
			holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		}
	}

	/**
	 * 设置选项的颜色区别
	 * 
	 * @param holder
	 * @param isChoose
	 */
	private void changeCheckBg(final ViewHolder holder, final boolean isChoose) {
		// The chosen look changes both the text background and the check icon image.
		if (isChoose) {
			holder.mTvContent.setBackgroundResource(R.drawable.bg_model_options_choose_new);
			holder.mIvCheck.setImageResource(R.drawable.icon_report_option_check);
		} else {
			holder.mTvContent.setBackgroundResource(R.drawable.bg_model_options_normal);
			holder.mIvCheck.setImageResource(R.drawable.icon_report_option_normal);
		}
	}

	public class ViewHolder {
		TextView mTvMarge;
		TextView mTvContent;
		ImageView mIvScan;
		ImageView mIvCheck;
	}

	private Context mContext;
	/**
	 * The list view passed to updateAdapter, used only for partial refreshes.
	 */
	private ComListView mListView;

	// 存储选中的选项
	private Map<String, CWorkJson.CWorkQuestion.OptionsItem> mChoosedMap;

	/**
	 * Options in display order; an option's index here is its key in mChoosedMap.
	 */
	private List<CWorkJson.CWorkQuestion.OptionsItem> mList;

	// 监听器
	private IOptionClickListner mListner;
	/**
	 * 监听器,监听选项被点击
	 */
	public interface IOptionClickListner {
		/**
		 * 当链接被点击
		 * 
		 * @param lable
		 * @param url
		 */
		void onLinkClick(final String lable, final String url);

		/**
		 * 当扫描按钮被点击
		 * 
		 * @param position
		 */
		void onScanClick(final int position);
	}
}
