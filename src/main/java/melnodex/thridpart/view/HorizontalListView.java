/*
 * Lays adapter items side by side and keeps only the views that cover the visible width, reusing
 * removed views per view type. Touch goes through a GestureDetector: drags add to mNextX and
 * flings start the Scroller, and each of these only requests layout. onLayout then moves mCurrentX
 * to mNextX by dropping children that leave the view, filling gaps at both ends and placing what
 * remains from mDisplayOffset. The scroll limit mMaxX is known only once the last item has been
 * added, and taps are matched against the laid-out children.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向列表
 * 只创建可见的条目，移出的条目按类型回收；手指拖动、快速滑动。
 * 点击条目回调 OnItemClickListener 与 IItemClickListener(带点击的是条目上半部还是下半部)；
 * 滚动到开头、中间、末尾时回调 OnScrollListener，横向拖动开始/结束时回调 onHLvScorllFiling。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_START = 1;
	private static final int SCROLL_MIDDLE = 2;
	private static final int SCROLL_END = 3;

	private ListAdapter mAdapter;
	/** 可见的第一个条目的前一个、最后一个条目的后一个 */
	private int mLeftViewIndex = -1;
	/**
	 * Child i in the layout is adapter position mLeftViewIndex + 1 + i, and mRightViewIndex -
	 * mLeftViewIndex - 1 always equals the child count.
	 */
	private int mRightViewIndex = 0;
	/** 当前滚动位置、下一次布局的滚动位置、最大滚动位置(未布局到最后一项前未知) */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Integer.MAX_VALUE means unknown, so scrolling and flinging have no right-hand limit until
	 * fillListRight reaches the last item.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** 第一个可见条目左边相对本控件左边的偏移(<=0) */
	private int mDisplayOffset;
	private boolean mDataChanged;
	private int mScrollState = SCROLL_NONE;
	/** 本次触摸是否横向拖动、是否已判定 */
	private boolean mIsFiling;
	private boolean mIsDecided;

	private Scroller mScroller;
	private GestureDetector mGesture;
	private List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();

	private OnScrollListener mScrollListener;
	private IItemClickListener mItemClickListener;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only sets a flag, so several changes before one layout cause a single rebuild in
			// onLayout, which keeps the old mCurrentX.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any running fling so a touch freezes the list; returning true lets the
				// detector report the scroll, fling and tap that follow.
				mScroller.forceFinished(true);
				mIsDecided = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 第一次移动决定本次是否横向拖动
				if (!mIsDecided) {
					mIsDecided = true;
					// A tie counts as horizontal; a first move that is mostly vertical leaves the
					// list still for the whole gesture.
					mIsFiling = Math.abs(distanceX) >= Math.abs(distanceY);
					if (mIsFiling && mScrollListener != null) {
						mScrollListener.onHLvScorllFiling(true);
					}
				}
				if (mIsFiling) {
					// distanceX is the old finger x minus the new one, so moving the finger 30 px
					// to the left adds 30 to mNextX and reveals later items.
					mNextX += (int) distanceX;
					requestLayout();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mIsFiling) {
					return false;
				}
				// Velocity is negated for the same reason; x is bounded to 0..mMaxX, and the
				// Scroller's value is only read back in onLayout.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onItemTap(e);
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到使该条目位于最左
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null) {
			return;
		}
		int x = 0;
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getHeight()), MeasureSpec.AT_MOST);
		for (int i = 0; i < position && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			measureItem(child, heightSpec);
			x += child.getMeasuredWidth();
		}
		// reset makes mMaxX unknown again, so a target past the end is pulled back only after the
		// last item is laid out and onLayout posts another pass.
		reset();
		mNextX = x;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mScrollListener = listener;
	}

	public void addItemClickListener(IItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScrollState = SCROLL_NONE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mRecycled.clear();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first so their own press states and clicks still work; the
		// detector sees every event as well.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsFiling) {
			mIsFiling = false;
			if (mScrollListener != null) {
				mScrollListener.onHLvScorllFiling(false);
			}
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时取第一个条目的高度
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only when the parent does not fix the height: the first item's height plus padding
		// becomes the list height, capped by an AT_MOST limit, while the width keeps what super
		// measured.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变化：保留滚动位置，重新填充
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far the children must move, negative when scrolling toward later items;
		// removal, filling and placing all test child edges as they will be after this shift.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		boolean isScrolled = (mCurrentX != mNextX);
		mCurrentX = mNextX;
		if (isScrolled) {
			onScrollChanged();
		}

		// 快速滑动未结束，或数据变少后超出了末尾
		if (!mScroller.isFinished() || mCurrentX > mMaxX) {
			// Each posted pass reads the Scroller again, which is what animates a fling; an
			// overshoot past a newly learned mMaxX is clamped on the next pass.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * 滚动后报告位于开头、中间还是末尾(状态变化时才回调)
	 */
	private void onScrollChanged() {
		// Until the last item has been laid out mMaxX is Integer.MAX_VALUE, so the end state
		// cannot be reported before then.
		int state = mCurrentX <= 0 ? SCROLL_START : (mCurrentX >= mMaxX ? SCROLL_END : SCROLL_MIDDLE);
		if (state == mScrollState) {
			return;
		}
		mScrollState = state;
		if (mScrollListener == null) {
			return;
		}
		if (state == SCROLL_START) {
			mScrollListener.onHLvScrollStart();
		} else if (state == SCROLL_END) {
			mScrollListener.onHLvScrollEnd();
		} else {
			mScrollListener.onHLvScrollMiddle();
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds items while the shifted right edge is still inside the width: width 1080, rightEdge
		// 1000 and dx -100 give 900, so one more item is added.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// 最后一项已放入，最大滚动位置可知
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Content x of the last item's right edge minus the view width: mCurrentX 0,
				// rightEdge 1500 and width 1080 give 420; content narrower than the view gives 0.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// Example: mCurrentX 0 and mNextX 50 give dx -50; a first child 40 wide goes,
		// mDisplayOffset becomes 40, and positionItems places the next child at 40 - 50 = -10,
		// just where the shift puts it.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			recycleView(mLeftViewIndex + 1, child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycleView(mRightViewIndex - 1, child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
				left += width;
			}
		}
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		if (type >= 0 && type < mRecycled.size()) {
			convertView = mRecycled.get(type).poll();
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycleView(int position, View child) {
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		while (mRecycled.size() < mAdapter.getViewTypeCount()) {
			mRecycled.add(new LinkedList<View>());
		}
		if (type < mRecycled.size()) {
			mRecycled.get(type).offer(child);
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// The final true adds the child without requesting another layout, which matters because
		// this runs inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		measureItem(child, MeasureSpec.makeMeasureSpec(
				Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
	}

	/**
	 * 宽度：指定宽度或按内容；高度：指定高度或不超过 heightSpec
	 */
	private void measureItem(View child, int heightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Only a non-negative width is exact; MATCH_PARENT and WRAP_CONTENT both let the child
		// take its content width.
		int widthSpec = params != null && params.width >= 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (params != null && params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void onItemTap(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
					&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
				int position = mLeftViewIndex + 1 + i;
				long id = mAdapter.getItemId(position);
				performItemClick(child, position, id);
				if (mItemClickListener != null) {
					// 1 为条目上半部(两张图的第一张)，2 为下半部
					int itemClickType = e.getY() - child.getTop() < child.getHeight() / 2f ? 1 : 2;
					mItemClickListener.executeItemClick(this, child, position, id, itemClickType);
				}
				break;
			}
		}
	}

	public interface OnScrollListener {
		/** 滚动到开头 */
		void onHLvScrollStart();

		/** 滚动到中间 */
		void onHLvScrollMiddle();

		/** 滚动到末尾 */
		void onHLvScrollEnd();

		/**
		 * @param isFiling true 开始横向拖动，false 拖动结束
		 */
		void onHLvScorllFiling(boolean isFiling);
	}

	public interface IItemClickListener {
		/**
		 * @param itemClickType 1 点在条目上半部(两张图的第一张)，2 下半部
		 */
		void executeItemClick(AdapterView<?> parent, View view, int position, long id, int itemClickType);
	}
}
