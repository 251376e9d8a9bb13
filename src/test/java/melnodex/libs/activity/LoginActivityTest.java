/*
 * Exercises LoginActivity through its real fields and enter button. The helpers reach the login
 * screen from the launcher's Intent and type into both fields, and each test then checks the next
 * Intent, the latest toast or the stored account. A successful login is followed into
 * HomeTabActivity to confirm that the sync ran and left a sync time in the notes store.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Log in with phone and password: the server checks them, the incremental sync runs and the
 * home screen opens; a wrong password shows the server's message; empty fields are refused by the
 * screen itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/**
	 * Goes through TestBackend.launch, so the login screen is reached the way a launch without a
	 * stored account reaches it rather than being built directly.
	 */
	private LoginActivity loginScreen() {
		ActivityController<LoginActivity> login = TestBackend.open(TestBackend.launch());
		return login.get();
	}

	/**
	 * Sets both fields and clicks enter in one step, so every test submits exactly what it typed;
	 * an empty string leaves that field empty.
	 */
	private static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.tv_login_enter).performClick();
	}

	@Test
	public void loginSyncsAndOpensHome() {
		String phone = TestBackend.newPhone();
		TestBackend.register(phone, "abc123");
		LoginActivity login = loginScreen();
		type(login, phone, "abc123");

		// 15 s covers the server's login check plus the work the screen does before starting home.
		Intent next = TestBackend.nextStarted(15000);
		assertNotNull("login did not go on", next);
		assertTrue(next.getBooleanExtra("login_incsyn", false));
		assertTrue(login.isFinishing());
		assertEquals(phone, SharedUtils.getInstance().getString("app_account", null));

		// the home screen runs the incremental sync behind its "syncing" dialog
		ActivityController<HomeTabActivity> home = TestBackend.open(next);
		// Window focus is given before the latest dialog is read, and the sync dialog is expected
		// to be up by then.
		home.windowFocusChanged(true);
		final Dialog syncing = ShadowDialog.getLatestDialog();
		assertTrue(syncing.isShowing());
		assertTrue(TestBackend.waitWithClock(() -> !syncing.isShowing(), 15000));
		// A one-element array lets the callback hand a value to the lambda below. null means no
		// answer yet, and a null response is stored as "" so it is told apart from that and then
		// fails the emptiness check.
		final String[] systime = new String[1];
		CNotesManager.getInstance().querySystime(new INotesCallback<String>() {
			@Override
			public void onResponseSuccess(String response) {
				systime[0] = response == null ? "" : response;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		assertTrue(TestBackend.waitFor(() -> systime[0] != null, 5000));
		assertFalse("no sync time was stored", systime[0].isEmpty());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		String phone = TestBackend.newPhone();
		TestBackend.register(phone, "abc123");
		LoginActivity login = loginScreen();
		type(login, phone, "abc999");

		assertTrue(TestBackend.waitWithClock(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(TestBackend.nextStarted(500));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefusedByTheScreen() {
		LoginActivity login = loginScreen();
		type(login, "", "abc123");
		// An empty account gives login_info_empty, while an empty password gives login_psw_length,
		// so a blank password is judged by its length.
		assertEquals(login.getString(R.string.login_info_empty), ShadowToast.getTextOfLatestToast());

		type(login, TestBackend.newPhone(), "");
		assertEquals(login.getString(R.string.login_psw_length), ShadowToast.getTextOfLatestToast());
		// After either refusal nothing may start and the screen must stay open.
		assertNull(TestBackend.nextStarted(500));
		assertFalse(login.isFinishing());
	}
}
