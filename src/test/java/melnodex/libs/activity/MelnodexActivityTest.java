/*
 * Launches the app's entry activity against the test backend and follows the Intent it starts to
 * the next screen. The version tests change the latest version the server reports and always
 * restore "1.0" in finally, so tests that run afterwards see no update offer.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.dialog.UpgradeDialog;
import melnodex.server.MelnodexServer;
import melnodex.thridpart.utils.FileUtils;

/**
 * Launch: the launcher checks the version with the server, then opens the login screen when no
 * account is stored and the home screen when one is.
 */
@RunWith(RobolectricTestRunner.class)
public class MelnodexActivityTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@Test
	public void launchWithoutAccountOpensLogin() {
		// launch returns the Intent the launcher started, or null when it started nothing.
		Intent next = TestBackend.launch();
		assertNotNull("the splash opened no screen", next);
		ActivityController<?> login = TestBackend.open(next);
		assertTrue(login.get() instanceof LoginActivity);
	}

	/** The server's "1.0.0" is the app's own 1.0, compared part by part: no update is offered and the login screen opens. */
	@Test
	public void launchOffersNoUpdateForTheSameVersion() {
		// start hands back the running server, so the version it reports can be changed.
		MelnodexServer server = TestBackend.start();
		server.setLatestVersion("1.0.0");
		try {
			Intent next = TestBackend.launch();
			assertNotNull("the splash offered an update of the same version", next);
			// An UpgradeDialog here would mean "1.0.0" was ranked above the app's "1.0".
			assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		} finally {
			server.setLatestVersion("1.0");
		}
	}

	/** A forced update of the server's newer version: no cancel; its update downloads the offered package and opens the installer. */
	@Test
	public void launchDownloadsForcedUpdate() throws Exception {
		// Random bytes let the file comparison below prove that the downloaded package is exactly
		// what the server served.
		byte[] apk = new byte[5000];
		new Random().nextBytes(apk);
		MelnodexServer server = TestBackend.start();
		server.setLatestVersion("1.10", apk, true);
		try {
			// Permissions are granted up front, and the launcher is driven by hand with window
			// focus instead of through launch, so the upgrade dialog can be reached and clicked.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestBackend.PERMISSIONS);
			Robolectric.buildActivity(MelnodexActivity.class).setup().windowFocusChanged(true);
			assertTrue(TestBackend.waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog, 15000));
			Dialog upgrade = ShadowDialog.getLatestDialog();
			// A forced update hides the cancel control, so upgrading is the only way on.
			assertEquals(View.GONE, upgrade.findViewById(R.id.iv_version_cancel).getVisibility());
			upgrade.findViewById(R.id.iv_version_upgrade).performClick();
			Intent install = TestBackend.nextStarted(15000);
			assertNotNull("the update was not downloaded", install);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The installer Intent must point at melnodex.apk in the download folder, which is the
			// same file whose bytes are compared next.
			File file = new File(FileUtils.getDownloadFile(), "melnodex.apk");
			assertEquals(file.getAbsolutePath(), install.getData().getPath());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			server.setLatestVersion("1.0");
		}
	}

	@Test
	public void launchWithStoredAccountOpensHome() {
		// Logging in first stores the account, so the launch that follows goes straight to home.
		TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		Intent next = TestBackend.launch();
		assertNotNull("the splash opened no screen", next);
		assertEquals(HomeTabActivity.class.getName(),
				TestBackend.open(next).get().getClass().getName());
	}
}
