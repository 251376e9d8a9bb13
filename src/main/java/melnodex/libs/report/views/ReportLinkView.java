/*
 * Edits a single report link: it shows the link's label or address with a " >" suffix, an add row
 * when there is no address, and a delete icon. showLink stores the label, address and display type
 * and redraws from them. onClick routes taps to the ILinkCallback given to addCallback, and
 * linkUrl and linkName return the stored values.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

/**
 * 链接
 *
 */
public class ReportLinkView extends RelativeLayout implements View.OnClickListener
{
	private TextView mTvName;

	private TextView mTvValue;

	private LinearLayout mLlAdd;

	private TextView mTvNull;

	private String mLinkUrl;

	private String mLinkName;

	private ILinkCallback mCallback;

	private LinearLayout mLlName;

	/**
	 * Display type from the last showLink call, reused when the delete icon clears the link.
	 */
	private int mType;

	public ReportLinkView(Context context)
	{
		this(context, null);
	}

	public ReportLinkView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View.inflate(context, R.layout.report_view_link, this);
		this.mTvName = (TextView) findViewById(R.id.tv_report_link);
		this.mTvValue = (TextView) findViewById(R.id.tv_report_value);
		this.mLlAdd = (LinearLayout) findViewById(R.id.ll_report_add);
		this.mTvNull = (TextView) findViewById(R.id.tv_report_null);
		this.mLlName = (LinearLayout) findViewById(R.id.ll_report_link);
		this.mLlAdd.setOnClickListener(this);
		this.mTvValue.setOnClickListener(this);
		findViewById(R.id.iv_report_del).setOnClickListener(this);
	}

	public TextView textView()
	{
		return mTvValue;
	}

	public void showLink(int type, String linkName, String linkUrl)
	{
		// The empty-state text is hidden first and shown again only for type 0. Type 2 hides the
		// name row, and other types leave its visibility unchanged.
		mTvNull.setVisibility(GONE);
		mLinkUrl = linkUrl;
		mLinkName = linkName;
		mType = type;
		switch (type)
		{
			case 0:
				mLlName.setVisibility(VISIBLE);
				mTvNull.setVisibility(VISIBLE);
				mTvName.setTextColor(Color.parseColor("#595757"));
				break;
			case 2:
				mLlName.setVisibility(GONE);
				break;
			default:
				break;
		}
		// Only the address decides between the add row and the value text, so a label with no
		// address still shows the add row and clears the text.
		if (StringUtils.getInstance().isEmpty(mLinkUrl))
		{
			mTvValue.setText("");
			mLlAdd.setVisibility(VISIBLE);
		}
		else
		{
			if(StringUtils.getInstance().isEmpty(mLinkName))
			{
				mTvValue.setText(mLinkUrl + " >");
			}
			else
			{
				mTvValue.setText(mLinkName + " >");
			}
			mLlAdd.setVisibility(GONE);
		}
	}

	public void addCallback(ILinkCallback callback)
	{
		mCallback = callback;
	}

	public String linkUrl()
	{
		return mLinkUrl;
	}
	
	public String linkName()
	{
		return mLinkName;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_report_del:
				// The address is saved first because showLink with nulls clears mLinkUrl, and the
				// callback must receive the deleted address.
				String deletedUrl = mLinkUrl;
				showLink(mType, null, null);
				if (mCallback != null)
				{
					mCallback.onLinkDelete(deletedUrl);
				}
				break;
			case R.id.tv_report_value:
				if (mCallback != null)
				{
					mCallback.onLinkSkip(mLinkUrl);
				}
				break;
			case R.id.ll_report_add:
				if (mCallback != null)
				{
					mCallback.onLinkClick();
				}
				break;
		}
	}

	public interface ILinkCallback
	{
		/**
		 * 添加
		 */
		void onLinkClick();

		/**
		 * 链接跳转
		 */
		void onLinkSkip(String linkUrl);

		/**
		 * 删除链接
		 */
		void onLinkDelete(String linkUrl);

	}
}
