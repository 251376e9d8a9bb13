/*
 * Receives WeChat SDK callbacks through ShareWXUtils for authorisation login and for sharing. A
 * successful auth response starts a LoginExecutor watch request with the returned token. The
 * executor callbacks then close this activity after opening the watch-binding screen, opening the
 * home tab, or showing a failure message. A non-zero error code or a share response simply
 * finishes the activity.
 */
package melnodex.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import melnodex.app.R;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.volley.JiXinEntity;

public class WXEntryActivity extends BaseTitleBarActivity implements IWXAPIEventHandler, LoginExecutor.IExecutorCallback, LoginExecutor.IExecuterWatchCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_melnodex);
		// Passes this activity as the event handler, so results arrive in onReq and onResp.
		ShareWXUtils.getInstance().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery, since this instance can be
		// reused.
		setIntent(intent);
		ShareWXUtils.getInstance().handleIntent(intent, this);
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center,TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.login_watch_enter);
		
	}
	
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			showToast(obj.extInfo);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Any error code other than 0 closes the screen without showing a message.
		if (baseResp.errCode != 0) {
			finish();
			return;
		}

		// Response types other than 1 and 2 fall through, and the activity stays open.
		switch (baseResp.getType()) {
		case 1:
			// 微信授权登录
			showRequestDialog(R.string.dialog_request_login);
			// The cast relies on a type-1 response being a SendAuth.Resp. The request dialog stays
			// visible until one of the executor callbacks hides it.
			new LoginExecutor().watch(((SendAuth.Resp) baseResp).token, this, this);
			break;
		case 2:
			// 微信分享
			finish();
			break;
		}

	
	}

	@Override
	public void onExecuteWatchBind(WatchUserEntity entity) {
		hideRequestDialog();
		// A null entity ends the flow without opening any screen.
		if (entity == null) {
			finish();
			return;
		}
		
		Intent intent = new Intent("melnodex.libs.activity.action.WatchBindActivity");
		Bundle bundle = new Bundle();
		bundle.putSerializable("watch_bind", entity);
		startActivity(intent.putExtras(bundle));
		
		finish();
	}
	
	@Override
	public void onExecuteLoginSuccess() {
		// Swaps the login dialog for a sync dialog; onExecuteLoginFinish or onExecuteLoginFailure
		// hides it.
		showRequestDialog(R.string.dialog_request_incsyncdata);
	}

	@Override
	public void onExecuteLoginFailure(JiXinEntity entity) {
		hideRequestDialog();
		showToast(entity.getMsg());
		finish();
	}

	@Override
	public void onExecuteLoginFinish() {
		hideRequestDialog();
		Intent intent = new Intent("melnodex.libs.activity.action.HomeTabActivity");
		// Tells HomeTabActivity that it was opened straight after a login.
		intent.putExtra("login_incsyn", true);
		startActivity(intent);
		finish();
	}
	
}
