/*
 * Shows a list of questions as expandable groups, with each question's options as child rows, and
 * records which options the user picks. updateAdapter resets the data, the picks and the expanded
 * set. getGroupView draws each arrow from mExpandList, which updateExpand maintains. getChildView
 * passes each option to excuteViewAndClick, which sets the text, icons and click handlers
 * according to the option's type. Picks are stored in mChoosedMap under "group-child" keys such as
 * "2-1"; question and options split such a key back into text, and getChooseMap exposes the map
 * itself to callers.
 */
package melnodex.libs.report;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.ReportProjectOptionsAdapter.IOptionClickListner;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion.OptionsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAnswerWorkAdapter extends BaseExpandableListAdapter {
	private Context mContext;

	private List<CWorkQuestion> mList;

	/**
	 * Holds group positions as decimal strings. Apart from updateExpand, only getGroupView reads
	 * it, to choose the arrow icon, so the set does not itself expand or collapse any rows.
	 */
	private List<String> mExpandList;// 展开的组id

	/**
	 * Holds the chosen options under "groupPosition-childPosition" keys. Only clicks on type "2"
	 * options add or remove entries, and updateAdapter empties it.
	 */
	private Map<String, OptionsItem> mChoosedMap;

	private IOptionClickListner mListner;

	public ReportAnswerWorkAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CWorkQuestion>();
		mExpandList = new ArrayList<String>();
		mChoosedMap = new HashMap<String, OptionsItem>();
	}

	/**
	 * Picks are cleared along with the data because their keys are positions, and those positions
	 * would point at the wrong options in a new list. Group "0" is marked expanded so the first
	 * question starts with the open arrow. A null list leaves the adapter empty, because mList was
	 * just cleared before it is added to itself.
	 */
	public void updateAdapter(List<CWorkQuestion> list) {
		mList.clear();
		mExpandList.clear();
		mChoosedMap.clear();
		
		mExpandList.add("0");
		mList.addAll(list != null ? list : mList);
		notifyDataSetChanged();
	}

	/**
	 * 更新展开列表
	 * 
	 * @param group_id
	 */
	public void updateExpand(String group_id, boolean flag) {
		// The list redraws only when the set actually changes. Adding an id that is already
		// present, or removing one that is absent, returns early.
		if (flag) {
			if (mExpandList.contains(group_id)) {
				return;
			}
			mExpandList.add(group_id);
		} else {
			if (!mExpandList.contains(group_id)) {
				return;
			}
			mExpandList.remove(group_id);
		}
		notifyDataSetChanged();
	}

	public void addListner(IOptionClickListner listner) {
		mListner = listner;
	}

	/**
	 * Returns the live map, not a copy, so a caller that changes it also changes what the child
	 * rows show on the next redraw.
	 */
	public Map<String, OptionsItem> getChooseMap() {
		return mChoosedMap;
	}

	/**
	 * Takes a "group-child" key such as "2-1" and returns the question text of group 2. A
	 * malformed key, a bad index or any other exception yields an empty string.
	 */
	public String question(String childPosition) {
		String question = "";
		try {
			String[] array = childPosition.split("-");
			question = mList.get(Integer.parseInt(array[0])).getQuestion();
		} catch (Exception e) {

		}
		return question;
	}
	
	public String options(String childPosition){
		String options = "";
		try {
			String[] array = childPosition.split("-");
			// For the key "2-1" this returns entry 1 of group 2's get_options(). Any failure falls
			// back to the empty string.
			options = mList.get(Integer.parseInt(array[0])).get_options().get(Integer.parseInt(array[1]));
		} catch (Exception e) {

		}
		return options;
	}

	public int getGroupCount() {
		return mList.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Child rows come from getOptions(), so every question needs a non-null options list here.
		return mList.get(groupPosition).getOptions().size();
	}

	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getOptions().get(childPosition);
	}

	/**
	 * Group and child ids are plain positions, which fits hasStableIds returning false.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
		if (convertView == null) {
			holder = new QuestionViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_report_answer_question, null);
			holder.mTvHead = (TextView) convertView.findViewById(R.id.question_item_tv_head);
			holder.mTvQuestion = (TextView) convertView.findViewById(R.id.question_item_tv_title);
			holder.mIvArrow = (ImageView) convertView.findViewById(R.id.question_item_iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}

		CWorkQuestion question = mList.get(groupPosition);
		holder.mTvQuestion.setText(question.getQuestion());
		// Every group except the first shows the head view above it.
		holder.mTvHead.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

		// Positions are compared as strings because mExpandList holds the string ids passed to
		// updateExpand.
		if (mExpandList.contains(groupPosition + "")) {
			holder.mIvArrow.setImageResource(R.drawable.icon_txtedit_mode_open);
		} else {
			holder.mIvArrow.setImageResource(R.drawable.icon_txtedit_mode_close);
		}

		return convertView;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		OptionViewHolder holder;
		if (convertView == null) {
			holder = new OptionViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item_options, null);
			holder.mTvHead = (TextView) convertView.findViewById(R.id.option_tv_head);
			holder.mTvBottom = (TextView) convertView.findViewById(R.id.option_tv_bottom);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.option_tv_content);
			holder.mIvScan = (ImageView) convertView.findViewById(R.id.option_iv_scan);
			holder.mIvCheck = (ImageView) convertView.findViewById(R.id.option_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}

		// The head shows on a group's first option row and the bottom shows on its last; a group
		// with one option shows both.
		holder.mTvHead.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
		holder.mTvBottom.setVisibility(childPosition == (mList.get(groupPosition).getOptions().size() - 1) ? View.VISIBLE : View.GONE);
		final OptionsItem item = mList.get(groupPosition).getOptions().get(childPosition);

		excuteViewAndClick(holder, item, groupPosition, childPosition);

		return convertView;
	}

	/**
	 * 选项数据操作和点击事件处理
	 * <p>
	 * 
	 * @Title: excuteViewAndClick
	 * @param holder
	 * @param item
	 * @param groupPosition
	 * @param childPosition
	 */
	private void excuteViewAndClick(final OptionViewHolder holder, final OptionsItem item, final int groupPosition, final int childPosition) {
		// Views are recycled, so each branch sets the content click listener again, even to an
		// empty one. This drops any toggle listener left over from an earlier type "2" row.
		String type = item.getType();
		if ("1".equals(type)) {// 1文本
			setContentText(holder, item, false, groupPosition, childPosition);
			excuteViewShow(holder, false, false);
			holder.mTvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 仅文字，不做处理
				}
			});

		} else if ("2".equals(type)) {// 2多选
			setContentText(holder, item, false, groupPosition, childPosition);
			excuteViewShow(holder, false, true);
			holder.mTvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the pick in mChoosedMap and repaints only this row at once, without
					// notifyDataSetChanged. The text and the check icon both run the same toggle.
					String key = groupPosition + "-" + childPosition;
					if (mChoosedMap.containsKey(key)) {
						mChoosedMap.remove(key);
						changeCheckBg(holder, false);
					} else {
						mChoosedMap.put(key, item);
						changeCheckBg(holder, true);
					}
				}
			});
			holder.mIvCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String key = groupPosition + "-" + childPosition;
					if (mChoosedMap.containsKey(key)) {
						mChoosedMap.remove(key);
						changeCheckBg(holder, false);
					} else {
						mChoosedMap.put(key, item);
						changeCheckBg(holder, true);
					}
				}
			});

		} else if ("3".equals(type)) {// 3单选
			setContentText(holder, item, false, groupPosition, childPosition);
			// Type "3" removes the content listener outright and shows neither icon.
			holder.mTvContent.setOnClickListener(null);
			excuteViewShow(holder, false, false);
		
		} else if ("4".equals(type)) {// 4多选（有拍照功能）
			setContentText(holder, item, false, groupPosition, childPosition);
			// Type "4" shows the scan icon but not the check icon.
			excuteViewShow(holder, true, false);
			holder.mTvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 仅文字，不做处理
				}
			});

		} else if ("5".equals(type)) {// 5 链接
			// Link rows are styled by setContentText and pass the option text and url to the
			// listener set by addListner. With no listener, the click does nothing.
			setContentText(holder, item, true, groupPosition, childPosition);
			excuteViewShow(holder, false, false);
			holder.mTvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListner != null) {
						mListner.onLinkClick(item.getOption(), item.getUrl());
					}
				}
			});

		} else if ("6".equals(type)) {// 6 单独输入编辑
			setContentText(holder, item, false, groupPosition, childPosition);
			excuteViewShow(holder, false, false);
			
			holder.mTvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 仅文字，不做处理
				}
			});
		}
	}

	/**
	 * 控制控件显示
	 * <p>
	 * 
	 * @Title: excuteViewShow
	 * @param holder
	 * @param isShowScan
	 * @param isShowCheck
	 */
	private void excuteViewShow(final OptionViewHolder holder, boolean isShowScan, boolean isShowCheck) {
		holder.mIvScan.setVisibility(isShowScan ? View.VISIBLE : View.GONE);
		holder.mIvCheck.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置内容显示
	 * <p>
	 * 
	 * @Title: setContentText
	 * @param holder
	 * @param item
	 * @param isLink
	 * @param groupPosition
	 * @param childPosition
	 */
	private void setContentText(final OptionViewHolder holder, OptionsItem item, boolean isLink, int groupPosition, int childPosition) {
		// Link rows get a " >" suffix, blue text and a white background, and they skip the pick
		// state entirely.
		if (isLink) {
			holder.mTvContent.setText(item.getOption() + " >");
			holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.color_0472cb));
			holder.mTvContent.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.mTvContent.setText(item.getOption());
			holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			// Non-link rows reapply the pick state from mChoosedMap, so a recycled view shows the
			// background of its own option; for example, group 0 option 3 looks up key "0-3".
			String key = groupPosition + "-" + childPosition;
			if (mChoosedMap.containsKey(key)) {
				changeCheckBg(holder, true);
			} else {
				changeCheckBg(holder, false);
			}
		}
	}

	/**
	 * Sets both the content background and the check icon together; the icon is visible only on
	 * type "2" rows.
	 */
	private void changeCheckBg(final OptionViewHolder holder, boolean isChoosed) {
		if (isChoosed) {
			holder.mTvContent.setBackgroundResource(R.drawable.bg_model_options_choose_new);
			holder.mIvCheck.setImageResource(R.drawable.icon_report_option_check);
		} else {
			holder.mTvContent.setBackgroundResource(R.drawable.bg_model_options_normal_new);
			holder.mIvCheck.setImageResource(R.drawable.icon_report_option_normal);
		}
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class QuestionViewHolder {
		TextView mTvHead;
		TextView mTvQuestion;
		ImageView mIvArrow;
	}

	public class OptionViewHolder {
		TextView mTvHead;
		TextView mTvBottom;
		TextView mTvContent;
		ImageView mIvScan;
		ImageView mIvCheck;
	}
}
