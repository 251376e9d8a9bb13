/*
 * Bottom popup offering three ways to add a contact, plus a cancel row and an outside area. Any
 * click hides it first. Each of the three option rows then reports a fixed string code through the
 * select-labels callback, using that interface to carry the choice.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;

public class ContactsImportPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback;

    public ContactsImportPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_contactsimport;
    }

    @Override
    protected void initViews() {
        mViewContent.findViewById(R.id.tv_popup_phone).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_create).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_ocrcard).setOnClickListener(this);

        mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
    }

    @Override
    public void showPopupWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void hidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Hiding happens for every clicked view, which is how the cancel row and the outside area
        // close the popup without cases of their own.
        hidePopupWindow();
        if (mCallback != null) {
            switch (v.getId()) {
                case R.id.tv_popup_phone:
                    // The receiver tells the options apart only by these fixed string codes, so
                    // its comparisons must use the same strings.
                    mCallback.onSelectLabelsResult("2131231825");
                    break;
                case R.id.tv_popup_create:
                    mCallback.onSelectLabelsResult("2131231823");
                    break;
                case R.id.tv_popup_ocrcard:
                    mCallback.onSelectLabelsResult("2131231822");
                    break;
            }
        }
    }

    /**
     * Optional; without a callback the popup still closes but reports nothing.
     */
    public ContactsImportPopupWindow addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
        mCallback = callback;
        return this;
    }
}
