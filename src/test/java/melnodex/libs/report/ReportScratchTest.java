package melnodex.libs.report;

import static melnodex.libs.team.TeamSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;

@RunWith(RobolectricTestRunner.class)
public class ReportScratchTest {
	@org.junit.BeforeClass
	public static void server() {
		TestBackend.start();
	}

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@Test
	public void design() {
		ReportSupport t = ReportSupport.team("销售一部");
		HomeTabActivity home = ReportSupport.reports(t.ownerPhone);
		System.out.println("REPORTS " + rows(ReportSupport.reportList(home)));
		home.findViewById(R.id.structure_rl_report_manage).performClick();
		Activity def = child(home);
		GridView grid = (GridView) def.findViewById(R.id.gv_model_list);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity defined = child(def);
		System.out.println("DEFINED " + defined.getClass().getSimpleName() + " " + ReportSupport.shown(defined));
		((EditText) defined.findViewById(R.id.et_report_title)).setText("周例会");
		defined.findViewById(R.id.rsv_report_member).performClick();
		Activity member = child(defined);
		System.out.println("MEMBERS " + ReportSupport.shown(member));
		ListView ml = (ListView) member.findViewById(R.id.clv_report_list);
		tapRow(ml, t.memberPhone);
		member.findViewById(R.id.tv_titlebar_right).performClick();
		back(defined, member);
		defined.findViewById(R.id.rsv_report_range).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("RANGE " + melnodex.ScreenText.of(d.getWindow().getDecorView()));
		ListView rl = (ListView) d.findViewById(R.id.clv_dialog_list);
		rl.getAdapter().getView(0, null, rl).findViewById(R.id.ll_dialog_click).performClick();
		defined.findViewById(R.id.ll_report_addparent).performClick();
		settle();
		System.out.println("DEFINED2 " + ReportSupport.shown(defined));
		ListView items = (ListView) defined.findViewById(R.id.clv_report_list);
		int n = items.getAdapter().getCount();
		View row = items.getAdapter().getView(n - 1, null, items);
		row.findViewById(R.id.tv_report_name).performClick();
		Activity project = child(defined);
		System.out.println("PROJECT " + ReportSupport.shown(project));
		((EditText) project.findViewById(R.id.et_project_name)).setText("季度总结会");
		((EditText) project.findViewById(R.id.et_project_address)).setText("三楼会议室");
		project.findViewById(R.id.rsv_project_contact).performClick();
		Activity pm = child(project);
		System.out.println("PMEMBERS " + ReportSupport.shown(pm));
		tapRow((ListView) pm.findViewById(R.id.clv_report_list), t.ownerPhone);
		pm.findViewById(R.id.tv_titlebar_right).performClick();
		back(project, pm);
		project.findViewById(R.id.tv_project_time).performClick();
		Activity date = child(project);
		System.out.println("DATE " + ReportSupport.shown(date));
		date.findViewById(R.id.report_date_ll_addend).performClick();
		date.findViewById(R.id.tv_titlebar_right).performClick();
		back(project, date);
		project.findViewById(R.id.ll_report_add).performClick();
		Activity link = child(project);
		System.out.println("LINK " + link.getClass().getSimpleName() + ReportSupport.shown(link));
		leave(project, link);
		project.findViewById(R.id.iv_project_pic4).performClick();
		Dialog pd = ShadowDialog.getLatestDialog();
		ListView pl = (ListView) pd.findViewById(R.id.clv_dialog_list);
		pl.getAdapter().getView(0, null, pl).findViewById(R.id.ll_dialog_click).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(project).getNextStartedActivityForResult();
		System.out.println("SHOT " + shot.intent);
		android.net.Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream fos = new java.io.FileOutputStream(new java.io.File(out.getPath()))) {
			photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) { throw new RuntimeException(e); }
		shadowOf(project).receiveResult(shot.intent, Activity.RESULT_OK, null);
		idle(); idle();
		System.out.println("PROJECT2 " + ReportSupport.shown(project));
		project.findViewById(R.id.tv_titlebar_right).performClick();
		back(defined, project);
		System.out.println("DEFINED3 " + ReportSupport.shown(defined));
		defined.findViewById(R.id.tv_titlebar_right).performClick();
		confirm();
		System.out.println("TOAST " + toast());
		back(def, defined);
		System.out.println("HOME " + rows(ReportSupport.reportList(home)));
	}

	@Test
	public void calendar() {
		ReportSupport t = ReportSupport.team("销售二部");
		t.template(t.ownerPhone, "12000", "月度活动", "", "年会|1:参加,1:请假", "团建|1:参加,1:请假");
		HomeTabActivity home = ReportSupport.reports(t.memberPhone);
		ListView reports = ReportSupport.reportList(home);
		System.out.println("MREPORTS " + rows(reports));
		tapInRow(reports, "月度活动", R.id.rl_record_parent);
		Activity cal = child(home);
		System.out.println("CAL " + cal.getClass().getSimpleName() + ReportSupport.shown(cal));
		ListView projects = (ListView) cal.findViewById(R.id.calendar_clv_report_list);
		System.out.println("CALROWS " + rows(projects));
		tapRow(projects, "年会");
		Activity ans = child(cal);
		System.out.println("ANS " + ans.getClass().getSimpleName() + ReportSupport.shown(ans));
		ListView opts = (ListView) ans.findViewById(R.id.answer_clv_answers);
		opts.getAdapter().getView(0, null, opts).findViewById(R.id.option_tv_content).performClick();
		ans.findViewById(R.id.answer_iv_report_remind).performClick();
		ans.findViewById(R.id.tv_titlebar_right).performClick();
		settle();
		System.out.println("TOAST " + toast());
		back(cal, ans);
		System.out.println("CAL2 " + ReportSupport.shown(cal));
		tapRow(projects, "年会");
		ans = child(cal);
		System.out.println("ANS2 " + ReportSupport.shown(ans));
		ans.findViewById(R.id.answer_rl_members_plan).performClick();
		Activity join = child(ans);
		System.out.println("JOIN " + join.getClass().getSimpleName() + ReportSupport.shown(join) + rows((ListView) join.findViewById(R.id.lv_join_list)));
		ans.findViewById(R.id.tv_titlebar_share).performClick();
		settle();
		System.out.println("SHARE " + toast() + " " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void work() {
		ReportSupport t = ReportSupport.team("销售三部");
		String id = t.template(t.ownerPhone, "11000", "拜访记录", t.memberId, "拜访方式|2:上门,2:电话", "客户意向|2:强,2:弱");
		HomeTabActivity home = ReportSupport.reports(t.memberPhone);
		ListView reports = ReportSupport.reportList(home);
		tapInRow(reports, "拜访记录", R.id.rl_record_parent);
		Activity work = child(home);
		System.out.println("WORK " + work.getClass().getSimpleName() + ReportSupport.shown(work));
		android.widget.ExpandableListView q = (android.widget.ExpandableListView) work.findViewById(R.id.answer_work_elv_questions);
		System.out.println("GROUPS " + q.getExpandableListAdapter().getGroupCount() + " " + rowText(ReportSupport.question(q, 0)) + " / " + rowText(ReportSupport.option(q, 0, 0)));
		work.findViewById(R.id.tv_titlebar_right).performClick();
		System.out.println("EMPTY " + toast());
		ReportSupport.option(q, 0, 1).findViewById(R.id.option_tv_content).performClick();
		ReportSupport.option(q, 1, 0).findViewById(R.id.option_iv_check).performClick();
		work.findViewById(R.id.answer_iv_report_remind).performClick();
		((EditText) work.findViewById(R.id.answer_et_project_remark)).setText("下周再访");
		System.out.println("AUTHBTN " + work.findViewById(R.id.answer_work_iv_to_auth).getVisibility());
		work.findViewById(R.id.answer_work_iv_to_auth).performClick();
		settle();
		System.out.println("WORK2 " + ReportSupport.shown(work));
		work.findViewById(R.id.tv_titlebar_right).performClick();
		settle();
		System.out.println("TOAST " + toast() + " finishing " + work.isFinishing());
		System.out.println("STORED " + t.stored(t.ownerPhone, id) + " ANSWERS " + t.answers(t.ownerPhone, id));
	}
}
