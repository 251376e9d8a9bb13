/*
 * Shows the signed-in account's user name, read from the HTTP layer's cached session, and opens
 * the password-change screen through an implicit intent action when its row is tapped.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.http.CNoteHttpPost;

public class MyselfAccountActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private TextView mTvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_account);

        mTvPhone = (TextView) findViewById(R.id.tv_account_phone);
        // 修改密码
        findViewById(R.id.tv_account_modify).setOnClickListener(this);
        // The name is read once in onCreate, so a change made elsewhere does not show here until
        // the screen is recreated.
        mTvPhone.setText(CNoteHttpPost.getInstance().getUserName());
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.myself_account_safe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_modify:
                startActivity(new Intent("melnodex.libs.activity.action.MyselfPasswordActivity"));
                break;

            default:
                break;
        }
    }
}
