/*
 * Drives the team report screens end to end under Robolectric, against the test backend: each test
 * seeds a team and templates through ReportSupport, logs in through the launcher, taps through the
 * screens, then reads back what the server kept. Screens are chained with child(parent) to get the
 * activity a tap started and back(parent, child) to return to it, so every tap must come before
 * the child lookup that follows it. Server-side checks go through ReportSupport.stored and answers
 * or the local find helper, which ask from a separate session of the same account. Reminders are
 * checked with RemindJobsTest.find.
 */
package melnodex.libs.report;

import static melnodex.libs.team.TeamSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.fragment.HomeTabMessageFragment;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.remind.RemindJobsTest;
import melnodex.thridpart.notes.bean.CRemindInfo;

/**
 * Team report jobs from the launcher: the Work tab's report sub-tab, the message tab's
 * notices and join requests, against the replacement server, with a team owner and a member.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	@BeforeClass
	public static void server() {
		// The backend is started once for the class and again before every test; each test still
		// makes its own team under a distinct name, so no test relies on data another one left.
		TestBackend.start();
	}

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/**
	 * The owner designs a schedule from the starter templates: a nameless one is refused; reviewer,
	 * range, a new item (place, person in charge from the team, times, a picture, a head-count the
	 * screen refuses above 5000) → add_template, the picture in the object store.
	 */
	@Test
	public void designScheduleTemplate() throws Exception {
		// Owner and member accounts exist and the member has already joined before the app logs in
		// as the owner.
		ReportSupport t = ReportSupport.team("销售一部");
		HomeTabActivity home = ReportSupport.reports(t.ownerPhone);
		home.findViewById(R.id.structure_rl_report_manage).performClick();
		Activity starters = child(home);
		GridView grid = (GridView) starters.findViewById(R.id.gv_model_list);
		// The grid is searched by row text, so the test keeps working whatever order the starter
		// templates are drawn in.
		int schedule = position(grid, "工作日志");
		grid.performItemClick(grid.getAdapter().getView(schedule, null, grid), schedule, schedule);
		Activity defined = child(starters);
		assertEquals(ReportDefinedActivity.class, defined.getClass());

		((EditText) defined.findViewById(R.id.et_report_title)).setText("");
		defined.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入模板名称", toast());
		assertFalse(defined.isFinishing());
		((EditText) defined.findViewById(R.id.et_report_title)).setText("周例会");
		defined.findViewById(R.id.rsv_report_member).performClick();
		Activity reviewer = child(defined);
		// The reviewer is picked by the row containing the member's phone, which is why the saved
		// authenticator_id is checked against memberId further down.
		tapRow((ListView) reviewer.findViewById(R.id.clv_report_list), t.memberPhone);
		reviewer.findViewById(R.id.tv_titlebar_right).performClick();
		back(defined, reviewer);
		defined.findViewById(R.id.rsv_report_range).performClick();
		// Entry 0 of the range dialog is the one that yields template_range "1" in the saved
		// template.
		choose(ShadowDialog.getLatestDialog(), 0);
		// The whole screen text is the failure message, so a mismatch shows what the screen did
		// display.
		assertTrue(ReportSupport.shown(defined), ReportSupport.shown(defined).contains("可见范围, 仅主管可见"));

		defined.findViewById(R.id.ll_report_addparent).performClick();
		settle();
		ListView items = (ListView) defined.findViewById(R.id.clv_report_list);
		// Adding an item appends a row, so the last row (count - 1) is the new item; its name view
		// opens the item editor.
		items.getAdapter().getView(items.getAdapter().getCount() - 1, null, items).findViewById(R.id.tv_report_name).performClick();
		Activity item = child(defined);
		((EditText) item.findViewById(R.id.et_project_name)).setText("季度总结会");
		((EditText) item.findViewById(R.id.et_project_address)).setText("三楼会议室");
		item.findViewById(R.id.rsv_project_contact).performClick();
		Activity inCharge = child(item);
		tapRow((ListView) inCharge.findViewById(R.id.clv_report_list), t.memberPhone);
		inCharge.findViewById(R.id.tv_titlebar_right).performClick();
		back(item, inCharge);
		item.findViewById(R.id.tv_project_time).performClick();
		Activity dates = child(item);
		// One end time is added on the date screen, which is why both time and end_time are later
		// expected to be non-empty.
		dates.findViewById(R.id.report_date_ll_addend).performClick();
		dates.findViewById(R.id.tv_titlebar_right).performClick();
		back(item, dates);
		// The picture slot offers a choice dialog; entry 0 starts the camera Intent that camera()
		// answers.
		item.findViewById(R.id.iv_project_pic4).performClick();
		choose(ShadowDialog.getLatestDialog(), 0);
		camera(item);
		((EditText) item.findViewById(R.id.et_project_people_num)).setText("6000");
		item.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("人数上限不能超过5000", toast());
		((EditText) item.findViewById(R.id.et_project_people_num)).setText("30");
		item.findViewById(R.id.tv_titlebar_right).performClick();
		back(defined, item);
		assertTrue(ReportSupport.shown(defined).contains("季度总结会"));

		defined.findViewById(R.id.tv_titlebar_right).performClick();
		// Saving the template asks for confirmation before it is sent, then both the editor and
		// the starter screen are closed back to the home tab.
		confirm();
		back(starters, defined);
		back(home, starters);
		idle();
		assertTrue(rows(ReportSupport.reportList(home)).toString().contains("周例会"));

		// Read as the member, who is the reviewer, through the team's template list.
		JsonObject saved = find(t, t.memberPhone, "周例会");
		assertEquals("12000", saved.get("template_type").getAsString());
		assertEquals("1", saved.get("template_range").getAsString());
		assertEquals(t.memberId, saved.get("authenticator_id").getAsString());
		JsonObject extra = question(saved, "季度总结会").getAsJsonObject("extra_data");
		assertEquals("三楼会议室", extra.get("address").getAsString());
		assertEquals(t.memberPhone, extra.get("contact").getAsString());
		assertEquals("30", extra.get("user_number").getAsString());
		assertFalse(extra.get("time").getAsString().isEmpty());
		assertFalse(extra.get("end_time").getAsString().isEmpty());
		// The first picture key in extra_data is an object store key; a 200 status from stored()
		// shows the camera photo really reached the store.
		String picture = extra.getAsJsonArray("pic").get(0).getAsString();
		assertEquals(200, stored(picture));
	}

	/**
	 * Editing a template from its report screen keeps its visibility range (it was re-saved as 2);
	 * a project renamed in the out-of-time list stays there, the main list's project untouched.
	 */
	@Test
	public void editTemplateKeepsItsRange() {
		ReportSupport t = ReportSupport.team("销售二部");
		// Seeded with range "1"; the second project's extra_data is what places it in the
		// out-of-time list instead of the main list.
		String id = t.template(t.ownerPhone, "12000", "周会", "", "1", "例会|1:参加,1:请假",
				"春游|1:参加,1:请假|time=1700000000,used_flag=1");
		HomeTabActivity home = ReportSupport.reports(t.ownerPhone);
		tapInRow(ReportSupport.reportList(home), "周会", R.id.rl_record_parent);
		Activity schedule = child(home);
		schedule.findViewById(R.id.tv_titlebar_right).performClick();
		Activity defined = child(schedule);
		assertTrue(ReportSupport.shown(defined), ReportSupport.shown(defined).contains("可见范围, 仅主管可见"));
		defined.findViewById(R.id.ll_report_outtime).performClick();
		// The out-of-time list is only read after ll_report_outtime is tapped, which shows it.
		ListView outtime = list(defined, R.id.clv_report_list_outtime);
		tapInRow(outtime, "春游", R.id.tv_report_name);
		Activity project = child(defined);
		((EditText) project.findViewById(R.id.et_project_name)).setText("秋游");
		project.findViewById(R.id.tv_titlebar_right).performClick();
		back(defined, project);
		// The renamed project must still be the first out-of-time row; the row text has a prefix
		// before the name, hence endsWith with a leading space.
		assertTrue(rows(outtime).toString(), rows(outtime).get(0).endsWith(" 秋游"));
		// The main list must still hold only the untouched project.
		assertEquals(Arrays.asList("例会"), rows(list(defined, R.id.clv_report_list)));
		((EditText) defined.findViewById(R.id.et_report_title)).setText("周例会");
		defined.findViewById(R.id.tv_titlebar_right).performClick();
		confirm();
		back(schedule, defined);

		JsonObject saved = t.stored(t.memberPhone, id);
		assertEquals("周例会", saved.get("template_name").getAsString());
		// Range must still be "1" after editing and re-saving.
		assertEquals("1", saved.get("template_range").getAsString());
	}

	/**
	 * A member fills in a work record: nothing chosen is refused; two options with a reminder →
	 * one add_answer each (one multiselect), reminders stored; as the reviewer they confirm it.
	 */
	@Test
	public void fillInWorkRecordAndConfirmIt() {
		ReportSupport t = ReportSupport.team("销售三部");
		// Reviewer is the member, range "2", two questions each with two options of type 2.
		String id = t.template(t.ownerPhone, "11000", "拜访记录", t.memberId, "2", "拜访方式|2:上门,2:电话", "客户意向|2:强,2:弱");
		HomeTabActivity home = ReportSupport.reports(t.memberPhone);
		tapInRow(ReportSupport.reportList(home), "拜访记录", R.id.rl_record_parent);
		Activity work = child(home);
		assertEquals(ReportAnswerWorkActivity.class, work.getClass());
		ExpandableListView questions = (ExpandableListView) work.findViewById(R.id.answer_work_elv_questions);
		// Saving with nothing selected is refused; the toast is the only effect expected here.
		work.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请至少选择一个选项", toast());

		// The member confirms as the reviewer before answering; afterwards the confirm icon is
		// gone and the server marks the template authenticated "1".
		work.findViewById(R.id.answer_work_iv_to_auth).performClick();
		settle();
		assertTrue(ReportSupport.shown(work).contains("已审核"));
		assertEquals(View.GONE, work.findViewById(R.id.answer_work_iv_to_auth).getVisibility());
		assertEquals("1", t.stored(t.ownerPhone, id).get("authenticated").getAsString());

		// The second option of the first question is chosen through its text and the first option
		// of the second question through its check icon, so both tap targets are exercised.
		ReportSupport.option(questions, 0, 1).findViewById(R.id.option_tv_content).performClick();
		ReportSupport.option(questions, 1, 0).findViewById(R.id.option_iv_check).performClick();
		// The reminder switch and the remark apply to every answer saved; each of the two answers
		// is expected to carry the same remark.
		work.findViewById(R.id.answer_iv_report_remind).performClick();
		((EditText) work.findViewById(R.id.answer_et_project_remark)).setText("下周再访");
		work.findViewById(R.id.tv_titlebar_right).performClick();
		back(home, work);

		// One answer per chosen option is expected, read back as the owner.
		JsonArray answers = t.answers(t.ownerPhone, id);
		assertEquals(2, answers.size());
		List<String> chosen = new ArrayList<>();
		for (JsonElement a : answers) {
			chosen.add(a.getAsJsonObject().get("question").getAsString() + "·" + a.getAsJsonObject().get("options").getAsString());
			assertEquals("下周再访", a.getAsJsonObject().getAsJsonObject("extra_data").get("remark").getAsString());
		}
		assertTrue(chosen.toString(), chosen.containsAll(Arrays.asList("拜访方式·电话", "客户意向·强")));
		// Both answers must carry the same multiselect value, whatever it is.
		assertEquals(answers.get(0).getAsJsonObject().get("multiselect"), answers.get(1).getAsJsonObject().get("multiselect"));
		// Reminders are looked up by "template·question·option", one per answer.
		assertNotNull(RemindJobsTest.find("拜访记录·拜访方式·电话"));
		assertNotNull(RemindJobsTest.find("拜访记录·客户意向·强"));
	}

	/**
	 * Schedules: the projects sorted by time (an expired one left out), sign up for one with a
	 * reminder at its time, see who joined, share it (a team share link, then WeChat).
	 */
	@Test
	public void scheduleSignUpJoinersAndShare() {
		ReportSupport t = ReportSupport.team("销售四部");
		// Server times are in seconds, so the clock is divided by 1000; 86400 is one day.
		long now = System.currentTimeMillis() / 1000;
		// Projects: one 10 days ahead, one 5 days ahead with an address, one with no time, and one
		// that ended 19 days ago.
		t.template(t.ownerPhone, "12000", "月度活动", "", "2", "团建|1:参加,1:请假|time=" + (now + 10 * 86400),
				"年会|1:参加,1:请假|time=" + (now + 5 * 86400) + ",address=大礼堂", "读书会|1:参加,1:请假",
				"春游|1:参加,1:请假|time=" + (now - 20 * 86400) + ",end_time=" + (now - 19 * 86400) + ",used_flag=2");
		HomeTabActivity home = ReportSupport.reports(t.memberPhone);
		tapInRow(ReportSupport.reportList(home), "月度活动", R.id.rl_record_parent);
		Activity schedule = child(home);
		ListView projects = (ListView) schedule.findViewById(R.id.calendar_clv_report_list);
		List<String> titles = new ArrayList<>();
		for (String row : rows(projects)) {
			// Keeps only the project title from each row: the greedy first pattern drops
			// everything up to the last ")|" plus one more field, the second drops the rest;
			// "a)|b|年会|c" becomes "年会".
			titles.add(row.replaceAll("^.*\\)\\|[^|]*\\|", "").replaceAll("\\|.*$", ""));
		}
		// The 5-day project comes before the 10-day one, the one without a time comes last, and
		// the ended project is not listed.
		assertEquals(Arrays.asList("年会", "团建", "读书会"), titles);

		tapRow(projects, "年会");
		Activity project = child(schedule);
		assertEquals(ReportProjectAnswerActivity.class, project.getClass());
		ListView options = (ListView) project.findViewById(R.id.answer_clv_answers);
		// Option 0 is the first option of the tapped project; the reminder is taken from that
		// project's time and address.
		options.getAdapter().getView(0, null, options).findViewById(R.id.option_tv_content).performClick();
		project.findViewById(R.id.answer_iv_report_remind).performClick();
		project.findViewById(R.id.tv_titlebar_right).performClick();
		back(schedule, project);
		CRemindInfo remind = RemindJobsTest.find("月度活动·年会·参加");
		assertNotNull(remind);
		// The address in the reminder comes from the project's extra_data address.
		assertEquals("大礼堂", remind.getAddress());
		assertFalse(remind.getRemind_date().isEmpty());

		// The project is opened again so its screen reloads the sign-up count.
		tapRow(projects, "年会");
		project = child(schedule);
		assertEquals("1", text(project, R.id.answer_tv_member_plan_num));
		project.findViewById(R.id.answer_rl_members_plan).performClick();
		Activity joined = child(project);
		assertEquals("参加", text(joined, R.id.tv_titlebar_name));
		// The joiner list's first row starts with the member's phone followed by a pipe.
		assertTrue(rows((ListView) joined.findViewById(R.id.lv_join_list)).get(0).startsWith(t.memberPhone + "|"));

		project.findViewById(R.id.tv_titlebar_share).performClick();
		settle();
		// The built share link must end in a 16-character word segment, "/sh/", a number and an
		// empty viewtype parameter; the URL itself is the failure message.
		assertTrue(ShareWXUtils.getInstance().buildUrl(0), ShareWXUtils.getInstance().buildUrl(0).matches(".*/\\w{16}/sh/\\d+\\?viewtype=$"));
	}

	/**
	 * A documents template: its link opens, the reviewer confirms it; an asset inventory: nothing
	 * chosen is refused, one asset taken after the confirmation.
	 */
	@Test
	public void readDocumentsAndTakeAssets() {
		ReportSupport t = ReportSupport.team("销售五部");
		// A type 5 option carries a URL after "=" in the seed text, which the app draws as a link
		// row.
		t.template(t.ownerPhone, "13000", "入职资料", t.memberId, "2", "制度|5:员工手册=http://pages.example/handbook");
		String assets = t.template(t.ownerPhone, "14000", "办公设备", "", "2", "电脑|2:笔记本A,2:笔记本B", "显示器|2:27寸");
		HomeTabActivity home = ReportSupport.reports(t.memberPhone);
		tapInRow(ReportSupport.reportList(home), "入职资料", R.id.rl_record_parent);
		Activity documents = child(home);
		assertEquals(ReportAnswerDocumentsActivity.class, documents.getClass());
		ExpandableListView questions = (ExpandableListView) documents.findViewById(R.id.document_elv_questions);
		View link = ReportSupport.option(questions, 0, 0);
		// A link option is drawn as its text followed by " >".
		assertEquals("员工手册 >", rowText(link));
		link.findViewById(R.id.option_tv_content).performClick();
		Intent page = shadowOf(documents).getNextStartedActivity();
		// Tapping the link starts a screen with the URL in the help_url extra.
		assertEquals("http://pages.example/handbook", page.getStringExtra("help_url"));
		documents.findViewById(R.id.answer_work_iv_to_auth).performClick();
		settle();
		assertTrue(ReportSupport.shown(documents).contains("已审核"));
		leave(home, documents);

		tapInRow(ReportSupport.reportList(home), "办公设备", R.id.rl_record_parent);
		Activity inventory = child(home);
		questions = (ExpandableListView) inventory.findViewById(R.id.assets_elv_questions);
		inventory.findViewById(R.id.tv_titlebar_right).performClick();
		// As with the work record, saving with nothing selected is refused.
		assertEquals("请至少选择一项资产", toast());
		// Option 1 of the first question is the second laptop, so exactly that one answer must be
		// saved.
		ReportSupport.option(questions, 0, 1).findViewById(R.id.assets_option_layout).performClick();
		inventory.findViewById(R.id.tv_titlebar_right).performClick();
		confirm();
		back(home, inventory);
		JsonArray answers = t.answers(t.ownerPhone, assets);
		assertEquals(1, answers.size());
		assertEquals("笔记本B", answers.get(0).getAsJsonObject().get("options").getAsString());
	}

	/** A member granted a report template gets a team notice; it opens the template with its sub-team grant row. */
	@Test
	public void openTemplateFromNotice() {
		ReportSupport t = ReportSupport.team("销售六部");
		String id = t.template(t.ownerPhone, "13000", "入职资料", t.memberId, "2", "制度|5:员工手册=http://pages.example/handbook");
		HomeTabActivity home = ReportSupport.reports(t.memberPhone);
		home.findViewById(R.id.htv_hometab_message).performClick();
		settle();
		// The message tab's list is found inside its fragment; the team messages row opens the
		// notices.
		tapRow(list(tab(home, HomeTabMessageFragment.class), R.id.pulltorefreshlistview), "团队消息");
		Activity notices = child(home);
		// The notice for the granted template is found by its text and opened through its click
		// area.
		tapInRow(list(notices, R.id.pulltorefreshlistview), "授权你使用入职资料", R.id.ll_record_click);
		Activity detail = child(notices);
		assertEquals(ReportDetailWorkActivity.class, detail.getClass());
		String shown = ReportSupport.shown(detail);
		assertTrue(shown, shown.contains("入职资料, 来自：销售六部"));
		assertTrue(shown, shown.contains("子团队授权"));
		assertTrue(shown, shown.contains("类型, 培训文档"));
		assertTrue(shown, shown.contains("员工手册 >"));
		detail.findViewById(R.id.work_detail_rl_model_info).performClick();
		Intent subTeams = shadowOf(detail).getNextStartedActivity();
		// The sub-team grant row starts a screen by action string, carrying the template and team
		// ids.
		assertEquals("melnodex.libs.team.statistics.action.StatisticsModelSubTeamActivity", subTeams.getAction());
		assertEquals(id, subTeams.getStringExtra("template_id"));
		assertEquals(t.teamId, subTeams.getStringExtra("team_id"));
	}

	/**
	 * Work → report manage → manage templates: a report template opens its report detail; a draft's
	 * edit opens the report editor; publish, close and delete it, each reported back to the list.
	 */
	@Test
	public void manageReportTemplateFromTemplateManager() {
		ReportSupport t = ReportSupport.team("销售八部");
		HomeTabActivity home = ReportSupport.reports(t.ownerPhone);
		home.findViewById(R.id.structure_rl_report_manage).performClick();
		Activity defaults = child(home);
		defaults.findViewById(R.id.tv_titlebar_right).performClick();
		Activity manager = child(defaults);
		manager.findViewById(R.id.tv_titlebar_right).performClick();
		Activity add = child(manager);
		// The starter is added from the add screen by tapping the status view in its row.
		tapInRow(list(add, R.id.pulltorefreshlistview), "工作日志", R.id.tv_model_status);
		back(manager, add);
		tapInRow(list(manager, R.id.pulltorefreshlistview), "工作日志", R.id.rl_model_parent);
		Activity draft = child(manager);
		assertEquals(ReportDetailWorkActivity.class, draft.getClass());
		draft.findViewById(R.id.tv_titlebar_right).performClick();
		// Edit on a draft starts the report editor by action with template_type 1; the intent is
		// only inspected, not launched.
		Intent edit = shadowOf(draft).getNextStartedActivity();
		assertEquals("melnodex.libs.report.ACTION.ReportDefinedActivity", edit.getAction());
		assertEquals(1, edit.getIntExtra("template_type", 0));
		back(manager, draft);

		tapInRow(list(manager, R.id.pulltorefreshlistview), "工作日志", R.id.rl_model_parent);
		Activity detail = child(manager);
		// Publishing the draft asks for confirmation and then returns RESULT_OK so the manager
		// list refreshes.
		detail.findViewById(R.id.work_detail_tv_model_edit).performClick();
		confirm();
		leave(manager, detail);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The manager row text is status, name and owner joined by pipes.
		assertTrue(rows(list(manager, R.id.pulltorefreshlistview)).contains("使用中|工作日志|我创建的"));

		tapInRow(list(manager, R.id.pulltorefreshlistview), "工作日志", R.id.rl_model_parent);
		detail = child(manager);
		detail.findViewById(R.id.tv_titlebar_right).performClick();
		// The same popup entry toggles: the first pass disables the template, the second enables
		// it again.
		popup().findViewById(R.id.tv_popup_stop).performClick();
		confirm();
		assertEquals("模板已停用", toast());
		detail.findViewById(R.id.tv_titlebar_right).performClick();
		popup().findViewById(R.id.tv_popup_stop).performClick();
		confirm();
		assertEquals("模板已启用", toast());
		detail.findViewById(R.id.work_detail_rl_model_info).performClick();
		assertEquals("melnodex.libs.team.statistics.action.StatisticsModelAuthActivity",
				shadowOf(detail).getNextStartedActivity().getAction());
		detail.findViewById(R.id.tv_titlebar_right).performClick();
		// Delete also asks for confirmation; after it the template must be gone from the manager
		// list.
		popup().findViewById(R.id.tv_popup_delete).performClick();
		confirm();
		back(manager, detail);
		assertFalse(rows(list(manager, R.id.pulltorefreshlistview)).toString().contains("工作日志"));
	}

	/** The owner lets a new member in; the grant screen that follows grants one template, then all of them. */
	@Test
	public void grantNewMemberTemplates() {
		ReportSupport t = ReportSupport.team("销售七部");
		String visits = t.template(t.ownerPhone, "11000", "拜访记录", "", "2", "拜访方式|2:上门,2:电话");
		String meetings = t.template(t.ownerPhone, "12000", "周会", "", "2", "例会|1:参加,1:请假");
		String joiner = TestBackend.newPhone();
		// The joiner only asks to join; the request is left for the owner to accept in the app.
		String joinerId = t.ask(joiner);
		HomeTabActivity home = ReportSupport.reports(t.ownerPhone);
		home.findViewById(R.id.htv_hometab_message).performClick();
		settle();
		tapRow(list(tab(home, HomeTabMessageFragment.class), R.id.pulltorefreshlistview), "新成员");
		Activity requests = child(home);
		// Accepting the request from its row leads straight to the grant screen.
		tapInRow(list(requests, R.id.pulltorefreshlistview), joiner, R.id.tv_teamnew_request);
		Activity grant = child(requests);
		assertEquals(ReportAuthActivity.class, grant.getClass());
		ListView templates = list(grant, R.id.pulltorefreshlistview);
		// Each row shows the template name and its grant action; both start ungranted.
		assertEquals(Arrays.asList("拜访记录|授权", "周会|授权"), rows(templates));
		tapInRow(templates, "拜访记录", R.id.tv_model_auth);
		assertEquals(Arrays.asList("拜访记录|取消授权", "周会|授权"), rows(templates));
		// auth() returns the JSON text of auth_ids, so contains() checks for the id as a
		// substring.
		assertTrue(auth(t, visits).contains(joinerId));
		assertFalse(auth(t, meetings).contains(joinerId));

		// The title bar action grants every template; settle() lets the list redraw before it is
		// read.
		grant.findViewById(R.id.tv_titlebar_right).performClick();
		settle();
		assertEquals(Arrays.asList("拜访记录|取消授权", "周会|取消授权"), rows(templates));
		assertTrue(auth(t, meetings).contains(joinerId));
		// Once all are granted, tapping it again only shows a toast.
		grant.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("已授权全部模板", toast());
	}

	// ------------------------------------------------------------------------------------------ helpers

	private static int position(GridView grid, String text) {
		// Linear scan returning the first row whose text contains the given text; each view is
		// built fresh from the adapter with no recycled view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (rowText(grid.getAdapter().getView(i, null, grid)).contains(text)) {
				return i;
			}
		}
		// Fails the test when no row matches instead of returning an index.
		throw new AssertionError("no " + text);
	}

	/** Taps an entry of a SelectListDialog. */
	private static void choose(Dialog dialog, int position) {
		ListView list = (ListView) dialog.findViewById(R.id.clv_dialog_list);
		// The click area inside the row is tapped, not the row itself.
		list.getAdapter().getView(position, null, list).findViewById(R.id.ll_dialog_click).performClick();
		settle();
	}

	/** Answers the camera Intent the screen started with a photo in its output file. */
	private static void camera(Activity activity) throws Exception {
		// The screen must have started the camera for a result before this is called; the intent
		// must be the image capture action.
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// A 640×480 JPEG is written to the path the screen put in EXTRA_OUTPUT, so the screen
		// finds the photo in its own file.
		try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		// The result carries no data Intent; the screen must read the photo from the output file.
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
		idle();
		idle();
	}

	/** HTTP status of an object in the replacement object store. */
	private static int stored(String key) throws Exception {
		// Built from the melnodex.host system property and the store's bucket path plus the key.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("melnodex.host") + "/melnodex-production/" + key)
				.openConnection();
		try {
			// Only the status code is read; the connection is closed in finally even when reading
			// fails.
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	/** The team's template with this name as the server keeps it. */
	private static JsonObject find(ReportSupport t, String phone, String name) {
		// The session array holds the user id at 0 and the sync token at 1.
		String[] s = TestBackend.session(phone, ReportSupport.PASSWORD);
		// Lists the team's templates, matches by name, then fetches the matching one's full
		// details; the first match wins.
		for (JsonElement e : TestBackend.call("team_statistics/query_template_by_team", "userid", s[0], "synctoken", s[1],
				"team_id", t.teamId).getAsJsonArray("data")) {
			if (name.equals(e.getAsJsonObject().get("template_name").getAsString())) {
				return t.stored(phone, e.getAsJsonObject().get("template_id").getAsString());
			}
		}
		throw new AssertionError("no template " + name);
	}

	private static JsonObject question(JsonObject template, String question) {
		// Returns the first question whose text matches exactly; fails the test with the whole
		// template when none does.
		for (JsonElement q : template.getAsJsonArray("questions")) {
			if (question.equals(q.getAsJsonObject().get("question").getAsString())) {
				return q.getAsJsonObject();
			}
		}
		throw new AssertionError("no question " + question + " in " + template);
	}

	/** Who may use the template, as the server keeps it (asked by the member: the app is the owner's). */
	private static String auth(ReportSupport t, String templateId) {
		return t.stored(t.memberPhone, templateId).get("auth_ids").toString();
	}
}
