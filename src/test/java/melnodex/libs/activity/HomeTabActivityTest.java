package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import melnodex.ScreenText;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.dialog.ExitAppDialog;
import melnodex.libs.fragment.HomeTabContactsFragment;
import melnodex.libs.fragment.HomeTabMessageFragment;
import melnodex.libs.fragment.HomeTabMyselfFragment;
import melnodex.libs.fragment.HomeTabWorkFragment;
import melnodex.libs.fragment.JixinLastFragment;
import melnodex.thridpart.utils.SharedUtils;

/**
 * The home screen: its five tabs, the forced logout when the account signs in elsewhere, and
 * leaving the app with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/** The texts the shown fragment of the given class displays, after the main looper has run. */
	private static List<String> shown(HomeTabActivity home, Class<? extends Fragment> type) {
		TestBackend.waitWithClock(() -> false, 300);
		Fragment shown = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				shown = f;
			} else if (!(f instanceof JixinLastFragment) && f.getClass() != melnodex.libs.fragment.HomeTabJixinFragment.class) {
				assertFalse(f.getClass().getSimpleName() + " still shows", f.isVisible());
			}
		}
		assertNotNull(type.getSimpleName() + " is not shown", shown);
		return ScreenText.of(shown.getView());
	}

	private static void assertShows(List<String> texts, String text) {
		assertTrue(texts + " lacks " + text, texts.contains(text));
	}

	private static List<String> title(HomeTabActivity home) {
		return ScreenText.of(home.findViewById(R.id.htt_hometab));
	}

	@Test
	public void eachTabShowsItsContent() {
		String phone = TestBackend.newPhone();
		TestBackend.register(phone, "abc123");
		// data from another device, which the sync after login brings in
		String[] s = TestBackend.session(phone, "abc123");
		TestBackend.call("edituser", "userid", s[0], "synctoken", s[1], "realname", "王小明");
		TestBackend.call("editNotesGroup", "userid", s[0], "synctoken", s[1], "name", "项目周会", "type", "1");
		TestBackend.call("addcustomer", "userid", s[0], "synctoken", s[1], "name", "张三", "itype", "1");
		HomeTabActivity home = TestBackend.logIn(phone, "abc123").get();

		// notes: the recent groups, from the local database
		assertShows(title(home), "最近");
		assertShows(shown(home, JixinLastFragment.class), "项目周会");

		home.findViewById(R.id.htv_hometab_contacts).performClick();
		assertShows(title(home), "联系人");
		assertShows(shown(home, HomeTabContactsFragment.class), "张三");

		home.findViewById(R.id.htv_hometab_message).performClick();
		assertShows(title(home), "消息");
		assertShows(shown(home, HomeTabMessageFragment.class), home.getString(R.string.message_no_permission));

		home.findViewById(R.id.htv_hometab_work).performClick();
		assertShows(title(home), "工作");
		assertShows(shown(home, HomeTabWorkFragment.class), home.getString(R.string.work_nopermission_tip));

		home.findViewById(R.id.htv_hometab_myself).performClick();
		assertShows(title(home), "我的");
		assertShows(shown(home, HomeTabMyselfFragment.class), "王小明");

		home.findViewById(R.id.htv_hometab_jixin).performClick();
		assertShows(shown(home, JixinLastFragment.class), "项目周会");
	}

	@Test
	public void signInElsewhereSendsBackToLogin() {
		String phone = TestBackend.newPhone();
		ActivityController<HomeTabActivity> controller = TestBackend.loginToHome(phone, "abc123");
		HomeTabActivity home = controller.get();
		// another device sets a new password, which ends this device's session
		String[] s = TestBackend.session(phone, "abc123");
		TestBackend.call("resetpass", "userid", s[0], "synctoken", s[1], "password", "e10adc3949ba59abbe56e057f20f883e");

		// coming back to the app asks the server for the unread count and gets another synctoken
		controller.pause().resume();
		Intent next = TestBackend.nextStarted(10000);
		assertNotNull("no forced logout", next);
		assertEquals(LoginActivity.class.getName(), TestBackend.open(next).get().getClass().getName());
		assertTrue(home.isFinishing());
		assertEquals("", SharedUtils.getInstance().getString("app_account", null));
	}

	@Test
	public void backAsksBeforeLeaving() {
		SharedUtils.getInstance().putBoolean("app_first", false);
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ExitAppDialog && ask.isShowing());
		assertTrue(ScreenText.of(ask.getWindow().getDecorView()).contains("确定退出记信吗？"));
		ask.findViewById(R.id.btn_exitapp_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_exitapp_commit).performClick();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backDoesNothingWhileTheFirstLaunchGuideShows() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		Dialog before = ShadowDialog.getLatestDialog();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() == before);
		assertFalse(home.isFinishing());
		assertNull(TestBackend.nextStarted(200));
	}
}
