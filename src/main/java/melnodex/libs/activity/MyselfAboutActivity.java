/*
 * Shows the installed version, a styled link to the terms page, and a button that asks the server
 * for the latest version. The check shows a progress dialog, then compares the installed version
 * name with the server's: when the server's is newer it opens an upgrade dialog, otherwise it
 * reveals the upgrade label. A failed check hides that label and shows a toast. Choosing ignore in
 * the dialog stores an "app_upgrade" flag through SharedUtils.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.UpgradeDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CCheckVersion;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class MyselfAboutActivity extends BaseTitleBarActivity implements View.OnClickListener,
        BaseDialog.IDialogCallback, INotesCallback<CCheckVersion> {

    private TextView mTvVersion;
    private TextView mTvUpgrade;
    private TextView mTvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_about);

        // 当前版本号
        mTvVersion = (TextView) findViewById(R.id.tv_about_version);
        // 立即升级
        mTvUpgrade = (TextView) findViewById(R.id.tv_about_upgrade);
        // 条款协议
        mTvProtocol = (TextView) findViewById(R.id.tv_about_protocol);
        // The plain prefix is set first and the clickable protocol text is appended after it, so
        // only the appended part reacts to taps.
        mTvProtocol.setText(R.string.myself_about_jixin);
        final String protocol = getString(R.string.myself_about_protocol);
        SpannableString sp = new SpannableString(protocol);
        // The span covers the whole protocol string, from index 0 to its length.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#56769b"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // 跳转到下一个界面，查看条款协议
                Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
                // The web screen is opened through an implicit action and gets the page address
                // and a title string resource id as extras.
                intent.putExtra("help_url", "http://app.example/app/agreement");
                intent.putExtra("help_name", R.string.myself_about_protocol);
                startActivity(intent);
            }
        }, 0, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the link from showing a coloured background when pressed.
        mTvProtocol.setHighlightColor(0);
        mTvProtocol.append(sp);
        // Without LinkMovementMethod the ClickableSpan would not receive clicks.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        mTvVersion.setText(AppContext.getInstance().versionName());
        // The upgrade label stays hidden until a version check succeeds.
        mTvUpgrade.setVisibility(View.GONE);
        findViewById(R.id.tv_about_check).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.myself_title_about);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about_check: {
                showRequestDialog(R.string.dialog_request_upgrade);
                // The progress dialog shown here is hidden again in both response callbacks.
                CNotesManager.getInstance().checkVersion("", this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResponseSuccess(CCheckVersion t) {
        hideRequestDialog();
        String version = AppContext.getInstance().versionName();
        // Versions are compared part by part as numbers, so "1.10" sorts above "1.9". A null
        // local version counts as up to date.
        if (version != null && AppContext.getInstance().compareVersion(version, t.getVersionname()) < 0) {
            mTvUpgrade.setVisibility(View.GONE);
            new UpgradeDialog(this).addCallback(this).checkVersion(t).show();
        } else {
            mTvUpgrade.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity result) {
        mTvUpgrade.setVisibility(View.GONE);
        hideRequestDialog();
        Toast.makeText(this, R.string.myself_about_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDialogCommit(Object object) {

    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogIgnore() {
        // Records that the user chose to ignore the offered upgrade; this screen never reads the
        // flag back.
        SharedUtils.getInstance().putBoolean("app_upgrade", true);
    }

}
