/*
 * Collects extra answer data for a report: a remind toggle, contact and notes rows, and a
 * free-text remark. initContactAndNotes sets which rows show and how the remark hint reads. Taps
 * on the contact and notes rows go to the IExtraDataClickListener. The caller then pushes chosen
 * values back through setContact and setNotes and reads the current state through the getters.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

public class ReportExtraDataCommonView extends LinearLayout implements View.OnClickListener {

    private ReportSetView mRsvContact;
    private ReportSetView mRsvNotes;
    private EditText mEtRemark;
    private ImageView mIvRemindSwitch;
    /**
     * The remind state lives in this field and is mirrored onto the switch icon's selected state.
     * It starts false and flips only on a tap.
     */
    private boolean mIsRemind;
    private IExtraDataClickListener mListener;
    private LinearLayout mLlContact;
    private LinearLayout mLlNotes;
    private RelativeLayout mRlRemind;

    public ReportExtraDataCommonView(Context context) {
        this(context,null);
    }

    public ReportExtraDataCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_report_extradata_common,this);
        mIvRemindSwitch = (ImageView) findViewById(R.id.answer_iv_report_remind);
        mRsvContact = (ReportSetView) findViewById(R.id.answer_rsv_contact);
        mRsvNotes = (ReportSetView) findViewById(R.id.answer_rsv_notes);
        mEtRemark = (EditText) findViewById(R.id.answer_et_project_remark);
        mLlContact = (LinearLayout) findViewById(R.id.answer_ll_contact);
        mLlNotes = (LinearLayout) findViewById(R.id.answer_ll_notes);
        mRlRemind = (RelativeLayout) findViewById(R.id.answer_rl_report_remind);
        mIvRemindSwitch.setOnClickListener(this);
        mRsvContact.setOnClickListener(this);
        mRsvNotes.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer_iv_report_remind:
                // Toggling the field first and then copying it to the icon keeps the two in step;
                // getIsRemind reads the field, not the icon.
                mIsRemind = !mIsRemind;
                mIvRemindSwitch.setSelected(mIsRemind);
                break;
            case R.id.answer_rsv_contact:
                if (mListener != null){
                    mListener.onContactClick();
                }
                break;
            case R.id.answer_rsv_notes:
                if (mListener != null){
                    mListener.onNotesClick();
                }
                break;
        }
    }

    public void addIClickListener(IExtraDataClickListener listener) {
        this.mListener = listener;
    }

    public String getContact() {
        return mRsvContact.contact();

    }

    public boolean getIsRemind(){
        return mIsRemind;
    }

    public String getRemark() {
        return mEtRemark.getText().toString();
    }

    public interface IExtraDataClickListener {
        void onContactClick();
        void onNotesClick();
    }

    /**
     * Type 1 hides contact and notes, type 2 hides remind and contact, and any other type hides
     * nothing; nothing hidden here is shown again. The contact and notes rows are reset to empty
     * text with the given isSignContact and isSignNotes flags. isTeamMust switches the remark hint
     * and its colour between the required and optional wording.
     */
    public void initContactAndNotes( boolean isSignContact,  boolean isSignNotes, boolean isTeamMust, int type){
        if (type == 1) {
            mLlContact.setVisibility(GONE);
            mLlNotes.setVisibility(GONE);
        } else if (type == 2) {
            mRlRemind.setVisibility(GONE);
            mLlContact.setVisibility(GONE);
        }
        mRsvContact.showText(4,"",isSignContact);
        mRsvNotes.showText(5,"",isSignNotes);
        if (isTeamMust) {
            mEtRemark.setHint(R.string.report_answer_project_cannotnull);
            mEtRemark.setHintTextColor(Color.parseColor("#FFAF26"));
        } else {
            mEtRemark.setHint(R.string.report_answer_project_cannull);
            mEtRemark.setHintTextColor(Color.parseColor("#9b9b9b"));
        }
    }

    public void setContact(String data) {
        // Both branches pass true as the third argument, so the flag set by initContactAndNotes is
        // replaced by true; null or empty data is shown as an empty string.
        if (StringUtils.getInstance().isEmpty(data)){
            mRsvContact.showText(4,"", true);
        } else {
            mRsvContact.showText(4, data,true);
        }
    }

    public void setNotes(String data) {
        if (StringUtils.getInstance().isEmpty(data)) {
            mRsvNotes.showText(5, "", true);
        } else {
            mRsvNotes.showText(5, data, true);
        }
    }
}
