/*
 * Base activity that ties every screen into shared app services and offers common UI helpers.
 * Lifecycle steps report to helpers: creation pushes the activity onto ActivityStackUtils and
 * destruction passes it to finishActivity, while start/stop and resume/pause feed TalkingData
 * statistics. On window focus, a flag in SharedUtils can redirect to another activity and close
 * the rest of the stack. Dialogs are built lazily and reused, status- and title-bar pixel heights
 * are cached, and the back key is routed through a hook that subclasses can override.
 */
package melnodex.thridpart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.IKnowTipDialog;
import melnodex.libs.dialog.RequestLoadDialog;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.TalkingDataUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * DESC:正常开发中建议继承该类，该类有便捷的弹框、对应分辨率的尺寸，
 * 可以由BaseViewStubActivity,BaseTitleBarActivity作为自定义的父类
 * Detail：将基层方法封装统一化
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Built on the first showDialogIKnow call and reused by later calls.
     */
    private IKnowTipDialog mIKnowDialog;
    /**
     * Built on the first showRequestDialog call; it stays null until then, which hideRequestDialog
     * checks.
     */
    private RequestLoadDialog mLoadDialog;
    /**
     * Cached status bar height in pixels; 0 means not yet found, so a failed lookup is retried on
     * the next call.
     */
    private int mStatusHeight;
    /**
     * Holds the pixel height from the first titlebarHeight call.
     */
    private int mTitleHeight;
    /**
     * Result code that BaseTitleBarActivity passes to setResult when its left title view closes
     * the screen; it defaults to 0.
     */
    protected int mResultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity so ActivityStackUtils can later close it together with the
        // others.
        ActivityStackUtils.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TCAgent.onPause so TalkingData knows when the screen is in the foreground.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TalkingDataUtils.getInstance().onTCAgentJoinAPP(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 离开统计
        TalkingDataUtils.getInstance().onTCAgentQuitAPP(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtils.getInstance().finishActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 标记存在时跳转到主界面并关闭其余界面
        if (SharedUtils.getInstance().getBoolean("app_melnodex", false)) {
            // Clears the flag before navigating so the redirect runs once, not on every later
            // focus change.
            SharedUtils.getInstance().putBoolean("app_melnodex", false);
            // Starts the target by an action string rather than a class, so it is resolved through
            // intent filters.
            startActivity(new Intent("melnodex.libs.activity.action.MelnodexActivity"));
            ActivityStackUtils.getInstance().finishAllActivity(this, false);
        }
    }

    public int statusHeight() {
        if (mStatusHeight == 0) {
            try {
                // Reads the status_bar_height resource id from the platform's internal dimen class
                // by reflection, then converts it to pixels. Any failure is printed and leaves 0,
                // so the next call tries again.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                int resId = Integer.parseInt(clazz.getField("status_bar_height").get(clazz.newInstance()).toString());
                mStatusHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return mStatusHeight;
    }

    public int titlebarHeight(int titleHeight) {
        // Only the first call's resource is read. Later calls return that cached value, even when
        // they pass a different resource id; if the first call resolves to 150 px, every later
        // call returns 150.
        if (mTitleHeight == 0) {
            mTitleHeight = getResources().getDimensionPixelSize(titleHeight);
        }
        return mTitleHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to executeKeyDownBack so subclasses can change back handling alone;
        // other keys get the parent's handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return executeKeyDownBack(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 按键为返回时的事件，不调用父类实现可重写，具体参考{@link #onKeyDown}
     *
     * @param keyCode
     * @param event
     * @return
     */
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The default falls back to the parent's key handling. An override that returns true
        // without calling it consumes the back press.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing here; a subclass can override it to act on the context and intent passed in.
     */
    public void onHomeWatcherReceiver(Context context, Intent intent) {

    }

    /**
     * 显示网络请求等待框
     *
     * @param txtId
     */
    public void showRequestDialog(int txtId) {
        // Resolves the string resource and delegates to the text variant.
        showRequestDialog(getString(txtId));
    }

    /**
     * 显示网络请求等待框
     *
     * @param dialogtext
     */
    public void showRequestDialog(String dialogtext) {
        if (mLoadDialog == null) {
            // There is one dialog per activity; each call only replaces its text and shows it
            // again.
            mLoadDialog = new RequestLoadDialog(this);
        }
        mLoadDialog.showText(dialogtext).show();
    }

    /**
     * 隐藏网络请求等待框
     */
    public void hideRequestDialog() {
        // Has no effect if the dialog was never created.
        if (mLoadDialog != null)
            mLoadDialog.dismiss();
    }

    /**
     * 显示提示并提示指定原因
     *
     * @param toastresid 文字提示Id
     */
    public void showToast(int toastresid) {
        Toast.makeText(this, toastresid, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示提示并提示指定原因
     *
     * @param toastresid 文字提示
     */
    public void showToast(String toastresid) {
        Toast.makeText(this, toastresid, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示知道了弹框
     *
     * @param titleId   弹框标题
     * @param contentId 弹框内容
     */
    public void showDialogIKnow(int titleId, int contentId) {
        // Defaults to closing the activity when the user confirms.
        showDialogIKnow(titleId, contentId, true);
    }

    /**
     * 显示知道了弹框
     *
     * @param titleId   弹框标题
     * @param contentId 弹框内容
     * @param isReturn  动作完成后弹框消失的同时界面是否关闭
     */
    public void showDialogIKnow(int titleId, int contentId, final boolean isReturn) {
        // The dialog is reused, and each call attaches a new callback that carries this call's
        // isReturn value.
        if (mIKnowDialog == null) {
            mIKnowDialog = new IKnowTipDialog(this);
        }
        BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
            @Override
            public void onDialogCommit(Object data) {
                // Confirming finishes the activity only when isReturn is true; cancel and ignore
                // do nothing.
                if (isReturn) {
                    finish();
                }
            }

            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogIgnore() {

            }
        };
        mIKnowDialog.addCallback(callback).addTip(titleId, contentId).show();
    }


    public void showToastNewWork(JiXinEntity jiXinEntity) {
        // A null entity, or one whose code equals this fixed literal, gets the generic network
        // error string. Any other entity shows its own message from getMsg.
        if (jiXinEntity == null || "1234567890".equals(jiXinEntity.getCode())) {
            showToast(R.string.work_network_error);
        } else {
            showToast(jiXinEntity.getMsg());
        }
    }
}
