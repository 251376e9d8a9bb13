/*
 * Shows the read-only header of a report: author, template type and visibility range rows, plus
 * either three on/off icons for notes, contact and remark or a link row and a remark block,
 * depending on the template type. The constructor inflates layout_report_head_common into this
 * view and caches its children. showView2RecordAnswer fills them from a CWorkModel and hands off
 * to setExtraData and setLinkRemark. The only outward event is a link tap passed to the listener
 * stored by addClickListner, which is read at tap time, so it may be set before or after the data
 * is shown.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.ReportProjectOptionsAdapter;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.StringUtils;

/**
 * 日报类型
 *
 */
public class ReportHeadCommonView extends LinearLayout
{
	/**
	 * Set by addClickListner; while it is null, link taps do nothing.
	 */
	private ReportProjectOptionsAdapter.IOptionClickListner mListner;

	private ReportItemView mRivMember; // 可见成员

	private ReportItemView mRivType; // 日志类型

	private ReportItemView mRivRange; // 可见范围

	private ImageView mIvNotes;

	private ImageView mIvContact;

	private ImageView mIvRemark;

	private LinearLayout mLlRemark;

	private ReportItemView mRivLink; // 相关链接

	private TextView mTvRemark;

	private TextView mTvRemarkLine;

	private RelativeLayout mRlExtra; // 笔记、联系人、备注

	public ReportHeadCommonView(Context context)
	{
		this(context, null);
	}

	public ReportHeadCommonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View.inflate(context, R.layout.layout_report_head_common, this);
		mRivMember = (ReportItemView) findViewById(R.id.select_riv_member);
		mRivType = (ReportItemView) findViewById(R.id.select_riv_type);
		mRivRange = (ReportItemView) findViewById(R.id.select_riv_range);
		mIvNotes = (ImageView) findViewById(R.id.select_iv_model_notes);
		mIvContact = (ImageView) findViewById(R.id.select_iv_model_contact);
		mIvRemark = (ImageView) findViewById(R.id.select_iv_model_remark);
		mLlRemark = (LinearLayout) findViewById(R.id.select_ll_remark);
		mRivLink = (ReportItemView) findViewById(R.id.select_riv_link);
		mTvRemark = (TextView) findViewById(R.id.select_tv_remark);
		mTvRemarkLine = (TextView) findViewById(R.id.select_tv_line_remark);
		mRlExtra = (RelativeLayout) findViewById(R.id.select_rl_model);
	}

	public void addClickListner(ReportProjectOptionsAdapter.IOptionClickListner listner)
	{
		this.mListner = listner;
	}

	/**
	 * Fills the author, type and visibility-range rows from the model. Apart from the remark block,
	 * which is shown again when a remark is present, this method only hides views and never sets
	 * them back to VISIBLE, so a reused instance keeps any other rows hidden by an earlier call.
	 */
	public void showView2RecordAnswer(CWorkModel cWorkModel)
	{
		// 作者
		if (StringUtils.getInstance().isEmpty(cWorkModel.getAuthenticator_name()))
		{
			// An empty author name shows the report_range_none string instead of a blank row.
			mRivMember.setContent(R.string.report_range_none);
		}
		else
		{
			mRivMember.setContent(cWorkModel.getAuthenticator_name());
		}
		// 类型
		String type = cWorkModel.getTemplate_type();
		// Type codes are compared as exact strings. An empty type clears the row, while a code
		// that matches none of the branches leaves the row text and every visibility as it was.
		if (StringUtils.getInstance().isEmpty(type))
		{
			mRivType.setContent("");
		}
		else if ("11000".equals(type))
		{
			mRivType.setContent(getResources().getString(R.string.report_type_activity));
			mRivLink.setVisibility(View.GONE);
			mLlRemark.setVisibility(View.GONE);
			mTvRemarkLine.setVisibility(View.GONE);
			setExtraData(cWorkModel);
		}
		else if ("12000".equals(type))
		{
			mRivType.setContent(getResources().getString(R.string.report_type_calendar));
			mRivLink.setVisibility(View.GONE);
			mLlRemark.setVisibility(View.GONE);
			mTvRemarkLine.setVisibility(View.GONE);
			setExtraData(cWorkModel);
		}
		else if ("13000".equals(type))
		{
			// Only this type hides the icon block; its link row and remark block are decided by
			// setLinkRemark instead.
			mRivType.setContent(getResources().getString(R.string.report_type_tain_document));
			mRlExtra.setVisibility(View.GONE);
			setLinkRemark(cWorkModel);
		}
		else if ("14000".equals(type))
		{
			mRivType.setContent(getResources().getString(R.string.report_type_assets));
			// The remark block is hidden here first, but setLinkRemark shows it again when the
			// model has a remark, so only the divider line stays hidden. This type shows both the
			// icons and the link row.
			mLlRemark.setVisibility(View.GONE);
			mTvRemarkLine.setVisibility(View.GONE);
			setExtraData(cWorkModel);
			setLinkRemark(cWorkModel);
		}
		else if ("99000".equals(type))
		{
			mRivType.setContent(getResources().getString(R.string.report_type_defined));
			mRivLink.setVisibility(View.GONE);
			mLlRemark.setVisibility(View.GONE);
			mTvRemarkLine.setVisibility(View.GONE);
			setExtraData(cWorkModel);
		}
		// 可见范围
		if (StringUtils.getInstance().isEmpty(cWorkModel.getTemplate_range()))
		{
			mRivRange.setContent("");
		}
		else
		{
			String range = cWorkModel.getTemplate_range();
			// Only "1", "2" and "3" set text; any other non-empty range keeps the previous
			// content.
			if("1".equals(range))
			{
				mRivRange.setContent(getResources().getString(R.string.report_range_team));
			}
			else if("2".equals(range))
			{
				mRivRange.setContent(getResources().getString(R.string.report_range_member));
			}
			else if("3".equals(range))
			{
				mRivRange.setContent(getResources().getString(R.string.report_range_all));
			}
		}
	}

	/**
	 * Only the exact string "1" selects an icon, so null, "0" or any other value leaves it
	 * unselected. The extra data is read directly, so it has to be non-null for every type that
	 * reaches this method.
	 */
	private void setExtraData(CWorkModel cWorkModel)
	{
		CWorkExtraData extraData = cWorkModel.getExtra_data();
		mIvNotes.setSelected("1".equals(extraData.getRecord_group_id()));
		mIvContact.setSelected("1".equals(extraData.getContact()));
		mIvRemark.setSelected("1".equals(extraData.getRemark()));
	}

	private void setLinkRemark(CWorkModel mWorkModel)
	{
		// 相关链接
		final String linkName = mWorkModel.getUrl_label();
		final String linkPath = mWorkModel.getUrl_address();
		// The link row is hidden only when both label and address are empty. When either is
		// present, the label is preferred for display; with an empty label and address "a/b", the
		// row shows "a/b >".
		if (StringUtils.getInstance().isEmpty(linkName) && StringUtils.getInstance().isEmpty(linkPath))
		{
			mRivLink.setVisibility(View.GONE);
			mTvRemarkLine.setVisibility(View.GONE);
		}
		else
		{
			if (!StringUtils.getInstance().isEmpty(linkName))
			{
				mRivLink.setContent(linkName + " >");
			}
			else
			{
				mRivLink.setContent(linkPath + " >");
			}

			// The click passes the raw label and address captured here, not the displayed text
			// with the " >" suffix. Each call sets a new listener in place of the old one.
			mRivLink.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mListner != null)
					{
						mListner.onLinkClick(linkName, linkPath);
					}
				}
			});
		}
		// 备注
		String remark = mWorkModel.getRemark();
		// When a remark is present, only the block is made visible; the divider line keeps its
		// current visibility, so it stays hidden if the link was empty or the caller hid it.
		if (StringUtils.getInstance().isEmpty(remark))
		{
			mLlRemark.setVisibility(View.GONE);
			mTvRemarkLine.setVisibility(View.GONE);
		}
		else
		{
			mLlRemark.setVisibility(View.VISIBLE);
			mTvRemark.setText(remark);
		}
	}

}
