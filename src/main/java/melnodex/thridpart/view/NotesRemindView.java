/*
 * Shows a reminder note as a bubble with a completion check icon, a title, and either the reminder
 * date and time or an empty-reminder label. setText fills these from the note's remind info, and
 * changedBackground swaps the bubble drawable for the pressed state and side. addCallback makes
 * the check icon flip the completion flag and report the change through the adapter callback.
 * isSettings tells which of the two lower labels setText left visible.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.SujiCreateAdapter;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

/**
 * 自定义集合提醒View
 * 
 * 注明：id=0 左边；id=1 右边
 */
public class NotesRemindView extends RelativeLayout implements INotesView {

	private TextView mTvBg;// 气泡背景
	private LinearLayout mLlBg;// 根View
	private TextView mTvDate;// 提醒文字
	private TextView mTvSet;// 文字
	private TextView mTvTitle;// 提醒标题
	private ImageView mIvCheck;// 选择

	public NotesRemindView(Context context) {
		this(context, null);
	}

	public NotesRemindView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.NotesImagView);
		int layoutID = R.layout.layout_sujicreate_remindview_l;
		// Same styleable attribute as the other note views: only an explicit false selects the
		// right-hand layout.
		if (!type.getBoolean(0, true)) {
			layoutID = R.layout.layout_sujicreate_remindview_r;
		}
		type.recycle();

		// 初始化View
		View.inflate(context, layoutID, this);
		mTvBg = (TextView) findViewById(R.id.tv_sujicreate_bg);
		mLlBg = (LinearLayout) findViewById(R.id.ll_sujicreate_layout);
		mIvCheck = (ImageView) findViewById(R.id.iv_sujicreate_check);
		mTvTitle = (TextView) findViewById(R.id.tv_sujicreate_title);
		mTvSet = (TextView) findViewById(R.id.tv_sujicreate_settings);
		mTvDate = (TextView) findViewById(R.id.tv_sujicreate_date);

	}

	/**
	 * 设置文字
	 * 
	 * @param cNotesInfo
	 */
	public void setText(CIncSyncNotes.CNotesInfo cNotesInfo) {
		CRemindInfo remindInfo = cNotesInfo.getRemind_info();
		// 设置数据
		if (remindInfo == null) {
			// A note without remind info is shown as an unfinished reminder with no title and no
			// time.
			remindInfo = new CRemindInfo();
			remindInfo.setFinish("0");
		}

		// 判断是否完成
		if ("0".equals(remindInfo.getFinish())) {
			mIvCheck.setImageResource(R.drawable.icon_remind_finish_one);
			mTvTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		} else {
			mIvCheck.setImageResource(R.drawable.icon_remind_finish_two);
			mTvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		}

		mTvTitle.setText(remindInfo.getTitle());

		// 设置时间
		StringBuilder sbRemind = new StringBuilder();
		// Builds "date time". With only a date, the result keeps a trailing space; with only a
		// time, it is just the time; with neither, it is empty.
		if (!StringUtils.getInstance().isEmpty(remindInfo.getRemind_date())) {
			sbRemind.append(remindInfo.getRemind_date()).append(" ");
		}
		if (!StringUtils.getInstance().isEmpty(remindInfo.getRemind_time())) {
			sbRemind.append(remindInfo.getRemind_time());
		}
		// 显示空提醒
		mTvSet.setVisibility(View.GONE);
		mTvDate.setVisibility(View.GONE);
		if (StringUtils.getInstance().isEmpty(sbRemind.toString())) {
			mTvSet.setVisibility(View.VISIBLE);
		} else {
			// 显示提醒时间
			mTvDate.setVisibility(View.VISIBLE);
			mTvDate.setText(sbRemind.toString());
		}

		// 设置布局
		LayoutUtils.getInstance().layout(mTvBg, mLlBg);
	}

	@Override
	public void changedBackground(boolean isPressed, boolean isRight) {
		if (isPressed) {// 选中背景
			mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_pressed
					: R.drawable.bg_notes_bubble_l_pressed);
		} else {// 正常背景
			mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_normal
					: R.drawable.bg_notes_bubble_l_normal);
		}
	}

	/**
	 * 是否是空提醒
	 * 
	 * @return
	 */
	public boolean isSettings() {
		// isShown also requires the view to be attached and every ancestor to be visible, so this
		// returns false while the row is off screen, even for an empty reminder.
		return mTvSet.isShown();
	}

	/**
	 * 设置监听
	 * 
	 * @param callback
	 * @param position
	 */
	public void addCallback(final SujiCreateAdapter.ISujiItemCallback callback,
			final CIncSyncNotes.CNotesInfo cNotesInfo, final int position) {
		mIvCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback, or when the note has no remind info, a tap changes nothing.
				if (callback != null) {
					// 获取提醒实体
					CRemindInfo remindInfo = cNotesInfo.getRemind_info();
					// 判断
					if (remindInfo != null) {
						// Flips the flag in place on the note's own remind info: "0" becomes "1",
						// and anything else becomes "0". The icon and strike-through are not
						// redrawn here; they change on the next setText.
						if ("0".equals(remindInfo.getFinish())) {
							remindInfo.setFinish("1");
						} else {
							remindInfo.setFinish("0");
						}
						cNotesInfo.setRemind_info(remindInfo);
						// 回调用于更改数据
						callback.onSujiItemRemindStatus(cNotesInfo, position);
					}
				}
			}
		});
	}
}
