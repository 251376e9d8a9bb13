/*
 * Bottom popup with three text fields (name, company and position) that reports either the entered
 * values or a prompt through IInformationCallback. The fields are looked up in initViews during
 * the base constructor, so addData can be called on a fresh instance. Saving does not hide the
 * popup; only the close icon does.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

public class ConsumInformationPopupWindow extends BasePopupWindow implements
        View.OnClickListener {

    private IInformationCallback mCallback;

    private EditText mEtRealname;
    private EditText mEtCompany;
    private EditText mEtPosition;

    public ConsumInformationPopupWindow(Context context, int resid) {
        super(context, resid);
    }

    /**
     * Prefills the fields; the views already exist once the constructor returns, because initViews
     * runs inside it.
     */
    public void addData(String realname, String company, String position){
    	mEtRealname.setText(realname);
    	mEtCompany.setText(company);
    	mEtPosition.setText(position);
    }
    
    /**
     * Returns this, so construction, addCallback and showPopupWindow can be chained.
     */
    public ConsumInformationPopupWindow addCallback(IInformationCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_iv_close:
                hidePopupWindow();
                break;
            case R.id.information_tv_save:
                String realname = mEtRealname.getText().toString();
                String company = mEtCompany.getText().toString();
                String position = mEtPosition.getText().toString();

                // All three fields must be non-empty; if any is empty, onSaveTips fires instead
                // and nothing is saved, e.g. a blank company with a filled name and position.
                if (StringUtils.getInstance().isEmpty(realname)
                        || StringUtils.getInstance().isEmpty(company)
                        || StringUtils.getInstance().isEmpty(position)) {
                    // With no callback set, both outcomes are dropped without notice.
                    if (mCallback != null) mCallback.onSaveTips();
                    break;
                }

                // The popup stays open after a valid save.
                if (mCallback != null) mCallback.onSaveInfo(realname, company, position);
                break;
        }
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_consum_information;
    }

    @Override
    protected void initViews() {
        mViewContent.findViewById(R.id.information_iv_close).setOnClickListener(this);
        mViewContent.findViewById(R.id.information_tv_save).setOnClickListener(this);

        mEtRealname = (EditText) mViewContent.findViewById(R.id.information_et_realname);
        mEtCompany = (EditText) mViewContent.findViewById(R.id.information_et_company);
        mEtPosition = (EditText) mViewContent.findViewById(R.id.information_et_position);
    }

    @Override
    public void showPopupWindow() {
        // The isShowing check makes repeated calls harmless; the window is anchored to its own
        // content view at the bottom center.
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

    //---------------------------------------------------------------------------------------------- 回调接口

    public interface IInformationCallback {
        /**
         * The third parameter receives the text of the position field.
         */
        public void onSaveInfo(String realname, String company, String occupation);

        public void onSaveTips();
    }
}
