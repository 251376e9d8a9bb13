/*
 * Drives the reminder screens end to end under Robolectric against the test backend. setUp logs a
 * new account in to the home screen and drains the start queues, so each test reads only the
 * intents it caused. Tests seed data through CNotesManager the way the screens do. Each screen is
 * opened from the intent the previous screen started, and giveBack returns its result. The tests
 * then check both the rows the list draws and what the local database holds. Asynchronous work is
 * awaited by polling with a ten second limit, and newProcess clears the singletons to model a cold
 * start.
 */
package melnodex.libs.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.thridpart.calendar.CalendarDate;
import melnodex.thridpart.calendar.CalendarGridView;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.view.wheel.WheelView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * The reminder jobs against the replacement backend: a fresh account logs in up to the
 * home screen, the list opens with the Intent the home screen's bell starts, and each next screen
 * is built from the Intent the screen before it started (the edit screen as the list opens it for a
 * tapped row).
 */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

	/**
	 * The action the home screen's bell and the notification tap path must start; tests compare
	 * started intents against it.
	 */
	private static final String LIST = "melnodex.libs.activity.action.RemindListActivity";

	/**
	 * Used for the application-wide shadows: the start queue, the latest popup window and the
	 * system services.
	 */
	private Application mApp;

	/**
	 * Kept for the whole test because openList clicks its bell each time a list is needed.
	 */
	private HomeTabActivity mHome;

	@Before
	public void setUp() {
		// Runs before login because loginToHome and every later save go through the backend.
		TestBackend.start();
		mApp = RuntimeEnvironment.getApplication();
		// A new phone number per test gives a fresh account, so reminders and groups made by one
		// test never show up in another.
		mHome = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		// drops what the start screens started before (the queues are shared by all activities)
		while (shadowOf(mHome).getNextStartedActivityForResult() != null) {
		}
		// The application queue is drained as well as the activity's, because some starts are
		// recorded there and would otherwise be read by a later getNextStartedActivity.
		while (shadowOf(mApp).getNextStartedActivity() != null) {
		}
	}

	// ------------------------------------------------------------------------------------------ jobs

	/** Create: title with a #tag, description, address, today from the calendar, 23:59 from the wheel. */
	@Test
	public void createRemindFromTheListListsItUnderToday() throws Exception {
		// The list is opened first so that the new-reminder button starts the editor from it, as
		// in the app.
		RemindListActivity list = openList();
		list.findViewById(R.id.iv_titlebar_move).performClick();
		// The editor is started for a result. toEdit keeps the requestCode so giveBack can deliver
		// the finished editor's result to the list at the end.
		ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
		RemindEditActivity edit = open(RemindEditActivity.class, toEdit.intent);
		// The file attachment view turning visible marks the point where the editor has finished
		// setting itself up.
		assertTrue(wait(() -> edit.findViewById(R.id.rfv_remind_file).getVisibility() == View.VISIBLE));

		// the screen's own check: no title, no reminder
		edit.findViewById(R.id.tv_titlebar_move).performClick();
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		// isFinishing staying false shows the save was refused, not only that a toast appeared.
		assertFalse(edit.isFinishing());

		text(edit, R.id.cet_remind_title, "买花 #家人");
		text(edit, R.id.et_remind_description, "红玫瑰");
		text(edit, R.id.et_remind_address, "花市");
		edit.findViewById(R.id.et_remind_date).performClick();
		// The date screen is also started for a result; toDate is used later to return the chosen
		// date and time.
		ShadowActivity.IntentForResult toDate = shadowOf(edit).getNextStartedActivityForResult();
		RemindDateActivity date = open(RemindDateActivity.class, toDate.intent);
		// clickDay taps today's cell in the page of the current month.
		clickDay(date, today());
		date.findViewById(R.id.tv_calendar_time).performClick();
		// The time wheels appear in a PopupWindow, so they are found through the application's
		// latest popup rather than by id on the date screen.
		View wheels = latestPopup().getContentView();
		((WheelView) wheels.findViewById(R.id.wv_select_hour)).setCurrentItem(23);
		((WheelView) wheels.findViewById(R.id.wv_select_minute)).setCurrentItem(59);
		// Confirming writes the wheel positions back into tv_calendar_time. Indexes 23 and 59 give
		// the "23:59" asserted next.
		wheels.findViewById(R.id.tv_dialog_right).performClick();
		assertEquals("23:59", ((TextView) date.findViewById(R.id.tv_calendar_time)).getText().toString());
		// The title-bar button must finish the date screen, because giveBack asserts that the
		// callee is finishing.
		date.findViewById(R.id.iv_titlebar_move).performClick();
		giveBack(edit, toDate, date);
		// The returned result fills et_remind_date as the date, a space, then the time.
		assertEquals(ymd(today()) + " 23:59", ((TextView) edit.findViewById(R.id.et_remind_date)).getText().toString());

		edit.findViewById(R.id.tv_titlebar_move).performClick();
		// Saving is asynchronous; the editor finishes only after the save has returned.
		assertTrue(wait(edit::isFinishing));
		CRemindInfo saved = find("买花 #家人");
		assertEquals(ymd(today()), saved.getRemind_date());
		assertEquals("23:59", saved.getRemind_time());
		assertEquals("红玫瑰", saved.getRemark());
		assertEquals("花市", saved.getAddress());
		// A non-empty id shows that the reminder reached the server, not only the local database.
		assertFalse("addRemind gave a server id", saved.getId() == null || saved.getId().isEmpty());

		// Only after the editor's result reaches the list does the list reload and show the new
		// row.
		giveBack(list, toEdit, edit);
		assertTrue(wait(() -> rows(list).contains("买花 #家人")));
		List<String> rows = rows(list);
		// The row directly above the new reminder is its group header. rows() puts header text in
		// brackets.
		assertEquals("[今天]", rows.get(rows.indexOf("买花 #家人") - 1));
	}

	/** Edit a title, complete one, then hide done, this month only, own order and search by keyword. */
	@Test
	public void editCompleteFilterOrderAndSearch() {
		// Three reminders are created: one due today, one with no date, and one 40 days out, so
		// each lands in its own group.
		addRemind("周报", ymd(today()), "23:00");
		addRemind("读书 #自己", null, null);
		addRemind("体检", ymd(day(40)), "08:00");
		RemindListActivity list = openList();
		// Six rows are three group headers, each followed by its one reminder.
		assertTrue(wait(() -> rows(list).size() == 6));
		// Expected order: today's group first, the 40-day reminder's group second, and the undated
		// reminder's group last.
		assertEquals("[[今天], 周报, [以后], 体检, [无日期], 读书 #自己]", rows(list).toString());

		// row() builds the view through the list's own adapter, so clicking rl_remind_click runs
		// the real listener and opens the editor for that reminder.
		row(list, "周报").findViewById(R.id.rl_remind_click).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
		RemindEditActivity edit = open(RemindEditActivity.class, toEdit.intent);
		// The loaded title is waited for first, so the text typed next replaces it rather than
		// being replaced by the load.
		assertTrue(wait(() -> "周报".equals(((TextView) edit.findViewById(R.id.cet_remind_title)).getText().toString())));
		text(edit, R.id.cet_remind_title, "周报 #工作");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back saves
		assertTrue(wait(edit::isFinishing));
		giveBack(list, toEdit, edit);
		// The changed title in the list shows that the back key both saved the edit and returned a
		// result the list reloaded from.
		assertTrue(wait(() -> rows(list).contains("周报 #工作")));

		// Ticking the check moves the reminder into a done group at the end of the list and stores
		// finish as "1".
		row(list, "体检").findViewById(R.id.iv_remind_check).performClick();
		assertTrue(wait(() -> rows(list).toString().endsWith("[已完成], 体检]")));
		assertEquals("1", find("体检").getFinish());

		// The more button opens a popup with filter switches. Each click takes effect at once
		// while the popup stays the latest one.
		list.findViewById(R.id.iv_remind_more).performClick();
		latestPopup().getContentView().findViewById(R.id.rl_popup_hidedone).performClick();
		// Hiding done items removes the done group together with its only reminder.
		assertTrue(wait(() -> "[[今天], 周报 #工作, [无日期], 读书 #自己]".equals(rows(list).toString())));
		latestPopup().getContentView().findViewById(R.id.rl_popup_only1month).performClick();
		// The one-month filter drops the undated reminder's group as well, leaving only today's
		// group.
		assertTrue(wait(() -> "[[今天], 周报 #工作]".equals(rows(list).toString())));
		// Both switches are clicked again so the full list is back before the order check.
		latestPopup().getContentView().findViewById(R.id.rl_popup_only1month).performClick();
		latestPopup().getContentView().findViewById(R.id.rl_popup_hidedone).performClick();

		TextView order = (TextView) list.findViewById(R.id.tv_remind_order);
		assertEquals("自定义排序", order.getText().toString());
		// After the click the list has five rows with a not-done header first. It now holds the
		// not-done group with the two open reminders, then the done group with the ticked one, so
		// there is one header fewer than the six rows before.
		order.performClick();
		assertEquals("按时间排序", order.getText().toString());
		assertTrue(wait(() -> rows(list).size() == 5 && "[未完成]".equals(rows(list).get(0))));

		list.findViewById(R.id.iv_titlebar_search).performClick();
		// The search screen is started for a result; only its intent is needed to build the
		// screen.
		Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
		RemindSearchActivity search = open(RemindSearchActivity.class, toSearch);
		text(search, R.id.et_jixin_search, "#");
		// "#" matches both tagged titles, and their relative order is not fixed, so either order
		// is accepted.
		assertTrue(wait(() -> "[[未完成], 读书 #自己, 周报 #工作]".equals(rows(search).toString())
				|| "[[未完成], 周报 #工作, 读书 #自己]".equals(rows(search).toString())));
		// A keyword in only one title narrows the result to that reminder under the not-done
		// header.
		text(search, R.id.et_jixin_search, "工作");
		assertTrue(wait(() -> "[[未完成], 周报 #工作]".equals(rows(search).toString())));
	}

	/** Dragging a reminder without a date up into today's group gives it today's date. */
	@Test
	public void dragIntoAnotherDayGroupMovesTheDate() {
		addRemind("开会", ymd(today()), "10:00");
		addRemind("买票", null, null);
		RemindListActivity list = openList();
		// Four rows: today's header, its reminder, the undated header and the undated reminder.
		assertTrue(wait(() -> "[[今天], 开会, [无日期], 买票]".equals(rows(list).toString())));
		// Once laidOut returns, every adapter row has a child view, so child indexes equal row
		// positions here.
		ListView listView = laidOut(list);
		// Child 3 is the undated reminder being dragged; child 2 is the reminder inside today's
		// group, used as the drop target.
		View from = listView.getChildAt(3);
		View onto = listView.getChildAt(2);
		float x = listView.getWidth() / 2f;
		// The press lands at the vertical centre of the dragged row and the horizontal centre of
		// the list.
		touch(listView, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2f);
		// Moving the main looper past the long-press timeout, with a 100 ms margin, is what turns
		// the press into a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// Moving to the centre of the target row and lifting there drops the item inside today's
		// group.
		touch(listView, MotionEvent.ACTION_MOVE, x, onto.getTop() + onto.getHeight() / 2f);
		touch(listView, MotionEvent.ACTION_UP, x, onto.getTop() + onto.getHeight() / 2f);

		// The drop writes today's date into the reminder in the local database.
		assertTrue(wait(() -> ymd(today()).equals(find("买票").getRemind_date())));
		// The undated group disappears because its only reminder has left it.
		assertTrue(wait(() -> !rows(list).contains("[无日期]") && rows(list).contains("买票")));
		assertTrue(wait(() -> "1".equals(find("买票").getUpload_status()))); // editRemind reached the server
	}

	/** Delete from the list's swipe menu, and from the edit screen. */
	@Test
	public void deleteFromSwipeMenuAndFromEditScreen() {
		addRemind("退订杂志", ymd(today()), "22:00");
		addRemind("交电费", ymd(today()), "21:00");
		RemindListActivity list = openList();
		// Three rows: today's header and the two reminders.
		assertTrue(wait(() -> rows(list).size() == 3));

		// laidOut is needed because the swipe menu lives only in the child views on screen, not in
		// views made by the adapter.
		ListView listView = laidOut(list);
		// A list position becomes a child index by subtracting the first visible position.
		View shown = listView.getChildAt(rows(list).indexOf("退订杂志") - listView.getFirstVisiblePosition());
		// The delete item of the swipe menu is found by its text inside the row's view tree.
		withText(shown, "删除").performClick();
		// The right button of the confirm dialog carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
		assertTrue(wait(() -> "[[今天], 交电费]".equals(rows(list).toString())));
		// find returns null once no reminder with that title is left in the local database.
		assertNull(find("退订杂志"));

		row(list, "交电费").findViewById(R.id.rl_remind_click).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
		RemindEditActivity edit = open(RemindEditActivity.class, toEdit.intent);
		assertTrue(wait(() -> "交电费".equals(((TextView) edit.findViewById(R.id.cet_remind_title)).getText().toString())));
		edit.findViewById(R.id.iv_titlebar_back).performClick(); // left button in edit mode: delete
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
		assertTrue(wait(edit::isFinishing));
		// The editor reports a delete as remind_type 4 in its result intent; the default 0 would
		// mean the extra was missing.
		assertEquals(4, shadowOf(edit).getResultIntent().getIntExtra("remind_type", 0));
		assertNull(find("交电费"));
		giveBack(list, toEdit, edit);
		// Deleting the last reminder removes today's header too, leaving no rows at all.
		assertTrue(wait(() -> rows(list).isEmpty()));
	}

	/** Bind a reminder to a notes group (new group goes to the group editor), then unbind it. */
	@Test
	public void bindToNotesGroupAndUnbind() {
		String group = addGroup("客户王总");
		String localId = addRemind("回访王总", ymd(today()), "20:00");
		// openEdit opens the editor already loaded with the seeded reminder, without going through
		// the list.
		RemindEditActivity edit = openEdit(localId);

		// With no group bound, the group icon opens the group picker for a result.
		edit.findViewById(R.id.iv_remind_group).performClick();
		ShadowActivity.IntentForResult toGroup = shadowOf(edit).getNextStartedActivityForResult();
		RemindGroupActivity groups = open(RemindGroupActivity.class, toGroup.intent);
		ListView groupList = (ListView) groups.findViewById(R.id.lv_remind_list);
		// The picker loads its groups asynchronously; the wait ends once at least one row is
		// there.
		assertTrue(wait(() -> groupList.getAdapter().getCount() > 0));
		// Here the add button only starts the group editor. The intent is checked but never
		// opened: group_type "2" and the reminder's title given as group_name.
		groups.findViewById(R.id.tv_remind_add).performClick();
		Intent create = shadowOf(groups).getNextStartedActivity();
		assertEquals("melnodex.libs.activity.action.GroupEditActivity", create.getAction());
		assertEquals("2", create.getStringExtra("group_type"));
		assertEquals("回访王总", create.getStringExtra("group_name"));
		// Rows are built through the picker's adapter. Clicking the row whose title matches the
		// seeded group selects that group.
		for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
			View row = groupList.getAdapter().getView(i, null, groupList);
			if ("客户王总".equals(((TextView) row.findViewById(R.id.tv_remind_group)).getText().toString())) {
				row.findViewById(R.id.rl_remind_click).performClick();
			}
		}
		// Confirming finishes the picker with the selected group as its result.
		groups.findViewById(R.id.tv_titlebar_move).performClick();
		giveBack(edit, toGroup, groups);
		assertEquals("客户王总", ((TextView) edit.findViewById(R.id.tv_remind_group)).getText().toString());
		edit.findViewById(R.id.tv_titlebar_move).performClick();
		assertTrue(wait(edit::isFinishing));
		CRemindInfo bound = remindInfo(localId);
		assertNotNull(bound.getNotesInfo());
		// The bound notes info refers to the seeded group by its local id. Data type "7" is what
		// the save stores for this binding.
		assertEquals(group, bound.getNotesInfo().getLocal_group_id());
		assertEquals("7", bound.getNotesInfo().getData_type());

		// Reopening the editor reads the binding back from the database.
		RemindEditActivity again = openEdit(localId);
		assertTrue(wait(() -> "客户王总".equals(((TextView) again.findViewById(R.id.tv_remind_group)).getText().toString())));
		// With a group bound, the same icon asks, through a dialog, whether to unbind instead of
		// opening the picker.
		again.findViewById(R.id.iv_remind_group).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
		assertTrue(wait(() -> "已解除档案夹".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("关联档案夹", ((TextView) again.findViewById(R.id.tv_remind_group)).getText().toString());
		// The unbinding is written to the database at once, without saving the editor.
		assertNull(remindInfo(localId).getNotesInfo());
	}

	/** A new notes group made for the reminder (in the group editor) binds to it. */
	@Test
	public void createNotesGroupForTheReminder() {
		String localId = addRemind("筹备年会", ymd(today()), "18:00");
		RemindEditActivity edit = openEdit(localId);
		edit.findViewById(R.id.iv_remind_group).performClick();
		ShadowActivity.IntentForResult toGroup = shadowOf(edit).getNextStartedActivityForResult();
		RemindGroupActivity groups = open(RemindGroupActivity.class, toGroup.intent);
		// This time the add button's start is followed: the group editor is started for a result,
		// with the reminder's title as group_name.
		groups.findViewById(R.id.tv_remind_add).performClick();
		ShadowActivity.IntentForResult toCreate = shadowOf(groups).getNextStartedActivityForResult();
		assertEquals("筹备年会", toCreate.intent.getStringExtra("group_name"));
		// TestBackend.open builds the group editor from a copy of the started intent.
		Activity create = TestBackend.open(new Intent(toCreate.intent)).get();
		// The right title-bar button saves the group. The wait allows up to ten seconds for it to
		// then start the notes screen for a result.
		create.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(TestBackend.waitWithClock(() -> shadowOf(create).peekNextStartedActivityForResult() != null, 10000));
		ShadowActivity.IntentForResult toNotes = shadowOf(create).getNextStartedActivityForResult();
		// the new group's notes screen, opened for a reminder, comes back OK (notes screen's own rule)
		assertTrue(toNotes.intent.getBooleanExtra("group_remind", false));
		// Answering RESULT_OK to the notes screen request is what makes the group editor finish.
		shadowOf(create).callOnActivityResult(toNotes.requestCode, Activity.RESULT_OK, new Intent());
		assertTrue(TestBackend.waitWithClock(create::isFinishing, 10000));
		// Results go back innermost first: from the group editor to the picker, then from the
		// picker to the reminder editor.
		giveBack(groups, toCreate, create);
		giveBack(edit, toGroup, groups);
		assertEquals("筹备年会", ((TextView) edit.findViewById(R.id.tv_remind_group)).getText().toString());
		edit.findViewById(R.id.tv_titlebar_move).performClick();
		assertTrue(wait(edit::isFinishing));
		// The bound notes info carries the new group's name, which was taken from the reminder's
		// title.
		assertEquals("筹备年会", remindInfo(localId).getNotesInfo().getGroup_name());
	}

	/** Attach a link (first use shows the tip), then swap it for a file picked through the system picker. */
	@Test
	public void attachLinkThenFile() throws Exception {
		String localId = addRemind("看合同", ymd(today()), "19:00");
		RemindEditActivity edit = openEdit(localId);

		edit.findViewById(R.id.ibtn_remind_link).performClick();
		// The first use of an attachment shows a tip dialog. Dismissing it opens the link dialog,
		// which then becomes the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_iknow).performClick();
		Dialog link = ShadowDialog.getLatestDialog();
		// The link points at a missing page on the test host, and the attachment is still shown
		// with the URL as its title.
		String url = System.getProperty("melnodex.host") + "/no-such-page";
		((EditText) link.findViewById(R.id.et_dialog_link)).setText(url);
		link.findViewById(R.id.tv_dialog_right).performClick();
		assertTrue(wait(() -> edit.findViewById(R.id.rl_remind_link).getVisibility() == View.VISIBLE));
		assertEquals(url, ((TextView) edit.findViewById(R.id.tv_remind_title)).getText().toString());

		// The link is deleted and the delete confirmed before a file is attached in its place.
		edit.findViewById(R.id.tv_remind_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
		edit.findViewById(R.id.ibtn_remind_file).performClick(); // tip shown once per user: not again
		// The file button starts a system chooser for a result; the real GET_CONTENT intent is
		// wrapped in its EXTRA_INTENT.
		ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("*/*", pick.getType());
		assertTrue(java.util.Arrays.asList(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/pdf"));
		// A small file written to the cache directory is returned as the picked document through a
		// file: Uri; the editor shows its file name.
		File pdf = new File(mApp.getCacheDir(), "合同.pdf");
		FileOutputStream out = new FileOutputStream(pdf);
		out.write("%PDF-1.4 contract".getBytes("UTF-8"));
		out.close();
		shadowOf(edit).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
		assertTrue(wait(() -> edit.findViewById(R.id.ll_remind_file).getVisibility() == View.VISIBLE));
		assertEquals("合同.pdf", ((TextView) edit.findViewById(R.id.tv_remind_filename)).getText().toString());

		edit.findViewById(R.id.tv_titlebar_move).performClick();
		assertTrue(wait(edit::isFinishing));
		CRemindInfo saved = remindInfo(localId);
		// Saving stores data type "8" and the file name as url content for a file attachment.
		assertEquals("8", saved.getData_type());
		assertEquals("合同.pdf", saved.getUrl_content());
	}

	/**
	 * The alarm: each reminder due later today is scheduled; in a fresh process the receiver posts a
	 * notification per reminder, with its title and the beep, whose tap opens that reminder.
	 */
	@Test
	public void alarmPostsNotificationThatOpensTheReminder() {
		// Times near the end of the day keep both reminders due later today, and only those are
		// scheduled.
		String pill = addRemind("吃药", ymd(today()), "23:58");
		String window = addRemind("关窗", ymd(today()), "23:59");
		// The singletons are cleared first, so scheduling starts from a fresh manager that reads
		// the saved reminders from the database.
		newProcess();
		RemindMgrUtils.getInstance().execute(); // as the home screen does on start
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		// One alarm is expected for each reminder due later today.
		assertTrue(wait(() -> alarms.getScheduledAlarms().size() == 2));

		newProcess(); // the alarm wakes a process where nothing opened the database yet
		// The scheduled list is copied before the alarms are fired one by one.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
			alarms.fireAlarm(alarm);
		}
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts one notification per fired alarm.
		assertTrue(wait(() -> shadowOf(nm).size() == 2));
		// Each notification's id is the reminder's local id parsed as an int, so local ids must be
		// numeric text here.
		Notification shown = shadowOf(nm).getNotification(Integer.parseInt(pill));
		assertEquals("吃药", shown.extras.getString(Notification.EXTRA_TITLE));
		// The channel's sound is the raw beep resource, addressed by an android.resource URI built
		// from the package name and resource id.
		String beep = "android.resource://" + mApp.getPackageName() + "/" + R.raw.beep;
		assertEquals(beep, nm.getNotificationChannel(shown.getChannelId()).getSound().toString());
		// getSavedIntent reads the intent held inside the PendingIntent that a tap would send.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(pill, tap.getStringExtra("remind_localid"));
		assertEquals(window, shadowOf(shadowOf(nm).getNotification(Integer.parseInt(window)).contentIntent)
				.getSavedIntent().getStringExtra("remind_localid"));

		// the tap opens the launcher screen, which hands remind_localid on to the home screen
		TestBackend.open(tap).windowFocusChanged(true);
		// Up to 15 seconds are allowed for the launcher screen to start the home screen.
		Intent toHome = TestBackend.nextStarted(15000);
		assertEquals(pill, toHome.getStringExtra("remind_localid"));
		TestBackend.open(toHome).windowFocusChanged(true);
		// With remind_localid in its intent and window focus, the home screen starts the reminder
		// list.
		Intent toList = TestBackend.nextStarted(5000);
		assertEquals(LIST, toList.getAction());
		RemindListActivity list = open(RemindListActivity.class, toList);
		// The list, opened with remind_localid, at once starts the editor for that reminder with a
		// plain start.
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals("melnodex.libs.activity.action.RemindEditActivity", opened.getAction());
		assertEquals(pill, opened.getStringExtra("remind_localid"));
	}

	/** A rescheduled alarm carries the new time (the alarm is replaced, not kept with its old extras). */
	@Test
	public void rescheduleCarriesTheNewTime() {
		String localId = addRemind("打电话", ymd(today()), "23:57");
		newProcess();
		RemindMgrUtils.getInstance().execute();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		assertTrue(wait(() -> alarms.getScheduledAlarms().size() == 1));
		CRemindInfo info = remindInfo(localId);
		// The reminder's time moves two minutes later, and execute runs again on the same manager.
		info.setRemind_time("23:59");
		save(info);
		RemindMgrUtils.getInstance().execute();
		// ymdhm turns the date and the time into epoch milliseconds, the same unit as
		// getTriggerAtMs.
		long due = DateUtils.getInstance().ymdhm(ymd(today()), "23:59");
		// Still exactly one alarm, now due at the new time, shows the old alarm was replaced and
		// not added to.
		assertTrue(wait(() -> alarms.getScheduledAlarms().size() == 1
				&& alarms.getScheduledAlarms().get(0).getTriggerAtMs() == due));
		Intent fired = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
		// The extra inside the fired intent holds the new due time too; -1 would mean the extra
		// was absent.
		assertEquals(due, fired.getLongExtra("remind_time", -1));
	}

	// ------------------------------------------------------------------------------------------ helpers

	/** The reminder list, opened with the Intent the home screen's bell starts. */
	private RemindListActivity openList() {
		// Each call starts a fresh list from the home screen, since start queues are consumed when
		// read.
		mHome.findViewById(R.id.iv_titlebar_remind).performClick();
		Intent bell = shadowOf(mHome).getNextStartedActivity();
		assertEquals(LIST, bell.getAction());
		return open(RemindListActivity.class, bell);
	}

	/** Saves a reminder the way the edit screen does (local database, then addRemind); returns its local id. */
	private String addRemind(String title, String date, String time) {
		// The reminder gets a creation time and a value from idx as the editor would. Null date
		// and time make an undated reminder.
		String now = DateUtils.getInstance().createDate();
		CRemindInfo info = new CRemindInfo(title, DateUtils.getInstance().idx(now));
		info.setCreate_time(now);
		info.setUpdate_time(now);
		info.setRemind_date(date);
		info.setRemind_time(time);
		// The local id comes from the saved copy that the manager returns, not from info.
		return save(info).getLocal_id();
	}

	/**
	 * editRemind answers asynchronously. The one-element array carries the result to the waiting
	 * test, and a failure leaves it null so the wait fails after ten seconds.
	 */
	private CRemindInfo save(CRemindInfo info) {
		final CRemindInfo[] saved = new CRemindInfo[1];
		CNotesManager.getInstance().editRemind(info, new INotesCallback<CRemindInfo>() {
			@Override
			public void onResponseSuccess(CRemindInfo result) {
				saved[0] = result;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		assertTrue(wait(() -> saved[0] != null));
		return saved[0];
	}

	/** A notes group made the way the group editor makes one (local group, then editNotesGroup); returns its local id. */
	private String addGroup(final String name) {
		// A local group is created with no data, then titled in a nested call; done is set only
		// after both have succeeded.
		final String[] local = new String[1];
		final boolean[] done = new boolean[1];
		CNotesManager.getInstance().createLocalGroups(null, null, new INotesCallback<CGroupsInfo>() {
			@Override
			public void onResponseSuccess(CGroupsInfo result) {
				local[0] = result.getLocal_id();
				CNotesManager.getInstance().editGroupTitle(new CGroupsInfo(local[0], null, name, null),
						new IEditCallback<CGroupsInfo>() {
							@Override
							public void onEditSuccess(CGroupsInfo group) {
								done[0] = true;
							}

							@Override
							public void onEditFailure(CGroupsInfo group) {
							}
						});
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		assertTrue(wait(() -> done[0]));
		return local[0];
	}

	/**
	 * done is set only on success, so a failing query makes the wait assert fail instead of
	 * returning null.
	 */
	private CRemindInfo remindInfo(String localId) {
		final CRemindInfo[] found = new CRemindInfo[1];
		final boolean[] done = new boolean[1];
		CNotesManager.getInstance().queryRemindInfo(localId, new INotesCallback<CRemindInfo>() {
			@Override
			public void onResponseSuccess(CRemindInfo result) {
				found[0] = result;
				done[0] = true;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		assertTrue(wait(() -> done[0]));
		return found[0];
	}

	/** The edit screen as the list opens it for a tapped row. */
	private RemindEditActivity openEdit(String localId) {
		// The intent has the same action and remind_localid extra the list sends for a tapped row.
		RemindEditActivity edit = open(RemindEditActivity.class,
				new Intent("melnodex.libs.activity.action.RemindEditActivity").putExtra("remind_localid", localId));
		// The same sign of a finished setup as when the editor is opened from the list.
		assertTrue(wait(() -> edit.findViewById(R.id.rfv_remind_file).getVisibility() == View.VISIBLE));
		return edit;
	}

	/**
	 * A new process: the app's singletons start empty (the logged-in account stays in the shared
	 * preferences). Only reflection can model this inside one test JVM.
	 */
	private void newProcess() {
		// Each class is expected to hold its singleton in a static field named instance; setting
		// it to null drops every cached state.
		try {
			for (Class<?> cls : new Class<?>[] {CNotesManager.class, RemindMgrUtils.class}) {
				java.lang.reflect.Field field = cls.getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (Exception e) {
			// A reflection failure is rethrown unchecked so the test errors out instead of running
			// on stale singletons.
			throw new IllegalStateException(e);
		}
	}

	/** The row showing this reminder, built by the list's own adapter (its click listeners included). */
	private View row(Activity activity, String title) {
		// The row position is the title's index in rows(). A missing title gives -1 and the
		// getView call then fails.
		ListView listView = (ListView) activity.findViewById(R.id.dlv_remind_list);
		return listView.getAdapter().getView(rows(activity).indexOf(title), null, listView);
	}

	/** The reminder list once its rows are on the screen (a layout pass runs on the next frame). */
	private ListView laidOut(Activity activity) {
		ListView listView = (ListView) activity.findViewById(R.id.dlv_remind_list);
		// Up to 50 frames of 20 ms, one second of looper time, are given for every adapter row to
		// get a child. The assert fails if the list is longer than the screen.
		for (int i = 0; i < 50 && listView.getChildCount() < listView.getAdapter().getCount(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(listView.getAdapter().getCount(), listView.getChildCount());
		return listView;
	}

	/**
	 * The first TextView in depth-first order whose text equals the given text is returned; no
	 * match fails the test.
	 */
	private static View withText(View view, String text) {
		List<TextView> all = new ArrayList<TextView>();
		collect(view, TextView.class, all);
		for (TextView tv : all) {
			if (text.equals(tv.getText().toString())) {
				return tv;
			}
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * Down and event time are both now. Idling the main looper afterwards runs whatever the touch
	 * posted before the next event.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Calendar.add rolls over into the next month or year, so large offsets such as 40 give a
	 * valid later date.
	 */
	private static Calendar day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		return day;
	}

	/**
	 * Polls the condition through the backend helper with a ten second limit; returns false on
	 * timeout for the caller to assert.
	 */
	private boolean wait(java.util.concurrent.Callable<Boolean> done) {
		return TestBackend.waitFor(done, 10000);
	}

	/**
	 * The intent is copied before Robolectric builds the activity. setup runs create, start and
	 * resume, and window focus plus an idle loop let focus-driven work run.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(intent)).setup();
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private void giveBack(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/**
	 * Read from the application shadow, so popups from any activity count; the most recently shown
	 * one wins.
	 */
	private PopupWindow latestPopup() {
		return shadowOf(mApp).getLatestPopupWindow();
	}

	/** What the reminder list shows, top down: "[group]" for a group title, else the reminder's title. */
	private List<String> rows(Activity activity) {
		ListView listView = (ListView) activity.findViewById(R.id.dlv_remind_list);
		ListAdapter adapter = listView.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			TextView title = (TextView) row.findViewById(R.id.tv_remind_title);
			rows.add(title.getVisibility() == View.VISIBLE ? "[" + title.getText() + "]"
					: ((TextView) row.findViewById(R.id.ctv_remind_name)).getText().toString());
		}
		return rows;
	}

	/** The reminder with this title, as the local database holds it (time order, all shown). */
	public static CRemindInfo find(String title) {
		final List<CRemindInfo> found = new ArrayList<CRemindInfo>();
		final boolean[] done = new boolean[1];
		CNotesManager.getInstance().queryRemindList(2, false, false, new INotesCallback<List<CRemindInfo>>() {
			@Override
			public void onResponseSuccess(List<CRemindInfo> list) {
				found.addAll(list);
				done[0] = true;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				done[0] = true;
			}
		});
		assertTrue(TestBackend.waitFor(() -> done[0], 10000));
		for (CRemindInfo info : found) {
			if (title.equals(info.getTitle())) {
				return info;
			}
		}
		return null;
	}

	/** Taps the day in the calendar page of its own month. */
	private void clickDay(Activity activity, Calendar day) {
		List<CalendarGridView> grids = new ArrayList<CalendarGridView>();
		collect(activity.getWindow().getDecorView(), CalendarGridView.class, grids);
		assertTrue(wait(() -> {
			grids.clear();
			collect(activity.getWindow().getDecorView(), CalendarGridView.class, grids);
			return !grids.isEmpty() && grids.get(0).getAdapter() != null && grids.get(0).getAdapter().getCount() == 42;
		}));
		for (CalendarGridView grid : grids) {
			ListAdapter adapter = grid.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				CalendarDate cell = (CalendarDate) adapter.getItem(i);
				if (cell.isInclude && cell.solar.year == day.get(Calendar.YEAR)
						&& cell.solar.month == day.get(Calendar.MONTH) + 1
						&& cell.solar.day == day.get(Calendar.DAY_OF_MONTH)) {
					adapter.getView(i, null, grid).findViewById(R.id.ll_calendar_layout).performClick();
					return;
				}
			}
		}
		throw new AssertionError("day not shown: " + ymd(day));
	}

	/**
	 * Walks the tree depth first and adds the parent before its children, so results come in
	 * on-screen tree order.
	 */
	private static <V extends View> void collect(View view, Class<V> type, List<V> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}

	/**
	 * Reads the clock on every call, so "today" follows the device time at the moment of each use.
	 */
	private static Calendar today() {
		return Calendar.getInstance();
	}

	/**
	 * Zero-padded year, month and day. A Calendar with MONTH 2 and DAY_OF_MONTH 5 ends in
	 * "-03-05", the form the screens store.
	 */
	private static String ymd(Calendar day) {
		return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
	}
}
