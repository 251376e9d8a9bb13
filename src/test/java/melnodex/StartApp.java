/*
 * Walks the real app startup against the local server and prints each screen instead of asserting
 * on it. It starts TestBackend and builds the launcher activity with the manifest's launch Intent.
 * It answers any permission request as granted, then waits for the screen the splash opens and
 * dumps that screen's visible views through print(). The test is skipped unless the melnodex.start
 * system property is true.
 */
package melnodex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import melnodex.libs.activity.MelnodexActivity;

/**
 * The start command (README): starts the replacement server, points the app at it, launches the
 * manifest's launcher activity and follows it as a user does (splash, the permissions it asks
 * for, the version check with the server) up to the login screen, printing what each screen
 * shows. Runs only when asked: mvn -q test -Dtest=StartApp -Dmelnodex.start=true
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Assume turns a missing flag into a skipped test, not a failure, so normal test runs pass
		// over it.
		Assume.assumeTrue("run with -Dmelnodex.start=true", Boolean.getBoolean("melnodex.start"));
		String host = TestBackend.start().getBaseUrl();
		Application app = RuntimeEnvironment.getApplication();
		// The launch Intent comes from the manifest, though the builder below always uses
		// MelnodexActivity as the class.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("the manifest names no launcher activity", launcher);
		System.out.println("记信 — replacement server at " + host + " (melnodex.host)");

		ActivityController<MelnodexActivity> splash = Robolectric.buildActivity(MelnodexActivity.class, launcher).setup();
		System.out.println("== " + launcher.getComponent().getShortClassName() + ": splash screen");
		splash.windowFocusChanged(true);
		// Robolectric records a permission request instead of showing a dialog; null means the
		// splash asked for nothing.
		ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
		if (asked != null) {
			// the user allows what the app asks for
			System.out.println("   asks for permissions: " + Arrays.toString(asked.requestedPermissions) + " -> allowed");
			// Drops one already-started Intent, if any, so that the Intent read later is one
			// started after the permissions were answered.
			shadowOf(app).getNextStartedActivity();
			// Robolectric does not call back on its own. The permissions are granted in the shadow
			// first, then onRequestPermissionsResult gets PERMISSION_GRANTED for each requested
			// name, so the activity's later checks pass too.
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			int[] granted = new int[asked.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		}
		System.out.println("   checks the version with the server ...");
		// Waits up to 15 s with the looper clock moving, which lets the splash delay and the
		// version request to the server complete.
		Intent next = TestBackend.nextStarted(15000);
		assertNotNull("the splash screen opened no screen", next);
		Activity screen = TestBackend.open(next).get();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "   ");
	}

	/** Prints each shown view that shows something: titles and texts, fields, buttons. */
	private static void print(View view, String indent) {
		if (view == null || !view.isShown()) {
			return;
		}
		// Entry names are looked up only for real ids: View.NO_ID is -1, so a view without an id
		// prints an empty name.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// EditText is tested first because it is itself a TextView and would otherwise print as
		// plain text.
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			boolean secret = field.getTransformationMethod() instanceof PasswordTransformationMethod;
			System.out.println(indent + "field" + (secret ? " (password)" : "") + ": \"" + field.getText() + "\""
					+ (field.getHint() == null ? "" : "  hint: " + field.getHint()));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Only the view with id tv_titlebar_name counts as a title; any other text is a button
			// when it has a click listener.
			String kind = name.equals("tv_titlebar_name") ? "title" : view.hasOnClickListeners() ? "button" : "text";
			System.out.println(indent + kind + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.hasOnClickListeners()) {
			System.out.println(indent + "button (icon): " + name);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children get the same indent, so the output is flat and in tree order.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
