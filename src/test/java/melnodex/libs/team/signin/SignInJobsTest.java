/*
 * Robolectric tests that drive the team sign-in screens end to end against TestBackend. Each test
 * registers a fresh account and logs in to the Myself tab. It then moves between screens by
 * clicking views, taking each new screen with child() and returning with back(). The mHome field
 * holds the home activity that logIn sets, so logIn must run before openList or any click on
 * mHome. The tests check screen text, the per-user preferences read through pref(), and the
 * backend's object store through stored().
 */
package melnodex.libs.team.signin;

import static melnodex.libs.team.TeamSupport.back;
import static melnodex.libs.team.TeamSupport.child;
import static melnodex.libs.team.TeamSupport.idle;
import static melnodex.libs.team.TeamSupport.list;
import static melnodex.libs.team.TeamSupport.popup;
import static melnodex.libs.team.TeamSupport.row;
import static melnodex.libs.team.TeamSupport.rowText;
import static melnodex.libs.team.TeamSupport.text;
import static melnodex.libs.team.TeamSupport.toast;
import static melnodex.libs.team.TeamSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.UserItemView;

/**
 * Sign-in jobs from the Myself tab's sign-in row against the replacement backend: each
 * next screen is built from the Intent the previous one started, results go back as Android hands
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	/**
	 * Used by register() and logIn(), and passed to TestBackend.session in historyDetailAndShare,
	 * so all three log in with the same password.
	 */
	private static final String PASSWORD = "abc123";
	/**
	 * Null until logIn() assigns it, so every test calls logIn before touching the Myself tab.
	 */
	private HomeTabActivity mHome;

	@Before
	public void setUp() {
		// Runs before each test, so the backend is up before register() or logIn() call it.
		TestBackend.start();
	}

	/** First use: the group is named (an empty name refused), saved on the server, then the list opens. */
	@Test
	public void firstUseNamesTheGroup() {
		// A freshly registered account has no group yet, so the sign-in row opens the name editor
		// rather than the list.
		logIn(register());
		mHome.findViewById(R.id.uiv_user_signin).performClick();
		SignInEditNameActivity name = child(mHome);
		assertEquals("签到团队", text(name, R.id.tv_titlebar_name));
		// Saving with the field still empty only raises the refusal toast, and the editor stays
		// open, which the isFinishing check confirms.
		name.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入团队名称", toast());
		assertFalse(name.isFinishing());

		type(name, R.id.et_group_edit, "工程一队");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		back(mHome, name);
		// Naming the group also leaves a usual head count of 100, stored under a key suffixed with
		// the user ID.
		assertEquals("100", pref("app_signin_num_"));
		// the list's load brings the name back from the server's sign-in settings
		SharedUtils.getInstance().putString("app_signin_name_" + CNoteHttpPost.getInstance().getUserID(), "");
		// The stored name was blanked just before this, so the name read back below can only have
		// come from the list's load.
		SignInListActivity list = child(mHome);
		assertEquals("签到记录", text(list, R.id.tv_titlebar_name));
		assertEquals("工程一队", pref("app_signin_name_"));
	}

	/** Today's sign-in: counts, absent names, remark and a photo; the new row heads the list; names come back as tags. */
	@Test
	public void signInForToday() throws Exception {
		logIn(register());
		SignInListActivity list = openList();
		list.findViewById(R.id.ll_signin_create).performClick();
		SignInTodayActivity today = child(list);
		// The expected-attendance count starts from the head count saved when openList named the
		// group.
		assertEquals("100", info(today, R.id.uiv_today_should));

		today.findViewById(R.id.uiv_today_actually).performClick();
		SignInEditNameActivity actually = child(today);
		type(actually, R.id.et_group_edit, "8");
		actually.findViewById(R.id.tv_titlebar_right).performClick();
		back(today, actually);
		today.findViewById(R.id.uiv_today_arriving).performClick();
		SignInEditTextActivity absent = child(today);
		type(absent, R.id.et_group_edit, "张三、李四");
		absent.findViewById(R.id.tv_titlebar_right).performClick();
		back(today, absent);
		type(today, R.id.et_today_remark, "雨天施工");
		GridView photos = (GridView) today.findViewById(R.id.gv_today_picture);
		// Clicking the grid's first cell starts the camera Intent that camera() answers, and the
		// grid then fills asynchronously, hence the waitFor on a count of two.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		camera(today);
		assertTrue(waitFor(() -> photos.getAdapter().getCount() == 2));

		today.findViewById(R.id.tv_titlebar_right).performClick();
		back(list, today);
		ListView rows = list(list, R.id.ptrlv_signin_list);
		String first = rowText(row(rows, 0));
		// Only the tail of the row is checked: head count 100, actual 8, the absent names and the
		// remark, joined by | as rowText renders the row.
		assertTrue(first, first.endsWith("应到人数|100|实到人数|8|未到人员|张三、李四|雨天施工"));
		String key = ((CSignInList) rows.getAdapter().getItem(0)).getPhotos();
		assertTrue(key, key.startsWith("customer_notes_image/"));
		// The saved key points under customer_notes_image/, and an HTTP 200 from stored() shows
		// the photo reached the object store.
		assertEquals(200, stored(key));

		// the next sign-in offers the absent names as tags
		list.findViewById(R.id.ll_signin_create).performClick();
		SignInTodayActivity next = child(list);
		next.findViewById(R.id.uiv_today_arriving).performClick();
		SignInEditTextActivity names = child(next);
		ViewGroup tags = (ViewGroup) names.findViewById(R.id.rl_signin_layout);
		// One tag for each absent name from the previous sign-in. Clicking both in index order
		// must yield the exact joined text below.
		assertTrue(waitFor(() -> tags.getChildCount() == 2));
		((TextView) tags.getChildAt(0)).performClick();
		((TextView) tags.getChildAt(1)).performClick();
		assertEquals("李四、张三", ((EditText) names.findViewById(R.id.et_group_edit)).getText().toString());
	}

	/** History from the server: the list, one sign-in's detail with its photos, and share to WeChat. */
	@Test
	public void historyDetailAndShare() {
		String phone = register();
		// s[0] is the user ID and s[1] the sync token, matching the userid and synctoken arguments
		// below.
		String[] s = TestBackend.session(phone, PASSWORD);
		// Two sign-ins on different days are written straight to the server before login, so the
		// list can only show them by fetching them. The later one carries a remark and two photo
		// keys.
		TestBackend.call("addTeamSign", "userid", s[0], "synctoken", s[1], "team_name", "工程一队", "people_num", "12",
				"attendance_num", "11", "defaulter", "王五", "sign_time", "2024-03-15 08:30:00", "photos", "");
		TestBackend.call("addTeamSign", "userid", s[0], "synctoken", s[1], "team_name", "工程一队", "people_num", "12",
				"attendance_num", "10", "defaulter", "张三、李四", "sign_time", "2024-03-16 07:45:00", "remarks", "雨天",
				"photos", "customer_notes_image/a.jpg,customer_notes_image/b.jpg");
		logIn(phone);
		SignInListActivity list = openList();
		ListView rows = list(list, R.id.ptrlv_signin_list);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2));
		// The later sign-in heads the list, shown as month-day and time.
		assertTrue(rowText(row(rows, 0)), rowText(row(rows, 0)).startsWith("03-16|签到时间 07:45"));

		rows.performItemClick(row(rows, 0), 0, 0);
		SignInDetailActivity detail = child(list);
		assertEquals("工程一队", text(detail, R.id.tv_detail_teamname));
		// The detail date drops the year and the seconds of the stored sign_time.
		assertEquals("签到时间 03-16 07:45", text(detail, R.id.tv_detail_date));
		assertEquals("10", text(detail, R.id.tv_detail_actually));
		assertEquals("张三、李四", text(detail, R.id.tv_detail_arriving));
		// One grid cell for each comma-separated key in the photos field.
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv_detail_picture)).getAdapter().getCount());

		detail.findViewById(R.id.tv_titlebar_right).performClick();
		popup().findViewById(R.id.tv_popup_session).performClick();
		// The popup's session option must not end in the share-failure toast.
		assertNotEquals("分享失败", toast());
		// Each row also has its own share button, which opens a popup. It is checked here on the
		// older row.
		row(rows, 1).findViewById(R.id.tv_item_share).performClick();
		assertTrue(popup().isShown());
	}

	/** Settings: the group renamed and the usual head count changed; today's sign-in starts from it. */
	@Test
	public void settingsRenameAndHeadCount() {
		logIn(register());
		SignInListActivity list = openList();
		list.findViewById(R.id.tv_titlebar_right).performClick();
		SignInListMoreActivity more = child(list);
		// The settings screen shows the name openList saved.
		assertEquals("工程一队", info(more, R.id.uiv_more_teamname));

		more.findViewById(R.id.uiv_more_teamname).performClick();
		SignInEditNameActivity name = child(more);
		// The name editor opens prefilled with the current name.
		assertEquals("工程一队", ((EditText) name.findViewById(R.id.et_group_edit)).getText().toString());
		type(name, R.id.et_group_edit, "工程二队");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		back(more, name);
		more.findViewById(R.id.uiv_more_should).performClick();
		// The head count is edited through the same editor class as the name.
		SignInEditNameActivity count = child(more);
		type(count, R.id.et_group_edit, "15");
		count.findViewById(R.id.tv_titlebar_right).performClick();
		back(more, count);
		more.findViewById(R.id.tv_titlebar_right).performClick();
		// Saving may finish asynchronously, so waitFor polls until the settings screen finishes
		// before the preferences are read.
		assertTrue(waitFor(more::isFinishing));
		assertEquals("工程二队", pref("app_signin_name_"));
		assertEquals("15", pref("app_signin_num_"));

		list.findViewById(R.id.ll_signin_create).performClick();
		// A new sign-in takes its expected count from the changed head count.
		assertEquals("15", info(child(list), R.id.uiv_today_should));
	}

	/** A pull-to-refresh that fails (server out of reach) ends the pull instead of leaving it spinning. */
	@Test
	public void failedRefreshEndsThePull() {
		logIn(register());
		SignInListActivity list = openList();
		View pull = list.findViewById(R.id.ptrlv_signin_list);
		String host = System.getProperty("melnodex.host");
		// Port 1 on loopback makes the refresh request fail to connect. The finally block puts the
		// old host back so later tests reach the backend.
		System.setProperty("melnodex.host", "http://127.0.0.1:1");
		try {
			long t = SystemClock.uptimeMillis();
			// Down at y 10, a move to y 800 and an up there form a drag long enough to trigger a
			// refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 800, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 800, 0));
			// Right after release the header shows the refreshing state.
			assertEquals("正在刷新…", text(pull, R.id.tv_refresh_state));
			// the header shows the failure, slides back and rests, no longer spinning
			assertTrue(waitFor(() -> "下拉刷新".equals(text(pull, R.id.tv_refresh_state))));
		} finally {
			System.setProperty("melnodex.host", host);
		}
	}

	/** A pull dragged back up in one quick move puts the list back and starts no refresh. */
	@Test
	public void pullDraggedBackStartsNoRefresh() {
		logIn(register());
		SignInListActivity list = openList();
		ViewGroup pull = (ViewGroup) list.findViewById(R.id.ptrlv_signin_list);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 800, 0));
		// At y 800 the header is already past the release-to-refresh point.
		assertEquals("释放立即刷新", text(pull, R.id.tv_refresh_state));
		// A single move back to the starting y returns the child at index 1 to zero translation.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 10, 0));
		assertEquals(0f, pull.getChildAt(1).getTranslationY(), 0f);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10, 0));
		// Releasing at the start point leaves the idle header text, so no refresh began.
		assertEquals("下拉刷新", text(pull, R.id.tv_refresh_state));
	}

	// ------------------------------------------------------------------------------------------ helpers

	private static String register() {
		// A new phone number per call, so every test starts from an empty account.
		String phone = TestBackend.newPhone();
		TestBackend.register(phone, PASSWORD);
		return phone;
	}

	/** Logs in from the launcher and opens the Myself tab. */
	private void logIn(String phone) {
		mHome = TestBackend.logIn(phone, PASSWORD).get();
		mHome.findViewById(R.id.htv_hometab_myself).performClick();
		// Lets the tab switch settle before the test clicks rows on mHome.
		idle();
	}

	/** The Myself tab's sign-in row on first use: names the group "工程一队", then the list opens. */
	private SignInListActivity openList() {
		// This is the first-use path without its checks, so it works only on an account whose
		// group is still unnamed. The list is the activity started once the editor returns.
		mHome.findViewById(R.id.uiv_user_signin).performClick();
		SignInEditNameActivity name = child(mHome);
		type(name, R.id.et_group_edit, "工程一队");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		back(mHome, name);
		return child(mHome);
	}

	private static String pref(String key) {
		// Preferences are per user: the key gets the logged-in user ID appended, and null comes
		// back when nothing is stored.
		return SharedUtils.getInstance().getString(key + CNoteHttpPost.getInstance().getUserID(), null);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String info(Activity activity, int id) {
		// Reads the value side of a UserItemView row rather than its label.
		return ((UserItemView) activity.findViewById(id)).getInfo();
	}

	/** Answers the camera Intent the screen started with a photo in its output file. */
	private static void camera(Activity activity) throws Exception {
		// Takes the next queued start-for-result, which must be an image capture carrying an
		// EXTRA_OUTPUT Uri that is used as a file path.
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 144, 255));
		// A 640 by 480 solid-colour JPEG at quality 90 is written to that output file, so the
		// screen finds an image there.
		try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		// RESULT_OK goes back only after the file is written, with no data Intent, since the photo
		// lives in the output file.
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** HTTP status of an object in the replacement object store. */
	private static int stored(String key) throws Exception {
		// The object URL is the current host, then melnodex-production, then the key.
		URL url = new URL(System.getProperty("melnodex.host") + "/melnodex-production/" + key);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Only the status is read, never the body; 200 means the object exists.
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
