/*
 * Touch handler for one note card in a list. It feeds touches to a GestureDetector and reacts to
 * taps, scrolls, long presses and flings. A tap briefly shows the card's pressed background and
 * calls the ISujiItemCallback method chosen by the note's data type. A horizontal fling slides the
 * card's RelativeLayout to the other side, flips the note's rl value between "1" and "2", and 500
 * ms later run() reports onSujiItemTouchScroll. The builder-style add methods must be called
 * before touches arrive, since the note info and list view are used without null checks.
 */
package melnodex.libs.callback;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.SujiCreateAdapter;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.view.INotesView;
import melnodex.thridpart.view.NotesAudioView;
import melnodex.thridpart.view.NotesFileView;
import melnodex.thridpart.view.NotesImageView;
import melnodex.thridpart.view.NotesRemindView;
import melnodex.thridpart.view.NotesSeparaterView;
import melnodex.thridpart.view.NotesTextView;
import melnodex.thridpart.view.NotesUrlLinkView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;

public class CBlendCallback implements View.OnTouchListener, GestureDetector.OnGestureListener,
		Runnable {
	/**
	 * The view from the latest onTouch; the gesture callbacks cast it to the concrete note view
	 * type.
	 */
	private View mTouchView;
	private CIncSyncNotes.CNotesInfo mNotesInfo;
	private SujiCreateAdapter.ISujiItemCallback mItemCallback;
	/**
	 * Extra pixels subtracted, with the card's measured width, from the display width to get the
	 * slide distance.
	 */
	private int mOffSet;// 12个dp
	private RelativeLayout mRelativeLayout;
	private GestureDetector mGestureDetector;
	/**
	 * Size limits passed to setImageUrl when an image card is redrawn.
	 */
	private int mMaxWidth;
	private int mMaxHeight;
	private PullToRefreshListView mListView;
	/**
	 * Row position sent with the audio, remind, file and scroll callbacks.
	 */
	private int mPosition;

	public CBlendCallback(Context context, RelativeLayout relativelayout_create,
			int position) {
		mOffSet = context.getResources().getDimensionPixelOffset(
				R.dimen.textsize_dp_12);
		mRelativeLayout = relativelayout_create;
		mPosition = position;
		mGestureDetector = new GestureDetector(context, this);
	}

	public CBlendCallback addNotesInfo(CIncSyncNotes.CNotesInfo info) {
		mNotesInfo = info;
		return this;
	}

	public CBlendCallback addListView(PullToRefreshListView listView) {
		mListView = listView;
		return this;
	}

	public CBlendCallback addCallback(SujiCreateAdapter.ISujiItemCallback callback) {
		mItemCallback = callback;
		return this;
	}

	public CBlendCallback addMaxSize(int maxWidth, int maxHeight) {
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		return this;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		mTouchView = view;
		// A false result lets the view's own touch handling and the list still see the event.
		return mGestureDetector.onTouchEvent(event);
	}

	// 被触发 手指按下的那一瞬间
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	// 单击，触屏后（不移动或缓慢移动）抬起，被触发
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Without an item callback a tap does nothing, not even the highlight. Each cast assumes
		// the touched view matches the data type; a mismatch throws ClassCastException.
		if (mItemCallback != null) {
			String type = mNotesInfo.getData_type();
			// Type "4" covers both text and audio notes, so the touched view's class decides
			// between playing and editing.
			if ("4".equals(type)) { // 文本或者录音笔记
				if (mTouchView instanceof NotesAudioView) {
					onSingleTapUp((NotesAudioView) mTouchView, mNotesInfo);
					mItemCallback.onSujiItemPlayAudio(mNotesInfo, mPosition);
				} else {
					onSingleTapUp((NotesTextView) mTouchView, mNotesInfo);
					mItemCallback.onSujiItemEditText(mNotesInfo);
				}
			} else if ("2".equals(type)) { // 图片笔记
				onSingleTapUp((NotesImageView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemBigImage(mNotesInfo.getLocal_group_id(),
						mNotesInfo.getPhotos());
			} else if ("3".equals(type)) { // 签到
				onSingleTapUp((NotesTextView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemEditText(mNotesInfo);
			} else if ("5".equals(type)) { // 手机卡片
				// Types "5" and "12" only flash the background. Types not listed here get neither
				// the flash nor a callback.
				onSingleTapUp((NotesTextView) mTouchView, mNotesInfo);
			} else if ("6".equals(type)) { // 链接卡片
				onSingleTapUp((NotesUrlLinkView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemLoadUrl(mNotesInfo);
			} else if ("7".equals(type)) { // 提醒笔记
				onSingleTapUp((NotesRemindView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemRemindSettings(mNotesInfo, mPosition);
			} else if ("8".equals(type)) { // 文件卡片
				onSingleTapUp((NotesFileView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemFileOpen(mNotesInfo, mPosition);
			}else if ("10".equals(type)) { // 地图卡片
				onSingleTapUp((NotesTextView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemEditText(mNotesInfo);
			}else if ("11".equals(type)) { // 快递卡片
				onSingleTapUp((NotesTextView) mTouchView, mNotesInfo);
				mItemCallback.onSujiItemLoadUrl(mNotesInfo);
			}else if ("12".equals(type)) { // 日历卡片
				onSingleTapUp((NotesSeparaterView)mTouchView, mNotesInfo);
			}
		}
		return false;
	}

	// 滚动
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// 判断水平滑动和垂直滑动的灵敏度
		boolean scroll = Math.abs(distanceX) >= Math.abs(distanceY);
		// When horizontal movement is at least the vertical movement, true goes to the list's
		// disallowInterceptTouchEvent, so the card keeps the gesture for a fling; otherwise the
		// list can take the vertical scroll. For example, distanceX -6 and distanceY 3 pass true.
		mListView.disallowInterceptTouchEvent(scroll);
		return false;// 实体view不拦截滑动事件，继续向下传递给listView的onTouch方法
	}

	// 长按，触屏超过一定时长，触发
	@Override
	public void onLongPress(MotionEvent e) {
		// A long press only switches on the pressed look; nothing here switches it back.
		if (mTouchView instanceof NotesImageView) { // 图片
			((NotesImageView) mTouchView).setImageUrl(mNotesInfo, mMaxWidth,
					mMaxHeight, true, "1".equals(mNotesInfo.getIppt()), "1"
							.equals(mNotesInfo.getIlock()));// 更换背景
		} else if (mTouchView instanceof NotesTextView) { // 文本和地理位置
			((NotesTextView) mTouchView).changedBackground(true,
					"2".equals(mNotesInfo.getRl()));
		} else if (mTouchView instanceof NotesAudioView) { // 录音
			((NotesAudioView) mTouchView).changedBackground(true,
					"2".equals(mNotesInfo.getRl()));
		} else if (mTouchView instanceof NotesUrlLinkView) { // 链接卡片
			((NotesUrlLinkView) mTouchView).changedBackground(true,
					"2".equals(mNotesInfo.getRl()));
		} else if (mTouchView instanceof NotesRemindView) { // 提醒笔记
			((NotesRemindView) mTouchView).changedBackground(true,
					"2".equals(mNotesInfo.getRl()));
		} else if (mTouchView instanceof NotesFileView) { // 文件笔记
			((NotesFileView) mTouchView).changedBackground(true,
					"2".equals(mNotesInfo.getRl()));
		}else if (mTouchView instanceof NotesSeparaterView) { // 日历 和 其它
			((NotesSeparaterView) mTouchView).changedBackground(true,
					"2".equals(mNotesInfo.getRl()));
		}
	}

	// 滑动 快速滑动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Slide distance is the display width minus the card's natural width minus the offset:
		// 1080 - 600 - 36 gives 444 px.
		int mWidth = AppContext.getInstance().getDisplayWidth()
				- onMeasureLayoutWidth() - mOffSet;
		// A left fling of more than 2 px acts only on a card whose rl is "2", and a right fling
		// only on one whose rl is "1", so a repeated fling in the same direction does nothing.
		if (e1.getX() - e2.getX() > 2 && "2".equals(mNotesInfo.getRl())) { // 左移动
			mNotesInfo.setRl("1");
			// The pixel offsets run from 2 to 2 - 444 = -442. FillAfter keeps the card drawn at
			// the end point, because its layout position itself never changes.
			TranslateAnimation animation = new TranslateAnimation(2, 2 - mWidth,
					1, 1);
			animation.setDuration(500);// 设置动画持续时间
			animation.setFillAfter(true);
			mRelativeLayout.startAnimation(animation);
			// The delay equals the animation duration, so run() fires as the slide ends.
			mRelativeLayout.postDelayed(this, 500);
		} else if (e2.getX() - e1.getX() > 2 && "1".equals(mNotesInfo.getRl())) { // 右移动
			mNotesInfo.setRl("2");
			TranslateAnimation animation = new TranslateAnimation(2, mWidth + 2,
					1, 1);
			animation.setDuration(500);// 设置动画持续时间
			animation.setFillAfter(true);
			mRelativeLayout.startAnimation(animation);
			// The item callback fires once the slide has ended (500 ms), only when the card moved.
			mRelativeLayout.postDelayed(this, 500);
		}
		return false;
	}

	@Override
	public void run() {
		if (mItemCallback != null) {
			// By this time rl already holds the new side.
			mItemCallback.onSujiItemTouchScroll(mNotesInfo, mPosition);
		}
	}

	private int onMeasureLayoutWidth() {
		// Measuring with UNSPECIFIED on both axes gives the card's natural width, independent of
		// its current layout.
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mRelativeLayout.measure(width, height);
		return mRelativeLayout.getMeasuredWidth();
	}

	private void onSingleTapUp(final INotesView notesView, CIncSyncNotes.CNotesInfo info) {
		// 先变色 20毫秒改回来
		final boolean isDown = "2".equals(info.getRl());
		notesView.changedBackground(true, isDown);
		// After 20 ms the background is switched back with false.
		mTouchView.postDelayed(new Runnable() {
			@Override
			public void run() {
				notesView.changedBackground(false, isDown);
			}
		}, 20);
	}

	/**
	 * Image cards show the pressed state by redrawing through setImageUrl with true, then false 20
	 * ms later.
	 */
	private void onSingleTapUp(final NotesImageView notesView, final CIncSyncNotes.CNotesInfo info) {
		// 先变色 20毫秒改回来
		notesView.setImageUrl(info, mMaxWidth, mMaxHeight, true, "1".equals(info
				.getIppt()), "1".equals(info.getIlock()));
		mTouchView.postDelayed(new Runnable() {
			@Override
			public void run() {
				notesView.setImageUrl(mNotesInfo, mMaxWidth, mMaxHeight, false,
						"1".equals(mNotesInfo.getIppt()), "1".equals(info
								.getIlock()));
			}
		}, 20);
	}
}
