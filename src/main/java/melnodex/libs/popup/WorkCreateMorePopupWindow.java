/*
 * Builds a small popup menu with two entries, scan and new team, anchored near the top-right
 * corner of the window and placed below the status bar. A click on either entry dismisses the
 * popup and then goes to a listener supplied by the caller. The constructor inflates the content,
 * wires both entries to this object and creates the PopupWindow, with sizes in dp units.
 * showPopupWindow and hidePopupWindow check the showing state first, so a repeated call does
 * nothing. addCallback returns this, so it can be chained after construction.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo;

import java.lang.reflect.Field;

/**
 * 创建工作圈页面更多操作的Popup控件
 *
 */
public class WorkCreateMorePopupWindow implements OnClickListener {
	
	private Context mContext;
	/**
	 * Pixel size of one dp, read from a dimension resource; every size and offset here is a
	 * multiple of it, e.g. a popup of 100 x 81 dp.
	 */
	private int mUnit1DP;
	
	private View mViewContent;
	private PopupWindow mPopupWindow;
	
	private OnClickListener mOnClickListener;
	
    public WorkCreateMorePopupWindow(Context context, CStructureInfo structure) {
		mContext = context;
		mUnit1DP = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
		
    	mViewContent = View.inflate(mContext, R.layout.popup_workcreatemore_normal, null);
    	mViewContent.findViewById(R.id.tv_create_scan).setOnClickListener(this);
    	mViewContent.findViewById(R.id.tv_create_newteam).setOnClickListener(this);
    	
    	makePopupWindow(mUnit1DP * 100, mUnit1DP * 81);
    }
	
    /**
     * 创建Popup控件对象
     */
	private void makePopupWindow(int width, int height) {
		mPopupWindow = new PopupWindow(mViewContent, width, height, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); //makes outside touchable
		mPopupWindow.setOutsideTouchable(true);
		// Focusable lets the popup take key events such as back, and it dismisses itself on an
		// outside touch.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);
    }
	
	/**
	 * 系统状态栏的高度
	 */
	private int getStatusBarHeight() {
		int statusHeight = 0;
		try {
			// Reads the status bar height id from the platform's internal R class by reflection;
			// any failure is caught and leaves 0, so the popup is then placed without the status
			// bar offset.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Field field = clazz.getField("status_bar_height");
			int statusID = Integer.parseInt(field.get(clazz.newInstance()).toString());
			statusHeight = mContext.getResources().getDimensionPixelSize(statusID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
	
	/**
	 * 显示Popupwindow
	 */
    public void showPopupWindow(View view) {
    	if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			int offset_x = mUnit1DP * 10;
			// With 1 dp = 3 px and a 72 px status bar, x is 30 px from the right edge and y is 180
			// + 72 = 252 px from the top.
			int offset_y = mUnit1DP * 60 + getStatusBarHeight();
			mPopupWindow.showAtLocation(view, Gravity.RIGHT|Gravity.TOP, offset_x, offset_y);
		}
    }
    
    /**
     * 关闭Popupwindow
     */
    public void hidePopupWindow() {
    	if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
    }
    
    @Override
	public void onClick(View v) {
    	// The popup is dismissed before forwarding, and the listener gets the clicked view so it
    	// can tell the entries apart by id.
    	hidePopupWindow();
		
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}
    
    /**
     * 设置回调 
     */
    public WorkCreateMorePopupWindow addCallback(OnClickListener listener) {
    	mOnClickListener = listener;
		return this;
	}
}
