/*
 * Exercises the statistics template screens as the team owner: starting from a home screen given
 * by work, each screen is reached with tap and next and left with back, all static helpers from
 * StatsTeam. Every test uses the one StatsTeam from StatsTeam.shared(), and the backend starts
 * once per class, so templates from one test stay on the server for the rest. Assertions therefore
 * find rows by text, and each test uses its own template name. Server state is checked directly
 * through team.template and team.templates as well as on screen. The helpers at the end chain the
 * several screens needed to add questions and options in the old editor.
 */
package melnodex.libs.team.statistics;

import static melnodex.libs.team.statistics.StatsTeam.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;

import java.util.Arrays;
import java.util.List;

/**
 * Statistics templates, reached from the Work tab as the team owner does: starter templates, the
 * template manager, writing a template (old editor with dragging lists, new editor with the option
 * editor), and a template's detail: close, members' permission, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsModelJobsTest {

	/**
	 * Once per class, since every test builds on the same shared team.
	 */
	@BeforeClass
	public static void server() {
		TestBackend.start();
	}

	/** Work → report manage: the starter templates; manage → add one to the team → publish it; it shows on the Work tab. */
	@Test
	public void addStarterTemplateAndPublishIt() {
		StatsTeam team = StatsTeam.shared();
		HomeTabActivity home = work(team.ownerPhone);
		StatisticsModelDefaultActivity defaults = defaults(home);
		// All four starter names must be present; containsAll ignores any extra entries.
		assertTrue(texts(defaults.findViewById(R.id.gv_model_list)).containsAll(Arrays.asList("活动管理", "工作日志", "培训教育", "资产统计")));
		tap(defaults, R.id.tv_titlebar_right);
		StatisticsModelManagerActivity manager = next(defaults);
		tap(manager, R.id.tv_titlebar_right);
		StatisticsModelAddActivity add = next(manager);
		// Tapping a starter's status in the add screen puts it in the team's list, where the
		// manager shows it with a publish action.
		row(add.findViewById(R.id.pulltorefreshlistview), "资产统计").findViewById(R.id.tv_model_status).performClick();
		back(manager, add);
		View row = row(manager.findViewById(R.id.pulltorefreshlistview), "资产统计");
		assertTrue(texts(row).contains("发布"));
		// Publishing asks for confirmation; the same row then shows the in-use status.
		row.findViewById(R.id.tv_model_status).performClick();
		confirm();
		assertTrue(texts(row(manager.findViewById(R.id.pulltorefreshlistview), "资产统计")).contains("使用中"));

		tap(manager, R.id.tv_titlebar_left);
		back(defaults, manager);
		tap(defaults, R.id.tv_titlebar_left);
		back(home, defaults);
		// With a condition that never holds, this waits out the full 1500 ms before the report bar
		// is tapped.
		TestBackend.waitWithClock(() -> false, 1500);
		tap(home, R.id.rl_bar_report);
		assertTrue(texts(home.findViewById(R.id.clv_work_record)).contains("资产统计"));
	}

	/**
	 * Manage → add → new: the old editor; no name is refused, a repeated question is refused; name,
	 * a question and its options are typed in the input screens → add_template (a draft, a custom
	 * statistics template). Published, its grant notice opens it for the member.
	 */
	@Test
	public void writeTemplateWithDragListEditors() {
		StatsTeam team = StatsTeam.shared();
		HomeTabActivity home = work(team.ownerPhone);
		StatisticsModelManagerActivity manager = manager(home);
		tap(manager, R.id.tv_titlebar_right);
		StatisticsModelAddActivity add = next(manager);
		tap(add, R.id.tv_titlebar_right);
		StatisticsModelEditActivity edit = next(add);
		tap(edit, R.id.tv_titlebar_right);
		// Saving with no name is refused before anything else is checked.
		assertEquals("请输入模板名称", toast());

		tap(edit, R.id.uiv_model_name);
		StatisticsModelInputActivity input = next(edit);
		type(input, R.id.et_model_input, "客户回访");
		tap(input, R.id.tv_titlebar_right);
		back(edit, input);
		// addQuestion goes through footer, the status screen, the input screen and one input
		// screen per option, so this question is first in the list.
		addQuestion(edit, "回访方式", "上门", "电话");
		// the same question again is refused by the input screen
		footer(edit);
		StatisticsModelStatusActivity status = next(edit);
		tap(status, R.id.uiv_model_name);
		input = next(status);
		type(input, R.id.et_model_input, "回访方式");
		tap(input, R.id.tv_titlebar_right);
		// The input screen refuses a question text already in the template and stays open; a
		// different text is then accepted.
		assertEquals("该问题已存在", toast());
		assertFalse(input.isFinishing());
		type(input, R.id.et_model_input, "客户满意度");
		tap(input, R.id.tv_titlebar_right);
		back(status, input);
		// One option is enough for the status screen to accept the second question.
		addOption(status, "满意");
		tap(status, R.id.tv_titlebar_right);
		back(edit, status);

		// Saving now asks for confirmation, after which the edit and add screens close in turn.
		tap(edit, R.id.tv_titlebar_right);
		confirm();
		back(add, edit);
		back(manager, add);
		assertTrue(texts(row(manager.findViewById(R.id.pulltorefreshlistview), "客户回访")).contains("发布"));
		// templateId finds the template by name, so the name must be unique across tests sharing
		// this team.
		CWorkModel saved = team.template(team.templateId("客户回访"));
		// Still unpublished here, status "0", with the custom type 99000 asserted below.
		assertEquals("0", saved.getTemplate_status());
		List<CWorkJson.CWorkQuestion> questions = saved.getQuestions();
		assertEquals("回访方式", questions.get(0).getQuestion());
		assertEquals(Arrays.asList("上门", "电话"), questions.get(0).get_options());
		assertEquals("客户满意度", questions.get(1).getQuestion());
		assertEquals("99000", saved.getTemplate_type());

		// Publishing the draft grants it to the member, which the member's team notice below
		// depends on.
		row(manager.findViewById(R.id.pulltorefreshlistview), "客户回访").findViewById(R.id.tv_model_status).performClick();
		confirm();
		// the member, on this device after the owner logs out
		TestBackend.start().openTeamFeatures(team.memberPhone);
		// TeamSupport.logIn switches accounts from this home screen; the grant notice reaches the
		// member through the team messages list.
		HomeTabActivity member = melnodex.libs.team.TeamSupport.logIn(home, team.memberPhone);
		tap(member, R.id.htv_hometab_message);
		tapRow(melnodex.libs.team.TeamSupport.tab(member, melnodex.libs.fragment.HomeTabMessageFragment.class)
				.findViewById(R.id.pulltorefreshlistview), "团队消息");
		android.app.Activity notices = next(member);
		// The notice row is found by its text and tapped on its click area; it must open the
		// template's detail screen.
		melnodex.libs.team.TeamSupport.tapInRow(list(notices.findViewById(R.id.pulltorefreshlistview)), "授权你使用客户回访",
				R.id.ll_record_click);
		assertEquals(StatisticsModelDetailActivity.class, next(notices).getClass());
	}

	/**
	 * A draft's detail → edit: the new editor; a question's text and options changed in the option
	 * editor, an empty question refused, a new question added; publish → edit_template, published.
	 */
	@Test
	public void editTemplateWithOptionEditor() {
		StatsTeam team = StatsTeam.shared();
		HomeTabActivity home = work(team.ownerPhone);
		// The draft (last argument false) is created straight on the server, skipping the editor.
		String id = team.addTemplate("99000", "新人培训", false);
		StatisticsModelManagerActivity manager = manager(home);
		row(manager.findViewById(R.id.pulltorefreshlistview), "新人培训").findViewById(R.id.rl_model_parent).performClick();
		// settle lets the tap's work finish before next takes the started screen.
		settle();
		StatisticsModelDetailActivity detail = next(manager);
		// A draft's detail shows the edit control.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_model_edit).getVisibility());
		tap(detail, R.id.tv_titlebar_right);
		StatisticsModelCreateActivity create = next(detail);
		assertEquals("新人培训", ((android.widget.EditText) create.findViewById(R.id.model_create_et_model_name)).getText().toString());

		// An existing question row opens the option editor loaded with that question's options.
		row(create.findViewById(R.id.model_create_clv_model_list), "培训形式").findViewById(R.id.model_create_item_rl_option).performClick();
		StatisticsModelOptionEditActivity option = next(create);
		assertEquals(Arrays.asList("线上", "线下"), optionTexts(option));
		type(option, R.id.model_option_et_question, "培训方式");
		// Adding puts an empty row at the end of the options list; the last laid-out child is that
		// row and receives the new option.
		tap(option, R.id.model_option_rl_add);
		android.widget.ListView options = list(option.findViewById(R.id.model_option_dlv_options));
		row(options, "线上");
		((android.widget.EditText) options.getChildAt(options.getChildCount() - 1).findViewById(R.id.model_item_tv_edit_name)).setText("混合");
		tap(option, R.id.tv_titlebar_right);
		back(create, option);

		// The title bar's right button adds a new question, so the editor opens empty and without
		// its delete control.
		tap(create, R.id.tv_titlebar_right);
		option = next(create);
		assertEquals(View.GONE, option.findViewById(R.id.model_option_tv_delete).getVisibility());
		tap(option, R.id.tv_titlebar_right);
		// Saving with no question text is refused.
		assertEquals("请输入问题", toast());
		type(option, R.id.model_option_et_question, "是否推荐");
		setOptions(option, "是", "否");
		tap(option, R.id.tv_titlebar_right);
		back(create, option);
		assertTrue(texts(create.findViewById(R.id.model_create_clv_model_list)).containsAll(Arrays.asList("培训方式", "混合", "是否推荐")));

		// Enabling publishes the template after confirmation.
		tap(create, R.id.model_create_tv_enable);
		confirm();
		// Either the create screen finishes or it has started another screen; both count as having
		// left it.
		assertTrue(TestBackend.waitFor(create::isFinishing, 5000) || shadowStarted(create));
		CWorkModel saved = team.template(id);
		// Published, status "1"; the renamed question keeps its old options and gains the typed
		// one at the end, and the new question sits at index 2, after the template's existing
		// questions.
		assertEquals("1", saved.getTemplate_status());
		assertEquals("培训方式", saved.getQuestions().get(0).getQuestion());
		assertEquals(Arrays.asList("线上", "线下", "混合"), saved.getQuestions().get(0).get_options());
		assertEquals("是否推荐", saved.getQuestions().get(2).getQuestion());
		assertEquals(Arrays.asList("是", "否"), saved.getQuestions().get(2).get_options());
	}

	/** A published template's detail: close it, take a member's permission away, delete it. */
	@Test
	public void closeRestrictAndDeleteTemplate() {
		StatsTeam team = StatsTeam.shared();
		HomeTabActivity home = work(team.ownerPhone);
		// Created already published (last argument true), so the detail offers stop instead of
		// edit.
		String id = team.addTemplate("99000", "每日日志", true);
		StatisticsModelManagerActivity manager = manager(home);
		row(manager.findViewById(R.id.pulltorefreshlistview), "每日日志").findViewById(R.id.rl_model_parent).performClick();
		settle();
		StatisticsModelDetailActivity detail = next(manager);
		tap(detail, R.id.tv_titlebar_right);
		// popup taps the stop item in the menu the title bar opened; after confirmation the server
		// status becomes "2".
		popup(R.id.tv_popup_stop);
		confirm();
		assertEquals("模板已停用", toast());
		assertEquals("2", team.template(id).getTemplate_status());

		tap(detail, R.id.rl_model_info);
		StatisticsModelAuthActivity auth = next(detail);
		// Member rows are found by phone number; a granted member shows the revoke action, which
		// turns into grant once tapped.
		View member = row(auth.findViewById(R.id.clv_model_list), team.memberPhone);
		assertTrue(texts(member).contains("取消授权"));
		member.findViewById(R.id.tv_model_auth).performClick();
		settle();
		assertTrue(texts(row(auth.findViewById(R.id.clv_model_list), team.memberPhone)).contains("授权"));
		tap(auth, R.id.tv_titlebar_left);
		back(detail, auth);

		tap(detail, R.id.tv_titlebar_right);
		popup(R.id.tv_popup_delete);
		confirm();
		back(manager, detail);
		// After deletion the detail closes and the template's row is gone from the manager.
		assertFalse(texts(manager.findViewById(R.id.pulltorefreshlistview)).contains("每日日志"));
	}

	/**
	 * A parent team's template, opened by the owner of a sub-team (as a team message opens it):
	 * take it from a sub-team member, then grant it to all of them again.
	 */
	@Test
	public void chooseWhoUsesTemplateInMySubTeam() {
		StatsTeam team = StatsTeam.shared();
		// The template is added under the owner; the member, owner of the sub-team in this setup,
		// then opens it.
		as(team.ownerPhone);
		String id = team.addTemplate("14000", "资产盘点", true);
		as(team.memberPhone);
		// Opens the detail by its Intent action with the extras a team message carries; with
		// these, the auth control reads as sub-team grant, as the next line checks.
		android.content.Intent message = new android.content.Intent("melnodex.libs.team.statistics.action.StatisticsModelDetailActivity");
		message.putExtra("template_type", 0);
		message.putExtra("team_id", team.teamId);
		message.putExtra("template_id", id);
		message.putExtra("team_type", 4);
		StatisticsModelDetailActivity detail = open(message);
		assertEquals("子团队授权", ((android.widget.TextView) detail.findViewById(R.id.tv_model_auth)).getText().toString());
		tap(detail, R.id.rl_model_info);
		StatisticsModelSubTeamActivity subTeams = next(detail);
		// The sub-team row is found by its name, then its members' permission screen opens.
		tapRow(subTeams.findViewById(R.id.lv_model_subteam), "一组");
		StatisticsModelAuthActivity auth = next(subTeams);
		View member = row(auth.findViewById(R.id.clv_model_list), team.memberPhone);
		member.findViewById(R.id.tv_model_auth).performClick();
		settle();
		assertTrue(texts(row(auth.findViewById(R.id.clv_model_list), team.memberPhone)).contains("授权"));
		// flag reads the permission from the server, so each change is checked on screen and in
		// storage: "0" after revoking one member, "1" after granting all.
		assertEquals("0", flag(team, id));
		// The title bar's right button grants every member at once.
		tap(auth, R.id.tv_titlebar_right);
		assertTrue(texts(row(auth.findViewById(R.id.clv_model_list), team.memberPhone)).contains("取消授权"));
		assertEquals("1", flag(team, id));
		tap(auth, R.id.tv_titlebar_left);
		back(subTeams, auth);
		tap(subTeams, R.id.tv_titlebar_left);
		back(detail, subTeams);
		tap(detail, R.id.tv_titlebar_left);
		// Leaving the detail reports RESULT_OK to whatever opened it.
		assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(detail).getResultCode());
	}

	// ------------------------------------------------------------------------------------------ helpers

	/** Whether the logged-in user may use the template ("1"), as the Work tab's list tells. */
	private static String flag(StatsTeam team, String templateId) {
		// Linear scan of the team's templates; null when no id matches, which the callers'
		// assertEquals then reports as a mismatch.
		for (melnodex.thridpart.notes.bean.CWorkTemplate t : team.templates()) {
			if (templateId.equals(t.getTemplate_id())) {
				return t.getFlag();
			}
		}
		return null;
	}

	/**
	 * Report bar first, then the report-manage entry, which starts the starter-template screen.
	 */
	private static StatisticsModelDefaultActivity defaults(HomeTabActivity home) {
		tap(home, R.id.rl_bar_report);
		tap(home, R.id.structure_rl_report_manage);
		return next(home);
	}

	/**
	 * Goes through the starter-template screen, since the manager is only reachable from its title
	 * bar.
	 */
	private static StatisticsModelManagerActivity manager(HomeTabActivity home) {
		StatisticsModelDefaultActivity defaults = defaults(home);
		tap(defaults, R.id.tv_titlebar_right);
		return next(defaults);
	}

	/** Taps the "add" row at the end of a drag list screen. */
	private static void footer(android.app.Activity a) {
		// The footer is found by its label in the drag list and its click area tapped; settle lets
		// the next screen start.
		row(a.findViewById(R.id.dlv_statistics_list), "添加").findViewById(R.id.rl_edit_click).performClick();
		settle();
	}

	/**
	 * Needs the edit screen on top and ends with it on top again; options are added in the given
	 * order, each through its own input screen.
	 */
	private static void addQuestion(StatisticsModelEditActivity edit, String question, String... options) {
		footer(edit);
		StatisticsModelStatusActivity status = next(edit);
		tap(status, R.id.uiv_model_name);
		StatisticsModelInputActivity input = next(status);
		type(input, R.id.et_model_input, question);
		tap(input, R.id.tv_titlebar_right);
		back(status, input);
		for (String option : options) {
			addOption(status, option);
		}
		tap(status, R.id.tv_titlebar_right);
		back(edit, status);
	}

	/**
	 * Needs the status screen on top and ends with it on top again.
	 */
	private static void addOption(StatisticsModelStatusActivity status, String option) {
		footer(status);
		StatisticsModelInputActivity input = next(status);
		type(input, R.id.et_model_input, option);
		tap(input, R.id.tv_titlebar_right);
		back(status, input);
	}

	/**
	 * Reads the adapter's items, not the rows, so options scrolled off screen are included; every
	 * item is cast to String.
	 */
	private static List<String> optionTexts(StatisticsModelOptionEditActivity option) {
		List<String> out = new java.util.ArrayList<String>();
		android.widget.ListView list = list(option.findViewById(R.id.model_option_dlv_options));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((String) list.getAdapter().getItem(i));
		}
		return out;
	}

	/** Types the options into the option editor's rows (as many rows as options). */
	private static void setOptions(StatisticsModelOptionEditActivity option, String... texts) {
		android.widget.ListView list = list(option.findViewById(R.id.model_option_dlv_options));
		// Child i receives texts[i]; the list must already show at least texts.length rows, or
		// getChildAt returns null and the cast call throws.
		row(list, "");
		for (int i = 0; i < texts.length; i++) {
			((android.widget.EditText) list.getChildAt(i).findViewById(R.id.model_item_tv_edit_name)).setText(texts[i]);
		}
	}

	private static boolean shadowStarted(android.app.Activity a) {
		// True if the screen has started any activity not yet taken from the shadow's queue.
		return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null;
	}
}
