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
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import melnodex.ScreenText;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.alpush.ALPushManager;
import melnodex.libs.dialog.ExitAppDialog;
import melnodex.libs.fragment.HomeTabContactsFragment;
import melnodex.libs.fragment.HomeTabMessageFragment;
import melnodex.libs.fragment.HomeTabMyselfFragment;
import melnodex.libs.fragment.HomeTabWorkFragment;
import melnodex.libs.fragment.JixinLastFragment;
import melnodex.thridpart.utils.MD5HelperUtils;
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

	/**
	 * Asserts that the fragment of the given class is the one shown (the other tabs hidden) and
	 * that it comes to show text, waiting for the local database or the server at most 10 s.
	 */
	private static void assertTabShows(final HomeTabActivity home, final Class<? extends Fragment> type, final String text) {
		TestBackend.waitWithClock(() -> ScreenText.of(shownTab(home, type)).contains(text), 10000);
		View view = shownTab(home, type);
		assertNotNull(type.getSimpleName() + " is not shown", view);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (!type.isInstance(f) && f.getView() != null && !isInside(view, f.getView()) && !isInside(f.getView(), view)) {
				assertFalse(f.getClass().getSimpleName() + " still shows", f.getView().isShown());
			}
		}
		assertShows(ScreenText.of(view), text);
	}

	/** The view of the shown fragment of the given class, or null. */
	private static View shownTab(HomeTabActivity home, Class<? extends Fragment> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
				return f.getView();
			}
		}
		return null;
	}

	private static boolean isInside(View outer, View inner) {
		for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
			if (v == outer) {
				return true;
			}
		}
		return false;
	}

	private static void assertTitleShows(HomeTabActivity home, String text) {
		assertShows(ScreenText.of(home.findViewById(R.id.htt_hometab)), text);
	}

	private static void assertShows(List<String> texts, String text) {
		assertTrue(texts + " lacks " + text, texts.contains(text));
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
		// team features unlocked, and a team, which the message and work tabs ask the server for
		TestBackend.call("addteam_jx", "userid", s[0], "synctoken", s[1], "team_name", "销售一部", "user_name", "王小明");
		HomeTabActivity home = TestBackend.logInToTeams(phone, "abc123").get();

		// notes: the recent groups, from the local database
		assertTitleShows(home, "最近");
		assertTabShows(home, JixinLastFragment.class, "项目周会");

		home.findViewById(R.id.htv_hometab_contacts).performClick();
		assertTitleShows(home, "联系人");
		assertTabShows(home, HomeTabContactsFragment.class, "张三");

		home.findViewById(R.id.htv_hometab_message).performClick();
		assertTitleShows(home, "消息");
		assertTabShows(home, HomeTabMessageFragment.class, "团队消息");

		home.findViewById(R.id.htv_hometab_work).performClick();
		assertTabShows(home, HomeTabWorkFragment.class, home.getString(R.string.work_bar_manage));
		assertTitleShows(home, "/销售一部");

		home.findViewById(R.id.htv_hometab_myself).performClick();
		assertTitleShows(home, "我的");
		assertTabShows(home, HomeTabMyselfFragment.class, "王小明");

		home.findViewById(R.id.htv_hometab_jixin).performClick();
		assertTabShows(home, JixinLastFragment.class, "项目周会");
	}

	@Test
	public void signInElsewhereSendsBackToLogin() {
		String phone = TestBackend.newPhone();
		ActivityController<HomeTabActivity> controller = TestBackend.loginToHome(phone, "abc123");
		HomeTabActivity home = controller.get();
		// the same account signs in on another device, which ends this device's session
		TestBackend.call("login", "username", phone, "password", MD5HelperUtils.getInstance().md5("abc123"));

		// coming back to the app asks the server for the unread count and gets another synctoken
		controller.pause().resume();
		Intent next = TestBackend.nextStarted(10000);
		assertNotNull("no forced logout", next);
		assertEquals(LoginActivity.class.getName(), TestBackend.open(next).get().getClass().getName());
		assertTrue(home.isFinishing());
		assertEquals("", SharedUtils.getInstance().getString("app_account", null));
	}

	/** Push messages reach the home screen that is open, and no longer one that was closed. */
	@Test
	public void pushReachesOnlyTheOpenHomeScreen() {
		ActivityController<HomeTabActivity> first = TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		ActivityController<HomeTabActivity> second = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
		first.pause().stop().destroy();
		ALPushManager.getInstance().executeMessage(ALPushManager.NOTIFICATION_SYSTEM);
		View bubble = second.get().findViewById(R.id.tv_hometab_member);
		assertEquals(View.VISIBLE, bubble.getVisibility());

		second.pause().stop().destroy();
		bubble.setVisibility(View.GONE);
		ALPushManager.getInstance().executeMessage(ALPushManager.NOTIFICATION_SYSTEM);
		assertEquals(View.GONE, bubble.getVisibility());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// a returning user, past the first-launch guide
		SharedUtils.getInstance().putBoolean("app_first", false);
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ExitAppDialog && ask.isShowing());
		assertTrue(ScreenText.of(ask.getWindow().getDecorView()).contains("确定退出记信吗？"));
		ask.findViewById(R.id.btn_exitapp_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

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
