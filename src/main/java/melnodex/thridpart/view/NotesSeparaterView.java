/*
 * Shows a separator entry as a bubble holding one of six separator styles, each a label and icon
 * pair chosen by number. setSeparater picks the pair, runs the shared LayoutUtils layout on the
 * bubble and text block, and toggles the PPT badge. changedBackground switches the bubble drawable
 * for the pressed state and side.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.LayoutUtils;

/**
 * 自定义集合分割线View
 * 
 * 注明：id=0 左边；id=1 右边
 */
public class NotesSeparaterView extends RelativeLayout implements INotesView {

	private TextView mTvBg;// 气泡背景
	private TextView mTvText;// 文字
	private ImageView mIvPPT;// 是否显示PPT播放器
	private ImageView mIvSeparater;// 图片
	private LinearLayout mLinearLayout;// 文本布局

	public NotesSeparaterView(Context context) {
		this(context, null);
	}

	public NotesSeparaterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.NotesImagView);
		int layoutID = R.layout.layout_sujicreate_separater_l;
		// Only an explicit false in attribute index 0 selects the right-hand layout; the default
		// is left.
		if (!type.getBoolean(0, true)) {
			layoutID = R.layout.layout_sujicreate_separater_r;
		}
		type.recycle();

		// 初始化View
		View.inflate(context, layoutID, this);
		mTvBg = (TextView) findViewById(R.id.tv_sujicreate_bg);
		mTvText = (TextView) findViewById(R.id.tv_sujicreate_text);
		mIvSeparater = (ImageView) findViewById(R.id.iv_sujicreate_separater);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_sujicreate_text);
		mIvPPT = (ImageView) findViewById(R.id.iv_sujicreate_ppt);
	}

	/**
	 * 设置分割线
	 * 
	 * @param separaterId
	 */
	public void setSeparater(int separaterId, boolean isPPT) {
		// Ids 1 to 6 each map to their own label and icon. Zero, negatives and anything above 6
		// fall back to the style of id 1.
		switch (separaterId) {
		case 1:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater1));
			mIvSeparater.setImageResource(R.drawable.icon_separater01_defualt);
			break;
		case 2:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater2));
			mIvSeparater.setImageResource(R.drawable.icon_separater02_shadow);
			break;
		case 3:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater3));
			mIvSeparater.setImageResource(R.drawable.icon_separater03_slash);
			break;
		case 4:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater4));
			mIvSeparater.setImageResource(R.drawable.icon_separater04_arrow);
			break;
		case 5:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater5));
			mIvSeparater.setImageResource(R.drawable.icon_separater05_3d);
			break;
		case 6:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater6));
			mIvSeparater.setImageResource(R.drawable.icon_separater06_cut);
			break;
		default:
			mTvText.setText(getResources().getString(R.string.popup_select_separater_separater1));
			mIvSeparater.setImageResource(R.drawable.icon_separater01_defualt);
			break;
		}

		// 设置背景
		LayoutUtils.getInstance().layout(mTvBg, mLinearLayout);
		// The badge is set on every call, so a reused view shows or hides it to match the current
		// entry.
		mIvPPT.setVisibility(isPPT ? VISIBLE : GONE);
	}

	@Override
	public void changedBackground(boolean isPressed, boolean isRight) {
		// isRight picks the right-hand drawables; the pressed and normal states each have a left
		// and a right variant.
		if (isPressed) {// 选中背景
			mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_pressed
					: R.drawable.bg_notes_bubble_l_pressed);
		} else {// 正常背景
			mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_normal
					: R.drawable.bg_notes_bubble_l_normal);
		}
	}
}
