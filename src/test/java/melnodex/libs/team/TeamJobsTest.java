/*
 * Drives the team features end to end through the real screens, one account or several per test,
 * against the test backend. Each test starts from an account's Work tab and clicks through the
 * screens. Every screen a click starts is built by TeamSupport.child from the started Intent. The
 * closed screen's result is handed back by back or leave. Switching accounts goes through a real
 * log-out, and the home screen object returned by logIn replaces the old one. Some setup (extra
 * members, join requests, sub-teams of other accounts) is done with direct server calls instead of
 * a second device.
 */
package melnodex.libs.team;

import static melnodex.libs.team.TeamSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import melnodex.MediaHost;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.fragment.HomeTabMessageFragment;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.UserItemView;

/**
 * Team jobs from the home screen's Work tab, with the team features opened on the backend, against the
 * replacement server; each next screen is built from the Intent the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaHost.ShadowPictureCamera.class)
public class TeamJobsTest {

	@Before
	public void setUp() {
		// Runs before every test; page() also calls TestBackend.start() to reach the server's base
		// URL.
		TestBackend.start();
	}

	/** Create a team (a nameless one is refused) and a sub-team under it from the Manage tab. */
	@Test
	public void createTeamAndSubTeam() {
		HomeTabActivity home = work(newUser(TestBackend.newPhone()));
		// A fresh account has no team yet, so the Work tab shows its no-data panel.
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_work_nodata).getVisibility());

		home.findViewById(R.id.tv_titlebar_right).performClick();
		Activity create = child(home);
		create.findViewById(R.id.tv_titlebar_right).performClick();
		// Saving with an empty name only shows a toast, and the create screen stays open.
		assertEquals("请输入团队名称", toast());
		assertFalse(create.isFinishing());
		((EditText) create.findViewById(R.id.et_create_name)).setText("销售部");
		create.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, create);
		// The title shows the current team as "/" followed by its name.
		assertEquals("/销售部", text(home, R.id.tv_titlebar_name));
		assertEquals(View.VISIBLE, home.findViewById(R.id.stucture_ll_team_manage).getVisibility());

		home.findViewById(R.id.stucture_uiv_subteam).performClick();
		Activity sub = child(home);
		assertEquals("销售部", text(sub, R.id.tv_teamsub_name));
		((EditText) sub.findViewById(R.id.et_teamsub_name)).setText("华东组");
		sub.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, sub);
		// The new sub-team becomes the current team, so the title changes to it.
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
		// The QR code is drawn after the screen opens, so the test waits up to 10 s for a
		// drawable.
		assertTrue(waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_invite_qrcode)).getDrawable() != null));
		// Keeps only the eight word characters between the full-width colon and the full-width
		// bracket of the shown line; any other shape leaves the whole text, and the length check
		// fails.
		String code = text(invite, R.id.tv_structrue_code).replaceAll("^.*：(\\w{8})（.*$", "$1");
		assertEquals(8, code.length());
		// Tapping the code copies it to the clipboard and confirms with a toast.
		invite.findViewById(R.id.tv_structrue_code).performClick();
		assertEquals("团队码已复制", toast());
		assertEquals(code, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// Logs the owner out and a second, new account in, with team features opened for it.
		HomeTabActivity other = work(newUser(home, joiner));
		other.findViewById(R.id.tv_titlebar_left).performClick();
		idle();
		Dialog join = ShadowDialog.getLatestDialog();
		EditText field = (EditText) join.findViewById(R.id.et_join_code);
		// Six characters are too few, so the send button stays disabled.
		field.setText(code.substring(0, 6));
		assertFalse(join.findViewById(R.id.tv_join_send).isEnabled());
		// Picks an eight-character code that differs from the real one, so the request is sent and
		// the server answers that the team does not exist.
		field.setText(code.equals("00000000") ? "11111111" : "00000000");
		join.findViewById(R.id.tv_join_send).performClick();
		settle();
		assertEquals("团队不存在", toast());
		// The dialog is not reused after sending; it is opened again and looked up anew.
		other.findViewById(R.id.tv_titlebar_left).performClick();
		idle();
		join = ShadowDialog.getLatestDialog();
		((EditText) join.findViewById(R.id.et_join_code)).setText(code);
		join.findViewById(R.id.tv_join_send).performClick();
		settle();
		assertEquals("申请已发送，请等待团队管理员审核", toast());

		// Back to the owner, who receives the request in the Message tab.
		home = logIn(other, owner);
		home.findViewById(R.id.htv_hometab_message).performClick();
		settle();
		ListView boxes = list(tab(home, HomeTabMessageFragment.class), R.id.pulltorefreshlistview);
		// A message box row reads category|latest summary|unread count.
		assertTrue(rows(boxes).toString(), rows(boxes).contains("新成员|" + joiner + "申请加入研发部|1"));
		tapRow(boxes, "新成员");
		Activity requests = child(home);
		ListView list = list(requests, R.id.pulltorefreshlistview);
		// Row texts are the applicant, the default note and the approve button.
		assertEquals(joiner + "|我是，申请加入团队|同意", rows(list).get(0));
		tapInRow(list, joiner, R.id.tv_teamnew_request);
		// Strips everything up to the last "|", leaving the button's new text.
		assertEquals("已同意", rows(list).get(0).replaceAll(".*\\|", ""));
		// Approving starts another screen by its action; only the action is checked.
		assertEquals("melnodex.libs.report.ACTION.ReportAuthActivity",
				shadowOf(requests).getNextStartedActivity().getAction());

		// The joiner logs in again, and its Work tab now shows the team.
		other = work(logIn(home, joiner));
		assertEquals("/研发部", text(other, R.id.tv_titlebar_name));
	}

	/**
	 * Join by scanning: another account scans the QR code the invite screen shows (from the Work
	 * tab's join dialog) and sends its note; the owner opens the request and refuses it, and the
	 * applicant stays without a team.
	 */
	@Test
	public void joinByScanAndRefuse() throws Exception {
		String owner = TestBackend.newPhone(), joiner = TestBackend.newPhone();
		HomeTabActivity home = work(newUser(owner));
		createTeam(home, "市场部");
		home.findViewById(R.id.stucture_uiv_qrcode).performClick();
		Activity invite = child(home);
		ImageView qr = (ImageView) invite.findViewById(R.id.iv_invite_qrcode);
		assertTrue(waitFor(() -> qr.getDrawable() != null));
		// Reads the text back out of the drawn QR picture so it can be fed to the scanner.
		String shown = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
		// The code carries the server's invite address with the team id as a parameter.
		assertTrue(shown, shown.startsWith("http://203.0.113.10:8008/ws/jx/QRcode_jx?action=invite&id="));

		HomeTabActivity other = work(newUser(home, joiner));
		other.findViewById(R.id.tv_titlebar_left).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_join_scan).performClick();
		Activity scan = child(other);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.sfv_scan_surface))
				.getFakeSurfaceHolder();
		// Calling surfaceCreated on every registered callback makes the scan screen start its
		// preview, as a real surface would.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Hands the decoded text to the shadow camera as a preview frame; the scan screen then
		// starts the note screen.
		assertTrue(MediaHost.previewFrame(shown));
		Activity note = child(scan);
		// The note screen is filled in with the default note.
		assertEquals("我是，申请加入团队", text(note, R.id.et_model_input));
		note.findViewById(R.id.tv_titlebar_right).performClick();
		back(scan, note);
		// Once the note is sent, the scan screen closes as well.
		assertTrue(scan.isFinishing());

		home = logIn(other, owner);
		home.findViewById(R.id.htv_hometab_message).performClick();
		settle();
		tapRow(list(tab(home, HomeTabMessageFragment.class), R.id.pulltorefreshlistview), "新成员");
		Activity requests = child(home);
		ListView list = list(requests, R.id.pulltorefreshlistview);
		// A tap on the row body, unlike the approve button, opens the request's detail screen.
		tapInRow(list, joiner, R.id.rl_teamnew_click);
		Activity detail = child(requests);
		assertEquals("申请说明：我是，申请加入团队", text(detail, R.id.tv_teamnew_remark));
		detail.findViewById(R.id.tv_teamnew_cancel).performClick();
		settle();
		// Refusing turns the refuse button into the refused state and hides the approve button.
		assertEquals("已拒绝", text(detail, R.id.tv_teamnew_cancel));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_teamnew_commit).getVisibility());
		leave(requests, detail);
		// The list row shows the refused state after the detail screen returns.
		assertTrue(rows(list).get(0), rows(list).get(0).endsWith("|已拒绝"));

		other = work(logIn(home, joiner));
		// The refused applicant still has no team.
		assertEquals(View.VISIBLE, other.findViewById(R.id.rl_work_nodata).getVisibility());
	}

	/** Switch the current team from the Work tab's title (the team switcher lists my teams). */
	@Test
	public void switchCurrentTeam() {
		HomeTabActivity home = work(newUser(TestBackend.newPhone()));
		createTeam(home, "一组");
		createTeam(home, "二组");
		// The newest team becomes the current one.
		assertEquals("/二组", text(home, R.id.tv_titlebar_name));
		home.findViewById(R.id.tv_titlebar_name).performClick();
		// Tapping the title opens a popup listing the account's two teams.
		ListView teams = list(popup(), R.id.lv_popup_team);
		assertEquals(2, teams.getAdapter().getCount());
		tapRow(teams, "一组");
		assertEquals("/一组", text(home, R.id.tv_titlebar_name));

		// Leaving the Work tab and coming back keeps the chosen team.
		home.findViewById(R.id.htv_hometab_myself).performClick();
		work(home);
		assertEquals("/一组", text(home, R.id.tv_titlebar_name));
	}

	/**
	 * Manage a team: rename it (an empty name is refused), write its introduction and hide the
	 * members from each other; back on the Work tab the new name shows and the Member tab is gone.
	 */
	@Test
	public void renameDescribeAndHideMembers() {
		HomeTabActivity home = work(newUser(TestBackend.newPhone()));
		createTeam(home, "设计部");
		home.findViewById(R.id.stucture_uiv_team_manage).performClick();
		Activity manage = child(home);
		// The manage screen shows the current team's name.
		assertEquals("设计部", ((UserItemView) manage.findViewById(R.id.uiv_manager_teamname)).getInfo());

		manage.findViewById(R.id.uiv_manager_teamname).performClick();
		Activity name = child(manage);
		((EditText) name.findViewById(R.id.et_model_input)).setText("");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("团队名称不能为空", toast());
		((EditText) name.findViewById(R.id.et_model_input)).setText("设计中心");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		back(manage, name);
		// The returned result updates the name on the manage screen.
		assertEquals("设计中心", ((UserItemView) manage.findViewById(R.id.uiv_manager_teamname)).getInfo());

		manage.findViewById(R.id.rl_manager_remark).performClick();
		Activity remark = child(manage);
		((EditText) remark.findViewById(R.id.et_model_input)).setText("负责产品设计");
		remark.findViewById(R.id.tv_titlebar_right).performClick();
		back(manage, remark);
		assertEquals("负责产品设计", text(manage, R.id.tv_manager_descrption));

		// The switch sends a request; settle waits for its loading dialog to close.
		manage.findViewById(R.id.iv_manager_member_invisible_switch).performClick();
		settle();
		leave(home, manage);
		assertEquals("/设计中心", text(home, R.id.tv_titlebar_name));
		// With members hidden from each other, the Member tab is gone from the Work tab.
		assertEquals(View.GONE, home.findViewById(R.id.rl_bar_member).getVisibility());

		// Reopening the manage screen loads the introduction from the server again.
		home.findViewById(R.id.stucture_uiv_team_manage).performClick();
		manage = child(home);
		assertEquals("负责产品设计", text(manage, R.id.tv_manager_descrption));
	}

	/**
	 * Members: the member list (searchable) leads to a member's page, where the owner removes the
	 * member; the team structure lists the owner, the members and the owner's sub-team, opens a
	 * member's card and the sub-team's own structure.
	 */
	@Test
	public void membersStructureAndRemoval() {
		String owner = TestBackend.newPhone(), first = TestBackend.newPhone(), second = TestBackend.newPhone();
		HomeTabActivity home = work(newUser(owner));
		createTeam(home, "客服部");
		// The two extra accounts are registered and joined by direct server calls, not through the
		// screens.
		TestBackend.register(first, PASSWORD);
		TestBackend.register(second, PASSWORD);
		joinTeam(owner, first, "客服部");
		joinTeam(owner, second, "客服部");

		home.findViewById(R.id.stucture_uiv_team_manage).performClick();
		Activity manage = child(home);
		manage.findViewById(R.id.uiv_manager_member).performClick();
		Activity members = child(manage);
		ListView list = list(members, R.id.pulltorefreshlistview);
		assertTrue(rows(list).toString(), rows(list).contains(first) && rows(list).contains(second));
		((EditText) members.findViewById(R.id.et_customer_search)).setText(first);
		assertEquals(View.GONE, members.findViewById(R.id.tv_customer_flag).getVisibility());
		assertFalse(rows(list).contains(second));
		tapInRow(list, first, R.id.rl_list_member);
		Activity member = child(members);
		assertEquals(first, text(member, R.id.tv_member_name));
		assertEquals("普通成员", text(member, R.id.tv_member_role));
		// The title's right button opens a popup whose delete entry removes the member.
		member.findViewById(R.id.tv_titlebar_right).performClick();
		popup().findViewById(R.id.tv_popup_delete).performClick();
		settle();
		back(members, member);
		back(manage, members);

		// Making a sub-team switches the current team to it, so the popup switches back to the
		// parent before the structure is opened.
		home.findViewById(R.id.stucture_uiv_subteam).performClick();
		Activity sub = child(home);
		((EditText) sub.findViewById(R.id.et_teamsub_name)).setText("夜班");
		sub.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, sub);
		home.findViewById(R.id.tv_titlebar_name).performClick();
		tapRow(list(popup(), R.id.lv_popup_team), "客服部");
		home.findViewById(R.id.stucture_uiv_team_manage).performClick();
		manage = child(home);
		manage.findViewById(R.id.uiv_manager_team_system).performClick();
		Activity structure = child(manage);
		list = list(structure, R.id.pulltorefreshlistview);
		// Rows without visible text give empty entries. The owner shows as leader and again as the
		// sub-team's leader with a link to it, and only the second member is left because the
		// first was removed.
		assertEquals(rows(list).toString(), "[, " + owner + "（负责人）, , " + owner + "（夜班）|查看下级, , " + second + "]",
				rows(list).toString());
		tapInRow(list, second, R.id.rl_list_member);
		Activity card = child(structure);
		assertEquals(second, text(card, R.id.tv_member_tel));
		assertEquals("客服部", text(card, R.id.tv_member_team));

		// The link in the sub-team's row opens that sub-team's own structure.
		tapInRow(list, "夜班", R.id.tv_list_next);
		Activity subteam = child(structure);
		assertEquals("夜班", text(subteam, R.id.tv_titlebar_name));
		// The sub-team has no other members, so only its leader is listed.
		assertEquals(rows(list(subteam, R.id.pulltorefreshlistview)).toString(), "[, " + owner + "（负责人）]",
				rows(list(subteam, R.id.pulltorefreshlistview)).toString());
	}

	/**
	 * My homepage in a team: a link (a web page, its title read off the page) is added and saved;
	 * the Work tab's Member tab then opens it from my row.
	 */
	@Test
	public void homepageLink() throws Exception {
		String owner = TestBackend.newPhone();
		HomeTabActivity home = work(newUser(owner));
		createTeam(home, "教研组");
		home.findViewById(R.id.stucture_uiv_homepage).performClick();
		Activity homepage = child(home);
		assertEquals(owner, text(homepage, R.id.homepage_tv_member_name));
		assertEquals("团队负责人", text(homepage, R.id.homepage_tv_member_role));
		assertEquals(View.VISIBLE, homepage.findViewById(R.id.homepage_tv_link_add).getVisibility());

		// Puts a page with that title on the server, so the link screen has a real page to read.
		String url = page("教研组的课程表");
		homepage.findViewById(R.id.homepage_tv_link_add).performClick();
		Activity link = child(homepage);
		((EditText) link.findViewById(R.id.suji_link_et_input)).setText(url);
		link.findViewById(R.id.suji_link_btn_upload).performClick();
		back(homepage, link);
		// The homepage shows the page's title followed by " >".
		assertEquals("教研组的课程表 >", text(homepage, R.id.homepage_tv_link_content));
		// Saves the homepage before returning to the Work tab.
		homepage.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, homepage);

		home.findViewById(R.id.rl_bar_member).performClick();
		settle();
		ListView members = list(home, R.id.clv_work_member);
		// The owner's row shows the role, then the number with the leader mark.
		assertEquals("团队负责人|" + owner + "（负责人）", rowText(row(members, 0)));
		assertEquals(View.VISIBLE, row(members, 0).findViewById(R.id.member_iv_arrow).getVisibility());
		tapRow(members, owner);
		// Tapping my row starts a screen that carries the saved link as its "help_url" extra.
		assertEquals(url, shadowOf(home).getNextStartedActivity().getStringExtra("help_url"));
	}

	/**
	 * Hand the team over to a member (then I am a plain member and can leave it), and disband a team
	 * of mine.
	 */
	@Test
	public void transferLeaveAndDisband() {
		String owner = TestBackend.newPhone(), member = TestBackend.newPhone();
		HomeTabActivity home = work(newUser(owner));
		createTeam(home, "运营部");
		TestBackend.register(member, PASSWORD);
		joinTeam(owner, member, "运营部");

		home.findViewById(R.id.stucture_uiv_team_manage).performClick();
		Activity manage = child(home);
		manage.findViewById(R.id.uiv_manager_transfer).performClick();
		Activity transfer = child(manage);
		ListView list = list(transfer, R.id.pulltorefreshlistview);
		// Tapping a member asks for confirmation before the team is handed over.
		tapRow(list, member);
		confirm();
		back(manage, transfer);
		back(home, manage);
		// Now a plain member, the account loses the management panel and gets the leave entry.
		assertEquals(View.GONE, home.findViewById(R.id.stucture_ll_team_manage).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.stucture_uiv_exit_team).getVisibility());

		home.findViewById(R.id.stucture_uiv_exit_team).performClick();
		// After the leave is confirmed, the account has no team.
		confirm();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_work_nodata).getVisibility());

		createTeam(home, "临时组");
		home.findViewById(R.id.stucture_uiv_team_manage).performClick();
		manage = child(home);
		manage.findViewById(R.id.uiv_manager_disband_team).performClick();
		// Disbanding asks first, in a dialog with that title.
		assertEquals("解散团队", dialogTitle());
		confirm();
		back(home, manage);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_work_nodata).getVisibility());
	}

	/**
	 * Team messages: the Message tab shows each category with its unread count; a category read
	 * all at once loses its count; a join request is deleted and the other one read.
	 */
	@Test
	public void messageCategoriesReadAndDelete() {
		String owner = TestBackend.newPhone(), first = TestBackend.newPhone(), second = TestBackend.newPhone();
		HomeTabActivity home = work(newUser(owner));
		createTeam(home, "财务部");
		// The id of the team just made, as the app keeps it in its shared preferences.
		String teamId = SharedUtils.getInstance().getString("app_teamid", null);
		for (String phone : new String[] {first, second}) {
			TestBackend.register(phone, PASSWORD);
			String[] session = TestBackend.session(phone, PASSWORD);
			// Both accounts apply to my team directly, each with a note, so two join requests wait
			// for me.
			TestBackend.call("QRcode_jx", "id", teamId, "userid", session[0], "synctoken", session[1], "remark", "你好");
		}
		// the first applicant's own team, under mine, asks to be let go: a team message for me
		String[] session = TestBackend.session(first, PASSWORD);
		// The first applicant creates its own team under mine (pid), then cancels the link, which
		// produces a team message for me.
		String sub = TestBackend.call("addteam_jx", "team_name", "出纳组", "pid", teamId, "userid", session[0], "synctoken",
				session[1]).getAsJsonObject("data").get("_id").getAsString();
		TestBackend.call("CancelTeamRelationship_jx", "team_id", sub, "userid", session[0], "synctoken", session[1]);

		home.findViewById(R.id.htv_hometab_message).performClick();
		settle();
		ListView boxes = list(tab(home, HomeTabMessageFragment.class), R.id.pulltorefreshlistview);
		// Three boxes: the team message with one unread, the archive box with nothing, and new
		// members with the latest applicant and two unread.
		assertEquals("[团队消息|出纳组申请解除团队关系|1, 建档消息, 新成员|" + second + "申请加入财务部|2]", rows(boxes).toString());

		tapRow(boxes, "团队消息");
		Activity notices = child(home);
		assertTrue(rows(list(notices, R.id.pulltorefreshlistview)).get(0).contains("出纳组申请解除团队关系"));
		// The title's right button reads the whole category at once.
		notices.findViewById(R.id.tv_titlebar_right).performClick();
		settle();
		leave(home, notices);
		// After the read, the box keeps its summary but loses the count.
		assertEquals("团队消息|出纳组申请解除团队关系", rows(boxes).get(0));

		tapRow(boxes, "新成员");
		Activity requests = child(home);
		ListView list = list(requests, R.id.pulltorefreshlistview);
		assertEquals(2, list.getAdapter().getCount());
		// A long click on the top request, the second applicant's, opens the delete popup, which
		// asks again in a dialog.
		row(list, 0).findViewById(R.id.rl_teamnew_click).performLongClick();
		popup().findViewById(R.id.tv_popup_delete).performClick();
		assertEquals("删除消息", dialogTitle());
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		// Only the first applicant's request is left.
		assertTrue(rows(list).get(0).startsWith(first));
		// Opening the request's detail marks it read.
		tapInRow(list, first, R.id.rl_teamnew_click);
		leave(requests, child(requests));
		leave(home, requests);
		// The new-member box loses its count but still shows the first applicant.
		assertEquals("新成员|" + first + "申请加入财务部", rows(boxes).get(2));
	}

	/** A web page on the replacement server's object store; returns its address. */
	private static String page(String title) throws Exception {
		// A fresh number from newPhone names the file, so each call gets its own page.
		String url = TestBackend.start().getBaseUrl() + "/team14/" + TestBackend.newPhone() + ".html";
		HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
		put.setDoOutput(true);
		put.setRequestMethod("PUT");
		put.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
		try (OutputStream out = put.getOutputStream()) {
			out.write(("<html><head><title>" + title + "</title></head><body><p>" + title + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Fails the test unless the server stored the page.
		assertEquals(200, put.getResponseCode());
		return url;
	}

	private static String dialogTitle() {
		// Reads the title text of the latest dialog, which is the confirmation dialog the team
		// screens show.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_statistics_title)).getText().toString();
	}

	/** The text of the QR code in the picture, read with ZXing. */
	private static String decode(Bitmap bitmap) throws Exception {
		// Copies every pixel as an ARGB int, row by row, because RGBLuminanceSource reads that
		// array.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns the brightness values into black and white for QRCodeReader, which
		// throws if it finds no code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
