/*
 * Lists notebook groups with title, update time, a summary of the last entry, the linked customer
 * and a check mark, and keeps the picks in a map keyed by each group's local id. In file mode a
 * tap picks nothing and instead reports the row position, as a string, to the labels callback.
 * Otherwise a tap toggles the pick. A limit of 1 replaces any earlier pick, a limit of 9 refuses a
 * tenth with a toast, and any other limit adds without bound. updateAdapter either replaces or
 * appends items, and choose() hands out the picks.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记本单选多选基类
 */
public class BatchProcessAdapter extends BaseAdapter{
	private Context mContext;
	/** 数据 */
	private List<CGroupsInfo> mList;
	/** 选择后的数据 */
	private Map<String,CGroupsInfo> mChoose;
	/** 最多选择数量 */
	private int mChooseNumber;
	/**是否为文件夹，用于实现回调方法*/
	private boolean mIsFile = false;
	
	/**
	 * Used only in file mode, to receive the tapped position.
	 */
	private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback;
	
	public static final int MAX_NUMBER_1 = 1;
	public static final int MAX_NUMBER_9 = 9;

	/**
	 * 创建一个新的实例 BatchProcessAdapter.
	 *
	 * @param context 上下文
	 * @param number 数量 1，9
	 * @param isFile  是文件时为true
	 */
	public BatchProcessAdapter(Context context,int number,boolean isFile) {
		mContext = context;
		mIsFile = isFile;
		mList = new ArrayList<CGroupsInfo>();
		mChoose = new HashMap<String, CGroupsInfo>();
		mChooseNumber = number;
	}
	
	public BatchProcessAdapter(Context context,int number) {
		this(context,number,false);
	}
	
	/** 更新adapter */
	public void updateAdapter(boolean isRefresh,List<CGroupsInfo> list) {
		if(isRefresh){
			mList.clear();
		}
		// Without isRefresh the items are appended; a null list adds nothing but still redraws.
		mList.addAll(list == null ? new ArrayList<CGroupsInfo>() : list);
		notifyDataSetChanged();		
	}
	
	/** 返回列表中最后一个的修改时间 */
	public String getMinLocalUpdateTime(){
		// Reads the last item, so the list must not be empty when this is called.
		return mList.get(mList.size() - 1).getLocal_update_time();
	}
	
	/** 返回选择内容 */
	public Map<String, CGroupsInfo> choose(){
		// Returns the live map, so the caller's edits show on the next redraw and later taps keep
		// changing the map the caller holds.
		return mChoose;
	}
	
	public void addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback){
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CGroupsInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_batch_process_item, null);
			holder.mTvName = (TextView)convertView.findViewById(R.id.tv_batch_name);
			holder.mIvChoose = (ImageView)convertView.findViewById(R.id.iv_batch_choose);
			holder.mTvTime = (TextView)convertView.findViewById(R.id.tv_item_time);
			holder.mIvIcon = (ImageView)convertView.findViewById(R.id.iv_item_customer);
			holder.mTvCustomer = (TextView)convertView.findViewById(R.id.tv_item_customer);
			holder.mTvText = (TextView)convertView.findViewById(R.id.tv_item_text);
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.ll_batch_layout);
			holder.mTvLine = (TextView)convertView.findViewById(R.id.tv_item_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final CGroupsInfo cGroupsInfo = mList.get(position);
		if (TextUtils.isEmpty(cGroupsInfo.getName())) {
			// The default title is written into the bean itself, so the change outlives this row.
			cGroupsInfo.setName(mContext.getResources().getString(R.string.suji_title_create));
		}
		holder.mTvName.setText(cGroupsInfo.getName());
		holder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext,
				cGroupsInfo.getLocal_update_time()));
		// 显示最后内容
		String last_text = cGroupsInfo.getLastText();
		// Only types 3 to 6 set the summary; any other type clears it.
		if ("5".equals(cGroupsInfo.getLastType())) {
			holder.mTvText.setText(mContext.getString(R.string.notes_custom_name, last_text));
		} else if ("4".equals(cGroupsInfo.getLastType())) {
			holder.mTvText.setText(R.string.notes_custom_audio);
		} else if ("3".equals(cGroupsInfo.getLastType())) {
			holder.mTvText.setText(last_text);
		} else if ("6".equals(cGroupsInfo.getLastType())) {
			holder.mTvText.setText(last_text);
		} else {
			holder.mTvText.setText("");
		}
		// 客户
		CCustomerInfo cCustomerInfo = cGroupsInfo.getCustomerInfo();
		// The customer line and icon show only when both the customer object and its id are
		// present.
		if (cCustomerInfo == null || cGroupsInfo.getCustomer_id() == null) {
			holder.mTvCustomer.setVisibility(View.GONE);
			holder.mIvIcon.setVisibility(View.GONE);
		} else {
			holder.mTvCustomer.setVisibility(View.VISIBLE);
			holder.mIvIcon.setVisibility(View.VISIBLE);
			holder.mTvCustomer.setText(cCustomerInfo.getName());
			if("1".equals(cCustomerInfo.getItype())){
				holder.mIvIcon.setImageResource(R.drawable.icon_archive_personal);
			}else {
				holder.mIvIcon.setImageResource(R.drawable.icon_archive_theme);
			}
		}
		//选择图标
		if(mChoose.get(cGroupsInfo.getLocal_id()) == null){
			holder.mIvChoose.setImageResource(R.drawable.icon_batch_choose_normal);
		}else {
			holder.mIvChoose.setImageResource(R.drawable.icon_batch_choose_check);
		}
		// 点击
		holder.mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIsFile){//文件夹选择
						if(mCallback != null){
						 mCallback.onSelectLabelsResult(String.valueOf(position));
					   }
				}else if(mChoose.get(cGroupsInfo.getLocal_id()) != null){//笔记本选择，去掉
					mChoose.remove(cGroupsInfo.getLocal_id());
					notifyDataSetChanged();
				}else {//增加（添加到选中列表中去）
					// Example with limit 9: with nine picked, tapping a tenth shows the toast and
					// returns before put, while tapping one of the nine still removes it in the
					// branch above.
					if(mChooseNumber == MAX_NUMBER_1){
						mChoose.clear();
					}else if((mChooseNumber == MAX_NUMBER_9) && (mChoose.size() == MAX_NUMBER_9)){
						Toast.makeText(mContext, R.string.suji_batch_number_9, Toast.LENGTH_SHORT).show();
						return;
					}
					mChoose.put(cGroupsInfo.getLocal_id(), cGroupsInfo);
					notifyDataSetChanged();
				}
			}
		});
		//分割线
		holder.mTvLine.setVisibility((position + 1) == mList.size() ? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	private class ViewHolder {
	    TextView mTvName;// 标题
		ImageView mIvChoose;//选择按钮
		TextView mTvTime;//修改时间
		ImageView mIvIcon;//客户
		TextView mTvCustomer;//客户名称
		TextView mTvText;//摘要
		LinearLayout mLayout;//整体布局
		TextView mTvLine;//分割线
	}
}
