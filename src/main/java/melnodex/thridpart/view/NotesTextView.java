/*
 * Shows a text note as a bubble with optional badges and a lower status row. The setText overloads
 * cover plain or link text, titles with style and badges, and recognized OCR text, while
 * setAudioText covers speech transcripts. Each one sets the text and the lower row's visibility,
 * then runs the shared LayoutUtils layout on the bubble and text block. The OCR and audio paths
 * choose the row's label with isOcrEdit, which compares the note's create and update times.
 * changedBackground switches the bubble drawable for the pressed state and side.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

/**
 * 自定义集合文本View
 * 
 * 注明：id=0 左边；id=1 右边
 */
public class NotesTextView extends RelativeLayout implements INotesView {

	private TextView mTvBg;// 气泡背景
	private TextView mTvText;// 文字
	private TextView mTextView;// 文字
	private ImageView mIvPPT;// 是否显示PPT播放器
	private ImageView mIvLock;// 是否锁定集合
	private ImageView mIvProject;// 是否归属于项目
	private LinearLayout mLinearLayout;// 文本布局
	private RelativeLayout mRelativeLayout;// 下方布局

	public NotesTextView(Context context) {
		this(context, null);
	}

	public NotesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.NotesImagView);
		int layoutID = R.layout.layout_sujicreate_textview_l;
		// Only an explicit false in attribute index 0 selects the right-hand layout; the default
		// is left.
		if (!type.getBoolean(0, true)) {
			layoutID = R.layout.layout_sujicreate_textview_r;
		}
		type.recycle();

		// 初始化View
		View.inflate(context, layoutID, this);
		mTvBg = (TextView) findViewById(R.id.tv_sujicreate_bg);
		mTvText = (TextView) findViewById(R.id.tv_sujicreate_text);
		mTextView = (TextView) findViewById(R.id.tv_sujicreate_ocrtxt);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_sujicreate_text);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_sujicreate_text);
		mIvProject = (ImageView) findViewById(R.id.iv_sujicreate_project);
		mIvLock = (ImageView) findViewById(R.id.iv_sujicreate_lock);
		mIvPPT = (ImageView) findViewById(R.id.iv_sujicreate_ppt);
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// Plain text with no link styling; "0" keeps the PPT badge hidden.
		this.setText(text, false, "0");
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 * @param isLink
	 */
	public void setText(String text, boolean isLink, String isPPT) {
		// 设置划线
		if (isLink && text != null) {
			// The span covers the whole text, from 0 to its length, and its click does nothing; it
			// only supplies the blue underlined look. A null text skips this branch and goes to
			// the plain one.
			SpannableStringBuilder spannableSB = new SpannableStringBuilder(text);
			spannableSB.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View arg0) {
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.color_0472cb));
					ds.setUnderlineText(true);
				}
			}, 0, text.length(), 0);
			// A highlight color of 0 is fully transparent, so touching the span paints no
			// background.
			mTvText.setHighlightColor(0); // 去背景色
			mTvText.setText(spannableSB, TextView.BufferType.SPANNABLE);
		} else {
			mTvText.setText(text);
		}

		// 不显示下面一行字
		mRelativeLayout.setVisibility(View.GONE);

		// 设置布局
		LayoutUtils.getInstance().layout(mTvBg, mLinearLayout);
		// Only the string "1" shows the PPT badge.
		mIvPPT.setVisibility("1".equals(isPPT) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 * @param isTitle
	 * @param isBoldface
	 */
	public void setText(String text, boolean isTitle, boolean isBoldface) {
		// Shortcut for a left-side entry with no link and all badges hidden.
		setText(text, isTitle, isBoldface, false, false, false, false, true);
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 * @param isTitle
	 *            是否为标题
	 * @param isBoldface
	 *            是否加粗
	 * @param isProject
	 *            是否显示项目图片
	 * @param isBindLink
	 *            是否绑定了链接
	 */
	public void setText(String text, boolean isTitle, boolean isBoldface, boolean isProject, boolean isBindLink,
			boolean isLock, boolean isPPT, boolean isLeft) {
		mTvText.getPaint().setTypeface(isBoldface ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		mTvText.getPaint().setFakeBoldText(isTitle);
		// Titles get 18dip and fake bold on top of the chosen typeface; other text gets 15dip.
		mTvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isTitle ? 18 : 15);
		if (isBindLink) {
			// A bound link appends " >" and always uses the link blue, whatever the side.
			// Otherwise the color depends on isLeft.
			mTvText.setText(text + " >");
			mTvText.setTextColor(getResources().getColor(R.color.color_0472cb));
		} else {
			mTvText.setText(text);
			if (isLeft) {
				mTvText.setTextColor(getResources().getColor(R.color.color_43474B));
			} else {
				mTvText.setTextColor(getResources().getColor(R.color.color_ffb97512));
			}
		}
		mIvProject.setVisibility(isProject ? View.VISIBLE : View.GONE);
		mIvLock.setVisibility(isLock ? View.VISIBLE : View.GONE);
		mIvPPT.setVisibility(isPPT ? View.VISIBLE : View.GONE);

		// 不显示下面一行字
		mRelativeLayout.setVisibility(View.GONE);

		// 设置布局
		LayoutUtils.getInstance().layout(mTvBg, mLinearLayout);
	}

	/**
	 * 设置OCR文字
	 * 
	 * @param cNotesInfo
	 */
	public void setText(CIncSyncNotes.CNotesInfo cNotesInfo) {
		// 设置文字大小
		mTvText.setMaxLines(7);
		// Together with the seven-line limit set just before, long text is cut at the end with an
		// ellipsis. The other setText overloads do not reset these limits on the same view.
		mTvText.setEllipsize(TextUtils.TruncateAt.END);
		mTvText.setText(cNotesInfo.getNotes());
		mRelativeLayout.setVisibility(View.GONE);

		// 显示OCR文字
		if (StringUtils.getInstance().isEmpty(cNotesInfo.getNotes())) {
			// Empty notes show the OCR placeholder and keep the lower row hidden.
			mTvText.setText(R.string.suji_create_ocrtext);
		} else {
			mTvText.setText(cNotesInfo.getNotes());
			// 显示OCR编辑按钮状态（未编辑、编辑过）
			if (isOcrEdit(cNotesInfo)) {
				// isOcrEdit returns true when the create and update times match, meaning the note
				// was never edited, and that selects this label. An edited note gets the edit
				// label instead.
				mTextView.setText(R.string.suji_create_ocrtext_null);
			} else {
				mTextView.setText(R.string.suji_create_ocrtext_edit);
			}
			mRelativeLayout.setVisibility(View.VISIBLE);
		}

		// 设置布局
		LayoutUtils.getInstance().layout(mTvBg, mLinearLayout);
	}

	/**
	 * 设置识别audio文字
	 * 
	 * @param cNotesInfo
	 */
	public void setAudioText(CIncSyncNotes.CNotesInfo cNotesInfo) {
		// 设置文字大小
		mTvText.setMaxLines(7);
		mTvText.setEllipsize(TextUtils.TruncateAt.END);
		mTvText.setText(cNotesInfo.getNotes());
		mRelativeLayout.setVisibility(View.GONE);

		// 显示识别文字
		String mStr = getResources().getString(R.string.suji_create_audiotxt);
		// Only text equal to the audio placeholder keeps the lower row hidden. A null or any other
		// transcript shows the row, with its label chosen by the edit check.
		if (mStr.equals(cNotesInfo.getNotes())) {
			mTvText.setText(mStr);
		} else {
			mTvText.setText(cNotesInfo.getNotes());
			// 显示编辑按钮状态（未编辑、编辑过）
			if (isOcrEdit(cNotesInfo)) {
				mTextView.setText(R.string.suji_create_audiotxt_null);
			} else {
				mTextView.setText(R.string.suji_create_audiotxt_edit);
			}
			mRelativeLayout.setVisibility(View.VISIBLE);
		}

		// 设置布局
		LayoutUtils.getInstance().layout(mTvBg, mLinearLayout);
	}

	/**
	 * 是否编辑了OCR
	 * 
	 * @param cNotesInfo
	 * @return true表示未编辑过，否则编辑过
	 */
	private boolean isOcrEdit(CIncSyncNotes.CNotesInfo cNotesInfo) {
		// Equal times, for example both "t1", return true, meaning not edited. A null create time
		// throws inside the try and returns false, the same result as an edited note.
		try {
			// 编辑过后updateTime!=createTime
			return cNotesInfo.getLocal_create_time().equals(cNotesInfo.getLocal_update_time());
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void changedBackground(boolean isPressed, boolean isRight) {
		// Same drawable choice as the other note views: isRight selects the right-hand bubble in
		// both states.
		if (isPressed) {// 选中背景
			mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_pressed
					: R.drawable.bg_notes_bubble_l_pressed);
		} else {// 正常背景
			mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_normal
					: R.drawable.bg_notes_bubble_l_normal);
		}
	}
}
