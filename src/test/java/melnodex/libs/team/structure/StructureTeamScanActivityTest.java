/*
 * Runs the QR scan screen under Robolectric with the camera shadow from MediaHost, and feeds it
 * decoded text through MediaHost.previewFrame. openScan reaches the screen as a user does, by
 * logging in a new account, tapping the myself tab and then scan, and opening the Intent that was
 * started. Robolectric never creates a real surface, so openScan calls surfaceCreated on every
 * callback of the fake holder itself. The tests then check which Intent or toast the decoded text
 * leads to.
 */
package melnodex.libs.team.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import melnodex.MediaHost;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;

/**
 * Scan a QR code: the scan screen opened from the "myself" tab previews the camera; a frame that
 * holds a team QR code opens the join screen with its text, anything else is refused with a toast
 * and scanning goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaHost.ShadowPictureCamera.class)
public class StructureTeamScanActivityTest {

	@BeforeClass
	public static void server() {
		// One backend serves every test in the class.
		TestBackend.start();
	}

	/** Home → "myself" tab → scan; the scan screen's surface is created as the device does. */
	private static StructureTeamScanActivity openScan() {
		// Each call registers a new phone number, so every test runs in a fresh account.
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		home.findViewById(R.id.htv_hometab_myself).performClick();
		TestBackend.waitFor(() -> true, 100);
		home.findViewById(R.id.uiv_user_scan).performClick();
		// The scan entry's Intent is awaited on TestBackend's queue for up to 5 s.
		Intent scan = TestBackend.nextStarted(5000);
		assertNotNull("the scan entry started nothing", scan);
		StructureTeamScanActivity screen = TestBackend.<StructureTeamScanActivity>open(scan).get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.sfv_scan_surface))
				.getFakeSurfaceHolder();
		// Every registered surface callback is called, as the device would do when the preview
		// surface appears.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return screen;
	}

	@Test
	public void teamQrCodeOpensTheJoinScreen() {
		openScan();
		String text = "http://203.0.113.10:8008/ws/jx/QRcode_jx?team_id=7&user_id=3";
		// previewFrame fails the test if the camera had not asked for a frame by now.
		assertTrue("the camera did not ask for a frame", MediaHost.previewFrame(text));
		Intent next = TestBackend.nextStarted(10000);
		assertNotNull("the QR code was not decoded", next);
		// The app starts its screens by action, so the action string identifies the join screen.
		assertEquals("melnodex.libs.team.structure.action.StructureTeamCommitActivity", next.getAction());
		// The scanned text reaches the join screen unchanged, under archive_result.
		assertEquals(text, next.getStringExtra("archive_result"));
	}

	@Test
	public void otherQrCodeIsRefusedAndScanningGoesOn() {
		StructureTeamScanActivity screen = openScan();
		assertTrue(MediaHost.previewFrame("http://example.org/somewhere"));
		assertTrue(TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
		// The refusal toast uses the screen's own string resource, and the screen stays open.
		assertEquals(screen.getString(R.string.scan_not_result), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// five seconds later the camera is asked for the next frame
		assertTrue(TestBackend.waitWithClock(() -> MediaHost.previewFrame("http://203.0.113.10:8008/ws/jx/QRcode_jx?team_id=8"), 10000));
		assertNotNull(TestBackend.nextStarted(10000));
	}
}
