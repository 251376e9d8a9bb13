package melnodex.thridpart.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import melnodex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖向拖动或甩动选择一项，停下时对齐到最近的一项。
 * 当前项变化时通知 OnWheelChangedListener，拖动开始与结束时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

    /** 可见行数 */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEMS_TEXT_COLOR = 0xFF9B9B9B;
    private static final int VALUE_TEXT_COLOR = 0xFF323232;
    private static final int JUSTIFY_DURATION = 300;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mIsCyclic;
    private int mTextSize;
    private Paint mPaint;
    private Drawable mValueDrawable;

    /** 当前项偏离中线的像素，正值为内容下移（前一项靠近中线） */
    private int mScrollingOffset;
    private boolean mIsScrollingPerformed;
    private boolean mIsJustifying;
    private int mLastScrollY;
    private float mLastTouchY;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;

    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTextSize = (int) (17 * getResources().getDisplayMetrics().density + 0.5f);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        this.mPaint.setTextSize(mTextSize);
        this.mScroller = new Scroller(context, new DecelerateInterpolator());
        this.mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // The layout may give its own background; otherwise the wheel frame is used.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.wheel_bg);
        }
        this.mValueDrawable = getResources().getDrawable(R.drawable.wheel_val);
    }

    //---------------------------------------------------------------------------------------------- 数据

    public void setAdapter(WheelAdapter adapter) {
        this.mAdapter = adapter;
        int count = itemsCount();
        // A shorter adapter (e.g. the days of February) keeps the index inside its range.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.mIsCyclic = isCyclic;
        invalidate();
    }

    /**
     * @param resId 字号的 R.dimen 资源
     */
    public void setTextSize(int resId) {
        this.mTextSize = getResources().getDimensionPixelSize(resId);
        this.mPaint.setTextSize(mTextSize);
        requestLayout();
        invalidate();
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mIsCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            changeCurrentItem(index);
        } else {
            invalidate();
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        return mTextSize * 2;
    }

    /** 第 index 项的文字，循环时首尾相接，越界为 null */
    private String itemText(int index) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        if (mIsCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return mAdapter.getItem(index);
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    //---------------------------------------------------------------------------------------------- 绘制

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        int count = itemsCount();
        for (int i = 0; i < count; i++) {
            String text = mAdapter.getItem(i);
            if (text != null) {
                textWidth = Math.max(textWidth, mPaint.measureText(text));
            }
        }
        if (count > 0) {
            textWidth = Math.max(textWidth, mAdapter.getMaximumLength() * mPaint.measureText("0"));
        }
        int width = (int) Math.ceil(textWidth) + mTextSize * 2 + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;

        // 中间选中框
        mValueDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
        mValueDrawable.draw(canvas);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;
        int range = getHeight() / itemHeight / 2 + 2;
        for (int i = -range; i <= range; i++) {
            String text = itemText(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + mScrollingOffset;
            // The row nearest the centre line is drawn as the value.
            mPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, centerX, y + textOffset, mPaint);
        }
    }

    //---------------------------------------------------------------------------------------------- 滚动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastTouchY = event.getY();
            mScroller.forceFinished(true);
            removeCallbacks(mScrollRunnable);
            mIsJustifying = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int delta = (int) (event.getY() - mLastTouchY);
            if (delta != 0) {
                startScrolling();
                doScroll(delta);
                mLastTouchY += delta;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) mVelocityTracker.getYVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            if (mIsScrollingPerformed && Math.abs(velocity) > mMinFlingVelocity) {
                mLastScrollY = 0;
                mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                removeCallbacks(mScrollRunnable);
                postOnAnimation(mScrollRunnable);
            } else {
                justify();
            }
            break;
        }
        return true;
    }

    /** 甩动与对齐的动画，每帧按 Scroller 的位置滚动 */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            boolean atEdge = delta != 0 && doScroll(delta);
            if (atEdge && !mIsJustifying) {
                mScroller.forceFinished(true);
            }
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
            } else if (mIsJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    /**
     * Moves the content by delta pixels and steps the current item as whole rows pass the centre.
     * @return true when a non-cyclic wheel was held at its first or last item
     */
    private boolean doScroll(int delta) {
        int itemHeight = getItemHeight();
        int itemsCount = itemsCount();
        mScrollingOffset += delta;
        int count = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - count;
        boolean atEdge = false;
        if (mIsCyclic) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else if (pos < 0) {
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = mCurrentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        mScrollingOffset -= count * itemHeight;
        if (!mIsCyclic) {
            // At the ends the content may be pulled by at most half a row.
            if (pos == 0 && mScrollingOffset > itemHeight / 2) {
                mScrollingOffset = itemHeight / 2;
                atEdge = true;
            } else if (pos == itemsCount - 1 && mScrollingOffset < -itemHeight / 2) {
                mScrollingOffset = -itemHeight / 2;
                atEdge = true;
            }
        }
        if (pos != mCurrentItem) {
            changeCurrentItem(pos);
        } else {
            invalidate();
        }
        return atEdge;
    }

    /** 对齐到最近的一项 */
    private void justify() {
        int itemHeight = getItemHeight();
        int offset = mScrollingOffset;
        int distance = -offset;
        if (offset > itemHeight / 2 && (mIsCyclic || mCurrentItem > 0)) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && (mIsCyclic || mCurrentItem < itemsCount() - 1)) {
            distance = -itemHeight - offset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        mIsJustifying = true;
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mIsJustifying = false;
        mScrollingOffset = 0;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
