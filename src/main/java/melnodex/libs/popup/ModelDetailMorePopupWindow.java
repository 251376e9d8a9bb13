/*
 * Offers a bottom-anchored menu for a work model with edit, delete, start and stop rows, and
 * addTemplate decides which rows show and what they report. Views are bound in initViews, so
 * addTemplate can only run after that, and it needs a non-null model. Tapping any of the four
 * action rows hides the popup and hands that row's own tag, a string resource id, to the labels
 * callback as text. Cancel and the outside area only hide it.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkModel;

public class ModelDetailMorePopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView mTvStart;
    private TextView mTvEdit;
    private TextView mTvDelete;
    private TextView mTvStop;
    private LinearLayout mLlStart;
    private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback;

    public ModelDetailMorePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_modeldetailmore;
    }

    @Override
    protected void initViews() {
        // addTemplate shows this container when the model can be edited and shows mTvStart
        // otherwise, so exactly one of the two is visible.
        mLlStart = (LinearLayout) mViewContent.findViewById(R.id.ll_popup_stop);
        mTvDelete = (TextView) mViewContent.findViewById(R.id.tv_popup_delete);
        mTvEdit = (TextView) mViewContent.findViewById(R.id.tv_popup_edit);
        mTvStop = (TextView) mViewContent.findViewById(R.id.tv_popup_stop);
        mTvStart = (TextView) mViewContent.findViewById(R.id.tv_popup_start);
        mTvEdit.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mTvStop.setOnClickListener(this);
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

    public ModelDetailMorePopupWindow addTemplate(CWorkModel cWorkModel) {
        if (cWorkModel.canEditModel()) {
            mTvStart.setVisibility(View.GONE);
            mLlStart.setVisibility(View.VISIBLE);
        } else {
            mTvStart.setVisibility(View.VISIBLE);
            mLlStart.setVisibility(View.GONE);
        }
        // Status "1" makes both toggle rows report the close tag under a close label, and "2"
        // makes them report the start tag under an open label. Tag and text come from different
        // strings, so the reported value is not the shown text. Any other status leaves the two
        // rows' tags and text as the layout or an earlier call left them.
        String status = cWorkModel.getTemplate_status();

        if ("1".equals(status)) {
            mTvStop.setTag(R.string.statistics_close_title);
            mTvStart.setTag(R.string.statistics_close_title);
            mTvStop.setText(R.string.statistics_close_title_1);
            mTvStart.setText(R.string.statistics_close_title_1);
        } else if ("2".equals(status)) {
            mTvStop.setTag(R.string.statistics_detail_start);
            mTvStart.setTag(R.string.statistics_detail_start);
            mTvStop.setText(R.string.statistics_open_title_1);
            mTvStart.setText(R.string.statistics_open_title_1);
        }

        // Delete and edit get their tags on every call whatever the status, so both report a value
        // once addTemplate has run.
        mTvDelete.setTag(R.string.statistics_del_title);
        mTvEdit.setTag(R.string.statistics_model_edit);
        return this;
    }

    public ModelDetailMorePopupWindow addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Hiding comes first for every click, and only the four action ids below reach the
        // callback.
        hidePopupWindow();
        if (mCallback != null) {
            switch (v.getId()) {
                case R.id.tv_popup_delete:
                case R.id.tv_popup_start:
                case R.id.tv_popup_edit:
                case R.id.tv_popup_stop:
                    // The tag is read from the tapped row itself, so start and stop report
                    // whatever addTemplate last set on that row.
                    mCallback.onSelectLabelsResult(v.getTag().toString());
                    break;
            }
        }
    }
}
