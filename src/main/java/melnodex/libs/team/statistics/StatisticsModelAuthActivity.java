/*
 * Shows the members of one team for one template and lets each member be granted or revoked
 * authorization on it, or all not-yet-authorized members at once. The member list is fetched once,
 * on the first window focus change, using team and template IDs read from the intent during title
 * bar setup. Row button taps come back from the adapter through onTemplateAuth, which picks a
 * grant or revoke request by the member's flag. On success it updates the adapter's flags locally
 * rather than fetching the list again.
 */
package melnodex.libs.team.statistics;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsModelAuthActivity extends BaseTitleBarActivity implements StatisticsModelAuthAdapter.ITemplateCallback, INotesCallback<CStructureInfo> {

    private ComListView mComListView;
    //适配器
    private StatisticsModelAuthAdapter mAuthAdapter;
    //标记
    private boolean mIsFirst = true;
    //模版ID
    private String mTemplateID;
    //团队ID
    private String mTeamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics_modelauth);

        mComListView = (ComListView) findViewById(R.id.clv_model_list);
        mAuthAdapter = new StatisticsModelAuthAdapter(this);
        mAuthAdapter.addCallback(this);
        mComListView.setAdapter(mAuthAdapter);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {

        mTvRight.setText(R.string.statistics_auth_all);
        mTvCenter.setText(R.string.statistics_model_auth_member);

        // Both IDs are passed unchecked to every request below, so a missing extra reaches the
        // server as null.
        mTeamID = getIntent().getStringExtra("team_id");
        mTemplateID = getIntent().getStringExtra("template_id");
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Back is routed through the left title button path so the result code is set before
        // finishing; returning true consumes the key event.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        // mResultCode becomes RESULT_OK after a grant or revoke, so the caller can refresh.
        setResult(mResultCode);
        finish();
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        //点击设置全部授权
        String user_ids = mAuthAdapter.auth2ids();
        if (StringUtils.getInstance().isEmpty(user_ids)) {
            //没有要授权的人员
            showToast(R.string.statistics_auth_member);
        }else{
            //进行授权处理
            onTemplateAuth(new CStructureInfo.CStructureMember(user_ids, ""), -1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Clearing the flag here limits the list request to the first focus change, not every time
        // the window regains focus.
        if (mIsFirst) {
            mIsFirst = false;

            //获取授权人员列表
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().template2authlist(mTeamID, mTemplateID, this);
        }
    }

    @Override
    public void onResponseSuccess(CStructureInfo cStructureInfo) {

        hideRequestDialog();
        // A null info clears the list, which is how onResponseFailure shows a failed fetch.
        mAuthAdapter.updateAdapter(cStructureInfo);
    }

    /**
     * Failure hides the dialog and empties the list; no error message is shown.
     */
    @Override
    public void onResponseFailure(JiXinEntity jixinEntity) {
        //返回失败
        onResponseSuccess(null);
    }

    @Override
    public void onTemplateAuth(final CStructureInfo.CStructureMember member, final int position) {
        //设置或取消授权
        showRequestDialog(R.string.jixin_default);

        INotesCallback<Void> mCallback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void aVoid) {

                hideRequestDialog();
                mResultCode = RESULT_OK;
                // Flips the tapped row's flag, or sets all flags to "1" for position -1, then
                // re-sorts, instead of fetching the list again.
                mAuthAdapter.updateAdapter(position);

            }

            @Override
            public void onResponseFailure(JiXinEntity jixinEntity) {

                hideRequestDialog();
                // The list is left unchanged on failure; only the server's message is shown.
                showToast(jixinEntity.getMsg());

            }
        };

        // Flag "1" means already authorized, so it sends a revoke; any other value, including
        // empty, sends a grant.
        if (!"1".equals(member.getFlag())) {
            CNotesManager.getInstance().template2auth(mTeamID, mTemplateID, member.getUser_id(), mCallback);
        } else {
            CNotesManager.getInstance().template2disauth(mTeamID, mTemplateID, member.getUser_id(), mCallback);
        }
    }
}
