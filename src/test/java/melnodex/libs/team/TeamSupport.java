/*
 * Helpers that drive the team screens as a user would. newUser and logIn give a logged-in home
 * screen, work opens its Work tab, and createTeam and joinTeam set up teams. child builds the
 * screen a click started from its Intent and records that Intent in sStarted. back later looks it
 * up to hand the child's result to its parent, so a screen must be built by child before back can
 * return from it. settle and idle run the main looper and its clock so requests and replies
 * finish. The row helpers read and tap list rows through their adapter.
 */
package melnodex.libs.team;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;

/**
 * Test support for the team jobs: an account logged in with its team tabs unlocked (the backend
 * opened its team features), the screens a screen starts built from its Intents, and results handed back
 * as Android does.
 */
public final class TeamSupport {

	/**
	 * Every account made here uses this password; tests pass it to direct server calls.
	 */
	public static final String PASSWORD = "abc123";

	/** The Intent each screen built here was started with, to hand its result back. */
	private static final Map<Activity, Intent> sStarted = new HashMap<>();

	private TeamSupport() {
	}

	/** A new account (registered through the app), logged in, with the team tabs open. */
	public static HomeTabActivity newUser(String phone) {
		// The record of started screens is cleared only here, when a test makes its first account.
		sStarted.clear();
		TestBackend.register(phone, PASSWORD);
		return TestBackend.logInToTeams(phone, PASSWORD).get();
	}

	/**
	 * Switches to another registered account as a user does: logs the current one out (Myself tab,
	 * settings, log out, confirm), then logs that one in.
	 */
	public static HomeTabActivity logIn(HomeTabActivity home, String phone) {
		// Logs out as a user does: Myself tab, settings, log out, then the confirm button of the
		// tip dialog.
		home.findViewById(R.id.htv_hometab_myself).performClick();
		idle();
		home.findViewById(R.id.uiv_user_settings).performClick();
		Activity settings = child(home);
		settings.findViewById(R.id.btn_settings_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_commit).performClick();
		assertTrue(settings.isFinishing());
		// the log-in screen the log-out opened is dropped: the app's start (launcher) opens it again
		while (shadowOf(settings).getNextStartedActivity() != null) {
		}
		// Returns a new home screen; callers must use it rather than the one passed in.
		return TestBackend.logIn(phone, PASSWORD).get();
	}

	/** Switches to a new account (see logIn) with its team tabs open. */
	public static HomeTabActivity newUser(HomeTabActivity home, String phone) {
		TestBackend.register(phone, PASSWORD);
		// Team features are opened on the server before the account logs in.
		TestBackend.start().openTeamFeatures(phone);
		return logIn(home, phone);
	}

	/**
	 * A registered account joins the owner's team through calls from other devices (direct server
	 * calls): the member applies with the team's id and the owner approves.
	 */
	public static void joinTeam(String owner, String member, String teamName) {
		String[] own = TestBackend.session(owner, PASSWORD), mine = TestBackend.session(member, PASSWORD);
		// Stays null if the owner has no team of that name; with duplicate names the last match
		// wins.
		String teamId = null;
		for (JsonElement team : TestBackend.call("getteamlist_jx", "userid", own[0], "synctoken", own[1]).getAsJsonArray("data")) {
			if (teamName.equals(team.getAsJsonObject().get("team_name").getAsString())) {
				teamId = team.getAsJsonObject().get("_id").getAsString();
			}
		}
		// The member applies to the team with an empty note.
		TestBackend.call("QRcode_jx", "id", teamId, "userid", mine[0], "synctoken", mine[1], "remark", "");
		// Every message from this member whose type is "4000" is answered with checkNewMember type
		// "4001", as the owner.
		for (JsonElement msg : TestBackend.call("getteammgs_jx", "data_type", "4", "userid", own[0], "synctoken", own[1])
				.getAsJsonArray("data")) {
			JsonObject o = msg.getAsJsonObject();
			if (mine[0].equals(o.get("member_id").getAsString()) && "4000".equals(o.get("type").getAsString())) {
				TestBackend.call("checkNewMember", "msg_id", o.get("_id").getAsString(), "type", "4001", "userid", own[0],
						"synctoken", own[1]);
			}
		}
	}

	/** The Work tab, loaded. */
	public static HomeTabActivity work(HomeTabActivity home) {
		// Opens the Work tab and waits for its loading to finish before returning the same screen.
		home.findViewById(R.id.htv_hometab_work).performClick();
		settle();
		return home;
	}

	/** Creates a team from the Work tab's title bar (the Work tab shows it then). */
	public static void createTeam(HomeTabActivity home, String name) {
		// The title bar's right button opens the create screen; settle after back lets the Work
		// tab reload with the new team.
		home.findViewById(R.id.tv_titlebar_right).performClick();
		Activity create = child(home);
		((EditText) create.findViewById(R.id.et_create_name)).setText(name);
		create.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, create);
		settle();
	}

	/**
	 * The screen the activity started last (for a result or not), built from that Intent, resumed,
	 * visible and in focus (most team screens load on first focus), with its first load done.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T child(Activity parent) {
		// Starts happen asynchronously after a click, so it waits up to 10 s with the clock
		// running.
		assertTrue("no screen was started", TestBackend.waitWithClock(() ->
				shadowOf(parent).peekNextStartedActivity() != null, 10000));
		// Robolectric hands the newest first (it lists every start, for a result or not); older
		// ones are dropped
		Intent intent = shadowOf(parent).getNextStartedActivity();
		// Drains both the for-result queue and the plain queue, so the next call of child sees
		// only screens started later.
		while (shadowOf(parent).getNextStartedActivityForResult() != null || shadowOf(parent).getNextStartedActivity() != null) {
		}
		// The class comes from the package manager, so Intents by action resolve as well as ones
		// by class.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		try {
			// setup() creates, starts, resumes and shows the screen, built from a copy of the
			// Intent.
			ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(intent))
					.setup();
			controller.windowFocusChanged(true);
			// The original Intent is kept so back can match the result to the request that started
			// this screen.
			sStarted.put(controller.get(), intent);
			settle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the child screen closes and hands its result to the parent. */
	public static void back(Activity parent, Activity child) {
		// Fails if the child has not finished within 10 s.
		assertTrue("the screen did not close", TestBackend.waitWithClock(child::isFinishing, 10000));
		// Delivers the child's result code and data to the parent as Android would on return,
		// keyed by the Intent recorded in child.
		shadowOf(parent).receiveResult(sStarted.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Presses the title bar's left button (back), then hands the result to the parent. */
	public static void leave(Activity parent, Activity child) {
		child.findViewById(R.id.tv_titlebar_left).performClick();
		back(parent, child);
	}

	/** Runs the main looper (and its clock) until no request dialog shows, at most 10 s. */
	public static void settle() {
		TestBackend.waitWithClock(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Done when the latest dialog is missing, hidden or not a loading dialog; only the
			// latest dialog is checked, so an older loading dialog is not waited for.
			return dialog == null || !dialog.isShowing() || !(dialog instanceof melnodex.libs.dialog.RequestLoadDialog);
		}, 10000);
		idle();
	}

	/** Lets queued work and replies run for a moment. */
	public static void idle() {
		// The condition is never met, so the wait always runs its full 300 ms.
		TestBackend.waitWithClock(() -> false, 300);
	}

	/**
	 * Waits with the clock running for up to 10 s; the result is whether the condition came true.
	 */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> done) {
		return TestBackend.waitWithClock(done, 10000);
	}

	public static String text(View root, int id) {
		// Fails the test if no view has that id; the view must be a TextView.
		View view = root.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	public static String text(Activity screen, int id) {
		// Searches from the decor view, so views of the whole window are found.
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String toast() {
		// valueOf turns a missing toast into the text "null", so comparisons fail instead of
		// throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The view of the home screen's tab fragment of that class. */
	public static View tab(HomeTabActivity home, Class<?> fragment) {
		// Returns the view of the first fragment of that class; an error if the home screen has
		// none.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + fragment.getSimpleName());
	}

	/** The list view with that id, or the one inside it (PullToRefreshListView wraps one). */
	public static ListView list(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no list in " + screen, view);
		// When the view is a wrapper, the first ListView inside it is used.
		return (ListView) (view instanceof ListView ? view : first(view));
	}

	/** The list view with that id inside root. */
	public static ListView list(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull("no list in " + root.getContext(), view);
		// Same as the Activity form, for views such as fragments, popups and dialogs.
		return (ListView) (view instanceof ListView ? view : first(view));
	}

	/**
	 * Depth first and in child order; null when no ListView is inside.
	 */
	private static View first(View view) {
		if (view instanceof ListView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A row of the list as its adapter draws it. */
	public static View row(ListView list, int position) {
		// Passing null as the convert view makes the adapter build a fresh row each call; the row
		// is not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts a row shows (views left visible), in order, joined by "|". */
	public static String rowText(View row) {
		StringBuilder out = new StringBuilder();
		collect(row, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden or gone view is skipped with all its children, so hidden texts never appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, and "|" only separates texts; a row showing "A", a hidden
		// badge and "1" reads "A|1".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The texts of every row of the list, one entry a row. */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Rebuilt from the adapter on each call, so it shows the list's current data.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(rowText(row(list, i)));
		}
		return out;
	}

	/** Taps the list's row whose texts contain text, as a tap on the row itself. */
	public static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			// A substring match; the first matching row is taken.
			if (rowText(row).contains(text)) {
				// Goes through performItemClick so the list's item listener runs as for a tap.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(list));
	}

	/** Taps the view with that id inside the list's row whose texts contain text. */
	public static void tapInRow(ListView list, String text, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (rowText(row).contains(text)) {
				// The row must contain a view with that id, or the click throws.
				row.findViewById(id).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(list));
	}

	/** Taps the confirm button of the confirmation dialog that shows. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no confirmation shows", dialog != null && dialog.isShowing());
		// The confirm button of the app's confirmation dialog; settle waits for the request it
		// starts.
		dialog.findViewById(R.id.tv_statistics_right).performClick();
		settle();
	}

	/** The popup window that shows last. */
	public static View popup() {
		// The latest popup window the application opened, which must still be showing.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup shows", window != null && window.isShowing());
		return window.getContentView();
	}
}
