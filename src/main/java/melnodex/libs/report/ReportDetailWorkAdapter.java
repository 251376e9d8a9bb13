/*
 * Feeds an expandable list in which each group is a question and each child is one of its options.
 * updateAdapter replaces the data, and the list-view callbacks then bind recycled group and child
 * views from mList. In type 1, updateAdapter orders questions by their time fields, group rows
 * show a short date, and the first child embeds a question info view. Expansion state kept in
 * mExpandList drives the arrow icon. Option clicks go to the options listener, and picture or link
 * taps inside the info view go to the question listener, both checked only when the click happens.
 */
package melnodex.libs.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.views.ReportQuestionInfoView;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportDetailWorkAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Group data in display order, owned by the adapter; updateAdapter copies entries into it
	 * rather than keeping the caller's list.
	 */
	private List<CWorkJson.CWorkQuestion> mList;
	private ReportProjectOptionsAdapter.IOptionClickListner mListner;
	private ReportQuestionInfoView.IQuestionClickListner mQuestionClickListner;
	/**
	 * Positions of groups shown as expanded, stored as decimal strings such as "0", so contains
	 * and remove match by string value.
	 */
	private List<String> mExpandList;
	/**
	 * Display mode; the constructor always overwrites this default. Mode 1 enables time sorting,
	 * the date label and the info view; modes 1 and 5 show the description on the first option.
	 */
	private int mType = 5;

	public ReportDetailWorkAdapter(final Context context, final int type) {
		this.mContext = context;
		this.mType = type;
		mList = new ArrayList<CWorkJson.CWorkQuestion>();
		mExpandList = new ArrayList<String>();
	}

	/**
	 * Resets the expand set to hold only group 0, so the first group's arrow shows as open after
	 * every update.
	 */
	public void updateAdapter(final List<CWorkJson.CWorkQuestion> list) {
		mList.clear();
		mExpandList.clear();

		mExpandList.add(0 + "");

		if (mType == 1) {
			List<CWorkJson.CWorkQuestion> sorted = sortByTime(list);
			if (sorted != null) {
				mList.addAll(sorted);
			}
		} else {
			// For a null list the just-cleared mList is added to itself, which leaves it empty.
			mList.addAll(list == null ? mList : list);
		}
		notifyDataSetChanged();

	}

	/**
	 * Returns null for a null or empty list; updateAdapter then leaves mList empty.
	 */
	public List<CWorkJson.CWorkQuestion> sortByTime(
			List<CWorkJson.CWorkQuestion> list) {
		if (list == null || list.size() == 0) {
			return null;
		}

		List<CWorkJson.CWorkQuestion> sorList = new ArrayList<CWorkJson.CWorkQuestion>();
		List<CWorkJson.CWorkQuestion> mLow = new ArrayList<CWorkJson.CWorkQuestion>();
		List<CWorkJson.CWorkQuestion> mHigh = new ArrayList<CWorkJson.CWorkQuestion>();

		// Current epoch seconds as a string; the checks below compare strings, which matches
		// numeric order only for digit strings of equal length.
		String nowData = System.currentTimeMillis() / 1000 + "";
		for (CWorkJson.CWorkQuestion question : list) {
			CWorkJson.CWorkQuestionData data = question.getExtra_data();
			// Four-way split: no time and no end_time goes to the low group; a time or end_time at
			// or after now goes to the high group; an expired item goes high unless used_flag is
			// "2", in which case it is dropped. Example: with now "1000", a time of "1200"
			// compares below zero and lands in the high group.
			if (StringUtils.getInstance().isEmpty(data.getTime())
					&& StringUtils.getInstance().isEmpty(data.getEnd_time())) {
				mLow.add(question);
			} else if (!StringUtils.getInstance().isEmpty(data.getTime())
					&& nowData.compareTo(data.getTime()) <= 0) {
				mHigh.add(question);
			} else if (!StringUtils.getInstance().isEmpty(data.getEnd_time())
					&& nowData.compareTo(data.getEnd_time()) <= 0) {
				mHigh.add(question);
			} else if (StringUtils.getInstance().isEmpty(data.getUsed_flag())
					|| !"2".equals(data.getUsed_flag())) {
				mHigh.add(question);
			}
		}

		// 排序
		Collections.sort(mHigh,
				new Comparator<CWorkJson.CWorkQuestion>() {
					@Override
					public int compare(CWorkJson.CWorkQuestion question1,
									   CWorkJson.CWorkQuestion question2) {
						// Compares time strings, so an entry accepted via end_time alone, with no
						// time, is compared as an empty time.
						String time1 = question1.getExtra_data().getTime();
						String time2 = question2.getExtra_data().getTime();
						return (time1 == null ? "" : time1)
								.compareTo(time2 == null ? "" : time2);
					}
				});
		// High-priority items come first in ascending time order, followed by the untimed items in
		// their original order.
		sorList.addAll(mHigh);
		sorList.addAll(mLow);
		return sorList;
	}

	/**
	 * Adds or removes a group position string and refreshes only when the set actually changes; a
	 * duplicate add or a missing remove returns early.
	 */
	public void updateExpand(final String position, final boolean isExpand) {
		if (isExpand) {
			if (mExpandList.contains(position)) {
				return;
			}
			mExpandList.add(position);
		} else {
			if (!mExpandList.contains(position)) {
				return;
			}
			// position is a String, so this calls remove(Object) and removes by value, not by
			// index.
			mExpandList.remove(position);
		}
		notifyDataSetChanged();
	}

	public void addListner(final ReportProjectOptionsAdapter.IOptionClickListner listner) {
		this.mListner = listner;
	}

	public void addQuestionInfoListner(final ReportQuestionInfoView.IQuestionClickListner listner) {
		this.mQuestionClickListner = listner;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	/**
	 * Children are the question's options, so every question needs a non-null options list.
	 */
	@Override
	public int getChildrenCount(final int groupPosition) {
		return mList.get(groupPosition).getOptions().size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return mList.get(groupPosition).getOptions().get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are positions, and updateAdapter can reorder items, so ids are not stable across
	 * updates.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition,
			final boolean isExpanded, View convertView, final ViewGroup parent) {
		QuestionViewHolder holder = null;

		// Inflates and caches sub-views once per row; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			holder = new QuestionViewHolder();
			convertView = View.inflate(mContext,
					R.layout.layout_report_answer_question, null);
			holder.mTvHead = (TextView) convertView
					.findViewById(R.id.question_item_tv_head);
			holder.mIvIcon = (ImageView) convertView
					.findViewById(R.id.question_item_iv_icon);
			holder.mTvTime = (TextView) convertView
					.findViewById(R.id.question_item_tv_time);
			holder.mTvQuestion = (TextView) convertView
					.findViewById(R.id.question_item_tv_title);
			holder.mIvArrow = (ImageView) convertView
					.findViewById(R.id.question_item_iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}

		CWorkJson.CWorkQuestion question = mList.get(groupPosition);
		holder.mTvQuestion.setText(question.getQuestion());
		// The header strip separates questions, so it is hidden above the first group.
		holder.mTvHead.setVisibility(groupPosition == 0 ? View.GONE
				: View.VISIBLE);
		// The arrow follows mExpandList rather than the isExpanded argument, so callers must keep
		// it in sync through updateExpand.
		if (mExpandList.contains(groupPosition + "")) {
			holder.mIvArrow.setImageResource(R.drawable.icon_txtedit_mode_open);
		} else {
			holder.mIvArrow
					.setImageResource(R.drawable.icon_txtedit_mode_close);
		}
		if (mType == 1) {
			holder.mTvTime.setVisibility(View.VISIBLE);

			String dateStr = DateUtils
					.getInstance()
					.createDate(
							mList.get(groupPosition).getExtra_data().getTime());

			// An empty formatted date hides the time label; the icon becomes INVISIBLE, so it
			// still keeps its space.
			if (StringUtils.getInstance().isEmpty(dateStr)) {
				holder.mTvTime.setVisibility(View.GONE);
				holder.mIvIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.mIvIcon.setVisibility(View.GONE);
				// Assumes a shape like "Y-M-D h:m", with at least two dashes and a space after the
				// day; "Y-M-D h:m" becomes "M/D".
				String[] timeArr = dateStr.split("-");
				String[] dateArr = timeArr[2].split(" ");

				String mTime = timeArr[1] + "/" + dateArr[0];
				holder.mTvTime.setText(mTime);
			}

		} else {
			holder.mTvTime.setVisibility(View.GONE);
			holder.mIvIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		OptionViewHolder holder = null;
		if (convertView == null) {
			holder = new OptionViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item_options,
					null);
			holder.mRqivInfo = (ReportQuestionInfoView) convertView
					.findViewById(R.id.option_item_rqiv_info);
			holder.mLlContent = (LinearLayout) convertView
					.findViewById(R.id.option_ll_content);
			holder.mTvHead = (TextView) convertView
					.findViewById(R.id.option_tv_head);
			holder.mTvBottom = (TextView) convertView
					.findViewById(R.id.option_tv_bottom);
			holder.mTvContent = (TextView) convertView
					.findViewById(R.id.option_tv_content);
			holder.mIvScan = (ImageView) convertView
					.findViewById(R.id.option_iv_scan);
			holder.mIvCheck = (ImageView) convertView
					.findViewById(R.id.option_iv_check);
			holder.mTvDes = (TextView) convertView
					.findViewById(R.id.option_tv_des);
			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}

		// Only the first option of a type 1 group carries the question info view, filled from the
		// group's question.
		if (mType == 1
				&& childPosition == 0) {
			holder.mRqivInfo.setVisibility(View.VISIBLE);
			holder.mRqivInfo.setFocusable(false);

			holder.mRqivInfo.updateViews(mList.get(groupPosition), false, false);
			// A new wrapper is attached on every bind; it reads mQuestionClickListner at click
			// time, so a listener set later still receives picture and link taps, while member
			// taps are ignored.
			holder.mRqivInfo
					.addQuestionClickListner(new ReportQuestionInfoView.IQuestionClickListner() {
						@Override
						public void onPicClick(final int index,
								final List<String> urlList) {
							if (mQuestionClickListner != null) {
								mQuestionClickListner.onPicClick(index,
										urlList);
							}
						}

						@Override
						public void onLinkClick(final String lable,
								final String link) {
							if (mQuestionClickListner != null) {
								mQuestionClickListner.onLinkClick(lable, link);
							}
						}

						@Override
						public void onMemberClick(
								final List<CReportMemberInfo> memberList,
								final int mType, final String title) {
						}
					});
		} else {
			holder.mRqivInfo.setVisibility(View.GONE);
		}

		if (mType == 1) {
			holder.mLlContent.setVisibility(View.GONE);
			holder.mTvHead.setVisibility(View.GONE);
			holder.mTvBottom.setVisibility(View.GONE);
		} else {
			holder.mLlContent.setVisibility(View.VISIBLE);
			// The option header shows only above the first option and the footer only below the
			// last, based on the options list size.
			holder.mTvHead.setVisibility(childPosition == 0 ? View.VISIBLE
					: View.GONE);
			holder.mTvBottom
					.setVisibility(childPosition == mList.get(groupPosition)
							.getOptions().size() - 1 ? View.VISIBLE
							: View.GONE);
		}

		if (mType == 5
				|| mType == 1) {
			// INVISIBLE rather than GONE keeps later options aligned with the first one.
			if (childPosition == 0) {
				holder.mTvDes.setVisibility(View.VISIBLE);
			} else {
				holder.mTvDes.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.mTvDes.setVisibility(View.GONE);
		}

		// Looked up again here rather than via getChild; the final variable is captured by the
		// type 5 click listener.
		final CWorkJson.CWorkQuestion.OptionsItem item = mList.get(groupPosition).getOptions()
				.get(childPosition);
		excuteViewAndClick(holder, item, groupPosition, childPosition);

		return convertView;
	}

	/**
	 * Binds one option by its type string: types 1 and 2 show the check icon, type 4 the scan
	 * icon, types 3 and 6 neither, and type 5 renders as a link.
	 */
	private void excuteViewAndClick(final OptionViewHolder holder,
			final CWorkJson.CWorkQuestion.OptionsItem item, final int groupPosition,
			final int childPosition) {
		String type = item.getType();
		// Clears any listener left from a recycled view, so only type 5 rows respond to clicks.
		holder.mTvContent.setOnClickListener(null);
		holder.mTvContent.setClickable(false);
		if ("1".equals(type)) {
			setContentText(holder, item, false);
			excuteViewShow(holder, false, true);
		} else if ("2".equals(type)) {
			setContentText(holder, item, false);
			excuteViewShow(holder, false, true);
		} else if ("3".equals(type)) {
			setContentText(holder, item, false);
			excuteViewShow(holder, false, false);
		} else if ("4".equals(type)) {
			setContentText(holder, item, false);
			excuteViewShow(holder, true, false);
		} else if ("5".equals(type)) {
			setContentText(holder, item, true);
			excuteViewShow(holder, false, false);
			// The listener is only set for type 5; it is cleared above on every bind.
			holder.mTvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (mListner != null) {
						mListner.onLinkClick(item.getOption(), item.getUrl());
					}
				}
			});
		} else if ("6".equals(type)) {
			setContentText(holder, item, false);
			excuteViewShow(holder, false, false);
		}
	}

	private void excuteViewShow(final OptionViewHolder holder,
			final boolean showScan, final boolean showCheck) {
		holder.mIvScan.setVisibility(showScan ? View.VISIBLE : View.GONE);
		holder.mIvCheck.setVisibility(showCheck ? View.VISIBLE : View.GONE);
	}

	/**
	 * Link text gets a trailing " >", the link colour and a white background; plain options get
	 * the grey colour and the options background drawable.
	 */
	private void setContentText(final OptionViewHolder holder,
			final CWorkJson.CWorkQuestion.OptionsItem item, final boolean isLink) {
		if (isLink) {
			holder.mTvContent.setText(item.getOption() + " >");
			holder.mTvContent.setTextColor(mContext.getResources().getColor(
					R.color.color_0472cb));
			holder.mTvContent.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
		} else {
			holder.mTvContent.setText(item.getOption());
			holder.mTvContent.setTextColor(mContext.getResources().getColor(
					R.color.color_666666));
			holder.mTvContent
					.setBackgroundResource(R.drawable.bg_model_options_normal_new);
		}
	}

	@Override
	public boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		return true;
	}

	public class QuestionViewHolder {
		TextView mTvHead;
		ImageView mIvIcon;
		TextView mTvTime;
		TextView mTvQuestion;
		ImageView mIvArrow;
	}

	public class OptionViewHolder {
		ReportQuestionInfoView mRqivInfo;
		LinearLayout mLlContent;
		TextView mTvHead;
		TextView mTvBottom;
		TextView mTvContent;
		ImageView mIvScan;
		ImageView mIvCheck;
		TextView mTvDes;
	}

}
