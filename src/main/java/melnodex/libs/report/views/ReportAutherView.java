/*
 * Shows a report's creator, its reviewer and whether it has been reviewed, and offers a review
 * button only to the user the report names as reviewer. The constructor inflates the layout and
 * wires the button. updateAuthView then fills the labels from a CWorkModel. A tap on the button
 * reaches whichever IAuthClickListener was last set through addAuthClickListner.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;

/**
 * 审核人View
 */

public class ReportAutherView extends RelativeLayout implements View.OnClickListener {
    private TextView mTvIsAuth;
    private TextView mTvCreater;
    private TextView mTvAuther;
    private ImageView mIvToAuth;
    /**
     * Single listener slot: each addAuthClickListner call replaces the previous listener, and
     * passing null turns tap forwarding off.
     */
    private IAuthClickListener mListener;

    public ReportAutherView( Context context) {
        this(context,null);
    }

    public ReportAutherView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the findViewById calls, because the child views exist only
        // once the layout is attached to this view.
        inflate(context, R.layout.report_view_auther,this);
        mTvIsAuth = (TextView) findViewById(R.id.answer_work_tv_is_auth);
        mTvAuther = (TextView) findViewById(R.id.answer_work_tv_auther_name);
        mIvToAuth = (ImageView) findViewById(R.id.answer_work_iv_to_auth);
        mTvCreater = (TextView) findViewById(R.id.answer_work_tv_creater);
        mIvToAuth.setOnClickListener(this);
    }

    /**
     *
     *添加点击事件的监听
     * @param listener
     */
    public void addAuthClickListner(IAuthClickListener listener) {
        this.mListener = listener;
    }

    public interface IAuthClickListener {
        void onAuthClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer_work_iv_to_auth:
                if (mListener != null){
                    mListener.onAuthClick();
                }
                break;
        }
    }

    /**
     * Expects a non-null model and may be called repeatedly, since each branch sets the text,
     * background and button visibility again rather than relying on earlier state.
     */
    public void updateAuthView(CWorkModel cWorkModel){
        //创建人
        mTvCreater.setText(cWorkModel.getCreator_name());
        //填充审核人
        boolean noAuther = StringUtils.getInstance().isEmpty(cWorkModel.getAuthenticator_name());
        if (!noAuther) {
            String auther = getResources().getString(R.string.report_answer_auther);
            // The reviewer name fills the format argument of the report_answer_auther string; an
            // empty or missing name uses the fixed no-reviewer text instead.
            mTvAuther.setText(String.format(auther, cWorkModel.getAuthenticator_name()));
        } else {
            mTvAuther.setText(R.string.report_answer_noauther);
        }
        //若尚未审核
        if ("0".equals(cWorkModel.getAuthenticated())) {
            mTvIsAuth.setText(R.string.report_answer_unauth);
            mTvIsAuth.setBackground(getResources().getDrawable(R.drawable.bg_edittext_corner_15_solid));
            // The review button appears only while the report is unreviewed and the current user
            // is the named reviewer. The noAuther check comes first, and a model with a reviewer
            // name but a null reviewer id hides the button.
            if (!noAuther && cWorkModel.getAuthenticator_id() != null && cWorkModel.getAuthenticator_id().equals(CNoteHttpPost.getInstance().getUserID())) {
                mIvToAuth.setVisibility(VISIBLE);
            } else {
                mIvToAuth.setVisibility(GONE);
            }
        } else {
            // Any value other than exactly "0", null included, is treated as reviewed, so the
            // review button is hidden.
            mTvIsAuth.setText(R.string.report_answer_authed);
            mTvIsAuth.setBackground(getResources().getDrawable(R.drawable.bg_edittext_corner_15_solid_basecolor));
            mIvToAuth.setVisibility(GONE);
        }
    }
}
