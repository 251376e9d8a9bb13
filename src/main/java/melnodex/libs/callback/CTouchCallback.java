/*
 * Slides one list row's RelativeLayout sideways when it is flung, and keeps horizontal swipes from
 * being taken over by the parent list's vertical scrolling. Touches reach onTouch, which records
 * the touched view and feeds a GestureDetector. onScroll decides whether the list may keep
 * intercepting the touch. onFling flips the note's Rl value between "2" and "1" and starts a 500
 * ms slide. When the slide ends, the item callback receives the note and position given at
 * construction.
 */
package melnodex.libs.callback;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.SujiCreateAdapter;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;

/**
 * <pre>
 * 监听listView scroll和fling 事件，区分水平和垂直的滑动，不同滑动状态控制不同显示
 * </pre>
 */
public class CTouchCallback implements View.OnTouchListener, GestureDetector.OnGestureListener,
        Animation.AnimationListener {

    private PullToRefreshListView mListView;
    private RelativeLayout        mRelativeLayout;
    private CIncSyncNotes.CNotesInfo mNotesInfo;
    private int                   mPosition;
    private GestureDetector       mGestureDetector;
    private View                  mViewTouch;
    private SujiCreateAdapter.ISujiItemCallback mItemCallback;

    /**
     * Pixel margin read from a dimension resource and subtracted from the slide distance in
     * onFling.
     */
    private int                   mOffSet;        // 偏移

    /**
     * 
     * 描述：构造函数
     * 
     * @param context
     * @param listView
     * @param relativeLayout
     * @param notesInfo
     * @param position
     * @param itemCallback
     * 
     */
    public CTouchCallback(Context context, PullToRefreshListView listView, RelativeLayout relativeLayout,
            CIncSyncNotes.CNotesInfo notesInfo, int position, SujiCreateAdapter.ISujiItemCallback itemCallback) {
        super();
        mOffSet = context.getResources().getDimensionPixelOffset(R.dimen.textsize_dp_12);
        mListView = listView;
        mRelativeLayout = relativeLayout;
        mNotesInfo = notesInfo;
        mPosition = position;
        mItemCallback = itemCallback;
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Kept because onFling and onAnimationEnd later change this view's clickability, and both
        // run only after a touch has passed through here.
        mViewTouch = v;
        return mGestureDetector.onTouchEvent(event);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event to the view's own touch handling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        LogUtils.i("轻击");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A step counts as horizontal when its x distance is at least its y distance, ties
        // included. The list is then asked not to intercept, so the row keeps the swipe; on a
        // mostly vertical step, interception is allowed again.
        boolean isFlag = Math.abs(distanceX) >= Math.abs(distanceY);
        mListView.disallowInterceptTouchEvent(isFlag); // 水平滑动时不让父控制滑动
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Slide distance is screen width minus the layout's natural width minus the offset, e.g.
        // 1080 − 300 − 36 = 744 px.
        int mWidth = AppContext.getInstance().getDisplayWidth() - onMeasureLayoutWidth() - mOffSet;

        // A leftward fling of more than 2 px acts only when Rl is "2", and a rightward one only
        // when Rl is "1". The value is flipped before the slide starts, so a second fling in the
        // same direction is ignored.
        if ((e1.getX() - e2.getX()) > 2 && "2".equals(mNotesInfo.getRl())) {
            mNotesInfo.setRl("1");
            // This four-argument form takes absolute pixel deltas: x goes from 2 to 2 − mWidth
            // while y stays at 1.
            TranslateAnimation translateAnimation = new TranslateAnimation(2, 2 - mWidth, 1, 1);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(this);
            mRelativeLayout.startAnimation(translateAnimation);
            // 没有点击事件
            mViewTouch.setClickable(false);
        } else if ((e2.getX() - e1.getX()) > 2 && "1".equals(mNotesInfo.getRl())) {
            mNotesInfo.setRl("2");
            TranslateAnimation translateAnimation = new TranslateAnimation(2, 2 + mWidth, 1, 1);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(this);
            mRelativeLayout.startAnimation(translateAnimation);
            mViewTouch.setClickable(false);
        }

        return false;
    }

    /**
     * 
     * 描述：计算控件宽度
     * 
     * @return
     */
    private int onMeasureLayoutWidth() {
        // UNSPECIFIED specs let the layout report the width it wants with no limit from a parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRelativeLayout.measure(w, h);
        return mRelativeLayout.getMeasuredWidth();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 点击事件不可用，不可点击
        mViewTouch.setClickable(false);
        // Replaces the finished slide on the layout with an animation that moves by zero.
        mRelativeLayout.setAnimation(new TranslateAnimation(0, 0, 0, 0));

        if (mItemCallback != null) {
            mItemCallback.onSujiItemTouchScroll(mNotesInfo, mPosition);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
