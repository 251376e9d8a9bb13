/*
 * Runs the app's launch screen and decides where to go next. On first focus it asks for any
 * missing runtime permissions on API 23 and up, or goes straight to the version check below that.
 * The version check may show an upgrade dialog; every way out of it ends in onResponseFailure,
 * which checks the stored account, loads the user and asks the server for its time. Depending on
 * those results it opens either the login screen or the home screen, forwarding the notification
 * and shared-file extras, and never before DELAY_TIME milliseconds have passed since the version
 * check started. mSeconds, mIsFirst and hasDeny are the state these callbacks share.
 */
package melnodex.libs.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.dialog.UpgradeDialog;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CCheckVersion;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.IUserCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.utils.TalkingDataUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

public class MelnodexActivity extends BaseActivity implements BaseDialog.IDialogCallback, INotesCallback<CCheckVersion> {
    /**
     * Least time, in milliseconds, between the start of the version check and leaving this screen.
     */
    private static final long DELAY_TIME = 2000;

    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final int REQUEST_CODE_SETTING = 2;

    private LinearLayout mLinearLayout;

    private long mSeconds;
    /**
     * Focus changes again as the permission prompt and dialogs come and go, so this flag keeps the
     * start-up sequence to a single run.
     */
    private boolean mIsFirst = true;
    /**
     * Reset on each permission request and set if any requested permission was refused.
     */
    private boolean hasDeny = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_melnodex);

        mLinearLayout = (LinearLayout) findViewById(R.id.ll_melnodex_layout);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array skips this block, so nothing further happens for that request.
        if (REQUEST_CODE_PERMISSION == requestCode && grantResults.length >= 1) {
            for (int size = 0, length = grantResults.length; size < length; size++) {
                if (PackageManager.PERMISSION_GRANTED != grantResults[size]) hasDeny = true;
            }

            // 如果有权限被拒绝，则打开本地设置对话框
            if (hasDeny) {
                BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
                    @Override
                    public void onDialogIgnore() { }

                    @Override
                    public void onDialogCommit(Object object) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }

                    @Override
                    public void onDialogCancel() {
                        // Cancelling the permission dialog closes every open activity.
                        ActivityStackUtils.getInstance().finishAllActivity(MelnodexActivity.this, true);
                    }
                };
                // On commit the user is sent to the system settings, and onActivityResult asks for
                // the permissions again when they come back.
                new StatisticsCommitDialog(this).addType(23).addCallback(callback).show();
            } else {
                // Start time for the launch delay, taken just before the version check.
                mSeconds = System.currentTimeMillis();
                String userid = SharedUtils.getInstance().getString("app_userid", null);
                CNotesManager.getInstance().checkVersion(userid, this);
            }
        }
    }

    // 方法描述：当前窗口获取或失去焦点都会调用该函数
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            mLinearLayout.setBackgroundResource(R.drawable.luncher);
        // Written on every focus change, not only the first.
        SharedUtils.getInstance().putBoolean("app_melnodex", false);
        if (mIsFirst) {
            mIsFirst = false;
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermission();
            } else {
                mSeconds = System.currentTimeMillis();
                String userid = SharedUtils.getInstance().getString("app_userid", null);
                CNotesManager.getInstance().checkVersion(userid, this);
            }
        }
    }

    /**
     * 请求权限
     */
    @TargetApi(23)
    private void requestPermission() {
        // Cleared so a refusal from an earlier round doesn't count in this one.
        hasDeny = false;
        String[] permissions = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};

        List<String> denyList = new ArrayList<>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm))
                denyList.add(perm);
        }

        String[] tmpList = new String[denyList.size()];
        // Only the permissions still missing are requested; if none are missing the version check
        // starts at once.
        if (!denyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, denyList.toArray(tmpList), REQUEST_CODE_PERMISSION);
        } else {
            mSeconds = System.currentTimeMillis();
            String userid = SharedUtils.getInstance().getString("app_userid", null);
            CNotesManager.getInstance().checkVersion(userid, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从本地设置返回需要再次申请权限
        if (REQUEST_CODE_SETTING == requestCode && Build.VERSION.SDK_INT >= 23) {
            requestPermission();
        }
    }

    @Override
    public void onResponseSuccess(CCheckVersion response) {
        String version = AppContext.getInstance().versionName();
        // An upgrade is offered only when the installed version name is known and compareVersion
        // with the server's name returns below zero; otherwise start-up continues.
        if (version != null && AppContext.getInstance().compareVersion(version, response.getVersionname()) < 0) {
            // A value of "1" always shows the dialog, whether or not the user chose to ignore
            // upgrades before.
            if ("1".equals(response.getAndroid_updated()))
                new UpgradeDialog(this).addCallback(this).checkVersion(response).show();
            else {
                // After the user has chosen ignore once, optional upgrades are skipped without a
                // dialog.
                boolean isIgnore = SharedUtils.getInstance().getBoolean("app_upgrade", false);
                if (isIgnore)
                    onResponseFailure(new JiXinEntity("Ignore application upgrade"));
                else
                    new UpgradeDialog(this).addCallback(this).checkVersion(response).show();
            }
        } else {
            onResponseFailure(new JiXinEntity("Latest application upgrade"));
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity exception) {
        // Every path after the version check comes here: a failed check, no newer version, ignore
        // or cancel.
        onCheckToUpgradeUserinfo();
    }

    @Override
    public void onDialogCommit(Object object) { }

    @Override
    public void onDialogCancel() {
        onResponseFailure(new JiXinEntity("Cannel application upgrade"));
    }

    @Override
    public void onDialogIgnore() {
        onResponseFailure(new JiXinEntity("Ignore application upgrade"));
        // Stored so later launches skip optional upgrade dialogs.
        SharedUtils.getInstance().putBoolean("app_upgrade", true);
    }

    // 检查数据变更
    private void onCheckToUpgradeUserinfo() {
        // With no stored account the user goes straight to the login screen.
        String account = SharedUtils.getInstance().getString("app_account", null);
        if (StringUtils.getInstance().isEmpty(account)) {
            onJumpApplication("melnodex.libs.activity.action.LoginActivity");
        } else {
            // The manager is set up for this account and its database upgraded before the user is
            // queried.
            CNotesManager.getInstance().init(account);
            CNotesManager.getInstance().onSqliteUpgrade(null);

            IUserCallback<CUserInfo> callback = new IUserCallback<CUserInfo>() {
                @Override
                public void onUserSuccess(CUserInfo entity) {
                    onCheckToUpgradeDatabase(entity);
                }

                @Override
                public void onUserFailure(JiXinEntity exception) {
                    onCheckToUpgradeDatabase(null);
                }
            };
            // Both success and failure continue, with a null user on failure, which leads to the
            // login screen.
            CNotesManager.getInstance().queryUser(null, callback);
        }
    }

    // 查询系统时间，决定跳转登录或首页
    private void onCheckToUpgradeDatabase(CUserInfo entity) {
        if (entity == null) {
            onJumpApplication("melnodex.libs.activity.action.LoginActivity");
        } else {
            CNoteHttpPost.getInstance().reset(entity);
            INotesCallback<String> callback = new INotesCallback<String>() {
                @Override
                public void onResponseSuccess(String response) {
                    // A blank server time, like a failed request, leads to the login screen; only
                    // a non-blank reply opens the home screen.
                    if (response == null || response.trim().length() == 0)
                        onJumpApplication("melnodex.libs.activity.action.LoginActivity");
                    else
                        onJumpApplication("melnodex.libs.activity.action.HomeTabActivity");
                }

                @Override
                public void onResponseFailure(JiXinEntity exception) {
                    onJumpApplication("melnodex.libs.activity.action.LoginActivity");
                }
            };
            CNotesManager.getInstance().querySystime(callback);
        }
    }

    // 跳转APP
    private void onJumpApplication(final String action) {
        Handler handler = new Handler();
        // Waits until DELAY_TIME has passed since mSeconds: if the checks took 500 ms the wait is
        // 1500 ms, and after 3000 ms it is 0.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Notification, reminder, shared-file and group extras from the launching intent
                // are forwarded unchanged to the next screen.
                int intent = getIntent().getIntExtra("notification", 0);
                String id = getIntent().getStringExtra("remind_localid");

                Intent remindIntent = new Intent(action);
                remindIntent.putExtra("notification", intent);
                remindIntent.putExtra("remind_localid", id);
                remindIntent.putExtra("file_path", filePath(getIntent()));

                String localID = getIntent().getStringExtra("group_local");
                remindIntent.putExtra("group_local", localID);

                startActivity(remindIntent);
                // The launch screen closes once the next screen is started.
                finish();
                TalkingDataUtils.getInstance().onTCAgentDownLoad(MelnodexActivity.this);
            }
        }, Math.max(0, DELAY_TIME - System.currentTimeMillis() + mSeconds));
    }

    // 方法描述：文件路径
    private String filePath(Intent intent) {
        String path = "";

        // Any exception, such as a null Uri, leaves the path as the empty string.
        try {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A shared file comes in EXTRA_STREAM; any other intent uses the decoded path of
                // its data Uri.
                path = uri.getPath();
            } else {
                Uri uri = intent.getData();
                path = Uri.decode(uri.getEncodedPath());
            }
        } catch (Exception e) { }

        LogUtils.e("filePath: " + path);
        return path;
    }
}
