/*
 * Small fixed-size popup built directly on PopupWindow rather than on the shared base. It is shown
 * at the top center, and its single title row closes it and then forwards the click to a listener
 * supplied by the caller. All sizes and offsets are multiples of a one-dp dimension resource, so
 * they scale with screen density.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import melnodex.app.R;

import java.lang.reflect.Field;

public class GroupTitleEditPopupWindow implements View.OnClickListener {

    private PopupWindow mPopupWindow;

    private View mViewContent;

    private int mUnit1DP;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public GroupTitleEditPopupWindow(Context context) {
        mContext = context;
        // Pixel size of one dp, read from resources; all sizes below multiply it, e.g. at 3 px per
        // dp the window is 399×156 px.
        mUnit1DP = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
        mViewContent = View.inflate(context, R.layout.popup_grouptitleedit, null);

        mPopupWindow = new PopupWindow(mViewContent, mUnit1DP * 133, mUnit1DP * 52, false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);

        mViewContent.findViewById(R.id.tv_group_title).setOnClickListener(this);
    }

    /**
     * Same reflection lookup as in the base popup; any failure yields 0, which moves the popup up
     * by the height of the status bar.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(c.newInstance()).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public void showPopupWindow(View parent) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // The vertical offset is 50 dp plus the status bar, e.g. 3 px per dp and a 75 px
            // status bar give y = 225.
            int y = mUnit1DP * 50 + getStatusBarHeight();
            mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        }
    }

    public void hidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public GroupTitleEditPopupWindow addCallback(View.OnClickListener callback) {
        mOnClickListener = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on, so the listener can tell what was pressed by its id;
        // without a listener the popup just closes.
        hidePopupWindow();
        if (mOnClickListener != null) mOnClickListener.onClick(v);
    }
}
