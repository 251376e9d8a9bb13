/*
 * Base for popups that inflate a subclass layout into a PopupWindow sized to the screen height
 * minus the status bar. The constructor fixes the order of steps: store the context and title id,
 * inflate addLayoutResID, build the window in initPopup, then call initViews. Subclasses supply
 * show and hide.
 */
package melnodex.libs.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import melnodex.app.R;

import java.lang.reflect.Field;

public abstract class BasePopupWindow {
    protected PopupWindow mPopupWindow;
    protected View mViewContent;
    protected int mTitleResID;
    protected Context mContext;

    public BasePopupWindow(Context context) {
        this(context, R.string.jixin_default);
    }

    /**
     * initViews runs inside this constructor, before a subclass's own field initializers and
     * constructor body, so a subclass initViews must not depend on them.
     */
    public BasePopupWindow(Context context, int resid) {
        mContext = context;
        mTitleResID = resid;
        mViewContent = View.inflate(mContext, addLayoutResID(), null);
        initPopup();
        initViews();
    }

    //---------------------------------------------------------------------------------------------- 初始化

    protected void initPopup() {
        // Requires an Activity context; any other Context type throws ClassCastException at this
        // cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // E.g. a 1080×1920 screen with a 75 px status bar gives a 1080×1845 popup.
        makePopupWindow(dm.widthPixels, dm.heightPixels - getStatusBarHeight(), false);
    }

    protected void makePopupWindow(int width, int height, boolean canCancel) {
        // The fourth argument is PopupWindow's focusable flag; setFocusable(true) below sets
        // focusable to true whatever canCancel was.
        mPopupWindow = new PopupWindow(mViewContent, width, height, canCancel);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection; any failure is
     * printed and yields 0, which makes the popup the full screen height.
     */
    protected int getStatusBarHeight() {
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

    protected abstract int addLayoutResID();

    protected abstract void initViews();

    public abstract void showPopupWindow();

    public abstract void hidePopupWindow();
}
