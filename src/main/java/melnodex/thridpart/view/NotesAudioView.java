/*
 * A bubble showing an audio clip's length, whose label widens with the duration up to a cap.
 * Attribute index 0 of the NotesImagView styleable picks the left or right layout.
 * changedBackground swaps the bubble's pressed and normal drawables for the chosen side.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.LayoutUtils;

public class NotesAudioView extends RelativeLayout implements INotesView {

	private int mWidth1DP, mMinWidth;
	private TextView mTvAudio, mTvBg;
	private ImageView mIvAudio, mIvPPT, mIvLock;
	private RelativeLayout mRlBg;

	public NotesAudioView(Context context) {
		this(context, null);
	}

	public NotesAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWidth1DP = context.getResources().getDimensionPixelSize(
				R.dimen.textsize_dp_1);
		mMinWidth = context.getResources().getDimensionPixelSize(
				R.dimen.textsize_dp_95);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.NotesImagView);
		int layoutID = R.layout.layout_sujicreate_audioview_l;
		// The attribute defaults to true, which gives the left layout; only an explicit false
		// picks the right layout.
		if (!array.getBoolean(0, true))
			layoutID = R.layout.layout_sujicreate_audioview_r;
		array.recycle();
		View.inflate(context, layoutID, this);

		mTvBg = (TextView) findViewById(R.id.tv_sujicreate_bg);
		mRlBg = (RelativeLayout) findViewById(R.id.rl_sujicreate_layout);
		mTvAudio = (TextView) findViewById(R.id.tv_sujicreate_audio);
		mIvAudio = (ImageView) findViewById(R.id.iv_sujicreate_aduio);
		mIvPPT = (ImageView) findViewById(R.id.iv_sujicreate_ppt);
		mIvLock = (ImageView) findViewById(R.id.iv_sujicreate_lock);
	}

	/**
	 * 语音，语音播放
	 * 
	 * @param audio
	 */
	public void setAudio(String audio, boolean showPPT, boolean showLock) {
		// 录音处理
		showAudioLengthAndWidth(mTvAudio, audio);
		LayoutUtils.getInstance().layout(mTvBg, mRlBg);

		mIvPPT.setVisibility(showPPT ? View.VISIBLE : View.GONE);
		mIvLock.setVisibility(showLock ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示音频长度与宽度
	 * 
	 * @param view
	 * @param audio
	 */
	private void showAudioLengthAndWidth(TextView view, String audio) {
		float length = 0;
		try {
			// Null or unparsable input leaves the length at 0.
			length = Float.parseFloat(audio);
		} catch (Exception e) {
			// 无法解析时长度按0处理
		}
		// The length is truncated to whole seconds, for example "12.7" shows as 12 with the
		// seconds mark.
		view.setText(String.format("%d″", (int) length));

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Width is mMinWidth plus one mWidth1DP per second, capped at 120 seconds. For example, 30
		// gives mMinWidth + 30 × mWidth1DP, and 200 is treated as 120.
		length = length >= 120 ? 120 : length;
		params.width = mMinWidth + mWidth1DP * (int) length;
		view.setLayoutParams(params);
	}

	/**
	 * 改变背景
	 * 
	 * @param isPressed
	 */
	@Override
	public void changedBackground(boolean isPressed, boolean isRight) {
		if (isPressed)
			mTvBg.setBackgroundResource(isRight?R.drawable.bg_notes_bubble_r_pressed:R.drawable.bg_notes_bubble_l_pressed);
		else 
			mTvBg.setBackgroundResource(isRight?R.drawable.bg_notes_bubble_r_normal:R.drawable.bg_notes_bubble_l_normal);
	}

	/**
	 * Returns the audio icon view so that callers can act on it directly.
	 */
	public ImageView audio() {
		return mIvAudio;
	}
}
