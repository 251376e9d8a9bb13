/*
 * Wraps a PullAndSwipeListView between a pull-down header and a pull-up footer, and turns vertical
 * drags into one shared translation of all three views. dispatchTouchEvent converts finger
 * movement into mPullDownY or mPullUpY. onPullStateChanged arms refresh or load against the header
 * and footer heights taken in onLayout, and on release the view enters refreshing or loading and
 * calls OnRefreshListener. A Timer task, given mUpdateHandler, drives onTimerStep on the main
 * looper to ease the offset to its resting height or back to zero. Each onRefresh or onLoadMore
 * must be answered with refreshFinish or loadmoreFinish; their display and retract steps run only
 * while the matching state is active.
 */
package melnodex.thridpart.view.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import melnodex.app.R;

import java.util.Timer;

/**
 * 下拉刷新、上拉加载列表
 * 头部(layout_refresh_pulldown)、列表(PullAndSwipeListView)、底部(layout_refresh_loadmore)上下相接，
 * 拉动时一起平移；松手时拉出超过头部(底部)高度即进入刷新(加载)并回调监听，
 * 调用方处理完后以 refreshFinish/loadmoreFinish 告知结果，显示结果后收回。
 * 列表的 setAdapter、addHeaderView、setSelection、setOnScrollListener、setOnItemClickListener 转给内部列表。
 */
public class PullToRefreshListView extends FrameLayout {

	/**
	 * mState holds one of these; in STATE_DONE onPullStateChanged changes nothing, so a new pull
	 * cannot arm until onTimerStep has retracted to zero and gone back to STATE_INIT.
	 */
	private static final int STATE_INIT = 0;
	private static final int STATE_RELEASE_TO_REFRESH = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_RELEASE_TO_LOAD = 3;
	private static final int STATE_LOADING = 4;
	private static final int STATE_DONE = 5;

	/** 结果：成功、失败、没有更多 */
	private static final int RESULT_SUCCEED = 0;
	/**
	 * Any other value, such as 1, is shown as failure by both finish methods.
	 */
	private static final int RESULT_NOMORE = 2;

	/** 手指移动距离与拉动距离之比 */
	private static final float PULL_RATIO = 2f;
	/** 结果显示时长 */
	private static final long RESULT_DELAY = 1000L;
	/** 回弹的计时间隔 */
	private static final long TIMER_PERIOD = 5L;

	private int mState = STATE_INIT;
	private OnRefreshListener mRefreshListener;
	private OnRefreshTouchListener mTouchListener;
	private AbsListView.OnScrollListener mScrollListener;

	private View mHeadView;
	private View mLoadView;
	private PullAndSwipeListView mListView;
	private ImageView mIvRefreshPull, mIvRefreshLoading, mIvRefreshState;
	private TextView mTvRefreshState;
	private ImageView mIvLoadPull, mIvLoadLoading, mIvLoadState;
	private TextView mTvLoadState;
	private Animation mReverseAnimation;
	private Animation mRotatingAnimation;

	/** 下拉距离(>=0)、上拉距离(<=0) */
	private float mPullDownY;
	private float mPullUpY;
	/**
	 * Header and footer heights from onLayout: pulling at least this far arms refresh or load, and
	 * while refreshing or loading the views rest at this offset.
	 */
	private int mRefreshDist;
	private int mLoadmoreDist;
	/**
	 * Y of the previous event; each move applies only the difference since then.
	 */
	private float mLastY;
	/**
	 * Smallest retract step, 2 dp in pixels (6 px at density 3), so the quarter-distance easing in
	 * onTimerStep actually reaches its target.
	 */
	private float mMinStep;
	/** 多点触控时跳过一次移动，避免跳动 */
	private boolean mIsMultiTouch;
	/** 子控件横向滑动时不拉动 */
	private boolean mIsDisallow;
	/**
	 * Read only by autoLoadmore; the manual pull-up is switched in the inner list by
	 * setCanPullUpAndDowm.
	 */
	private boolean mIsCanLoadmore = true;
	/** 滑到底部自动加载 */
	private boolean mIsAutoLoad;
	/** 上次加载已没有更多数据 */
	private boolean mIsNoMore;

	/**
	 * Created lazily by startTimer and reused; onDetachedFromWindow cancels and clears it, because
	 * a cancelled java.util.Timer cannot schedule again.
	 */
	private Timer mTimer;
	private PullTimerTask mTimerTask;
	/**
	 * Bound to the main looper, so onTimerStep, which moves views, runs on the UI thread whatever
	 * thread sends the message.
	 */
	private Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onTimerStep();
		}
	};

	/**
	 * Posted by both finish methods: it starts the retract, and because the state is no longer
	 * refreshing or loading, onTimerStep aims at zero.
	 */
	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			changeState(STATE_DONE);
			startTimer();
		}
	};

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMinStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

		mHeadView = View.inflate(context, R.layout.layout_refresh_pulldown, null);
		mIvRefreshPull = (ImageView) mHeadView.findViewById(R.id.iv_refresh_pull);
		mIvRefreshLoading = (ImageView) mHeadView.findViewById(R.id.iv_refresh_loading);
		mIvRefreshState = (ImageView) mHeadView.findViewById(R.id.iv_refresh_state);
		mTvRefreshState = (TextView) mHeadView.findViewById(R.id.tv_refresh_state);
		mIvRefreshPull.setImageResource(R.drawable.refresh_arrow_down);
		mIvRefreshLoading.setImageResource(R.drawable.header_refresh_progressbar);

		mLoadView = View.inflate(context, R.layout.layout_refresh_loadmore, null);
		mIvLoadPull = (ImageView) mLoadView.findViewById(R.id.iv_loadmore_pull);
		mIvLoadLoading = (ImageView) mLoadView.findViewById(R.id.iv_loadmore_loading);
		mIvLoadState = (ImageView) mLoadView.findViewById(R.id.iv_loadmore_state);
		mTvLoadState = (TextView) mLoadView.findViewById(R.id.tv_loadmore_state);
		mIvLoadPull.setImageResource(R.drawable.refresh_arrow_up);
		mIvLoadLoading.setImageResource(R.drawable.header_refresh_progressbar);

		mListView = new PullAndSwipeListView(context);
		// The inner list's listener is set only here; callers' listeners are stored by
		// setOnScrollListener and forwarded, so this wrapper and its auto-load check stay in
		// place.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
				// An idle stop is when the list checks whether its last row is visible for
				// auto-load.
				if (scrollState == SCROLL_STATE_IDLE) {
					autoLoadmore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});

		// onLayout places these three children itself instead of letting FrameLayout stack them.
		addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mLoadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mReverseAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_refresh_reverse);
		// Keeps the arrow flipped after the reverse animation ends, until changeState clears it.
		mReverseAnimation.setFillAfter(true);
		mRotatingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_refresh_rotating);
		mRotatingAnimation.setInterpolator(new LinearInterpolator());
		// Spins until changeState or a finish method clears it.
		mRotatingAnimation.setRepeatCount(Animation.INFINITE);

		// Sets the initial header and footer texts and icons.
		changeState(STATE_INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.mRefreshListener = listener;
	}

	public void setOnRefreTouchListener(OnRefreshTouchListener listener) {
		this.mTouchListener = listener;
	}

	/**
	 * @param isCanRefresh 可下拉刷新
	 * @param isCanLoadmore 可上拉加载
	 */
	public void setCanPullUpAndDowm(boolean isCanRefresh, boolean isCanLoadmore) {
		setCanPullUpAndDowm(isCanRefresh, isCanLoadmore, false);
	}

	/**
	 * @param isAutoLoad 可加载时，列表滑到底部停下即自动加载
	 */
	public void setCanPullUpAndDowm(boolean isCanRefresh, boolean isCanLoadmore, boolean isAutoLoad) {
		this.mIsCanLoadmore = isCanLoadmore;
		this.mIsAutoLoad = isAutoLoad;
		// isCanRefresh only goes to the inner list; this view keeps isCanLoadmore for
		// autoLoadmore.
		mListView.setPulltoRefreshAndLoadmore(isCanRefresh, isCanLoadmore);
	}

	/**
	 * 子控件横向滑动时调用(true)，此间列表不滚动、不拉动；松手后自动恢复
	 */
	public void disallowInterceptTouchEvent(boolean disallow) {
		this.mIsDisallow = disallow;
		mListView.requestDisallowInterceptTouchEvent(disallow);
	}

	/**
	 * 刷新结束
	 * @param refreshResult 0 成功，其他 失败
	 */
	public void refreshFinish(int refreshResult) {
		// 新数据，重新允许自动加载
		mIsNoMore = false;
		// Outside STATE_REFRESHING only the mIsNoMore reset above takes effect.
		if (mState != STATE_REFRESHING) {
			return;
		}
		mIvRefreshLoading.clearAnimation();
		mIvRefreshLoading.setVisibility(View.GONE);
		mIvRefreshState.setVisibility(View.VISIBLE);
		if (refreshResult == RESULT_SUCCEED) {
			mIvRefreshState.setImageResource(R.drawable.header_refresh_succeed);
			mTvRefreshState.setText(R.string.refresh_succeed);
		} else {
			mIvRefreshState.setImageResource(R.drawable.header_refresh_failed);
			mTvRefreshState.setText(R.string.refresh_failed);
		}
		changeState(STATE_DONE);
		// With the header still showing, the result stays for RESULT_DELAY (1000 ms) before
		// retracting; if the pull was already pushed back to zero, the runnable runs at once, and
		// the timer's first tick returns to STATE_INIT.
		postDelayed(mHideRunnable, mPullDownY > 0 ? RESULT_DELAY : 0);
	}

	/**
	 * 加载结束
	 * @param loadResult 0 成功，1 失败，2 没有更多数据
	 */
	public void loadmoreFinish(int loadResult) {
		// Set before the state check, so a NOMORE answer blocks auto-load and the pull-up trigger
		// even if no loading was on screen; refreshFinish clears it.
		mIsNoMore = (loadResult == RESULT_NOMORE);
		if (mState != STATE_LOADING) {
			return;
		}
		mIvLoadLoading.clearAnimation();
		mIvLoadLoading.setVisibility(View.GONE);
		if (loadResult == RESULT_SUCCEED) {
			mIvLoadState.setVisibility(View.VISIBLE);
			mIvLoadState.setImageResource(R.drawable.header_refresh_succeed);
			mTvLoadState.setText(R.string.loadmore_succeed);
		} else if (loadResult == RESULT_NOMORE) {
			mIvLoadState.setVisibility(View.GONE);
			mTvLoadState.setText(R.string.loadmore_nomore);
		} else {
			mIvLoadState.setVisibility(View.VISIBLE);
			mIvLoadState.setImageResource(R.drawable.header_refresh_failed);
			mTvLoadState.setText(R.string.loadmore_failed);
		}
		changeState(STATE_DONE);
		// Same timing as refreshFinish, measured on the footer's offset.
		postDelayed(mHideRunnable, mPullUpY < 0 ? RESULT_DELAY : 0);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.mScrollListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mTouchListener != null) {
				mTouchListener.onRefreshTouch();
			}
			// Each gesture starts from here: the disallow flag from the previous gesture ends, and
			// any retract stops so the finger takes over at the current offset.
			mLastY = ev.getY();
			mIsMultiTouch = false;
			mIsDisallow = false;
			stopTimer();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// ev.getY() follows pointer index 0, which can become another finger when pointers
			// change, so the next move's delta is not applied.
			mIsMultiTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Lets a move that brings the offset back to exactly zero still reset the translation
			// below.
			boolean wasPulled = mPullDownY > 0 || mPullUpY < 0;
			if (!mIsMultiTouch && !mIsDisallow) {
				// Example: the finger moves 60 px down, giving dy = 30 px of pull.
				float dy = (ev.getY() - mLastY) / PULL_RATIO;
				// A pull keeps its direction once started. A new pull-down needs a downward move,
				// no pull-up, no loading and mListView.canPullDown(). Pull-up is only considered
				// when mPullDownY is 0, so the two never run together from a drag.
				if (mPullDownY > 0 || (dy > 0 && mPullUpY == 0 && mState != STATE_LOADING && mListView.canPullDown())) {
					// Clamped to [0, view height]: 30 px on top of 90 gives 120, and a move back
					// past zero stops at 0 instead of turning into a pull-up.
					mPullDownY = Math.max(0, Math.min(getMeasuredHeight(), mPullDownY + dy));
				} else if (mPullUpY < 0 || (dy < 0 && mState != STATE_REFRESHING && mListView.canPullUp())) {
					// Mirror of the pull-down, clamped to [-height, 0].
					mPullUpY = Math.min(0, Math.max(-getMeasuredHeight(), mPullUpY + dy));
				}
			}
			// Cleared after every move, so only one move is skipped; mLastY is still updated, so
			// the skipped distance is dropped rather than applied later.
			mIsMultiTouch = false;
			mLastY = ev.getY();
			if (mPullDownY > 0 || mPullUpY < 0) {
				onPullOffset();
				onPullStateChanged();
				// 拉动中，列表不处理这次移动
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (wasPulled) {
				// 一次移动就收回到 0：平移归位，"松开刷新(加载)"回到初始
				onPullOffset();
				// onPullStateChanged does not run at zero offset, so without this a release state
				// would stay and lifting the finger would refresh or load with nothing pulled.
				if (mState == STATE_RELEASE_TO_REFRESH || mState == STATE_RELEASE_TO_LOAD) {
					changeState(STATE_INIT);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel from the parent counts as a release, so an armed pull still refreshes or
			// loads.
			if (mState == STATE_RELEASE_TO_REFRESH) {
				changeState(STATE_REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else if (mState == STATE_RELEASE_TO_LOAD) {
				changeState(STATE_LOADING);
				if (mRefreshListener != null) {
					mRefreshListener.onLoadMore(this);
				}
			}
			// 回到停留位置：刷新(加载)中停在头部(底部)高度，否则收回
			if (mPullDownY > 0 || mPullUpY < 0) {
				// At zero offset there is nothing to move back, so no timer is started.
				startTimer();
			}
			break;
		default:
			break;
		}
		// Children still get every event, with moves rewritten to cancel while pulling. Returning
		// true keeps this view receiving the rest of the gesture even when no child took the down.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// These are the heights FrameLayout's onMeasure gave the header and footer; they become
		// the arm thresholds.
		mRefreshDist = mHeadView.getMeasuredHeight();
		mLoadmoreDist = mLoadView.getMeasuredHeight();
		int width = right - left;
		int listBottom = mListView.getMeasuredHeight();
		// The header sits just above the top edge and the footer just below the list, both off
		// screen until the translation uncovers them.
		mHeadView.layout(0, -mRefreshDist, width, 0);
		mListView.layout(0, 0, width, listBottom);
		mLoadView.layout(0, listBottom, width, listBottom + mLoadmoreDist);
		// Reapplies the current pull offset to all three views.
		onPullOffset();
	}

	/**
	 * 头部、列表、底部按拉动距离一起平移(不重新布局，列表位置不变)
	 */
	private void onPullOffset() {
		// Example: mPullDownY 120 moves all three views down 120 px, which shows the whole header
		// when its height is 120 or less.
		float offset = mPullDownY + mPullUpY;
		mHeadView.setTranslationY(offset);
		mListView.setTranslationY(offset);
		mLoadView.setTranslationY(offset);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending result hide and stops the timer thread once the view leaves the window.
		removeCallbacks(mHideRunnable);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
	}

	/**
	 * 拉动距离越过头部(底部)高度时切换"松开刷新(加载)"
	 */
	private void onPullStateChanged() {
		// Example with a header 100 px high: a pull of 80 stays INIT, 100 or more arms
		// RELEASE_TO_REFRESH, and going back to 80 returns to INIT. Refreshing, loading and done
		// are left alone.
		if (mPullDownY > 0 && (mState == STATE_INIT || mState == STATE_RELEASE_TO_REFRESH)) {
			int state = mPullDownY >= mRefreshDist ? STATE_RELEASE_TO_REFRESH : STATE_INIT;
			if (state != mState) {
				changeState(state);
			}
		} else if (mPullUpY < 0 && !mIsNoMore && (mState == STATE_INIT || mState == STATE_RELEASE_TO_LOAD)) {
			int state = -mPullUpY >= mLoadmoreDist ? STATE_RELEASE_TO_LOAD : STATE_INIT;
			if (state != mState) {
				changeState(state);
			}
		}
	}

	/**
	 * 滑到底部停下时自动加载
	 */
	private void autoLoadmore() {
		// Needs auto-load and load-more enabled, possibly more data, an idle state, a listener,
		// and the last row of a non-empty list (header views count in getCount) visible.
		if (mIsAutoLoad && mIsCanLoadmore && !mIsNoMore && mState == STATE_INIT && mRefreshListener != null
				&& mListView.getCount() > 0 && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			// Jumps straight to the footer's resting offset instead of easing; onTimerStep holds
			// it there while loading.
			mPullUpY = -mLoadmoreDist;
			changeState(STATE_LOADING);
			onPullOffset();
			mRefreshListener.onLoadMore(this);
		}
	}

	private void changeState(int state) {
		// Only the views of the new state are changed; the release states just swap the text and
		// flip the arrow, and STATE_INIT resets everything else.
		mState = state;
		switch (state) {
		case STATE_INIT:
			mIvRefreshState.setVisibility(View.GONE);
			mIvRefreshLoading.clearAnimation();
			mIvRefreshLoading.setVisibility(View.GONE);
			mIvRefreshPull.clearAnimation();
			mIvRefreshPull.setVisibility(View.VISIBLE);
			mTvRefreshState.setText(R.string.refresh_pull_down);
			mIvLoadState.setVisibility(View.GONE);
			mIvLoadLoading.clearAnimation();
			mIvLoadLoading.setVisibility(View.GONE);
			mIvLoadPull.clearAnimation();
			// After no more data, the idle footer shows the no-more text without the arrow.
			mIvLoadPull.setVisibility(mIsNoMore ? View.GONE : View.VISIBLE);
			mTvLoadState.setText(mIsNoMore ? R.string.loadmore_nomore : R.string.loadmore_pull_up);
			break;
		case STATE_RELEASE_TO_REFRESH:
			mTvRefreshState.setText(R.string.refresh_release);
			mIvRefreshPull.startAnimation(mReverseAnimation);
			break;
		case STATE_REFRESHING:
			mIvRefreshPull.clearAnimation();
			mIvRefreshPull.setVisibility(View.GONE);
			mIvRefreshLoading.setVisibility(View.VISIBLE);
			mIvRefreshLoading.startAnimation(mRotatingAnimation);
			mTvRefreshState.setText(R.string.refresh_refreshing);
			break;
		case STATE_RELEASE_TO_LOAD:
			mTvLoadState.setText(R.string.loadmore_release);
			mIvLoadPull.startAnimation(mReverseAnimation);
			break;
		case STATE_LOADING:
			mIvLoadPull.clearAnimation();
			mIvLoadPull.setVisibility(View.GONE);
			mIvLoadLoading.setVisibility(View.VISIBLE);
			mIvLoadLoading.startAnimation(mRotatingAnimation);
			mTvLoadState.setText(R.string.loadmore_loading);
			break;
		default:
			break;
		}
	}

	private void startTimer() {
		// Cancels any running task first, so only one retract moves the views at a time.
		stopTimer();
		if (mTimer == null) {
			// A daemon thread, so it does not keep the process alive.
			mTimer = new Timer(true);
		}
		mTimerTask = new PullTimerTask(mUpdateHandler);
		// No initial delay, then a tick every TIMER_PERIOD (5 ms).
		mTimer.schedule(mTimerTask, 0, TIMER_PERIOD);
	}

	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * 每次计时向停留位置移动一段，越远越快
	 */
	private void onTimerStep() {
		// Ticks that arrive after stopTimer are ignored.
		if (mTimerTask == null) {
			return;
		}
		// Resting targets: the header height while refreshing and still pulled, minus the footer
		// height while loading, otherwise zero.
		float downTarget = (mState == STATE_REFRESHING && mPullDownY > 0) ? mRefreshDist : 0;
		float upTarget = (mState == STATE_LOADING && mPullUpY < 0) ? -mLoadmoreDist : 0;
		// A quarter of the remaining distance, and at least mMinStep. Example: header 100 and a
		// pull of 300 while refreshing give steps to 250, then 212.5, and so on, until the quarter
		// drops under mMinStep and the last step is clamped to 100.
		float step = Math.max(mMinStep, Math.max(mPullDownY - downTarget, upTarget - mPullUpY) / 4f);
		if (mPullDownY > downTarget) {
			mPullDownY = Math.max(downTarget, mPullDownY - step);
		}
		if (mPullUpY < upTarget) {
			mPullUpY = Math.min(upTarget, mPullUpY + step);
		}
		// Exact equality holds because the Math.max/min clamps land exactly on the target.
		if (mPullDownY == downTarget && mPullUpY == upTarget) {
			stopTimer();
			// A finished refresh or load returns to STATE_INIT only when fully retracted, which
			// restores the idle texts and icons.
			if (mState == STATE_DONE && mPullDownY == 0 && mPullUpY == 0) {
				changeState(STATE_INIT);
			}
		}
		onPullOffset();
	}

	public interface OnRefreshListener {
		/**
		 * 下拉松开，开始刷新；结束时调用 refreshFinish
		 */
		void onRefresh(PullToRefreshListView pullToRefreshListView);

		/**
		 * 上拉松开(或滑到底部自动)，开始加载；结束时调用 loadmoreFinish
		 */
		void onLoadMore(PullToRefreshListView pullToRefreshListView);
	}

	public interface OnRefreshTouchListener {
		/**
		 * 手指按下列表
		 */
		void onRefreshTouch();
	}
}
