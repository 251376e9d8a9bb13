package melnodex.libs.team;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import melnodex.ScreenText;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.server.MelnodexServer;

@RunWith(RobolectricTestRunner.class)
public class TeamScratchTest {

	@Test
	public void scratch() {
		String phone = TestBackend.newPhone();
		HomeTabActivity home = TestBackend.loginToHome(phone, "abc123").get();
		home.findViewById(R.id.htv_hometab_myself).performClick();
		TestBackend.waitFor(() -> true, 100);
		home.findViewById(R.id.uiv_user_check).performClick();
		ShadowActivity.IntentForResult check = shadowOf(home).getNextStartedActivityForResult();
		Activity input = Robolectric.buildActivity(melnodex.libs.team.structure.StructureTeamInputActivity.class, new Intent(check.intent)).setup().get();
		((EditText) input.findViewById(R.id.et_model_input)).setText(MelnodexServer.BOTTOM_CODE);
		input.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(TestBackend.waitFor(input::isFinishing, 5000));
		shadowOf(home).receiveResult(check.intent, Activity.RESULT_OK, null);
		home.findViewById(R.id.htv_hometab_work).performClick();
		TestBackend.waitFor(() -> false, 1500);
		System.out.println("WORK: " + ScreenText.of(home.getWindow().getDecorView()));
		home.findViewById(R.id.tv_titlebar_right).performClick();
		ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
		System.out.println("CREATE: " + create.intent);
		Activity c = TestBackend.open(new Intent(create.intent)).get();
		System.out.println("CREATE SCREEN: " + ScreenText.of(c.getWindow().getDecorView()));
		c.findViewById(R.id.tv_titlebar_right).performClick();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.et_create_name)).setText("销售一部");
		c.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(TestBackend.waitFor(c::isFinishing, 5000));
		shadowOf(home).receiveResult(create.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		TestBackend.waitFor(() -> false, 1500);
		System.out.println("WORK2: " + ScreenText.of(home.getWindow().getDecorView()));
		home.findViewById(R.id.stucture_uiv_qrcode).performClick();
		TestBackend.waitFor(() -> false, 1500);
		ShadowActivity.IntentForResult inv = shadowOf(home).getNextStartedActivityForResult();
		Activity invite = TestBackend.open(new Intent(inv.intent)).get();
		TestBackend.waitFor(() -> false, 1500);
		System.out.println("INVITE: " + ScreenText.of(invite.getWindow().getDecorView()));
	}
}
