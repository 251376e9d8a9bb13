/*
 * Exercises the account screens end to end: registration, code login, password reset and change,
 * the account page, third-party bind, and logout. Each test taps a control and opens the next
 * screen from the Intent that click started, reading it with next() or waitNext() and building it
 * with open(). Verification codes are taken from the started Intent, or from the screen's private
 * field where an SMS would have delivered them. Every wait runs the main looper, with its clock,
 * through TestBackend for 15 s at most.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;

import java.util.Random;
import java.util.concurrent.Callable;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Account jobs against the replacement backend, from the login screen on: each next
 * screen is built from the Intent the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// Starts the shared server once per JVM and registers the calendar provider for this
		// test's Application.
		TestBackend.start();
	}

	/** Register: phone, code, password twice, name, then the home screen. */
	@Test
	public void registerFromLoginReachesHome() {
		String phone = phone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_regist).performClick();
		RegistActivity regist = open(RegistActivity.class, next(login));

		// the screen's own check: not 11 digits
		type(regist, R.id.et_regist_phone, "1380013");
		regist.findViewById(R.id.btn_regist_commit).performClick();
		// The tip is read without waiting, since this check needs no server reply.
		assertEquals("请输入11位手机号码", dialogText(R.id.tv_tip_content));

		type(regist, R.id.et_regist_phone, phone);
		regist.findViewById(R.id.btn_regist_commit).performClick();
		// The confirmation tip ends with the phone number and appears only after the server's
		// reply, so it is waited for.
		assertTrue(waitFor(() -> dialogText(R.id.tv_tip_content).endsWith(phone)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_commit).performClick();
		Intent toCode = waitNext(regist);
		// The code screen's Intent carries the phone and the verification code, which the test
		// types in below.
		assertEquals(phone, toCode.getStringExtra("verify_phone"));

		RegistCodeActivity code = open(RegistCodeActivity.class, toCode);
		type(code, R.id.et_code_verify, toCode.getStringExtra("verify_code"));
		code.findViewById(R.id.btn_code_commit).performClick();
		RegistPasswordActivity psw = open(RegistPasswordActivity.class, next(code));

		// the screen's own check: two passwords that differ
		type(psw, R.id.et_psw_input1, "abc123");
		type(psw, R.id.et_psw_input2, "abc124");
		psw.findViewById(R.id.btn_psw_create).performClick();
		// The mismatch is caught on the screen itself, so the tip is read at once.
		assertEquals("两次输入的密码不一致", dialogText(R.id.tv_tip_content));

		type(psw, R.id.et_psw_input2, "abc123");
		psw.findViewById(R.id.btn_psw_create).performClick();
		RegistUserinfoActivity info = open(RegistUserinfoActivity.class, waitNext(psw));
		type(info, R.id.et_user_name, "王小明");
		info.findViewById(R.id.btn_user_commit).performClick();
		Intent home = waitNext(info);
		// Screens are started by action, so the action string is what identifies the home screen.
		assertEquals("melnodex.libs.activity.action.HomeTabActivity", home.getAction());
		// The registered name and phone end up in CNoteHttpPost's stored user, which shows the app
		// is now logged in as this account.
		assertEquals("王小明", CNoteHttpPost.getInstance().getUserInfo().getRealname());
		assertEquals(phone, CNoteHttpPost.getInstance().getUserName());
	}

	/** Log in by code: a phone that already exists goes from the code screen to userinfo and home. */
	@Test
	public void existingPhoneLogsInByCode() {
		// The account is registered through the app's own call first, so the register screen meets
		// an existing phone.
		String phone = signUp("abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_regist).performClick();
		RegistActivity regist = open(RegistActivity.class, next(login));
		type(regist, R.id.et_regist_phone, phone);
		regist.findViewById(R.id.btn_regist_commit).performClick();
		// The tip for an already-registered phone differs from the new-phone one but still leads
		// on to the code screen.
		assertTrue(waitFor(() -> dialogText(R.id.tv_tip_content).contains("已注册")));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_commit).performClick();
		Intent toCode = waitNext(regist);
		RegistCodeActivity code = open(RegistCodeActivity.class, toCode);

		// a wrong code is refused on the phone
		type(code, R.id.et_code_verify, "0");
		code.findViewById(R.id.btn_code_commit).performClick();
		assertEquals("验证码错误，请重新输入", dialogText(R.id.tv_tip_content));
		// A null from next(code) shows the wrong code started no screen; the call also drains any
		// older Intents.
		assertEquals(null, next(code));

		type(code, R.id.et_code_verify, toCode.getStringExtra("verify_code"));
		code.findViewById(R.id.btn_code_commit).performClick();
		// With the code from the Intent, the existing phone reaches the home screen action.
		assertEquals("melnodex.libs.activity.action.HomeTabActivity", waitNext(code).getAction());
		assertEquals(phone, CNoteHttpPost.getInstance().getUserName());
	}

	/** Forgotten password: phone, code (not valid for another phone), new password twice; the new one logs in, the old one no longer does. */
	@Test
	public void forgottenPasswordIsReset() {
		String phone = signUp("old123");
		// A second account, used to check that a code sent for one phone is refused for another.
		String other = signUp("other1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_forget).performClick();
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, next(login));
		type(forget, R.id.et_forget_account, phone);
		forget.findViewById(R.id.btn_forget_code).performClick();
		// the code the SMS would carry
		String sms = waitField(forget, "mVerifyCode");
		type(forget, R.id.et_forget_code, sms);

		// that code does not reset another registered phone typed in afterwards
		type(forget, R.id.et_forget_account, other);
		forget.findViewById(R.id.btn_forget_commit).performClick();
		assertEquals("验证码错误，请重新输入", dialogText(R.id.tv_tip_content));
		// No screen was started for the other phone.
		assertEquals(null, next(forget));

		type(forget, R.id.et_forget_account, phone);
		forget.findViewById(R.id.btn_forget_commit).performClick();
		Intent toPsw = waitNext(forget);
		assertEquals(phone, toPsw.getStringExtra("verify_phone"));
		RegistPasswordActivity psw = open(RegistPasswordActivity.class, toPsw);
		type(psw, R.id.et_psw_input1, "new456");
		type(psw, R.id.et_psw_input2, "new456");
		psw.findViewById(R.id.btn_psw_create).performClick();
		assertEquals("melnodex.libs.activity.action.HomeTabActivity", waitNext(psw).getAction());

		// login() returns the toast text on failure and "" on reaching home, so the old password
		// fails with the server's message and the new one succeeds.
		assertEquals("密码错误", login(phone, "old123"));
		assertEquals("", login(phone, "new456"));
	}

	/** Change password: Myself, settings, old password checked on the phone, new one twice. */
	@Test
	public void passwordIsChangedFromSettings() {
		String phone = signUp("old123");
		// Logs in through the login screen and lands on the Myself tab.
		HomeTabActivity home = myself(phone, "old123");
		home.findViewById(R.id.uiv_user_settings).performClick();
		MyselfSettingsActivity settings = open(MyselfSettingsActivity.class, next(home));
		settings.findViewById(R.id.rl_setting_modify_psw).performClick();
		MyselfPasswordActivity psw = open(MyselfPasswordActivity.class, next(settings));

		type(psw, R.id.et_password_old, "bad123");
		type(psw, R.id.et_password_new1, "new456");
		type(psw, R.id.et_password_new2, "new456");
		// Saves through the title bar's right-hand control.
		psw.findViewById(R.id.tv_titlebar_right).performClick();
		// A wrong old password is refused with a toast, read straight after the click.
		assertEquals("原密码错误", toast());

		type(psw, R.id.et_password_old, "old123");
		psw.findViewById(R.id.tv_titlebar_right).performClick();
		// Success finishes the screen; waiting for isFinishing covers the server round trip before
		// the toast is read.
		assertTrue(waitFor(() -> psw.isFinishing()));
		assertEquals("密码修改成功", toast());
		assertEquals("", login(phone, "new456"));
	}

	/** Account page: the Myself row opens it; it shows the phone and leads to the password screen. */
	@Test
	public void accountRowOpensAccountPage() {
		String phone = signUp("abc123");
		HomeTabActivity home = myself(phone, "abc123");
		home.findViewById(R.id.uiv_user_account).performClick();
		MyselfAccountActivity account = open(MyselfAccountActivity.class, next(home));
		// The account page shows the logged-in phone.
		assertEquals(phone, ((TextView) account.findViewById(R.id.tv_account_phone)).getText().toString());
		account.findViewById(R.id.tv_account_modify).performClick();
		// Only the Intent's action is checked; the password screen is not built.
		assertEquals("melnodex.libs.activity.action.MyselfPasswordActivity", next(account).getAction());
	}

	/** WeChat: the stand-in reports WeChat missing; a WeChat user handed to the bind screen is bound to a phone. */
	@Test
	public void weChatLoginSaysNotInstalledAndBindBindsPhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_watch).performClick();
		// The toast is read straight after the click, with no waiting.
		assertEquals("未安装微信，请使用手机号登录", toast());

		String phone = phone();
		Intent intent = new Intent("melnodex.libs.activity.action.WatchBindActivity");
		// The bind screen is opened directly with a user parsed from JSON, as the third-party
		// login would hand it over; the openid is built from the phone, so it differs with each
		// phone.
		intent.putExtra("watch_bind", new Gson().fromJson("{\"openid\":\"o" + phone + "\",\"nickname\":\"微信用户\"}",
				WatchUserEntity.class));
		WatchBindActivity bind = open(WatchBindActivity.class, intent);
		type(bind, R.id.et_watch_phone, phone);
		bind.findViewById(R.id.tv_watch_code).performClick();
		// The code comes from the screen's private mVerifyCode, which is set when the code reply
		// arrives.
		type(bind, R.id.et_watch_code, waitField(bind, "mVerifyCode"));
		bind.findViewById(R.id.btn_watch_next).performClick();
		assertEquals("melnodex.libs.activity.action.HomeTabActivity", waitNext(bind).getAction());
		assertEquals(phone, CNoteHttpPost.getInstance().getUserName());
		// The bound account takes the nickname as its real name.
		assertEquals("微信用户", CNoteHttpPost.getInstance().getUserInfo().getRealname());
	}

	/** Log out: settings, confirm; the login screen opens, and so does a relaunch. */
	@Test
	public void logoutReturnsToLoginAndRelaunchStaysThere() {
		String phone = signUp("abc123");
		HomeTabActivity home = myself(phone, "abc123");
		home.findViewById(R.id.uiv_user_settings).performClick();
		MyselfSettingsActivity settings = open(MyselfSettingsActivity.class, next(home));
		settings.findViewById(R.id.btn_settings_logout).performClick();
		// The confirm dialog is read at once, since the click itself shows it.
		assertEquals("确定退出当前账号吗？", dialogText(R.id.tv_tip_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_commit).performClick();
		assertEquals("melnodex.libs.activity.action.LoginActivity", next(settings).getAction());
		// The stored user id is emptied, not removed: a removed key would return the default null
		// and fail this check.
		assertEquals("", SharedUtils.getInstance().getString("app_userid", null));

		Application app = RuntimeEnvironment.getApplication();
		// Relaunches the way launch() does: permissions granted first, then the splash built and
		// given focus.
		shadowOf(app).grantPermissions(TestBackend.PERMISSIONS);
		ActivityController<MelnodexActivity> launch = Robolectric.buildActivity(MelnodexActivity.class).setup();
		launch.windowFocusChanged(true);
		Intent[] started = new Intent[1];
		// Polls with the clock moving so the splash delay elapses; next() keeps the most recent
		// Intent.
		assertTrue(waitFor(() -> (started[0] = next(launch.get())) != null));
		// The splash may start LoginActivity by component or by action; either way the class name
		// must be LoginActivity's.
		assertEquals(LoginActivity.class.getName(), started[0].getComponent() != null
				? started[0].getComponent().getClassName() : resolve(started[0]));
	}

	// ------------------------------------------------------------------------------------------ helpers

	/** Logs in on the login screen, opens the home screen it starts and its Myself tab. */
	static HomeTabActivity myself(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_account, phone);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.tv_login_enter).performClick();
		// HomeTabActivity is built directly with the started Intent rather than by resolving it.
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, waitNext(login)).setup();
		home.windowFocusChanged(true);
		// Waits for the latest dialog, re-read each round, to be gone or closed. The result is not
		// asserted, so a slow post-login sync only delays the test by up to 15 s.
		waitFor(() -> false == isShowing(ShadowDialog.getLatestDialog()));
		home.get().findViewById(R.id.htv_hometab_myself).performClick();
		// Runs the posted tab-switch work so the Myself views exist before the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(home.get().findViewById(R.id.uiv_user_settings));
		return home.get();
	}

	static boolean isShowing(Dialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	/** The activity class an action string resolves to. */
	static String resolve(Intent intent) {
		// Resolves with flags 0, as TestBackend.open does.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	/** A new account through the app's own register call; returns its phone. */
	static String signUp(String password) {
		String phone = phone();
		boolean[] done = new boolean[1];
		// Failure is ignored here: done stays false, and the assertTrue below fails after the 15 s
		// wait.
		CNotesManager.getInstance().regist(phone, MD5HelperUtils.getInstance().md5(password), phone,
				new ILoginCallback<CLoginResult>() {
					@Override
					public void onLoginSuccess(CLoginResult result) {
						done[0] = true;
					}

					@Override
					public void onLoginFailure(JiXinEntity entity) {
					}
				});
		assertTrue(waitFor(() -> done[0]));
		return phone;
	}

	/** Logs in on the login screen; "" when it reached the home screen, else the toast it showed. */
	static String login(String phone, String password) {
		// Reset so that an older toast cannot be taken as this login's answer.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_account, phone);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.tv_login_enter).performClick();
		Intent[] home = new Intent[1];
		// Stops on whichever comes first, a started screen or a toast.
		assertTrue(waitFor(() -> (home[0] = next(login)) != null || ShadowToast.getLatestToast() != null));
		return home[0] != null ? "" : toast();
	}

	/** A private field the screen fills from a reply (e.g. the code an SMS would carry), once set. */
	static String waitField(Object screen, String field) {
		// Polls by reflection until the screen's private field is non-null; the field must hold a
		// String.
		assertTrue(waitFor(() -> ReflectionHelpers.getField(screen, field) != null));
		return ReflectionHelpers.getField(screen, field);
	}

	static String phone() {
		// Always 8 digits: 10000000 plus 0..89999999 spans 10000000..99999999, so the phone has 11
		// digits, from 13810000000 up.
		return "138" + (10000000 + new Random().nextInt(90000000));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertNotNull("no screen was started", intent);
		// Builds the given class directly and hands it a copy of the Intent, so changes the screen
		// makes to its Intent do not reach the one the test keeps.
		return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The screen started last, or null; older ones (Robolectric lists them app-wide) are dropped. */
	static Intent next(Activity activity) {
		Intent last = shadowOf(activity).getNextStartedActivity();
		// The empty body is intended: the call in the condition consumes each older Intent until
		// none is left, so a later step cannot pick up a stale screen.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		return last;
	}

	static Intent waitNext(Activity activity) {
		Intent[] next = new Intent[1];
		// Not asserted: a timeout returns null, which open() then reports as no screen started.
		waitFor(() -> (next[0] = next(activity)) != null);
		return next[0];
	}

	static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		// Returns "" when there is no dialog or no such view, so endsWith and contains checks just
		// keep polling.
		return view == null ? "" : view.getText().toString();
	}

	static String toast() {
		// String.valueOf turns a missing toast into the text "null" rather than a null return.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper (its clock too, for delayed posts) until done holds, at most 15 s. */
	static boolean waitFor(Callable<Boolean> done) {
		return TestBackend.waitWithClock(done, 15000);
	}
}
