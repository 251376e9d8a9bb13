/*
 * Drives the app's own managers and screens so tests start from a known state: `login` gives a
 * registered, logged-in account; `localGroup` writes a group and its notes into the local
 * database; `upload` pushes them to the server with the one-key task. Every manager call is
 * asynchronous, so each helper stores the callback's result in a one-element array and blocks in
 * `waitFor` until it is set. `openNext` and `giveBack` form a pair: `openNext` records in
 * `sStarted` the Intent each opened screen was started with, and `giveBack` looks it up to hand
 * that screen's result back. The remaining helpers find lists in view trees and read or tap their
 * rows by shown text.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import melnodex.TestBackend;
import melnodex.libs.loader.NotesOneKeyTask;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Shared steps of the notes-browse and share tests: a logged-in account, groups
 * written and uploaded through the app's own calls, screens opened with the Intent their caller builds.
 */
final class NotesSupport {

	private NotesSupport() {
	}

	/** Registers a fresh account and logs it in as LoginActivity does (LoginExecutor). */
	static String login() {
		// The backend is started before `newPhone`, so the phone number is drawn from the running
		// server; the fixed password is the one every test logs in with again.
		TestBackend.start();
		String phone = TestBackend.newPhone();
		TestBackend.register(phone, "abc123");
		// The account is logged in through the backend helper, with no login screen opened, so
		// callers start straight at the screen they build.
		TestBackend.logInQuietly(phone, "abc123");
		return phone;
	}

	static boolean waitFor(Callable<Boolean> done) {
		// Every asynchronous step in these helpers shares this 15-second limit, and a false result
		// is always turned into a failed assertion by the caller.
		return TestBackend.waitFor(done, 15000);
	}

	/** A local group holding one note per item (type "3" text, or {type, text} pairs given as "type:text"). */
	static CGroupsInfo localGroup(String name, String... notes) {
		// A one-element array lets the anonymous callback hand its result out; the local variable
		// itself must stay effectively final.
		final CGroupsInfo[] group = new CGroupsInfo[1];
		// The group is created with no template (`null`); the name is set afterwards on the
		// returned object only.
		CNotesManager.getInstance().createLocalGroups(null, new Callback<CGroupsInfo>() {
			@Override
			public void onResponseSuccess(CGroupsInfo info) {
				group[0] = info;
			}
		});
		// The loop below needs the group's local id, so nothing is written until the callback has
		// delivered the group.
		assertTrue(waitFor(() -> group[0] != null));
		group[0].setName(name);
		int made0 = 0;
		for (String note : notes) {
			String type = "3";
			String text = note;
			int colon = note.indexOf(':');
			if (colon > 0 && colon < 3) {
				type = note.substring(0, colon);
				text = note.substring(colon + 1);
			}
			// "L:" marks a locked text note
			boolean locked = "L".equals(type);
			// A locked note is stored as a plain text note with the lock flag set below, so "L"
			// never reaches the database as a type.
			if (locked) {
				type = "3";
			}
			final boolean[] made = new boolean[1];
			// a second apart, the last one a second ago (the screens list the notes from before the current second)
			String time = DateUtils.getInstance().createDate(System.currentTimeMillis() - 1000L * (notes.length - made0++));
			CNotesInfo info = new CNotesInfo();
			info.setLocal_group_id(group[0].getLocal_id());
			info.setUpload_status("3");
			info.setData_type(type);
			info.setNotes(text);
			info.setRl("1");
			info.setLocal_create_time(time);
			info.setLocal_update_time(time);
			// The sort key is derived from the same time string, so order by `idx` always matches
			// creation order.
			info.setIdx(DateUtils.getInstance().idx(time));
			if (locked) {
				info.setIlock("1");
			}
			// "11:title|url": a link note
			if ("11".equals(type)) {
				// Everything before the first '|' becomes the title and the rest the path; a type
				// "11" note with no '|' would make `indexOf` return −1 and `substring` throw.
				info.setUrl_title(text.substring(0, text.indexOf('|')));
				info.setUrl_path(text.substring(text.indexOf('|') + 1));
				info.setNotes(info.getUrl_title());
			}
			// "2:name.jpg": a picture note whose photo is in the app's cache, as the camera leaves it
			if ("2".equals(type) && text.length() > 0) {
				// The picture is written under the cache file with the note text as its name, and
				// the note refers to it by the relative key `customer_notes_image/<name>`; its
				// size string matches the 64×48 bitmap `photo` draws.
				photo(new java.io.File(melnodex.thridpart.utils.FileUtils.getCacheFile(), text), 0xff336699);
				info.setPhotos("customer_notes_image/" + text);
				info.setPicture_size("64,48");
				info.setNotes("");
			}
			// Notes are created one at a time, each waited for, so their database order follows
			// the loop.
			CNotesManager.getInstance().createLocalNotes(info, new Callback<CNotesInfo>() {
				@Override
				public void onResponseSuccess(CNotesInfo t) {
					made[0] = true;
				}
			});
			assertTrue(waitFor(() -> made[0]));
		}
		return group[0];
	}

	/** Writes a small JPEG (one colour) to the file, as a camera app writes its picture. */
	static void photo(java.io.File file, int color) {
		// The size, 64×48, is the one recorded as the picture size of picture notes.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The stream is closed by try-with-resources; an IOException is rethrown unchecked so
		// callers need no `throws` clause.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Uploads the group and its notes with the app's one-key upload (group name, then each note). */
	static CGroupsInfo upload(CGroupsInfo group) {
		// Index 0 marks success and index 1 failure, so the wait ends on either one and the
		// assertion then demands success.
		final boolean[] done = new boolean[2];
		final String[] error = new String[1];
		// Only the notes-finish and groups-failure callbacks are overridden; the `OneKey` base
		// ignores the rest.
		new NotesOneKeyTask().onekey2notes(group, new OneKey() {
			@Override
			public void oneKeyNotesFinish(int total) {
				done[0] = true;
			}

			@Override
			public void oneKeyGroupsFailure(String errorMsg) {
				error[0] = errorMsg;
				done[1] = true;
			}
		});
		assertTrue("upload failed: " + error[0], waitFor(() -> done[0] || done[1]) && done[0]);
		// The group is re-read from the local database so the caller sees the server id and upload
		// state the upload wrote back, not the object passed in.
		return group(group.getLocal_id());
	}

	/**
	 * Shortcut that both writes the group locally and uploads it, taking the same "type:text" note
	 * arguments as `localGroup`.
	 */
	static CGroupsInfo uploadedGroup(String name, String... notes) {
		return upload(localGroup(name, notes));
	}

	/** The group as the local database holds it now. */
	static CGroupsInfo group(String localID) {
		// On failure `done` is still set, so the wait ends and the caller gets null rather than a
		// timeout.
		final CGroupsInfo[] group = new CGroupsInfo[1];
		final boolean[] done = new boolean[1];
		CNotesManager.getInstance().queryGroup(localID, new melnodex.thridpart.notes.callback.IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CGroupsInfo info) {
				group[0] = info;
				done[0] = true;
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {
				done[0] = true;
			}
		});
		assertTrue(waitFor(() -> done[0]));
		return group[0];
	}

	/** Opens the screen an Intent names (by its action) as the app starts it, with window focus. */
	static <T extends Activity> T open(Intent intent) {
		// a copy: building the screen sets its component, and the caller's record keeps the Intent as started
		ActivityController<T> controller = TestBackend.open(new Intent(intent));
		// The window-focus event is sent before idling the main looper, so work the screen posts
		// on gaining focus has run when it is returned.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The screen the activity started for a result, opened with that Intent. */
	static <T extends Activity> T openNext(Activity from) {
		// Takes the oldest started-for-result entry not yet consumed; if the screen started
		// several, earlier ones must be taken first.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertTrue("nothing was started", next != null);
		T opened = open(next.intent);
		// The recorded Intent is the one `giveBack` passes to `receiveResult`, so the caller's
		// result handler sees the same Intent it started.
		sStarted.put(opened, next.intent);
		return opened;
	}

	/**
	 * Keys are held weakly (a WeakHashMap), so screens the test drops can be collected without
	 * being removed from here.
	 */
	private static final java.util.Map<Activity, Intent> sStarted = new java.util.WeakHashMap<Activity, Intent>();

	/** Hands a finished screen's result back to the screen that started it (opened with openNext). */
	static void giveBack(Activity caller, Activity callee) {
		// Checks that the started screen has actually finished before its result code and Intent
		// are read.
		assertTrue(callee.isFinishing());
		// Only screens opened with `openNext` are in `sStarted`; for any other screen the lookup
		// gives null as the request Intent.
		shadowOf(caller).receiveResult(sStarted.get(callee), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notes the local database holds for a group, oldest first. */
	static java.util.List<CNotesInfo> notes(String localGroupID) {
		final java.util.List<CNotesInfo> out = new java.util.ArrayList<CNotesInfo>();
		final boolean[] done = new boolean[1];
		// Worked example: at 10:00:00 the query's `idx` is that of 11:00:00, an hour past every
		// note `localGroup` stamps, which are all set a second or more in the past.
		String idx = DateUtils.getInstance().idx(DateUtils.getInstance().createDate(System.currentTimeMillis() + 3600000L));
		CNotesManager.getInstance().queryGroupNotes(localGroupID, idx, null, new Callback<java.util.List<CNotesInfo>>() {
			@Override
			public void onResponseSuccess(java.util.List<CNotesInfo> list) {
				// A null list counts as no notes; `done` is set either way so the wait ends.
				if (list != null) {
					out.addAll(list);
				}
				done[0] = true;
			}
		});
		assertTrue(waitFor(() -> done[0]));
		return out;
	}

	/** The ListView a screen shows (a PullToRefreshListView holds one). */
	static android.widget.ListView listIn(android.view.View view) {
		// Depth-first search: the first ListView met in child order is returned, and null when the
		// tree holds none.
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.widget.ListView found = listIn(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows of a list as the user sees them (headers and footers left out), each row's shown texts. */
	static java.util.List<java.util.List<String>> rows(android.widget.ListView list) {
		// The adapter count includes header and footer rows, so the loop runs from the header
		// count to the count minus the footers.
		android.widget.ListAdapter adapter = list.getAdapter();
		java.util.List<java.util.List<String>> out = new java.util.ArrayList<java.util.List<String>>();
		// Worked example: with 1 header, 1 footer and an adapter count of 5, positions 1, 2 and 3
		// are read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			java.util.List<String> texts = new java.util.ArrayList<String>();
			// Each row is built fresh with no recycled view, so its texts are those of a new row
			// for that position, not those of a row on screen.
			texts(adapter.getView(i, null, list), texts);
			out.add(texts);
		}
		return out;
	}

	private static void texts(android.view.View view, java.util.List<String> out) {
		// A view that is not VISIBLE is skipped together with its children, matching what the user
		// sees.
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		// Text is trimmed and blank results dropped, so spacer TextViews add nothing.
		if (view instanceof android.widget.TextView) {
			String text = ((android.widget.TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static int count(android.widget.ListView list) {
		// Without an adapter the count is 0; otherwise headers and footers are subtracted as in
		// `rows`.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The Intent a group row of the notes tab starts (JixinLastFragment.onJixinAdapterClick). */
	static Intent notesScreen(CGroupsInfo group) {
		// The screen is named by action only; `open` resolves it from there.
		Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
		intent.putExtra("input_type", 0);
		intent.putExtra("group_server", group.getId());
		intent.putExtra("group_local", group.getLocal_id());
		intent.putExtra("group_name", group.getName());
		// The share flag is a boolean that is true only when the group's share value is exactly
		// "1"; a null value gives false.
		intent.putExtra("group_share", "1".equals(group.getShare()));
		return intent;
	}

	/** Opens a group's notes screen as a notes-tab row does, once it shows the group's notes. */
	static SujiNotesActivity openGroup(CGroupsInfo group) {
		SujiNotesActivity screen = open(notesScreen(group));
		// The number of notes in the database is read first and is the number of rows the screen
		// must reach.
		final int n = notes(group.getLocal_id()).size();
		final android.widget.ListView list = listIn(screen.getLayoutContent());
		// The wait accepts `count >= n`, so header or footer rows a paged list adds do not make it
		// fail.
		assertTrue(TestBackend.waitWithClock(() -> count(list) >= n, 10000));
		return screen;
	}

	/** Forgets the screens started so far (the app's record of started Intents), so the next one can be told apart. */
	static void forgetStarted() {
		// Each `getNextStartedActivity` call removes one entry; the loop ends when the record is
		// empty.
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// already handled
		}
	}

	/** The popup window shown last (the app's popups are PopupWindows). */
	static android.widget.PopupWindow latestPopup() {
		// Robolectric records the most recent PopupWindow shown; null when none has been shown.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the title bar's right button ("more") of a group screen and returns the menu it opens. */
	static android.view.View moreMenu(Activity groupScreen) {
		groupScreen.findViewById(melnodex.app.R.id.tv_titlebar_right).performClick();
		// The wait's result is not checked; if no popup appears, `latestPopup()` is null and the
		// next line throws.
		TestBackend.waitWithClock(() -> latestPopup() != null && latestPopup().isShowing(), 3000);
		return latestPopup().getContentView();
	}

	/** Archives the group to a new customer of that name (as ArchiveCreateActivity asks the server). */
	static void archive(CGroupsInfo group, String customer) {
		// Index 0 is set on success and index 1 on failure; the assertion below demands success.
		final boolean[] done = new boolean[2];
		melnodex.thridpart.notes.bean.CArchiveRequest request = new melnodex.thridpart.notes.bean.CArchiveRequest();
		// The request carries the group's server id, so the group must have been uploaded first.
		request.setGroupID(group.getId());
		request.setCustomerName(customer);
		request.setIType("1");
		CNotesManager.getInstance().archiveCustomer(request,
				new melnodex.thridpart.notes.callback.IArchiveCallback<melnodex.thridpart.notes.bean.CArchiveCustomer>() {
					@Override
					public void onArchiveResponseSuccess(melnodex.thridpart.notes.bean.CArchiveCustomer t) {
						done[0] = true;
					}

					@Override
					public void onArchiveResponseFailure(JiXinEntity e) {
						done[1] = true;
					}
				});
		assertTrue(waitFor(() -> done[0] || done[1]) && done[0]);
	}

	/** A user's pull-up at the bottom of a pull-to-refresh list (asks for the next page). */
	static void pullUp(android.view.View refreshList) {
		// let the list settle after its last load (its result banner hides after a delay), then scroll to its end
		TestBackend.waitWithClock(() -> false, 2000);
		// Selecting the last position scrolls the list to its end, where the pull-to-refresh view
		// takes an upward drag as a pull-up.
		listIn(refreshList).setSelection(listIn(refreshList).getCount() - 1);
		TestBackend.waitWithClock(() -> false, 300);
		// All events share the down time `t0`; move times increase with the distance dragged.
		long t0 = android.os.SystemClock.uptimeMillis();
		refreshList.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 10, 400, 0));
		// Worked example: the finger starts at y=400, then moves to 380, 360 … 0 at event times
		// t0+20 … t0+400, and lifts at t0+500.
		for (int y = 380; y >= 0; y -= 20) {
			refreshList.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 400 - y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		refreshList.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 500, android.view.MotionEvent.ACTION_UP, 10, 0, 0));
	}

	/** Taps the row of a popup's list whose text is the given one. */
	static void tapItem(android.widget.ListView list, String text) {
		// All adapter positions are searched, headers and footers included, since popup lists are
		// read by their texts alone.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			java.util.List<String> texts = new java.util.ArrayList<String>();
			texts(list.getAdapter().getView(i, null, list), texts);
			if (texts.contains(text)) {
				// The click is made with a null view and the position used as the id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** The row (as the list's adapter builds it) whose shown texts hold the given one. */
	static android.view.View rowWith(android.widget.ListView list, String text) {
		// Header and footer rows are skipped, as in `rows`.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			java.util.List<String> texts = new java.util.ArrayList<String>();
			texts(row, texts);
			if (texts.contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Base whose failure handler does nothing, so a failing call never sets the result and the
	 * waiting helper fails on its timeout.
	 */
	abstract static class Callback<T> implements INotesCallback<T> {
		@Override
		public void onResponseFailure(JiXinEntity entity) {
		}
	}

	/**
	 * Empty implementations of every callback, so an anonymous subclass overrides only the events
	 * it waits for.
	 */
	abstract static class OneKey implements NotesOneKeyTask.IOneKeyCallback {
		public void oneKeyGroupsPrepare(int total) {
		}

		public void oneKeyGroupsProgress(int total, int progress) {
		}

		public void oneKeyGroupsFinish(int total) {
		}

		public void oneKeyGroupsFailure(String errorMsg) {
		}

		public void oneKeyNotesPrepare(int total) {
		}

		public void oneKeyNotesProgress(int total, int progress) {
		}

		public void oneKeyNotesFinish(int total) {
		}
	}
}
