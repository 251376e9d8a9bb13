/*
 * Settings-style row built from XML attributes: a title, an optional left icon, an info text with
 * a hint, a trailing arrow and a badge. The constructor reads every attribute once and inflates
 * the row layout. It then adjusts title padding and style by whether an icon is present and by a
 * numeric type. After construction the setters only change the title or the info text, and
 * backgroup swaps the row background.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

public class UserItemView extends RelativeLayout {

	private TextView mTvTitle;
	private TextView mTvInfos;
	private ImageView mIvIcon;
	private ImageView mIvArrow;
	private TextView mTvBate;
	private RelativeLayout mLlparent;

	public UserItemView(Context context) {
		this(context, null);
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Base left indent in pixels, from the textsize_dp_15 dimension; the branches below use it
		// as it is or scale it.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_15);// 缩进

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.UserItemView);
		// Styleable indices: 0 title, 1 icon, 2 info, 3 hint, 4 type, 5 arrow, 6 badge. Texts
		// default to jixin_default, and the icon defaults to 0, which means none.
		int iTitle = mTypedArray.getResourceId(0, R.string.jixin_default);
		int iInfo = mTypedArray.getResourceId(2, R.string.jixin_default);
		int iHint = mTypedArray.getResourceId(3, R.string.jixin_default);
		int iIcon = mTypedArray.getResourceId(1, 0);
		int iType = mTypedArray.getInt(4, 0);
		boolean bArrow = mTypedArray.getBoolean(5, true);
		boolean bBate = mTypedArray.getBoolean(6, false);
		mTypedArray.recycle();

		View.inflate(context, R.layout.layout_user_itemview, this);
		mTvTitle = (TextView) findViewById(R.id.tv_user_name);
		mTvInfos = (TextView) findViewById(R.id.tv_user_info);
		mIvIcon = (ImageView) findViewById(R.id.iv_user_icon);
		mIvArrow = (ImageView) findViewById(R.id.iv_user_arrow);
		mTvBate = (TextView) findViewById(R.id.tv_user_bate);
		mLlparent = (RelativeLayout) findViewById(R.id.rl_user_parent);

		mTvTitle.setText(iTitle);

		mTvInfos.setText(iInfo);
		mTvInfos.setHint(iHint);

		// Without an icon the title takes the full indent; with an icon the title padding is
		// zeroed.
		if (iIcon == 0) {
			mIvIcon.setVisibility(View.GONE);
			mTvTitle.setPadding(padding, 0, 0, 0);
		} else {
			mIvIcon.setImageResource(iIcon);
			mIvIcon.setVisibility(View.VISIBLE);
			mTvTitle.setPadding(0, 0, 0, 0);
		}

		// Runs after the icon branch, so types 2 and 3 override its title padding. Integer
		// division: with padding 45, type 2 gives 45/3*2 = 30 and type 3 gives 45/5 = 9. Type 0
		// and values above 5 leave the title unchanged.
		if (iType == 1) {
			mTvTitle.setTextColor(Color.BLACK);
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		} else if (iType == 2) {
			mTvTitle.setPadding(padding/3*2, 0, 0, 0);
		} else if (iType == 3) {
			mTvTitle.setPadding(padding/5, 0, 0, 0);
			mTvInfos.setTextColor(Color.parseColor("#8c8c8c"));
		} else if(iType == 4){
			mTvTitle.setTextColor(Color.BLACK);
		} else if (iType == 5){
			mTvTitle.setTextColor(Color.BLACK);
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		mIvArrow.setVisibility(bArrow ? View.VISIBLE : View.GONE);
		// INVISIBLE, unlike GONE, keeps the badge's space in the layout when it is off.
		mTvBate.setVisibility(bBate ? View.VISIBLE : View.INVISIBLE);
	}

	public void setText(int id) {
		mTvInfos.setText(id);
	}

	public void setText(String text) {
		mTvInfos.setText(text);
	}

	public void setHint(int id) {
		mTvInfos.setHint(id);
	}

	public void setHint(String hint) {
		mTvInfos.setHint(hint);
	}

	public void setTitle(int id) {
		mTvTitle.setText(id);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * Returns only the typed text, never the hint, so a row showing just its hint yields an empty
	 * string.
	 */
	public String getInfo() {
		return mTvInfos.getText().toString();
	}

	/**
	 * 设置背景 背景必须是一个selector 否则点击无效果
	 * 
	 * @param id
	 */
	public void backgroup(int id) {
		mLlparent.setBackgroundResource(id);
	}

}
