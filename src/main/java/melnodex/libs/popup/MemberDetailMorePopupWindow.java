/*
 * Shows a bottom-anchored popup with one action row whose label depends on a numeric type. Cancel
 * and the outside area only dismiss it. The type is kept in a field so it can be set before or
 * after the views exist, and both initViews and addType apply it through showView2Type. Tapping
 * the action row hides the popup and passes that row's tag, a string resource id, to the labels
 * callback as text.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

public class MemberDetailMorePopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView mTvDelete;
    private int mType;
    private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback;

    public MemberDetailMorePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_memberdetailmore;
    }

    @Override
    protected void initViews() {
        mTvDelete = (TextView) mViewContent.findViewById(R.id.tv_popup_delete);
        showView2Type(mType);
        mTvDelete.setOnClickListener(this);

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

    public MemberDetailMorePopupWindow addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
        mCallback = callback;
        return this;
    }

    public MemberDetailMorePopupWindow addType(int type) {
        mType = type;
        // Before the views are bound mTvDelete is null, so the type is only stored here and
        // initViews applies it later.
        if (mTvDelete != null) {
            showView2Type(mType);
        }
        return this;
    }

    /**
     * Types 0 to 4 each give the row one label and store the same resource id as its tag. Any
     * other value leaves the row's text and tag as they were.
     */
    private void showView2Type(int type) {
        switch (type) {
            case 0:
                mTvDelete.setTag(R.string.suji_batch_delete);
                mTvDelete.setText(R.string.suji_batch_delete);
                break;
            case 1:
                mTvDelete.setTag(R.string.structure_disband_team);
                mTvDelete.setText(R.string.structure_disband_team);
                break;
            case 2:
                mTvDelete.setTag(R.string.structure_teamsub_exit);
                mTvDelete.setText(R.string.structure_teamsub_exit);
                break;
            case 3:
                mTvDelete.setTag(R.string.contacts_delete_contact);
                mTvDelete.setText(R.string.contacts_delete_contact);
                break;
            case 4:
                mTvDelete.setTag(R.string.record_detail_delwords);
                mTvDelete.setText(R.string.record_detail_delwords);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click hides the popup first, so cancel and the outside area need no case of their
        // own.
        hidePopupWindow();
        if (mCallback != null) {
            switch (v.getId()) {
                case R.id.tv_popup_delete:
                    // The callback gets the tag's string form, which is the integer resource id
                    // written in decimal, not the shown text.
                    mCallback.onSelectLabelsResult(mTvDelete.getTag().toString());
                    break;
            }
        }
    }
}
