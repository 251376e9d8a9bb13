/*
 * Covers statistics records end to end. Templates are created and answered straight on the server
 * through the shared StatsTeam, and the owner or the member then walks the screens from the Work
 * tab or the message tab. Each test adds System.nanoTime() % 1000 to its template name, so row
 * lookups are less likely to hit names left by other tests in the same team. amount opens a
 * template's counts screen, and openRecordNotice opens whatever screen a record notice leads to.
 * option, text and reportValue tap or read views inside those screens.
 */
package melnodex.libs.team.statistics;

import static melnodex.libs.team.statistics.StatsTeam.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.fragment.HomeTabMessageFragment;
import melnodex.libs.team.TeamSupport;
import melnodex.libs.team.structure.StructureTeamInputActivity;

/**
 * Statistics records, reached from the Work tab's statistics list: filling in a record (options, a
 * new contact, a remark), the record list, one record with paging and comments, and the counts for
 * the team (owner) and for one member.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRecordJobsTest {

	/**
	 * Once per class; the team and its templates persist across tests.
	 */
	@BeforeClass
	public static void server() {
		TestBackend.start();
	}

	/** The owner's published template, as the member: counts → option → records → new record (option, new contact, notes group, remark). */
	@Test
	public void memberFillsInARecord() {
		StatsTeam team = StatsTeam.shared();
		// The suffix is 0 to 999.
		String name = "活动登记" + System.nanoTime() % 1000;
		as(team.ownerPhone);
		team.addTemplate("11000", name, true);
		HomeTabActivity home = work(team.memberPhone);
		String group = "王先生的小记" + System.nanoTime() % 1000;
		// uploadedGroup makes a notes group with this name available to link to the record.
		uploadedGroup(group);
		StatisticsAmountDetailActivity amount = amount(home, name);
		// a member sees only their own counts
		assertEquals(View.GONE, amount.findViewById(R.id.statstic_amount_rg_team).getVisibility());
		row(amount.findViewById(R.id.el_list), "拜访").performClick();
		StatisticsRecordListActivity records = next(amount);
		tap(records, R.id.work_record_rl_add_record);
		StatisticsRecordNewAddActivity add = next(records);
		// The contact row starts with its optional-field hint.
		assertEquals("(选填)", ((TextView) add.findViewById(R.id.tv_newadd_input1)).getText().toString());
		tap(add, R.id.tv_titlebar_right);
		// Saving with no option chosen is refused.
		assertEquals("请至少选择一个选项", toast());

		option(add, "活动类型", "拜访");
		tap(add, R.id.rl_newadd_contacts);
		StatisticsRecordContactActivity contacts = next(add);
		// The contact screen's right button creates a new contact, whose typed name comes back as
		// the record's chosen contact.
		tap(contacts, R.id.tv_titlebar_right);
		StatisticsRecordCustomerActivity customer = next(contacts);
		type(customer, R.id.et_model_input, "王先生");
		tap(customer, R.id.tv_titlebar_right);
		back(contacts, customer);
		back(add, contacts);
		assertEquals("王先生", ((TextView) add.findViewById(R.id.tv_newadd_choose1)).getText().toString());
		tap(add, R.id.rl_newadd_jixin);
		StatisticsRecordGroupActivity groups = next(add);
		tapRow(groups.findViewById(R.id.lv_group_list), group);
		// Picking a group opens a preview, confirmed with its right button; the group's name then
		// shows on the record.
		android.app.Activity preview = next(groups);
		tap(preview, R.id.tv_titlebar_right);
		back(groups, preview);
		back(add, groups);
		assertEquals(group, ((TextView) add.findViewById(R.id.tv_newadd_choose2)).getText().toString());
		tap(add, R.id.rl_newadd_remark);
		// The remark is typed in the structure screens' input activity.
		StructureTeamInputActivity remark = next(add);
		type(remark, R.id.et_model_input, "客户很满意");
		tap(remark, R.id.tv_titlebar_right);
		back(add, remark);
		tap(add, R.id.tv_titlebar_right);
		back(records, add);

		// The new row is found by the contact name and must show the template name, the option,
		// the contact and the remark.
		java.util.List<String> shown = texts(row(records.findViewById(R.id.work_record_ptrlv_list), "王先生"));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(name, "拜访", "王先生", "客户很满意")));
	}

	/** One record: paging to the next and back, a comment on the record shown, deleting it. */
	@Test
	public void readRecordsPageAndComment() {
		StatsTeam team = StatsTeam.shared();
		String name = "活动记录" + System.nanoTime() % 1000;
		as(team.ownerPhone);
		String id = team.addTemplate("11000", name, true);
		as(team.memberPhone);
		// Answered in this order, the later contact heads the list; its detail is first, and next
		// goes to the earlier one.
		team.answer(id, "活动类型", "会议", "李女士");
		team.answer(id, "活动类型", "会议", "赵先生");
		HomeTabActivity home = work(team.memberPhone);
		StatisticsAmountDetailActivity amount = amount(home, name);
		row(amount.findViewById(R.id.el_list), "会议").performClick();
		StatisticsRecordListActivity records = next(amount);
		tapRow(records.findViewById(R.id.work_record_ptrlv_list), "赵先生");
		StatisticsRecordDetailActivity detail = next(records);
		assertEquals("赵先生", text(detail, R.id.tv_record_contacts));
		tap(detail, R.id.tv_record_prev);
		// Paging stops at either end with a toast and keeps the shown record.
		assertEquals("已经是第一条了", toast());
		tap(detail, R.id.tv_record_next);
		assertEquals("李女士", text(detail, R.id.tv_record_contacts));
		tap(detail, R.id.tv_record_next);
		assertEquals("已经是最后一条了", toast());
		assertEquals("李女士", text(detail, R.id.tv_record_contacts));

		// a comment goes to the record on screen
		tap(detail, R.id.tv_record_word);
		type(detail, R.id.et_record_input, "下次带上资料");
		tap(detail, R.id.tv_record_send);
		// Comment counts belong to each record: 1 on the one commented on, 0 on the other.
		assertEquals("评论(1)", text(detail, R.id.tv_record_words));
		tap(detail, R.id.tv_record_prev);
		assertEquals("赵先生", text(detail, R.id.tv_record_contacts));
		assertEquals("评论(0)", text(detail, R.id.tv_record_words));
		tap(detail, R.id.tv_record_next);
		assertEquals("李女士", text(detail, R.id.tv_record_contacts));
		View comment = row(detail.findViewById(R.id.clv_record_words), "下次带上资料");

		// deleting one's own comment
		comment.findViewById(R.id.ll_record_layout).performLongClick();
		popup(R.id.tv_popup_delete);
		// A long press on one's own comment offers deletion; afterwards the comment list is empty.
		assertEquals(0, list(detail.findViewById(R.id.clv_record_words)).getAdapter().getCount());
	}

	/** The owner's counts for the day, per option, and who answered an option, in the team and by sub-team. */
	@Test
	public void ownerSeesTeamCountsAndWhoAnswered() {
		StatsTeam team = StatsTeam.shared();
		String name = "活动统计" + System.nanoTime() % 1000;
		as(team.ownerPhone);
		String id = team.addTemplate("11000", name, true);
		as(team.memberPhone);
		// Three answers across two questions: the total is 3, each option counts its own answers,
		// and an option nobody chose shows 0.
		team.answer(id, "活动类型", "培训", "");
		team.answer(id, "活动类型", "拜访", "");
		team.answer(id, "参与人数", "1-5人", "");

		HomeTabActivity home = work(team.ownerPhone);
		StatisticsAmountDetailActivity amount = amount(home, name);
		assertEquals("3", reportValue(amount, R.id.rfv_report_num));
		assertTrue(texts(row(amount.findViewById(R.id.el_list), "培训")).contains("1"));
		assertTrue(texts(row(amount.findViewById(R.id.el_list), "会议")).contains("0"));
		row(amount.findViewById(R.id.el_list), "培训").performClick();
		StatisticsItemDetailActivity who = next(amount);
		// The member's row is found by phone number and shows one answer to this option.
		View member = row(who.findViewById(R.id.item_detail_pull_list), team.memberPhone);
		assertTrue(texts(member).contains("1"));
		// by sub-team: the member's sub-team, then its members
		View sub = row(who.findViewById(R.id.item_detail_pull_list), "一组");
		assertTrue(texts(sub).contains("子团队"));
		// Tapping the sub-team row drills into it: a tab strip appears and the list holds its
		// members.
		sub.findViewById(R.id.detail_item_rl_member).performClick();
		settle();
		assertEquals(View.VISIBLE, who.findViewById(R.id.item_detail_hlv_team_tab).getVisibility());
		member = row(who.findViewById(R.id.item_detail_pull_list), team.memberPhone);
		assertTrue(texts(member).contains("1"));
		member.findViewById(R.id.detail_item_rl_member).performClick();
		StatisticsRecordListActivity records = next(who);
		// A record list opened from inside the sub-team carries the sub-team's id and holds only
		// the one answer to this option.
		assertEquals(team.subTeamId, records.getIntent().getStringExtra("team_id"));
		assertEquals(1, list(records.findViewById(R.id.work_record_ptrlv_list)).getAdapter().getCount());

		// the day before: nothing yet; back to today
		tap(amount, R.id.date_select_iv_last_day);
		assertEquals("0", reportValue(amount, R.id.rfv_report_num));
		tap(amount, R.id.date_select_iv_next_day);
		assertEquals("3", reportValue(amount, R.id.rfv_report_num));

		// the owner's own counts: none
		tap(amount, R.id.rb_my_excel);
		assertEquals("0", reportValue(amount, R.id.rfv_my_report_this_week_num));
	}

	/** 消息 › 建档消息: a member's record is announced to the template's owner; the notice opens that record. */
	@Test
	public void recordNoticeOpensTheRecord() {
		StatsTeam team = StatsTeam.shared();
		String name = "回访登记" + System.nanoTime() % 1000;
		answered(team, name, "拜访", "孙经理");
		// The notice title is the action text followed by the template name, so it belongs to this
		// test's template alone.
		StatisticsRecordDetailActivity detail = openRecordNotice(work(team.ownerPhone), "提交了" + name);
		assertEquals("孙经理", text(detail, R.id.tv_record_contacts));
	}

	/** The backend's weekly report run: its notice in the owner's 建档消息 opens that template's team report. */
	@Test
	public void weeklyReportNoticeOpensTheReport() {
		StatsTeam team = StatsTeam.shared();
		String name = "周会登记" + System.nanoTime() % 1000;
		String id = answered(team, name, "会议", "");
		// The backend must report success before the notice is looked for.
		assertTrue(TestBackend.start().sendPeriodicReport(id, true));
		StatisticsTeamReportActivity report = openRecordNotice(work(team.ownerPhone), name + "周报：共1条记录");
		assertTrue(texts(report.getWindow().getDecorView()).contains(report.getString(R.string.statistics_team_report_week)));
		// The report is a web page; the last URL loaded must end with the team id, the template id
		// and the weekly type.
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) report.findViewById(R.id.statistics_wv_team_report))
				.getLastLoadedUrl();
		assertTrue(url, url.endsWith("/" + team.teamId + "/" + id + "?type=week"));
	}

	// ------------------------------------------------------------------------------------------ helpers

	/** The owner's published template (11000, named name), answered once by the member; its id. */
	private static String answered(StatsTeam team, String name, String option, String contact) {
		as(team.ownerPhone);
		String id = team.addTemplate("11000", name, true);
		as(team.memberPhone);
		team.answer(id, "活动类型", option, contact);
		return id;
	}

	/** The home screen's 消息 tab → 建档消息 → the notice showing title: the screen it opens. */
	private static <T extends android.app.Activity> T openRecordNotice(HomeTabActivity home, String title) {
		// Generic return: a wrong screen type fails with ClassCastException at the caller's
		// assignment.
		tap(home, R.id.htv_hometab_message);
		tapRow(TeamSupport.tab(home, HomeTabMessageFragment.class).findViewById(R.id.pulltorefreshlistview), "建档消息");
		android.app.Activity notices = next(home);
		TeamSupport.tapInRow(list(notices.findViewById(R.id.pulltorefreshlistview)), title, R.id.ll_record_click);
		return next(notices);
	}

	/** Work tab → statistics list → the template: its counts screen. */
	private static StatisticsAmountDetailActivity amount(HomeTabActivity home, String template) {
		tap(home, R.id.rl_bar_statistic);
		row(home.findViewById(R.id.clv_work_record), template).findViewById(R.id.rl_record_parent).performClick();
		settle();
		return next(home);
	}

	/** Taps an option of a question on the new-record screen. */
	private static void option(StatisticsRecordNewAddActivity add, String question, String option) {
		// Searches only the grid's laid-out children; a missing option fails the test with the
		// row's texts instead of returning quietly.
		View row = row(add.findViewById(R.id.clv_newadd_list), question);
		android.widget.GridView grid = (android.widget.GridView) row.findViewById(R.id.cgv_model_options);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_model_option);
			if (option.equals(tv.getText().toString())) {
				tv.performClick();
				settle();
				return;
			}
		}
		fail("no option " + option + " in " + texts(row));
	}

	private static String text(android.app.Activity a, int id) {
		// Reads a TextView's text by id on the given activity.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String reportValue(android.app.Activity a, int id) {
		// The value sits in a child text view of the report field, so it is looked up under that
		// view.
		return ((TextView) a.findViewById(id).findViewById(R.id.report_form_tv_center_data)).getText().toString();
	}
}
