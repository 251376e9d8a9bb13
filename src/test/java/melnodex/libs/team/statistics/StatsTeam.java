/*
 * Builds one server-side team for the statistics UI tests and drives the app's screens under
 * Robolectric. create registers an owner and a member, then switches the session with as() before
 * each team call, because every request runs as whichever account is logged in. The resulting ids
 * stay on the instance, and shared() hands that instance out. Each server call goes through call
 * or call2: they pass a two-slot array to an INotesCallback and poll TestBackend until it is
 * filled, with slot 0 for the result and slot 1 for a failure message or a done marker. The screen
 * helpers open started Intents and remember them so back can return results. They settle after
 * every tap until no RequestLoadDialog is showing.
 */
package melnodex.libs.team.statistics;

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
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.dialog.RequestLoadDialog;
import melnodex.libs.loader.NotesOneKeyTask;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CStructureRequest;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the statistics screens: a team with an owner and a member, made through the
 * app's own team calls (create the team as the owner, join it as the member, let them in),
 * switching accounts with the app's own login, and the Work tab opened as a user does.
 */
final class StatsTeam {

	/**
	 * The one password that create registers, and that as and work log in with, for every account
	 * of this fixture.
	 */
	static final String PASSWORD = "abc123";

	/**
	 * Two fresh numbers are drawn per instance when it is constructed, before create registers
	 * them.
	 */
	final String ownerPhone = TestBackend.newPhone();
	final String memberPhone = TestBackend.newPhone();
	/**
	 * Filled in by create. ownerId and memberId come from register's return value; teamId and
	 * subTeamId come from team2create.
	 */
	String ownerId;
	String memberId;
	String teamId;
	/** The member's own sub-team of the team. */
	String subTeamId;

	/**
	 * Built lazily and guarded by the synchronized shared(); it lives for the JVM, so templates
	 * and answers from earlier tests stay on the server.
	 */
	private static StatsTeam sShared;

	/** One team for the tests of this JVM (the server keeps it); each test makes its own templates. */
	static synchronized StatsTeam shared() {
		// Only the first caller runs the whole create sequence. Later tests get the same team, so
		// they must not expect it to be empty.
		if (sShared == null) {
			sShared = create();
		}
		return sShared;
	}

	/**
	 * Registers both accounts; the owner creates a team, the member asks to join it and the owner
	 * lets them in (the team checks new members); the member then creates a sub-team of it.
	 */
	static StatsTeam create() {
		StatsTeam team = new StatsTeam();
		// Both accounts must exist before any as() call, since as() logs in with the password
		// registered here.
		team.memberId = TestBackend.register(team.memberPhone, PASSWORD);
		team.ownerId = TestBackend.register(team.ownerPhone, PASSWORD);
		// The owner logs in first, so the team it creates has the owner as its creator.
		as(team.ownerPhone);
		team.teamId = call((cb) -> {
			CStructureRequest request = new CStructureRequest();
			// An empty pid makes a top-level team, whereas the sub-team below passes teamId as
			// pid.
			request.setTeam_name("销售一部");
			request.setTeam_remark("");
			request.setPid("");
			CNotesManager.getInstance().team2create(request, new Callback<CStructureInfo>(cb) {
				@Override
				public void onResponseSuccess(CStructureInfo info) {
					cb[0] = info.get_id();
				}
			});
		});
		as(team.memberPhone);
		// The member asks to join through an invite text built from teamId. The "asked" marker
		// only exists to satisfy call's non-null check.
		call((cb) -> CNotesManager.getInstance().team2invite(
				"http://203.0.113.10:8008/ws/jx/QRcode_jx?id=" + team.teamId, "", new Callback<Void>(cb) {
					@Override
					public void onResponseSuccess(Void v) {
						cb[0] = "asked";
					}
				}));
		as(team.ownerPhone);
		// Back as the owner, this lists the team messages and keeps the id of the one whose member
		// is ours. If several match, the last one wins. If none match, slot 1 gets a message, so
		// call fails at once instead of waiting out its 10 s.
		String messageId = call((cb) -> CNotesManager.getInstance().message2teamhelp("4", new Callback<java.util.List<CMessageTeam>>(cb) {
			@Override
			public void onResponseSuccess(java.util.List<CMessageTeam> list) {
				for (CMessageTeam m : list) {
					if (team.memberId.equals(m.getMember_id())) {
						cb[0] = m.get_id();
					}
				}
				cb[1] = cb[0] == null ? "no join request" : null;
			}
		}));
		// Checking this message is the step that lets the member in. call fails the test if the
		// server refuses it.
		call((cb) -> CNotesManager.getInstance().team2check(messageId, "1", new Callback<Void>(cb) {
			@Override
			public void onResponseSuccess(Void v) {
				cb[0] = "in";
			}
		}));
		// The member logs in again to create a sub-team under teamId. create therefore returns
		// with the member still logged in.
		as(team.memberPhone);
		team.subTeamId = call((cb) -> {
			CStructureRequest request = new CStructureRequest();
			request.setTeam_name("一组");
			request.setTeam_remark("");
			request.setPid(team.teamId);
			CNotesManager.getInstance().team2create(request, new Callback<CStructureInfo>(cb) {
				@Override
				public void onResponseSuccess(CStructureInfo info) {
					cb[0] = info.get_id();
				}
			});
		});
		return team;
	}

	/** Logs the app in as this account with the app's own login (the session a user switching accounts gets). */
	static void as(String phone) {
		// Tests that need the owner must call this themselves after create, since create leaves
		// the member's session active.
		TestBackend.logInQuietly(phone, PASSWORD);
	}

	/**
	 * This account's Work tab as a user reaches it: the app launched and logged in on its login
	 * screen (the team features open), then the Work tab opened.
	 */
	static HomeTabActivity work(String phone) {
		// Unlike as(), this goes through the login screen so that the team features are opened
		// before the tab is tapped.
		HomeTabActivity home = TestBackend.logInToTeams(phone, PASSWORD).get();
		home.findViewById(R.id.htv_hometab_work).performClick();
		// The condition is never true, so this waits the full 800 ms of clock time and lets the
		// tab's posted work run.
		TestBackend.waitWithClock(() -> false, 800);
		// Drains every Intent queued so far, so a later next(home) sees only screens started after
		// work() returns.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// screens started on the way (the code input) are done with
		}
		return home;
	}

	/** A template of this team as the server keeps it (through the app's own detail call). */
	CWorkModel template(String templateId) {
		// call2 returns null when the detail call fails, instead of failing, so callers must check
		// the result.
		return call2((cb) -> CNotesManager.getInstance().template2detail(teamId, templateId, new INotesCallback<CWorkModel>() {
			@Override
			public void onResponseSuccess(CWorkModel model) {
				cb[0] = model;
				// Slot 1 is set on both outcomes because call2 waits on it alone; slot 0 is only
				// filled on success.
				cb[1] = "done";
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				cb[1] = "done";
			}
		}));
	}

	/**
	 * As the logged-in user: a notes group with one text note, made locally and uploaded with the
	 * app's one-key upload (as the notes screens do).
	 */
	static void uploadedGroup(String name) {
		// Slot 0 gets the new group and slot 1 a done marker, through result().
		Object[] made = new Object[2];
		CNotesManager.getInstance().createLocalGroups(null, result(made));
		// This waits on slot 0, so a failed local create runs out the 10 s and fails the
		// assertion.
		assertTrue(TestBackend.waitFor(() -> made[0] != null, 10000));
		CGroupsInfo group = (CGroupsInfo) made[0];
		group.setName(name);
		// One timestamp feeds the create time, update time and idx, so the note sorts by when this
		// ran.
		String time = DateUtils.getInstance().createDate(System.currentTimeMillis());
		CNotesInfo note = new CNotesInfo();
		note.setLocal_group_id(group.getLocal_id());
		// These are the same field values that CNotesManagerTest.noteInfo sets.
		note.setUpload_status("3");
		note.setData_type("3");
		note.setNotes("拜访记录");
		note.setRl("1");
		note.setLocal_create_time(time);
		note.setLocal_update_time(time);
		note.setIdx(DateUtils.getInstance().idx(time));
		Object[] noted = new Object[2];
		CNotesManager.getInstance().createLocalNotes(note, result(noted));
		// This waits on slot 1, which result() sets on success or failure, so it only waits for
		// the reply.
		assertTrue(TestBackend.waitFor(() -> noted[1] != null, 10000));
		// done[0] is set when the notes finish uploading and done[1] when the groups step fails.
		// Either one ends the wait below.
		boolean[] done = new boolean[2];
		// The upload helper is primed with this group and an empty Intent before the one-key task
		// runs.
		NotesUploadUtils.getInstance().init(group, new Intent());
		new NotesOneKeyTask().onekey2notes(group, new NotesOneKeyTask.IOneKeyCallback() {
			public void oneKeyGroupsPrepare(int total) {
			}

			public void oneKeyGroupsProgress(int total, int progress) {
			}

			public void oneKeyGroupsFinish(int total) {
			}

			public void oneKeyGroupsFailure(String errorMsg) {
				done[1] = true;
			}

			public void oneKeyNotesPrepare(int total) {
			}

			public void oneKeyNotesProgress(int total, int progress) {
			}

			public void oneKeyNotesFinish(int total) {
				done[0] = true;
			}
		});
		// A group failure ends the wait early, but only done[0] passes. Neither flag within 15 s
		// also fails.
		assertTrue("the group was not uploaded", TestBackend.waitFor(() -> done[0] || done[1], 15000) && done[0]);
	}

	/**
	 * As the logged-in owner, through the app's own template calls: copies the starter template of
	 * this type into the team under a new name, and publishes it (a grant to every member) if asked.
	 */
	String addTemplate(String type, String name, boolean publish) {
		// a custom (99000) template starts from a starter template's questions
		String from = "99000".equals(type) ? "13000" : type;
		// template2copy creates a copy of the starter template in this team. The copy is null if
		// the call fails, which the next line catches.
		CWorkModel copy = call2((cb) -> CNotesManager.getInstance().template2copy(teamId, from, result(cb)));
		assertNotNull("copy_default_template failed", copy);
		// The copy's fields are overwritten before saving. A 99000 template keeps its own type
		// even though its questions come from 13000, and the release flag starts at "0".
		copy.setTeam_id(teamId);
		copy.setTemplate_name(name);
		copy.setType(type);
		copy.setRelease_flag("0");
		// The create reply is only checked for null. The id returned below is read from copy, not
		// from that reply.
		assertNotNull("edit_template failed", call2((cb) -> CNotesManager.getInstance().template2create(copy, result(cb))));
		if (publish) {
			// The grant is only made when publish is true; call fails the test if the server
			// refuses it.
			call((cb) -> CNotesManager.getInstance().template2auth(teamId, copy.getTemplate_id(), null, new Callback<Void>(cb) {
				@Override
				public void onResponseSuccess(Void v) {
					cb[0] = "published";
				}
			}));
		}
		return copy.getTemplate_id();
	}

	/**
	 * Slot 0 gets the value on success and slot 1 is marked on both outcomes, which suits call2.
	 * With call, a failure would read "the call failed: done".
	 */
	private static <T> INotesCallback<T> result(Object[] cb) {
		return new INotesCallback<T>() {
			@Override
			public void onResponseSuccess(T t) {
				cb[0] = t;
				cb[1] = "done";
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				cb[1] = "done";
			}
		};
	}

	/** As the logged-in user: one answer to a template (the app's own add_answer call). */
	void answer(String templateId, String question, String option, String contact) {
		CModelQuestion q = new CModelQuestion();
		q.setTeam_id(teamId);
		q.setTemplate_id(templateId);
		q.setQuestion(question);
		q.setOptions(option);
		q.setContact(contact);
		// call fails the test if the answer is rejected, so callers need no check of their own.
		call((cb) -> CNotesManager.getInstance().record2newadd(q, new Callback<Void>(cb) {
			@Override
			public void onResponseSuccess(Void v) {
				cb[0] = "answered";
			}
		}));
	}

	/** The team's templates as the logged-in user lists them (the app's own list call). */
	java.util.List<CWorkTemplate> templates() {
		// The two nulls are passed as they stand. call2 returns null if the list call fails.
		return call2((cb) -> CNotesManager.getInstance().work2template(teamId, null, null, new INotesCallback<java.util.List<CWorkTemplate>>() {
			@Override
			public void onResponseSuccess(java.util.List<CWorkTemplate> list) {
				cb[0] = list;
				cb[1] = "done";
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				cb[1] = "done";
			}
		}));
	}

	/** The id of the team's template with this name (the newest one). */
	String templateId(String name) {
		// The loop keeps going after a match, so with duplicate names the last one in the listed
		// order wins.
		String id = null;
		for (CWorkTemplate t : templates()) {
			if (name.equals(t.getTemplate_name())) {
				id = t.getTemplate_id();
			}
		}
		// A name with no template fails the test here, with the name in the message.
		assertNotNull("no template " + name, id);
		return id;
	}

	// ------------------------------------------------------------------------------------ screens

	/** The activity that the last started Intent opens (by action, as the app starts it), set up and focused. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		// This checks the activity's own shadow queue first. If nothing is there, it waits up to 3
		// s on TestBackend's queue of started Intents.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = TestBackend.nextStarted(3000);
		}
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		// The cast to T is unchecked, so a screen of another type fails with ClassCastException
		// where the caller assigns it.
		return open(intent);
	}

	/** The Intent each opened screen was started with, as its caller sent it. */
	private static final java.util.Map<Activity, Intent> sStarted = new java.util.IdentityHashMap<Activity, Intent>();

	/**
	 * The new activity is recorded, given window focus (which the app waits for), and settled
	 * before it is returned.
	 */
	static <T extends Activity> T open(Intent intent) {
		// the screen gets a copy: the caller's Intent stays as sent, to hand the result back with
		org.robolectric.android.controller.ActivityController<T> c = TestBackend.open(new Intent(intent));
		// The activity is the key so that back(caller, done) can find the exact Intent it was
		// started with.
		sStarted.put(c.get(), intent);
		c.windowFocusChanged(true);
		settle();
		return c.get();
	}

	/**
	 * Lets replies arrive and posted work run (the app waits for focus, loads, posts delays): a
	 * moment, then until no screen shows its request dialog (at most 10 s), then a moment more.
	 */
	static void settle() {
		// A fixed 300 ms pause first, so that a request dialog has time to appear before the loop
		// below looks for one.
		TestBackend.waitWithClock(() -> false, 300);
		// ShadowDialog keeps every dialog ever shown, so isShowing filters down to the ones still
		// open. This gives up after 10 s without failing.
		TestBackend.waitWithClock(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof RequestLoadDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		}, 10000);
		// A second pause lets work that was posted after the dialog closed run as well.
		TestBackend.waitWithClock(() -> false, 300);
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void back(Activity caller, Activity done) {
		ShadowActivity shadow = shadowOf(done);
		// The result code and Intent are only read after finish(), waiting up to 5 s.
		assertTrue(done.getClass().getSimpleName() + " did not finish", TestBackend.waitFor(done::isFinishing, 5000));
		// remove hands back the caller's own Intent, which the shadow matches against the start
		// request to call onActivityResult, and frees the map entry. A screen not opened through
		// open gives null here.
		shadowOf(caller).receiveResult(sStarted.remove(done), shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	/**
	 * Unlike tap, typing does not settle, because setting text starts no request.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Taps an entry of the popup window on screen. */
	static void popup(int id) {
		// This takes the latest popup created in the application, and the tap goes to the entry
		// with this id inside its content view.
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		popup.getContentView().findViewById(id).performClick();
		settle();
	}

	/**
	 * This is the text of the most recent toast in the test, not necessarily one shown by the last
	 * action.
	 */
	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Confirms the StatisticsCommitDialog on screen. */
	static void confirm() {
		// This takes whichever dialog was created last, so it must be called while the statistics
		// dialog is the newest one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		dialog.findViewById(R.id.tv_statistics_right).performClick();
		settle();
	}

	/** The list inside a view (a PullToRefreshListView holds one). */
	static ListView list(View view) {
		// A depth-first search in child order returns the first ListView found, or null when there
		// is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of a list (laid out as on screen) whose text contains text. */
	static View row(View view, String text) {
		ListView list = list(view);
		// A ListView only creates row views when it is laid out, so it is forced to 720 by 4000
		// px. Rows beyond that height are never built and cannot be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matching runs on List.toString, for example "[A, 3]", so a search text can also
			// match across two texts of one row.
			if (texts(list.getChildAt(i)).toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists every visible text of the list to show what was there.
		throw new AssertionError("no row with " + text + " in " + texts(list));
	}

	/** Taps the row whose text contains text, as the list reports a tap on a row (onItemClick). */
	static void tapRow(View view, String text) {
		ListView list = list(view);
		View row = row(list, text);
		// The position comes from the row view, so header rows are counted. performItemClick then
		// reaches the OnItemClickListener with that position and its adapter id.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is INVISIBLE or GONE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Text is trimmed and blank text is dropped, so empty labels do not pad the result.
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	// ------------------------------------------------------------------------------------ calls

	interface Call {
		/**
		 * Receives the two-slot array: the callback puts its result in slot 0 and its failure or
		 * done marker in slot 1.
		 */
		void run(Object[] cb);
	}

	/** Runs an app call and waits for its callback to set cb[0] (a failure fails the test). */
	private static String call(Call call) {
		Object[] cb = new Object[2];
		call.run(cb);
		// The wait ends when either slot is set, and fails with "no reply" after 10 s.
		assertTrue("no reply", TestBackend.waitFor(() -> cb[0] != null || cb[1] != null, 10000));
		// Only a value in slot 0 counts as success. Slot 1 puts the server's message into the
		// failure.
		assertTrue("the call failed: " + cb[1], cb[0] != null);
		// The cast to String holds because every success handler passed to call stores a String,
		// such as the team id or a marker.
		return (String) cb[0];
	}

	@SuppressWarnings("unchecked")
	private static <T> T call2(Call call) {
		Object[] cb = new Object[2];
		call.run(cb);
		// This waits only on slot 1, so a callback used with call2 must set it on success too, as
		// result() does. The Callback subclasses set only slot 0 on success and would time out
		// here.
		assertTrue("no reply", TestBackend.waitFor(() -> cb[1] != null, 10000));
		return (T) cb[0];
	}

	/**
	 * The shared failure handling for call: subclasses only write slot 0 on success.
	 */
	private abstract static class Callback<T> implements INotesCallback<T> {
		private final Object[] mCb;

		Callback(Object[] cb) {
			mCb = cb;
		}

		@Override
		public void onResponseFailure(JiXinEntity entity) {
			// The server's message goes into slot 1 and appears in call's failure assertion.
			mCb[1] = entity.getMsg();
		}
	}
}
