/*
 * Detects long press itself, with a runnable posted on touch down and removed by movement past the
 * touch slop or by lifting. The long-press listener may call onDragSupport(true); then a snapshot
 * of the row is drawn over the list and follows the finger, while rows are swapped one step at a
 * time through the callback. Once a drag starts the list's own handling is cancelled, and moves
 * and the final up go only to the drag code.
 */
package melnodex.thridpart.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import melnodex.thridpart.view.refresh.SwipeMenuListView;

/**
 * 拖拽排序列表
 * 长按条目时回调 OnItemLongClickListener(由列表自己识别，条目内有可点击控件也可以)，
 * 回调中 onDragSupport(true) 则开始拖拽：条目图像随手指移动，经过相邻条目时通过
 * DragListCallback.onDragExchange 逐个交换，松手时 onDragFinish(起始位置, 当前位置)。
 * 位置均为列表位置(含头部)。
 */
public class DragListView extends SwipeMenuListView {

	private DragListCallback mCallback;
	private OnItemLongClickListener mLongClickListener;

	/** 本次手势已触发长按 */
	private boolean mIsLongClick;
	/** 长按已被监听消费，松手时不再触发点击 */
	private boolean mIsLongClickHandled;
	/** 长按回调允许拖拽 */
	private boolean mIsDragSupport;
	private boolean mIsDragging;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchPosition = INVALID_POSITION;
	/** 拖拽开始的位置与当前位置 */
	private int mFirstPosition;
	private int mDragPosition;
	private Bitmap mDragBitmap;
	private int mDragTop;
	private int mDragOffsetY;

	private Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			onLongPress();
		}
	};

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addCallback(DragListCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * 在长按回调中调用：是否允许拖拽被长按的条目
	 */
	public void onDragSupport(boolean isSupport) {
		this.mIsDragSupport = isSupport;
	}

	/**
	 * @return 本次点击前发生了长按
	 */
	public boolean isLongClick() {
		return mIsLongClick;
	}

	public void longClick(boolean isLongClick) {
		this.mIsLongClick = isLongClick;
	}

	/**
	 * 长按由本列表识别后回调，不交给 ListView(条目内的可点击控件会拿走 ListView 的长按)
	 */
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.mLongClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIsLongClick = false;
			mIsLongClickHandled = false;
			// Drag permission lasts one gesture, so the long-press listener must grant it again
			// each time.
			mIsDragSupport = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mTouchPosition != INVALID_POSITION) {
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				onDragMove((int) ev.getY());
				return true;
			}
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			if (mIsDragging) {
				onDragFinish();
				return true;
			}
			if (mIsLongClickHandled) {
				// 长按已消费：以CANCEL结束，不再触发条目点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onLongPress() {
		// Converts the adapter position to a child index; if the row has scrolled out of view
		// nothing happens.
		View itemView = getChildAt(mTouchPosition - getFirstVisiblePosition());
		if (itemView == null) {
			return;
		}
		mIsLongClick = true;
		if (mLongClickListener != null
				&& mLongClickListener.onItemLongClick(this, itemView, mTouchPosition, getItemIdAtPosition(mTouchPosition))) {
			mIsLongClickHandled = true;
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		// Read after the listener returns, so onDragSupport must be called inside the listener.
		if (mIsDragSupport && mCallback != null) {
			onDragStart(itemView);
		}
	}

	private void onDragStart(View itemView) {
		mIsDragging = true;
		mFirstPosition = mDragPosition = mTouchPosition;

		// 条目图像
		mCallback.onDragCacheBefor(itemView, mDragPosition);
		// Width and height are at least 1 because a bitmap cannot be created with a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, itemView.getWidth()), Math.max(1, itemView.getHeight()),
				Bitmap.Config.ARGB_8888);
		itemView.draw(new Canvas(bitmap));
		// The callback may hand back a different bitmap, and whatever it returns is what gets
		// drawn.
		mDragBitmap = mCallback.onDragCacheAfter(itemView, mDragPosition, bitmap);
		mDragOffsetY = (int) mDownY - itemView.getTop();
		mDragTop = itemView.getTop();
		mCallback.onDragPrepar(itemView, mDragPosition);

		// 列表和条目结束本次触摸(取消按下、点击)
		long now = SystemClock.uptimeMillis();
		// A synthetic cancel sent straight to the superclass clears the pressed row and any
		// pending click.
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void onDragMove(int y) {
		mDragTop = y - mDragOffsetY;
		int target = pointToPosition(getWidth() / 2, y);
		// 逐个与相邻条目交换，直到手指所在位置或回调拒绝
		while (target != INVALID_POSITION && target != mDragPosition) {
			int next = mDragPosition + (target > mDragPosition ? 1 : -1);
			if (!mCallback.onDragExchange(mDragPosition, next)) {
				break;
			}
			mDragPosition = next;
		}
		// 靠近上下边缘时滚动列表
		int edge = getHeight() / 8;
		if (y < edge) {
			smoothScrollBy(-dp2px(10), 0);
		} else if (y > getHeight() - edge) {
			smoothScrollBy(dp2px(10), 0);
		}
		invalidate();
	}

	private void onDragFinish() {
		mIsDragging = false;
		mIsLongClick = false;
		mDragBitmap = null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		mCallback.onDragFinish(mFirstPosition, mDragPosition);
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 交换后重新绑定了条目：只有拖拽中的位置保持 onDragPrepar 的处理
		if (mIsDragging) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
			View itemView = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (itemView != null) {
				mCallback.onDragPrepar(itemView, mDragPosition);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children at x 0, so the snapshot sits above them.
			canvas.drawBitmap(mDragBitmap, 0, mDragTop, null);
		}
	}
}
