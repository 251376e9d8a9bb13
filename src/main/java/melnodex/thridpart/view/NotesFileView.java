/*
 * Shows a note's file attachment as a chat bubble, filling in the name, a type icon and an
 * optional audio length from CNotesInfo. A styleable boolean picks the left or right layout at
 * construction, and changedBackground swaps the bubble drawable for the pressed state and side.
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

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

public class NotesFileView extends RelativeLayout implements INotesView {
	
	/** 控制显示布局 **/
	private TextView mTvBg;
	private LinearLayout mLlBg;
	private TextView mTvFile;
	private TextView mTvDesc;
	private ImageView mIvIcon;
	/** File Icons **/
	public static final int FILE_ICON [] = new int [] {
		R.drawable.icon_file_unknow,
		R.drawable.icon_file_doc, 
		R.drawable.icon_file_pdf,
		R.drawable.icon_file_doc, 
		R.drawable.icon_file_doc,
		R.drawable.icon_file_xls,
		R.drawable.icon_file_xls,
		R.drawable.icon_file_ppt, 
		R.drawable.icon_file_ppt,
		R.drawable.icon_file_audio};
	

	public NotesFileView(Context context) {
		this(context, null);
	}

	public NotesFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the NotesImagView attributes defaults to true, which selects the left layout;
		// false selects the right one. The array is recycled before inflating, since it is no
		// longer needed.
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.NotesImagView);
		int layout = R.layout.layout_sujicreate_fileview_l;
		if (!array.getBoolean(0, true)) {
			layout = R.layout.layout_sujicreate_fileview_r;
		}
		array.recycle();
		inflate(context, layout, this);
		mTvBg = (TextView) findViewById(R.id.tv_sujicreate_bg);
		mLlBg = (LinearLayout) findViewById(R.id.ll_sujicreate_layout);
		mTvFile = (TextView) findViewById(R.id.tv_sujicreate_filename);
		mIvIcon = (ImageView) findViewById(R.id.iv_sujicreate_icon);
		mTvDesc = (TextView) findViewById(R.id.tv_sujicreate_desc);
	}
	
	public void setText(CIncSyncNotes.CNotesInfo _notesInfo) {
		
		mTvFile.setText(_notesInfo.getNotes());
		String urlPath = _notesInfo.getUrl_path();
		int mimeType = JumpActivityUtils.getInstance().mineType(urlPath);
		// mineType's result indexes FILE_ICON directly, so it must be between 0 and 9. Several
		// types share the doc, xls and ppt icons.
		mIvIcon.setImageResource(FILE_ICON[mimeType]);
		// A non-empty audio length is shown through a formatted string resource; otherwise the
		// description is removed from layout with GONE.
		if (!StringUtils.getInstance().isEmpty(_notesInfo.getAudio_length())) {
			
			mTvDesc.setVisibility(View.VISIBLE);
			mTvDesc.setText(BaseApplication.getContext().getString(R.string.suji_create_audio_len, _notesInfo.getAudio_length()));
		} else {
			
			mTvDesc.setVisibility(View.GONE);
		}
		LayoutUtils.getInstance().layout(mTvBg, mLlBg);
	}
	
	/**
	 * 根据左右气泡状态显示气泡
	 * @param _pressed
	 * @param _right
	 */
	@Override
	public void changedBackground(boolean _pressed, boolean _right) {
		
		// Four drawables cover pressed or normal for each side; _right picks the r variants.
		if (_pressed) {
			
			mTvBg.setBackgroundResource(_right ? R.drawable.bg_notes_bubble_r_pressed : R.drawable.bg_notes_bubble_l_pressed);
		} else {
			
			mTvBg.setBackgroundResource(_right ? R.drawable.bg_notes_bubble_r_normal : R.drawable.bg_notes_bubble_l_normal);
		}
	}
}
