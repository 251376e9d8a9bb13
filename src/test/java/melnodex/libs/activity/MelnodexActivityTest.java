package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import melnodex.TestBackend;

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
		Intent next = TestBackend.launch();
		assertNotNull("the splash opened no screen", next);
		ActivityController<?> login = TestBackend.open(next);
		assertTrue(login.get() instanceof LoginActivity);
	}

	@Test
	public void launchWithStoredAccountOpensHome() {
		TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		Intent next = TestBackend.launch();
		assertNotNull("the splash opened no screen", next);
		assertEquals(HomeTabActivity.class.getName(),
				TestBackend.open(next).get().getClass().getName());
	}
}
