/*
 * Shared plumbing for driving the app against the local MelnodexServer. start() lazily starts one
 * server per JVM, sets melnodex.host and registers a calendar provider for each new Robolectric
 * application; every other entry point calls it first. The waits poll a condition while running
 * the main looper and sleeping in real time, which gives the app's network threads and the server
 * time to answer. Built on these are account helpers that register and log in through the app's
 * own calls or screens, plus direct form posts to the server.
 */
package melnodex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.activity.LoginActivity;
import melnodex.libs.activity.MelnodexActivity;
import melnodex.server.MelnodexServer;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Test support: the replacement backend (stubs/server) started once per test JVM on a free port,
 * melnodex.host pointing the app at it, and a bounded wait that runs the main looper meanwhile.
 */
public final class TestBackend {

	/**
	 * Created on the first start() and kept for the rest of the JVM, so every test shares this
	 * server and its accounts.
	 */
	private static MelnodexServer sServer;
	/**
	 * The Application the calendar provider was last registered for; a different instance means a
	 * new test environment that needs it registered again.
	 */
	private static Application sCalendarApp;

	private TestBackend() {
	}

	/**
	 * synchronized, so concurrent first calls cannot start two servers.
	 */
	public static synchronized MelnodexServer start() {
		if (sServer == null) {
			try {
				// Port 0 lets the OS pick a free port; getBaseUrl then reports the one taken.
				sServer = new MelnodexServer(0).start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// Set on every call, even when the server is already running.
		System.setProperty("melnodex.host", sServer.getBaseUrl());
		// the device's calendar, which every sync writes customer policies to (once per test)
		if (sCalendarApp != RuntimeEnvironment.getApplication()) {
			// Robolectric gives each test its own Application, and this identity check detects
			// that.
			sCalendarApp = RuntimeEnvironment.getApplication();
			Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
		}
		return sServer;
	}

	/**
	 * Runs the main looper until done answers true, at most ms milliseconds; returns done's last answer.
	 */
	public static boolean waitFor(Callable<Boolean> done, long ms) {
		// A zero step means idleFor(ZERO) runs only tasks already due, so delayed posts never run
		// here; waitWithClock handles those.
		return waitFor(done, ms, Duration.ZERO);
	}

	/** The runtime permissions MelnodexActivity asks for; a user grants them when asked. */
	public static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

	/** A phone number no other test uses: "138" + 8 random digits. */
	public static String newPhone() {
		// %08d zero-pads, so nextInt giving 42 yields 13800000042; the result always has 11
		// digits.
		return "138" + String.format("%08d", new Random().nextInt(100000000));
	}

	/**
	 * Like waitFor, but also moves the main looper's clock on (50 ms a round), so that delayed posts
	 * (MelnodexActivity's 2 s splash) run as they would in real time.
	 */
	public static boolean waitWithClock(Callable<Boolean> done, long ms) {
		// At 50 ms a round, the 2 s splash delay passes after 40 rounds, each only about 10 ms of
		// real sleep plus the work.
		return waitFor(done, ms, Duration.ofMillis(50));
	}

	private static boolean waitFor(Callable<Boolean> done, long ms, Duration step) {
		// The deadline is real time; the looper's clock is separate and moves only by step.
		long end = System.currentTimeMillis() + ms;
		try {
			while (true) {
				// The looper runs before each check, so done sees the effects of everything posted
				// so far.
				shadowOf(Looper.getMainLooper()).idleFor(step);
				// done is asked at least once, even with ms 0, and a true answer wins over a
				// passed deadline.
				if (done.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				// The 10 ms real sleep gives background threads, such as network callbacks, time
				// to post their results.
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Exceptions thrown by done, and an interrupt during the sleep, surface as unchecked
			// failures.
			throw new IllegalStateException(e);
		}
	}

	/** The next Intent an activity of the app started, waiting for it at most ms (null if none). */
	public static Intent nextStarted(long ms) {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the Intent it returns, so the lambda keeps it in the
		// array; on timeout the array still holds null.
		waitWithClock(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/**
	 * Builds the activity that the manifest resolves the Intent to (the app starts its screens by
	 * action), with that Intent, up to resumed and visible.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) {
		// The app starts screens by action, so the class comes from the manifest's resolution of
		// the Intent, with flags 0.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new IllegalStateException("no activity for " + intent);
		}
		try {
			// Unchecked cast: the caller's T must be the resolved class or a supertype of it, or a
			// ClassCastException follows where the result is used.
			Class<T> clazz = (Class<T>) Class.forName(info.activityInfo.name);
			// setup() takes the activity through create, start, post-create, resume and visible.
			return Robolectric.buildActivity(clazz, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the manifest's launcher activity as a user does (permissions granted, window in
	 * focus) and returns the Intent it starts after the splash and the version check.
	 */
	public static Intent launch() {
		start();
		// Permissions are granted before the launcher is built, so the activity finds them already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		ActivityController<MelnodexActivity> splash = Robolectric.buildActivity(MelnodexActivity.class).setup();
		splash.windowFocusChanged(true);
		// Returns null when the splash starts nothing within 15 s.
		return nextStarted(15000);
	}

	/**
	 * Registers phone/password on the server through the app's own register call (as
	 * RegistPasswordActivity sends it: the password's MD5); returns the new user id.
	 */
	public static String register(String phone, String password) {
		start();
		// Arrays are used because the callback can only write to effectively final locals.
		final String[] userId = new String[1];
		final boolean[] failed = new boolean[1];
		CNotesManager.getInstance().regist(phone, MD5HelperUtils.getInstance().md5(password), phone,
				new ILoginCallback<CLoginResult>() {
					@Override
					public void onLoginSuccess(CLoginResult result) {
						userId[0] = result.getUserInfo().getId();
					}

					@Override
					public void onLoginFailure(JiXinEntity entity) {
						failed[0] = true;
					}
				});
		// Fails both on timeout (waitFor returns false) and on the failure callback (userId is
		// still null).
		if (!waitFor(() -> userId[0] != null || failed[0], 10000) || userId[0] == null) {
			throw new IllegalStateException("register " + phone + " failed");
		}
		return userId[0];
	}

	/**
	 * The logged-in start: registers phone/password (see register), then logs it in (see logIn).
	 */
	public static ActivityController<HomeTabActivity> loginToHome(String phone, String password) {
		register(phone, password);
		return logIn(phone, password);
	}

	/**
	 * Logs a registered account in (see logIn) with its team features opened by the backend
	 * (MelnodexServer.openTeamFeatures), which the login reply then gives the app.
	 */
	public static ActivityController<HomeTabActivity> logInToTeams(String phone, String password) {
		// Team features are opened on the server before login, so the login reply already carries
		// them.
		start().openTeamFeatures(phone);
		return logIn(phone, password);
	}

	/**
	 * Logs a registered account in as a user does: launches the app, types phone and password into
	 * LoginActivity and taps log in, then opens the HomeTabActivity that LoginActivity starts and
	 * waits until its incremental sync (the "syncing" dialog) has finished.
	 */
	public static ActivityController<HomeTabActivity> logIn(String phone, String password) {
		// launch() yields the Intent the splash starts, which is expected to resolve to
		// LoginActivity; the explicit type argument makes open return that type.
		LoginActivity login = TestBackend.<LoginActivity>open(launch()).get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.tv_login_enter).performClick();
		Intent home = nextStarted(15000);
		if (home == null) {
			throw new IllegalStateException("login of " + phone + " did not reach the home screen");
		}
		ActivityController<HomeTabActivity> controller = open(home);
		controller.windowFocusChanged(true);
		// Taken right after focus, so the latest dialog is the syncing one; a null means no dialog
		// was shown, which counts as finished.
		final Dialog syncing = ShadowDialog.getLatestDialog();
		// The sync has 15 s, with the looper clock moving so that delayed posts also run.
		if (!waitWithClock(() -> syncing == null || !syncing.isShowing(), 15000)) {
			throw new IllegalStateException("the sync after login did not finish");
		}
		return controller;
	}

	/**
	 * One call to the server as another device would make it (not through the app): posts the
	 * key/value pairs form-encoded to /ws/jx/path and returns the JSON reply.
	 */
	public static JsonObject call(String path, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Walks key/value pairs; a trailing key with no value is left out. For example
			// ("a","1","b","x y") gives a=1&b=x+y, since URLEncoder encodes a space as +.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			// start() makes sure the server runs and supplies its base URL.
			HttpURLConnection conn = (HttpURLConnection) new URL(start().getBaseUrl() + "/ws/jx/" + path).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws for an error status, which ends up as an
			// IllegalStateException; the reply must be a JSON object.
			try (InputStream in = conn.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs the app in as this (registered) account with the app's own login steps (LoginExecutor), no screen. */
	public static void logInQuietly(String phone, String password) {
		start();
		// done[0] is set by the finish callback and done[1] by the failure callback; the success
		// callback is not waited on, only finish marks the login complete.
		final boolean[] done = new boolean[2];
		new LoginExecutor().login(phone, MD5HelperUtils.getInstance().md5(password), phone, new LoginExecutor.IExecutorCallback() {
			@Override
			public void onExecuteLoginFinish() {
				done[0] = true;
			}

			@Override
			public void onExecuteLoginFailure(JiXinEntity entity) {
				done[1] = true;
			}

			@Override
			public void onExecuteLoginSuccess() {
			}
		});
		// Times out after 15 s; both failure and timeout raise AssertionError, whereas register
		// raises IllegalStateException.
		if (!waitFor(() -> done[0] || done[1], 15000) || !done[0]) {
			throw new AssertionError("login of " + phone + " failed");
		}
	}

	/**
	 * The account's current session {userid, synctoken} for direct server calls (as another device
	 * of the same session would make them). It signs nothing in, since each sign-in ends the
	 * account's other sessions, the app's too; the password must be the account's.
	 */
	public static String[] session(String phone, String password) {
		// Reads the server's existing session for the MD5 of the password; null means no account
		// matches.
		String[] session = start().currentSession(phone, MD5HelperUtils.getInstance().md5(password));
		if (session == null) {
			throw new IllegalStateException("no account " + phone + " with that password");
		}
		return session;
	}
}
