/*
 * Shows the user's settings: the remote-notes switch, the voice length, traffic use, cache size,
 * log upload, password change and logout. Switch state and voice length are read from SharedUtils
 * at creation, and the server user config fills in traffic use and may reveal the log-upload row.
 * Cache size is recomputed from four directories on each window focus change. Clearing the cache
 * first asks CNotesManager for notes not yet uploaded and deletes only when there are none. The
 * confirm button of both the remote-notes dialog and the logout dialog reaches onDialogCommit,
 * which tells them apart by the id it receives.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.dialog.TipTwoDialog;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.libs.popup.SettingAudioLenPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.UserConfigEntity;
import melnodex.thridpart.notes.callback.IUserCallback;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class MyselfSettingsActivity extends BaseTitleBarActivity implements View.OnClickListener,
        BaseDialog.IDialogCallback, IUserCallback<UserConfigEntity.UserConfig>,
        SettingAudioLenPopupWindow.ISelectAudioLenCallback {

    private TextView mTvCache; // 清理的缓存大小
    private ImageView mIvOffline; // 远程笔记的开关
    private UserItemView mUivAudioLen; // 语音的时间长度
    private UserItemView mUivStatistic; // 流量统计
    private RelativeLayout mRlFreeBack; // 上传调试日志
    private SettingAudioLenPopupWindow mSelectPopupWindow;//语音时长

    /**
     * Labels for the voice lengths; the index is the stored length minus one.
     */
    private String audio_len[];
    private int mAudioLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_settings);

        mUivStatistic = (UserItemView) findViewById(R.id.uiv_setting_personal_statistic);
        mUivAudioLen = (UserItemView) findViewById(R.id.uiv_setting_personal_audio_length);
        mRlFreeBack = (RelativeLayout) findViewById(R.id.rl_setting_freeback);
        mIvOffline = (ImageView) findViewById(R.id.iv_settings_offline);
        mTvCache = (TextView) findViewById(R.id.tv_setting_cache);
        mRlFreeBack.setOnClickListener(this);
        mIvOffline.setOnClickListener(this);
        mUivAudioLen.setOnClickListener(this);
        findViewById(R.id.rl_setting_clean).setOnClickListener(this);
        findViewById(R.id.btn_settings_logout).setOnClickListener(this);
        findViewById(R.id.rl_setting_modify_psw).setOnClickListener(this);
        findViewById(R.id.tv_settings_decption).setOnClickListener(this);

        boolean isOffline = SharedUtils.getInstance().getBoolean("app_noteoffline", false);
        if (isOffline) {
            mIvOffline.setImageResource(R.drawable.bg_switch_button_on);
        } else {
            mIvOffline.setImageResource(R.drawable.bg_switch_button_off);
        }

        // 流量统计

        CNotesManager.getInstance().user2config(this);

        audio_len = new String[]{
                getResources().getString(R.string.share_time_one_min),
                getResources().getString(R.string.audio_time_two_min),
                getResources().getString(R.string.audio_time_three_min),
                getResources().getString(R.string.audio_time_four_min),
                getResources().getString(R.string.share_time_five_min)
        };
        // The stored length defaults to 2 and must be 1 to 5, or the lookup below goes out of the
        // array's range.
        mAudioLen = SharedUtils.getInstance().getInt("app_audiolength", 2);
        // For the default value 2 this shows audio_len[1], the two-minute label.
        mUivAudioLen.setText(audio_len[mAudioLen - 1]);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 计算缓存
        mTvCache.setText(calculateCache());
    }

    /**
     * Adds the sizes of the cache, Volley, logcat and download directories, then formats the byte
     * total with byteToMB.
     */
    private String calculateCache() {
        long lengthValue = 0;
        lengthValue += FileUtils.calculateFileSize(FileUtils.getCacheFile());
        lengthValue += FileUtils.calculateFileSize(FileUtils.getVolleyFile());
        lengthValue += FileUtils.calculateFileSize(FileUtils.getLogcatFile());
        lengthValue += FileUtils.calculateFileSize(FileUtils.getDownloadFile());

        return FileUtils.byteToMB(lengthValue);
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.suji_group_settings);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_setting_modify_psw:
                // 修改密码
                startActivity(new Intent("melnodex.libs.activity.action.MyselfPasswordActivity"));
                break;
            case R.id.tv_settings_decption:
                // 一键远程笔记解释
                showDialogIKnow(R.string.dialog_title_tip,
                        R.string.myself_onekey_offdescption, false);
                break;
            case R.id.iv_settings_offline:
                boolean noteoffline = SharedUtils.getInstance().getBoolean("app_noteoffline", false);
                // Turning the switch off takes effect at once; turning it on only opens a
                // confirmation, and the on-state is saved in onDialogCommit.
                if (noteoffline) {
                    mIvOffline.setImageResource(R.drawable.bg_switch_button_off);
                    SharedUtils.getInstance().putBoolean("app_noteoffline", false);
                } else {
                    // 弹出确认对话框
                    StatisticsCommitDialog dialog = new StatisticsCommitDialog(MyselfSettingsActivity.this);
                    dialog.addType(13)
                            .addCallback(this).show();
                }
                break;
            case R.id.uiv_setting_personal_audio_length:
                if (mSelectPopupWindow == null) {
                    mSelectPopupWindow = new SettingAudioLenPopupWindow(MyselfSettingsActivity.this, R.string.group_audio_length);
                }
                mSelectPopupWindow.addCallback(MyselfSettingsActivity.this).showPopupWindow();
                break;
            case R.id.rl_setting_clean:
                INotesCallback<List<CIncSyncNotes.CNotesInfo>> cb_upload =
                        new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {
                            @Override
                            public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> response) {
                                // Clearing depends on the list of notes not yet uploaded; on
                                // failure nothing happens and no message is shown.
                                executeClear2localCache(response);
                            }

                            @Override
                            public void onResponseFailure(JiXinEntity entity) {

                            }
                        };
                CNotesManager.getInstance().notes2disupload(cb_upload);
                break;
            case R.id.rl_setting_freeback:
                // 上传调试日志
                showRequestDialog(R.string.jixin_default);
                COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
                    @Override
                    public void onUploadSuccess(String s) {
                        hideRequestDialog();
                        showToast(R.string.myself_freeback_success);
                    }

                    @Override
                    public void onUploadFailure(String s) {
                        hideRequestDialog();
                        showToast(R.string.myself_freeback_failure);
                    }
                };
                // Uploads the current log file, with the progress dialog closed on success and on
                // failure alike.
                COssManager.getInstance().uploadFreeback(LogUtils.logFile(), callback);
                break;
            case R.id.btn_settings_logout:
                // 退出登录
                TipTwoDialog dialog = new TipTwoDialog(MyselfSettingsActivity.this);
                dialog.addCallback(MyselfSettingsActivity.this)
                        .showText(R.string.dialog_title_tip, R.string.dialog_text_exitapp).show();
                break;
        }
    }

    @Override
    public void onDialogCommit(Object object) {
        int sID = 0;
        try {
            // The commit object's text is parsed as a resource id; if parsing fails sID stays 0.
            sID = Integer.parseInt(object.toString());
        } catch (Exception e) {
        }
        // Only the remote-notes confirmation yields this id; any other value, including 0, takes
        // the logout branch.
        if (sID == R.string.myself_onekey_offline_title) {
            // 启动远程笔记
            mIvOffline.setImageResource(R.drawable.bg_switch_button_on);
            SharedUtils.getInstance().putBoolean("app_noteoffline", true);
        } else {
            // 退出登录
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailed(String s, String s1) {
                }
            });
            // The login screen is started before all activities are finished; the stored user id
            // and account are then overwritten with empty strings, uploads and recording are
            // stopped, and the floating window is hidden.
            startActivity(new Intent("melnodex.libs.activity.action.LoginActivity"));// 跳转到登录
            SharedUtils.getInstance().putString("app_userid", "");// 移除userid
            SharedUtils.getInstance().putString("app_account", "");// 移除账号
            NotesUploadUtils.getInstance().offline();//关闭文件上传
            RecordManager.getInstance().cancel(false);// 取消录音
            NotesAudioFloatUtils.getInstance().hide();//关闭悬浮窗
            ActivityStackUtils.getInstance().finishAllActivity(MyselfSettingsActivity.this, false);
        }
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onDialogIgnore() {
    }

    // 清理本地缓存

    private void executeClear2localCache(List<CIncSyncNotes.CNotesInfo> response) {
        boolean isDeath = true;
        // Pending notes block clearing and show an explanation instead; a null or empty list
        // allows it.
        if (response != null && response.size() != 0) {
            isDeath = false;
            showDialogIKnow(R.string.myself_settings_clean, R.string.myself_settings_cleantext, false);
        }

        if (isDeath) {
            showRequestDialog(R.string.dialog_request_clean);
            // 没有未上传的笔记，可以进行清理
            mLayoutContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(FileUtils.getCacheFile());
                    FileUtils.deleteFile(FileUtils.getVolleyFile());
                    FileUtils.deleteFile(FileUtils.getLogcatFile());
                    FileUtils.deleteFile(FileUtils.getDownloadFile());
                    hideRequestDialog();
                    showToast(R.string.myself_settings_cleanmsg);
                }
            }, 1000);
        }
    }

    @Override
    public void onUserSuccess(UserConfigEntity.UserConfig content) {
        String StrTmp = content == null ? null : content.getContent_size();
        // The traffic label is replaced only by a non-empty content size; otherwise it keeps its
        // layout text.
        if (!StringUtils.getInstance().isEmpty(StrTmp)) {
            mUivStatistic.setText(StrTmp);
        }
        // The log-upload row is shown only when user_debug equals "1" and is never hidden again
        // here.
        if (content != null && "1".equals(content.getUser_debug())) {
            // 上传调试日志
            mRlFreeBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserFailure(JiXinEntity entity) {
    }

    @Override
    public void onSelectAudioLen(int len) {
        // The label and the recorder's length change only if the value was saved; for len 3 the
        // label becomes audio_len[2].
        boolean isSuccess = SharedUtils.getInstance().putInt("app_audiolength", len);
        if (isSuccess) {
            mUivAudioLen.setText(audio_len[len - 1]);
            RecordManager.getInstance().setAudioLen(len);
        } else {
            showToast(R.string.group_set_audio_len_faild);
        }
    }
}
