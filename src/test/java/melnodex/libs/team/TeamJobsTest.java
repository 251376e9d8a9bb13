package melnodex.libs.team;

import static melnodex.libs.team.TeamSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.fragment.HomeTabMessageFragment;

/**
 * Team jobs (issue 14) from the home screen's Work tab, unlocked with the check code, against the
 * replacement server; each next screen is built from the Intent the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/** Create a team (a nameless one is refused) and a sub-team under it from the Manage tab. */
	@Test
	public void createTeamAndSubTeam() {
		HomeTabActivity home = work(newUser(TestBackend.newPhone()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_work_nodata).getVisibility());

		home.findViewById(R.id.tv_titlebar_right).performClick();
		Activity create = child(home);
		create.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入团队名称", toast());
		assertFalse(create.isFinishing());
		((EditText) create.findViewById(R.id.et_create_name)).setText("销售部");
		create.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, create);
		assertEquals("/销售部", text(home, R.id.tv_titlebar_name));
		assertEquals(View.VISIBLE, home.findViewById(R.id.stucture_ll_team_manage).getVisibility());

		home.findViewById(R.id.stucture_uiv_subteam).performClick();
		Activity sub = child(home);
		assertEquals("销售部", text(sub, R.id.tv_teamsub_name));
		((EditText) sub.findViewById(R.id.et_teamsub_name)).setText("华东组");
		sub.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, sub);
		assertEquals("/华东组", text(home, R.id.tv_titlebar_name));
	}

	/**
	 * Invite by code: the invite screen shows a QR code and the team code (copied on a tap); another
	 * account applies with the code from its Work tab; the owner approves the request in the
	 * Message tab, and the new member's Work tab shows the team.
	 */
	@Test
	public void inviteJoinByCodeAndApprove() {
		String owner = TestBackend.newPhone(), joiner = TestBackend.newPhone();
		HomeTabActivity home = work(newUser(owner));
		createTeam(home, "研发部");
		home.findViewById(R.id.stucture_uiv_qrcode).performClick();
		Activity invite = child(home);
		assertTrue(waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_invite_qrcode)).getDrawable() != null));
		String code = text(invite, R.id.tv_structrue_code).replaceAll("^.*：(\\w{8})（.*$", "$1");
		assertEquals(8, code.length());
		invite.findViewById(R.id.tv_structrue_code).performClick();
		assertEquals("团队码已复制", toast());
		assertEquals(code, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		HomeTabActivity other = work(newUser(home, joiner));
		other.findViewById(R.id.tv_titlebar_left).performClick();
		idle();
		Dialog join = ShadowDialog.getLatestDialog();
		EditText field = (EditText) join.findViewById(R.id.et_join_code);
		field.setText(code.substring(0, 6));
		assertFalse(join.findViewById(R.id.tv_join_send).isEnabled());
		field.setText(code);
		join.findViewById(R.id.tv_join_send).performClick();
		settle();
		assertEquals("申请已发送，请等待团队管理员审核", toast());

		home = logIn(other, owner);
		home.findViewById(R.id.htv_hometab_message).performClick();
		settle();
		ListView boxes = list(tab(home, HomeTabMessageFragment.class), R.id.pulltorefreshlistview);
		assertTrue(rows(boxes).toString(), rows(boxes).contains("新成员|申请加入研发部|1".replace("申请", joiner + "申请")));
		tapRow(boxes, "新成员");
		Activity requests = child(home);
		ListView list = list(requests, R.id.pulltorefreshlistview);
		assertEquals(joiner + "|我是，申请加入团队|同意", rows(list).get(0));
		tapInRow(list, joiner, R.id.tv_teamnew_request);
		assertEquals("已同意", rows(list).get(0).replaceAll(".*\\|", ""));
		assertEquals("melnodex.libs.report.ACTION.ReportAuthActivity",
				org.robolectric.Shadows.shadowOf(requests).getNextStartedActivity().getAction());

		other = work(logIn(home, joiner));
		assertEquals("/研发部", text(other, R.id.tv_titlebar_name));
	}
}
