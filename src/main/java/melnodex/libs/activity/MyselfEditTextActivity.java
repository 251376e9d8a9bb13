/*
 * Edits one text field of the profile, real name, company or position, chosen by the "album_type"
 * intent extra (1, 2 or 3, defaulting to 1). The title, hint and current value come from the
 * cached user info, with an empty user made if none is cached. Saving copies the text into the
 * matching field and sends the user with edituser. On success the server's copy replaces the
 * cached user and the screen closes with RESULT_OK; on failure a toast is shown.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.volley.JiXinEntity;

public class MyselfEditTextActivity extends BaseTitleBarActivity
        implements ILoginCallback<CLoginResult> {

    /**
     * Type 1 is name, 2 company and 3 position; it is set from the intent in onChangedTitleBar and
     * read by showTitleAndText and the save handler.
     */
    private int mType;
    private EditText mEditText;
    private CUserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_edittext);
        mEditText = (EditText) findViewById(R.id.tv_edit_text);
        showTitleAndText();
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        right.setText(R.string.archive_right_save);
        // showTitleAndText switches on mType, so this value has to be set before that runs; a
        // missing extra gives 1, the name editor.
        mType = getIntent().getIntExtra("album_type", 1);
    }

    @SuppressWarnings("deprecation")
    private void showTitleAndText() {
        mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
        if (mUserInfo == null)
            mUserInfo = new CUserInfo();
        // Any other type leaves the title, hint and text unset, and saving then sends the user
        // with no field changed.
        switch (mType) {
            case 1: {
                mTvCenter.setText(R.string.user_name_title);
                mEditText.setHint(R.string.user_name_hint);
                String realname = mUserInfo.getRealname();
                mEditText.setText(realname);
                // The cursor goes to the end of the existing text; a null name puts it at 0.
                mEditText.setSelection(realname != null ? realname.length() : 0);
            }
            break;

            case 2: {
                mTvCenter.setText(R.string.user_company_title);
                mEditText.setHint(R.string.user_company_hint);
                String company = mUserInfo.getCompany();
                mEditText.setText(company);
                mEditText.setSelection(company != null ? company.length() : 0);
            }
            break;

            case 3: {
                mTvCenter.setText(R.string.user_position_title);
                mEditText.setHint(R.string.user_position_hint);
                String position = mUserInfo.getPosition();
                mEditText.setText(position);
                mEditText.setSelection(position != null ? position.length() : 0);
            }
            break;
        }
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        // An empty company or position is saved as is, which clears the field; a name may not be empty.
        String mInput = mEditText.getText().toString();
        // Because of trim, a name of only spaces such as "   " is rejected: the hint is shown as a
        // toast and nothing is sent.
        if (mType == 1 && mInput.trim().isEmpty()) {
            showToast(R.string.user_name_hint);
            return;
        }
        if (mType == 1) {
            mUserInfo.setRealname(mInput);
        } else if (mType == 2) {
            mUserInfo.setCompany(mInput);
        } else if (mType == 3) {
            mUserInfo.setPosition(mInput);
        }
        showRequestDialog(R.string.dialog_request_userinfo);
        // The progress dialog stays up until one of the two login callbacks hides it.
        CNotesManager.getInstance().edituser(mUserInfo, this);
    }

    @Override
    public void onLoginSuccess(CLoginResult response) {
        hideRequestDialog();
        // 更新用户信息
        CUserInfo info = response.getUserInfo();
        CNoteHttpPost.getInstance().reset(info);
        CNotesManager.getInstance().replaceUser(info);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailure(JiXinEntity result) {
        hideRequestDialog();
        showToast(R.string.myself_settings_leader);
    }

}
