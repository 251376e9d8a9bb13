/*
 * Builds the user's own tab: a header and a column of item views share one click handler that
 * opens screens by intent action, and some items are shown or hidden from the logged-in user's
 * data. onAutoRefresh reads the cached user from CNoteHttpPost, fills the header and asks
 * CNotesManager for ics info. The reply comes back through onUserSuccess or onUserFailure, which
 * toggle the ics item. onActivityResult reruns onAutoRefresh after every returning screen and then
 * branches on the request code. The check flow stores "app_bottombar" = "1", which onAutoRefresh
 * later reads to hide the check item.
 */
package melnodex.libs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CUserIcsInfo;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.IUserCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserHeadView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

public class HomeTabMyselfFragment extends BaseTCFragment implements View.OnClickListener, IUserCallback<CUserIcsInfo> {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. The header
     * edit screen uses 0x00, which matches none of them, so its return only triggers the refresh.
     */
    private final static int REQUESTCODE_TEAM = 1;
    private final static int REQUESTCODE_SCAN = 2;
    private final static int REQUESTCODE_CHECK = 3;
    private final static int REQUESTCODE_PAY = 4;

    private UserHeadView mUserHeadView;
    private UserItemView mUivIcs;
    private UserItemView mUivCheck;
    private UserItemView mUivTeam;

    @Override
    protected int addLayoutResID() {
        return R.layout.fragment_hometab_myself;
    }

    @Override
    protected void initViews(Bundle bundle) {
        mUserHeadView = (UserHeadView) mView.findViewById(R.id.uhv_user_header);
        mUivIcs = (UserItemView) mView.findViewById(R.id.uiv_user_ics);
        mUivCheck = (UserItemView) mView.findViewById(R.id.uiv_user_check);
        // The ics item starts hidden and is shown only when onUserSuccess receives a count of
        // exactly 1.
        mUivIcs.setVisibility(View.GONE);

        mUserHeadView.setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_scan).setOnClickListener(this);
        mUivTeam = (UserItemView) mView.findViewById(R.id.uiv_user_team);
        mView.findViewById(R.id.uiv_user_signin).setOnClickListener(this);
        mUivIcs.setOnClickListener(this);
        mUivCheck.setOnClickListener(this);
        mUivTeam.setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_help).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_about).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_pay).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_settings).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_account).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_share).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_personal_card).setOnClickListener(this);
        mView.findViewById(R.id.uiv_user_wechat).setOnClickListener(this);
        // The team item is hidden once at setup, and onAutoRefresh does not change its visibility.
        mUivTeam.setVisibility(View.GONE);
    }

    @Override
    public void onAutoRefresh(boolean isVisibleToUser) {
        CUserInfo cUserInfo = CNoteHttpPost.getInstance().getUserInfo();
        // With no cached user, the header is cleared and no ics request is made. The ics and check
        // items keep the visibility they already had.
        if (cUserInfo == null) {
            mUserHeadView.showHeadView("", null, 114, 114);
        } else {
            mUserHeadView.showHeadView(cUserInfo.getRealname(), cUserInfo.getHead_url(), 114, 114);

            // Asynchronous; the result arrives later on this fragment through onUserSuccess or
            // onUserFailure.
            CNotesManager.getInstance().getIcsUser(cUserInfo.getId(), this);
            String bottomBar = SharedUtils.getInstance().getString("app_bottombar", null);
            // Only the exact string "1" hides the check item; a missing key (null) or any other
            // value shows it. The value is written in onActivityResult after a successful check
            // flow.
            mUivCheck.setVisibility("1".equals(bottomBar) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onUserSuccess(CUserIcsInfo cUserIcs) {
        // Each step of the chain is null-checked, so a null result, null data, or any count other
        // than 1 (0 or 2, say) hides the item.
        boolean show = ((cUserIcs != null) && (cUserIcs.getData() != null) && (cUserIcs.getData().getCnt() == 1));
        mUivIcs.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserFailure(JiXinEntity jiXinEntity) {
        // A failed request is treated like an empty result, so the ics item is hidden.
        onUserSuccess(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uhv_user_header:
                startActivityForResult(new Intent("melnodex.libs.activity.action.MyselfEditUserActivity"), 0x00);
                break;
            case R.id.uiv_user_scan:
                startActivityForResult(new Intent("melnodex.libs.team.structure.action.StructureTeamScanActivity"), REQUESTCODE_SCAN);
                break;
            case R.id.uiv_user_signin: {
                // The team name is stored per user: the key is the prefix plus the current user
                // ID, so user 42 reads "app_signin_name_42".
                String key_name = "app_signin_name_" + CNoteHttpPost.getInstance().getUserID();
                String teamname = SharedUtils.getInstance().getString(key_name, "");
                // With no stored name, the name-entry screen opens first with signin_type 2, and a
                // RESULT_OK return opens the sign-in list from onActivityResult. Otherwise the
                // list opens directly.
                if (StringUtils.getInstance().isEmpty(teamname)) {
                    Intent intent_signin = new Intent("melnodex.libs.team.signin.action.SignInEditNameActivity");
                    intent_signin.putExtra("signin_type", 2);
                    startActivityForResult(intent_signin, REQUESTCODE_TEAM);
                    break;
                }
                startActivity(new Intent("melnodex.libs.team.signin.action.SignInListActivity"));
                break;
            }
            case R.id.uiv_user_ics: {
                Intent intent_ics = new Intent("melnodex.libs.activity.action.WebViewActivity");
                // The page is parameterised by the account's user name, sent as the phone query
                // value.
                String ics = "http://www.service.example/aw/cp?phone=" + CNoteHttpPost.getInstance().getUserName();
                intent_ics.putExtra("help_url", ics);
                // help_name carries a string resource ID (an int), not the text itself.
                intent_ics.putExtra("help_name", R.string.myself_html_ics);
                startActivity(intent_ics);
                break;
            }
            case R.id.uiv_user_team: {
                startActivity(new Intent("melnodex.libs.team.structure.action.StructureMyselfActivity"));
                break;
            }
            case R.id.uiv_user_settings:
                startActivity(new Intent("melnodex.libs.activity.action.MyselfSettingsActivity"));
                break;
            case R.id.uiv_user_personal_card:
                startActivity(new Intent("melnodex.libs.activity.action.MyselfSetCardNewActivity"));
                break;
            case R.id.uiv_user_help: {
                Intent intent_help = new Intent("melnodex.libs.activity.action.WebViewActivity");
                // The address is the user ID followed directly by the suffix from
                // AppContext.getMyselfHelpDev, with no separator added between them.
                String help_url = "http://docs.example/app/syshelp/" + CNoteHttpPost.getInstance().getUserID() + AppContext.getInstance().getMyselfHelpDev();
                intent_help.putExtra("help_url", help_url);
                intent_help.putExtra("help_name", R.string.myself_item_help);
                startActivity(intent_help);
                break;
            }
            case R.id.uiv_user_wechat: {
                Intent intent_wechat = new Intent("melnodex.libs.activity.action.WebViewActivity");
                String wechat_url = "http://docs.example/app/oav/" + CNoteHttpPost.getInstance().getUserID() + AppContext.getInstance().getMyselfHelpDev();
                intent_wechat.putExtra("help_url", wechat_url);
                intent_wechat.putExtra("help_name", R.string.myself_item_wechat);
                startActivity(intent_wechat);
                break;
            }
            case R.id.uiv_user_account:
                startActivity(new Intent("melnodex.libs.activity.action.MyselfAccountActivity"));
                break;
            case R.id.uiv_user_share:
                ShareWXUtils.getInstance().shareLink(mAct);
                break;
            case R.id.uiv_user_about:
                startActivity(new Intent("melnodex.libs.activity.action.MyselfAboutActivity"));
                break;
            case R.id.uiv_user_check: {
                Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamInputActivity");
                // Passes team_type 3. A RESULT_OK return switches the host's bottom bar and stores
                // the flag that hides this item.
                intent.putExtra("team_type", 3);
                startActivityForResult(intent, REQUESTCODE_CHECK);
                break;
            }
            case R.id.uiv_user_pay: {
                // REQUESTCODE_PAY has no branch in onActivityResult, so returning from pay only
                // triggers the refresh.
                startActivityForResult(new Intent("melnodex.libs.pay.action.PayChooseTypeActivity"), REQUESTCODE_PAY);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs before the branches, on every return, including cancelled ones and
        // request codes not handled below.
        onAutoRefresh(true);
        // The scan branch is empty, so a successful scan gets only the refresh above.
        if (requestCode == REQUESTCODE_SCAN && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == REQUESTCODE_TEAM && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent("melnodex.libs.team.signin.action.SignInListActivity"));
        } else if (requestCode == REQUESTCODE_CHECK && resultCode == Activity.RESULT_OK) {
            ((HomeTabActivity) mAct).showFargment2Bottombar(true);
            // onAutoRefresh already ran above, before this write, so the check item stays visible
            // until the next refresh reads the stored "1".
            SharedUtils.getInstance().putString("app_bottombar", "1");
        }
    }
}
