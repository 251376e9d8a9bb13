/*
 * Shows one project section of a work report: a header name shown either as an editable field or a
 * read-only label, a list of option rows, and an add-item row. init picks which header widgets
 * appear from an integer type and stores the callback. adapter() then attaches a fresh
 * ReportProjectAdapter, which the caller fills through updateAdapter. Header clicks and per-row
 * actions (delete, change type, link skip, delete or click) all go to the single IProjectCallback,
 * so the host makes every data change except row text, which each row's text watcher writes
 * straight into its OptionsItem.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion.OptionsItem;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestionData;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作报告-项目
 *
 */
public class ReportProjectView extends LinearLayout implements OnClickListener {

	private ComListView mListView;
	private TextView mTvName;
	private EditText mEtName;
	private LinearLayout mLlAddItem;
	private Drawable mDrawable;
	private IProjectCallback mProjectCallback;

	public ReportProjectView(Context context) {
		this(context, null);
	}

	public ReportProjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.report_view_project, this);
		mTvName = (TextView) findViewById(R.id.tv_report_name);
		mEtName = (EditText) findViewById(R.id.et_report_name);
		mListView = (ComListView) findViewById(R.id.clv_report_list);

		mTvName.setOnClickListener(this);
		mLlAddItem = (LinearLayout) findViewById(R.id.ll_report_additem);
		findViewById(R.id.iv_report_delp).setOnClickListener(this);
		findViewById(R.id.ll_report_additem).setOnClickListener(this);

		mDrawable = context.getResources().getDrawable(
				R.drawable.report_icon_down);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
	}

	/**
	 * Gives the host the header field so it can read the name the user typed; init fills it with
	 * the bare question text.
	 */
	public EditText editText() {
		return mEtName;
	}

	/**
	 * 生成adapter
	 * 
	 * @return
	 */
	public ReportProjectAdapter adapter() {
		// Each call builds a new adapter and replaces the one on the list, so the caller must keep
		// the returned instance and feed it through updateAdapter.
		ReportProjectAdapter adapter = new ReportProjectAdapter(getContext());
		mListView.setAdapter(adapter);
		return adapter;
	}

	/**
	 * 初始化
	 * 
	 * @param question
	 * @param type
	 * @param projectCallback
	 */
	public void init(CWorkQuestion question, int type,
			IProjectCallback projectCallback) {

		// Both name views are hidden first so only the one chosen by the type shows; a type not
		// handled below leaves both hidden and the add row unchanged.
		TextView tvAddItem = (TextView) findViewById(R.id.tv_report_additem);
		mTvName.setVisibility(View.GONE);
		mEtName.setVisibility(View.GONE);

		switch (type) {
		case 5:
			mEtName.setVisibility(View.VISIBLE);
			tvAddItem.setText(R.string.report_action_add);
			mEtName.setHint(R.string.report_action_name);
			break;

		case 4:
			mEtName.setVisibility(View.VISIBLE);
			tvAddItem.setText(R.string.report_property_add);
			mEtName.setHint(R.string.report_property_name);
			break;

		case 7:
			mEtName.setVisibility(View.VISIBLE);
			tvAddItem.setText(R.string.report_document_add);
			mEtName.setHint(R.string.report_document_name);
			break;

		// Type 1 shows the read-only label and hides the add row, so no rows can be added from
		// here; the add-row text is still set even though it is hidden.
		case 1:
			mTvName.setVisibility(View.VISIBLE);
			tvAddItem.setText(R.string.report_action_add);
			mTvName.setHint(R.string.report_calendar_name);
			mLlAddItem.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// The callback is stored before the text is filled; until init runs, every click handler
		// in this view does nothing.
		mProjectCallback = projectCallback;
		CWorkQuestionData extraData = question.getExtra_data();
		// Missing extra data is replaced by an empty object so the time check needs no null test;
		// an empty time falls back to the plain question.
		if (extraData == null) {
			extraData = new CWorkQuestionData();
		}

		if (StringUtils.getInstance().isEmpty(extraData.getTime())) {
			mTvName.setText(question.getQuestion());
		} else {
			String date = DateUtils.getInstance().createDate(extraData.getTime());
			if (StringUtils.getInstance().isEmpty(date)) {
				mTvName.setText(question.getQuestion());
			} else {
				// 取出月/日显示在名称前
				String[] dateParts = date.split("-");
				String[] dayParts = dateParts[2].split(" ");
				String time = new StringBuilder().append(dateParts[1])
						.append("/").append(dayParts[0]).toString();
				mTvName.setText(new StringBuilder().append(time).append(" ")
						.append(question.getQuestion()).toString());
			}
		}

		// The editable field always gets the bare question, without the date prefix the label may
		// carry.
		mEtName.setText(question.getQuestion());
	}

	/**
	 * 项目回调
	 * 
	 */
	public interface IProjectCallback {
		public void onProjectName();

		public void onProjectDel();

		public void onProjectADD();

		public void onProjectType(int position);

		public void onProjectDel(OptionsItem item, int position);

		public void onProjectLink(String linkUrl, int position, int type,
				ReportProjectView reportProjectView);
	}

	/**
	 * Each header click reaches the callback only if one was set, so clicks before init are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report_name:
			if (mProjectCallback != null) {
				mProjectCallback.onProjectName();
			}
			break;

		case R.id.iv_report_delp:
			if (mProjectCallback != null) {
				mProjectCallback.onProjectDel();
			}
			break;

		case R.id.ll_report_additem:
			if (mProjectCallback != null) {
				mProjectCallback.onProjectADD();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Caches the row's child views on the row view's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView mIvDel;
		TextView mTvType;
		EditText mEtName;
		ReportLinkView mRlvLink;
	}

	public class ReportProjectAdapter extends BaseAdapter {

		/**
		 * Set by updateAdapter and applied to every row in getView, it decides hints, delete-icon
		 * visibility and whether the row text can be edited.
		 */
		private int mReportType;
		private Context mContext;
		private List<OptionsItem> mList;

		/**
		 * Writes edited row text back into the OptionsItem of the row that currently owns the
		 * EditText.
		 */
		private class CTextWater implements TextWatcher {

			private ViewHolder holder;
			private ReportProjectAdapter mAdapter;

			public CTextWater(ViewHolder _holder,
					ReportProjectAdapter adapter) {
				holder = _holder;
				mAdapter = adapter;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// DO NOTHING
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// DO NOTHING
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mAdapter == null) {
					// The tag holds the position of the row bound right now; getView refreshes it
					// before calling setText, so edits go to the right item. The setText during
					// binding also fires this listener and stores the same option back.
					int position = (Integer) holder.mEtName.getTag();
					mList.get(position).setOption(s.toString());
				}
			}
		}

		public ReportProjectAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<CWorkQuestion.OptionsItem>();
		}

		/**
		 * Replaces all rows and the mode for every row. A null list leaves the adapter empty,
		 * because mList was cleared just before it is added to itself.
		 */
		public void updateAdapter(List<OptionsItem> list, int type) {
			mReportType = type;
			mList.clear();
			mList.addAll(list == null ? mList : list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public OptionsItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.report_item_defined_1, null);
				holder.mEtName = (EditText) convertView
						.findViewById(R.id.et_report_name);
				holder.mTvType = (TextView) convertView
						.findViewById(R.id.tv_report_type);
				holder.mIvDel = (ImageView) convertView
						.findViewById(R.id.iv_report_del);
				holder.mRlvLink = (ReportLinkView) convertView
						.findViewById(R.id.rlv_report_link);

				// The watcher is attached only when the row view is created; reused views keep it
				// and only get a new tag, so watchers do not pile up on one field.
				holder.mEtName.setTag(position);
				holder.mEtName.addTextChangedListener(new CTextWater(holder,
						null));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.mEtName.setTag(position);
			}

			final OptionsItem optionsItem = mList.get(position);

			// Modes 4, 5 and 7 give editable rows with a delete icon. Mode 1 makes rows read-only
			// and hides the icon while keeping its space. Any other mode keeps whatever state a
			// recycled view had.
			switch (mReportType) {
			// 属性
			case 4:
				holder.mEtName.setHint(R.string.report_property_flag);
				holder.mIvDel.setVisibility(View.VISIBLE);
				holder.mTvType.setCompoundDrawables(null, null, null, null);
				holder.mEtName.setFocusable(true);
				holder.mEtName.setFocusableInTouchMode(true);
				break;

			// 动作
			case 5:
				holder.mEtName.setHint(R.string.report_action_flag);
				holder.mIvDel.setVisibility(View.VISIBLE);
				holder.mTvType.setCompoundDrawables(null, null, null, null);
				holder.mEtName.setFocusable(true);
				holder.mEtName.setFocusableInTouchMode(true);
				break;

			// 文档
			case 7:
				holder.mEtName.setHint(R.string.report_action_flag);
				holder.mIvDel.setVisibility(View.VISIBLE);
				holder.mTvType.setCompoundDrawables(null, null, null, null);
				holder.mEtName.setFocusable(true);
				holder.mEtName.setFocusableInTouchMode(true);
				break;

			// 日程
			case 1:
				holder.mEtName.setHint(R.string.report_action_flag);
				holder.mIvDel.setVisibility(View.INVISIBLE);
				holder.mTvType.setCompoundDrawables(null, null, null, null);
				holder.mEtName.setFocusable(false);
				holder.mEtName.setFocusableInTouchMode(false);
				break;

			default:
				break;
			}

			// The option type string must be numeric or parseInt throws NumberFormatException. An
			// unknown number leaves the type label and visibilities from the recycled view, though
			// the text is still set below.
			switch (Integer.parseInt(optionsItem.getType())) {
			case 1:
				holder.mTvType.setText(R.string.report_format_single);
				holder.mEtName.setVisibility(View.VISIBLE);
				holder.mRlvLink.setVisibility(View.GONE);
				holder.mEtName.setText(optionsItem.getOption());
				break;

			case 4:
				holder.mTvType.setText(R.string.report_format_scan);
				holder.mEtName.setVisibility(View.VISIBLE);
				holder.mRlvLink.setVisibility(View.GONE);
				holder.mEtName.setText(optionsItem.getOption());
				break;

			case 5:
				holder.mTvType.setText(R.string.report_format_link);
				holder.mRlvLink.setVisibility(View.VISIBLE);
				holder.mEtName.setVisibility(View.GONE);

				// Link events reach the host as codes: 1 for skip, 2 for delete, and 0 with a null
				// URL for a plain click. The row position and this view are passed so the host can
				// find the item and refresh it.
				holder.mRlvLink
						.addCallback(new ReportLinkView.ILinkCallback() {

							@Override
							public void onLinkSkip(String linkUrl) {
								if (mProjectCallback != null) {
									mProjectCallback.onProjectLink(linkUrl,
											position,
											1,
											ReportProjectView.this);
								}
							}

							@Override
							public void onLinkDelete(String linkUrl) {
								if (mProjectCallback != null) {
									mProjectCallback.onProjectLink(linkUrl,
											position,
											2,
											ReportProjectView.this);
								}
							}

							@Override
							public void onLinkClick() {
								if (mProjectCallback != null) {
									mProjectCallback.onProjectLink(null,
											position,
											0,
											ReportProjectView.this);
								}
							}
						});
				holder.mRlvLink.showLink(2,
						optionsItem.getOption(), optionsItem.getUrl());
				break;

			case 2:
				holder.mTvType.setText(R.string.report_format_multiple);
				holder.mEtName.setVisibility(View.VISIBLE);
				holder.mRlvLink.setVisibility(View.GONE);
				holder.mEtName.setText(optionsItem.getOption());
				break;

			case 3:
				holder.mTvType.setText(R.string.report_format_textual);
				holder.mEtName.setVisibility(View.VISIBLE);
				holder.mRlvLink.setVisibility(View.GONE);
				holder.mEtName.setText(optionsItem.getOption());
				break;

			case 6:
				holder.mTvType.setText(R.string.report_format_test);
				holder.mEtName.setVisibility(View.VISIBLE);
				holder.mRlvLink.setVisibility(View.GONE);
				holder.mEtName.setText(optionsItem.getOption());
				break;

			default:
				break;
			}

			// Sets the text for every row, including types the switch does not handle.
			holder.mEtName.setText(optionsItem.getOption());

			// Listeners are recreated on each bind so they capture this row's item and position,
			// not the ones a recycled view showed before.
			holder.mIvDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mProjectCallback != null) {
						mProjectCallback.onProjectDel(optionsItem, position);
					}
				}
			});

			holder.mTvType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mProjectCallback != null) {
						mProjectCallback.onProjectType(position);
					}
				}
			});

			return convertView;
		}
	}
}
