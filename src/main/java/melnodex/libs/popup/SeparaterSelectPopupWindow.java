/*
 * Shows a popup at the bottom of the screen with six separator rows. Tapping the n-th row closes
 * the popup and reports n, from 1 to 6, to the callback. Tapping the outside area only closes it.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;

public class SeparaterSelectPopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * May stay null; clicks then only close the popup.
     */
    private ISelectSeparaterCallback mCallback;

    public SeparaterSelectPopupWindow(Context context, int titleResID) {
        super(context, titleResID);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_separaterselect;
    }

    @Override
    protected void initViews() {
        // Only views registered here reach onClick. A row that is not registered neither closes
        // the popup nor reports a choice.
        mViewContent.findViewById(R.id.separater_ll_popup_separater1).setOnClickListener(this);
        mViewContent.findViewById(R.id.separater_ll_popup_separater2).setOnClickListener(this);
        mViewContent.findViewById(R.id.separater_ll_popup_separater3).setOnClickListener(this);
        mViewContent.findViewById(R.id.separater_ll_popup_separater4).setOnClickListener(this);
        mViewContent.findViewById(R.id.separater_ll_popup_separater5).setOnClickListener(this);
        mViewContent.findViewById(R.id.separater_ll_popup_separater6).setOnClickListener(this);
        mViewContent.findViewById(R.id.separater_rl_popup_outside).setOnClickListener(this);
    }

    /**
     * Replaces any earlier callback and returns this, so it can be chained before showPopupWindow.
     */
    public SeparaterSelectPopupWindow addCallback(ISelectSeparaterCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void showPopupWindow() {
        // Does nothing if the popup was never created or is already showing.
        if (null != mPopupWindow && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void hidePopupWindow() {
        // Safe to call when already hidden, because dismiss only runs while the popup is showing.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click closes the popup first; the outside area then falls through to the default
        // case and reports nothing.
        hidePopupWindow();
        switch (v.getId()) {
            // Each row id suffix n maps to type n. Adding a row needs both a listener in initViews
            // and a matching case here.
            case R.id.separater_ll_popup_separater1:
                if (null != mCallback) {
                    mCallback.onSelectSeparater(1);
                }
                break;
            case R.id.separater_ll_popup_separater2:
                if (null != mCallback) {
                    mCallback.onSelectSeparater(2);
                }
                break;
            case R.id.separater_ll_popup_separater3:
                if (null != mCallback) {
                    mCallback.onSelectSeparater(3);
                }
                break;
            case R.id.separater_ll_popup_separater4:
                if (null != mCallback) {
                    mCallback.onSelectSeparater(4);
                }
                break;
            case R.id.separater_ll_popup_separater5:
                if (null != mCallback) {
                    mCallback.onSelectSeparater(5);
                }
                break;
            case R.id.separater_ll_popup_separater6:
                if (null != mCallback) {
                    mCallback.onSelectSeparater(6);
                }
                break;
            default:
                break;
        }
    }

    public interface ISelectSeparaterCallback {
        /**
         * type is 1-based and ranges from 1 to 6, matching the row order.
         */
        public void onSelectSeparater(int type);
    }
}
