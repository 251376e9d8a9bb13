/*
 * Drives the note-writing screens end to end under Robolectric against the replacement server.
 * Each test logs in to the home screen, opens a new group from the notes tab, and acts through
 * clicks, synthetic touch events and popup entries. It then checks results by reading the local
 * database through CNotesManager callbacks and by fetching objects from the object store over
 * HTTP. Every new screen is built from the Intent the previous one started, read with
 * TestBackend.nextStarted. A screen opened for a result is closed with returnTo, which hands its
 * result back to the caller. The tests share the backend, the SharedUtils preferences and the
 * per-account local database, so the order of steps inside a test matters.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import melnodex.ScreenText;
import melnodex.TestBackend;
import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.loader.COssManager;
import melnodex.libs.pay.PayInfo;
import melnodex.libs.loader.audio.RecordHelper;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Writing a group of notes, from the notes tab of the home screen against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesWriteJobsTest {

	@Before
	public void setUp() {
		TestBackend.start();
		// the object store client reads melnodex.host when the application starts; in the first
		// test of a JVM that is before TestBackend has set it
		COssManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void newGroupOfTextNotesIsNamedUploadedAndSyncedBack() {
		// The phone is kept because freshDevice and loginAgain need it later: one to name the
		// database file, the other to log in to the same account.
		String phone = TestBackend.newPhone();
		ActivityController<HomeTabActivity> home = TestBackend.loginToHome(phone, "abc123");
		SujiCreateActivity create = newGroupFromNotesTab(home.get());

		send(create, "第一条");
		send(create, "第二条");
		// an emptied field cannot be sent
		keyboardUp(create, true);
		((EditText) create.findViewById(R.id.et_keyboard_input)).setText("");
		// Send is enabled from the input's text; with the field cleared after two sends, it must
		// be disabled again.
		assertFalse(create.findViewById(R.id.btn_keyboard_send).isEnabled());
		keyboardUp(create, false);

		// Read from the adapter's first item, so at least one note must already be shown; the two
		// sends above make sure of that.
		final String group = localGroupId(create);
		// uploaded needs exactly 2 notes, each with upload status "1" and a non-empty server id,
		// so a third stray note would also fail this wait.
		assertTrue("the notes were not uploaded", TestBackend.waitFor(() -> uploaded(notesOf(group), 2), 10000));
		List<String> shown = shownNotes(create);
		// The screen lists notes oldest at the top, the reverse of notesOf. The first text must
		// appear and must come before the second.
		assertTrue(shown.toString(), shown.indexOf("第一条") >= 0 && shown.indexOf("第一条") < shown.indexOf("第二条"));

		// the title opens GroupEditActivity; the name is saved on the server and shown
		ActivityController<GroupEditActivity> edit = openFromTitle(create);
		// The title bar's right button is the confirm action of the group editor.
		TextView ok = edit.get().findViewById(R.id.tv_titlebar_right);
		assertFalse("an empty name can be confirmed", ok.isEnabled());
		((EditText) edit.get().findViewById(R.id.et_group_edit)).setText("周报");
		ok.performClick();
		// The editor was started for a result by create; handing that result back is what updates
		// create's title.
		returnTo(create, edit.get());
		assertEquals("周报", ((TextView) create.findViewById(R.id.tv_titlebar_name)).getText().toString());
		// groupOf reads the local database, so this checks the stored name, not only the title
		// view.
		assertEquals("周报", groupOf(group).getName());
		create.findViewById(R.id.tv_titlebar_left).performClick();
		// The left title button closes the screen straight away, with no dialog in between.
		assertTrue(create.isFinishing());

		// a fresh device of the same account gets the group back through the sync
		freshDevice(phone);
		// freshDevice has removed the stored account and the database file, so this login rebuilds
		// everything from the server's sync.
		ActivityController<HomeTabActivity> again = loginAgain(phone, "abc123");
		assertTrue(ScreenText.of(again.get().getWindow().getDecorView()).contains("周报"));
		CGroupsInfo synced = groupNamed("周报");
		List<CNotesInfo> notes = notesOf(synced.getLocal_id());
		assertEquals(2, notes.size());
		// notesOf is newest first, so the second text sent comes back at index 0 and the first at
		// index 1.
		assertEquals("第二条", notes.get(0).getNotes());
		assertEquals("第一条", notes.get(1).getNotes());
	}

	@Test
	public void urlTextBecomesLinkNoteAndTextGetsAReminder() throws Exception {
		// Binding port 0 lets the system pick a free port; the page gives the link preview a known
		// title to read.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/page.html", ex -> {
			byte[] body = ("<html><head><title>本机测试页</title><meta name=\"description\" content=\"页面摘要\"></head>"
					+ "<body><p>正文</p></body></html>").getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			// The length passed is the UTF-8 byte count, not the character count, since each
			// Chinese character takes three bytes.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		page.start();
		try {
			ActivityController<HomeTabActivity> home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
			SujiCreateActivity create = newGroupFromNotesTab(home.get());
			// The URL is built from the port actually bound, read back from the running server.
			String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/page.html";
			send(create, url);
			final String group = localGroupId(create);
			// Data type "6" marks the link note. The wait holds only once the single note is
			// uploaded and has already become that type.
			assertTrue("no link note", TestBackend.waitWithClock(() -> uploaded(notesOf(group), 1)
					&& "6".equals(notesOf(group).get(0).getData_type()), 15000));
			CNotesInfo link = notesOf(group).get(0);
			assertEquals("本机测试页", link.getUrl_title());
			assertEquals(url, link.getUrl_path());
			assertTrue(shownNotes(create).contains("本机测试页"));

			send(create, "明天下午三点开会");
			assertTrue(TestBackend.waitFor(() -> uploaded(notesOf(group), 2), 10000));
			// Long-pressing the text opens the tool bar; its reminder entry adds a third note, of
			// data type "7".
			longPress(create, "明天下午三点开会");
			tapTool(create, "提醒");
			assertTrue("no reminder note", TestBackend.waitWithClock(() -> uploaded(notesOf(group), 3), 10000));
			List<CNotesInfo> notes = notesOf(group);
			CNotesInfo remind = null;
			// The loop keeps the last note of type "7"; only one reminder is expected, so which
			// one wins does not matter here.
			for (CNotesInfo n : notes) {
				if ("7".equals(n.getData_type())) {
					remind = n;
				}
			}
			assertNotNull(remind);
			assertEquals("明天下午三点开会", remind.getRemind_info().getTitle());

			// the text gets a link in the editor: a non-address is refused, the page's title is taken
			tap(create, "明天下午三点开会");
			// The tap started the text editor; a copy of that Intent builds it.
			ActivityController<SujiEditTextActivityNew> te = TestBackend.open(new Intent(TestBackend.nextStarted(3000)));
			SujiEditTextActivityNew editor = te.get();
			editor.findViewById(R.id.sujiedit_new_tv_link).performClick();
			ActivityController<SujiEditTextLinkActivity> lc = TestBackend.open(new Intent(TestBackend.nextStarted(3000)));
			// The link screen gets window focus before typing.
			lc.windowFocusChanged(true);
			EditText address = lc.get().findViewById(R.id.suji_link_et_input);
			address.setText("不是网址");
			lc.get().findViewById(R.id.suji_link_btn_upload).performClick();
			// A text that is not an address is refused with the dialog_not_url_toast string, and
			// the screen stays open for a second try.
			assertEquals(lc.get().getString(R.string.dialog_not_url_toast), ShadowToast.getTextOfLatestToast());
			address.setText(url);
			lc.get().findViewById(R.id.suji_link_btn_upload).performClick();
			// Results go back in nesting order: first the link screen to the editor, then the
			// editor to the group screen.
			returnTo(editor, lc.get());
			editor.findViewById(R.id.sujiedit_new_tv_complete).performClick();
			returnTo(create, editor);
			// noteNamed matches only text notes (type "3"), so the wait finds the edited text
			// note, not the link note of the same page.
			assertTrue(TestBackend.waitWithClock(() -> url.equals(noteNamed(notesOf(group), "明天下午三点开会").getUrl_path())
					&& uploaded(notesOf(group), 3), 10000));
			// The editor stores the page's title with the hyperlink prefix in front of it.
			assertEquals("超链接：本机测试页", noteNamed(notesOf(group), "明天下午三点开会").getUrl_title());
			// A text note that has a link is shown with " >" appended to its text.
			assertTrue(shownNotes(create).contains("明天下午三点开会 >"));

			// the link note opens the page in UrlLinkActivity
			tap(create, "本机测试页");
			Intent web = TestBackend.nextStarted(3000);
			assertNotNull(web);
			// The link note is opened through an action string, and the page's address and title
			// travel as extras.
			assertEquals("melnodex.libs.activity.action.UrlLinkActivity", web.getAction());
			assertEquals(url, web.getStringExtra("help_url"));
			assertEquals("本机测试页", web.getStringExtra("help_name"));
		} finally {
			// A delay of 0 stops the page server at once; the finally block stops it even when an
			// assertion fails.
			page.stop(0);
		}
	}

	@Test
	public void pictureAudioAndFileNotesGoToTheObjectStoreFirst() throws Exception {
		ActivityController<HomeTabActivity> home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		SujiCreateActivity create = newGroupFromNotesTab(home.get());
		send(create, "封面");
		final String group = localGroupId(create);
		// The first note must be uploaded before the camera is used, so later counts add up to 2,
		// 3 and 4.
		assertTrue(TestBackend.waitFor(() -> uploaded(notesOf(group), 1), 10000));

		// a photo: the extra panel's camera, the camera app writes the picture where it was asked to
		create.findViewById(R.id.iv_keyboard_switch).performClick();
		// The keyboard switch opens the extra panel, and its camera entry starts the capture for a
		// result.
		create.findViewById(R.id.tv_keyboard_camera).performClick();
		android.app.Activity cameraCaller = create;
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(cameraCaller).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture Intent names its output file in EXTRA_OUTPUT; the test writes a JPEG there,
		// as a camera app would.
		File shot = new File(((android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with no data: the picture is taken from the output file the screen chose
		// itself.
		shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue("the picture note was not uploaded", TestBackend.waitWithClock(() -> uploaded(notesOf(group), 2), 15000));
		// Newest first, so the picture just added is at index 0.
		CNotesInfo picture = notesOf(group).get(0);
		assertEquals("2", picture.getData_type());
		// stored returns -1 for an object that is not there, so a positive size proves the photo
		// is in the object store.
		assertTrue(stored(picture.getPhotos()) > 0);

		// a recording inserted after the first note
		longPress(create, "封面");
		// Insert, then Record, adds the recording right after the long-pressed note.
		tapTool(create, "插入");
		tapTool(create, "录音");
		Intent recordIntent = TestBackend.nextStarted(3000);
		assertNotNull(recordIntent);
		// The threads running before the recording screen opens are kept, so any new Timer thread
		// left behind after it closes can be found.
		java.util.Set<Thread> threads = Thread.getAllStackTraces().keySet();
		ActivityController<SujiInsertAudioActivity> rec = TestBackend.open(new Intent(recordIntent));
		rec.windowFocusChanged(true);
		rec.get().findViewById(R.id.insert_audio_iv_record).performClick();
		// the microphone: the recorder writes sound into its output file
		java.nio.file.Files.write(RecordHelper.getInstance().recordFile().toPath(), new byte[2048]);
		// The condition is never true, so this wait runs for its full limit of 2500 and gives the
		// recording a length.
		TestBackend.waitWithClock(() -> false, 2500);
		rec.get().findViewById(R.id.insert_audio_iv_record).performClick();
		// The second tap on the record button stops the recording; the right title button saves
		// it.
		rec.get().findViewById(R.id.tv_titlebar_right).performClick();
		returnTo(create, rec.get());
		// the closed recording screen leaves no timer thread of its player behind
		rec.pause().stop().destroy();
		// Fails if any thread named "Timer-" that was not in the earlier set is still alive after
		// the 3000 wait.
		assertTrue(TestBackend.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !threads.contains(t)), 3000));
		assertTrue("the audio note was not uploaded", TestBackend.waitWithClock(() -> uploaded(notesOf(group), 3), 15000));
		List<CNotesInfo> notes = notesOf(group);
		// Newest first with three notes: the picture at 0, the recording at 1, the first text at
		// 2, so the recording sits between them.
		CNotesInfo audio = notes.get(1);
		assertEquals("4", audio.getData_type());
		assertEquals("the recording is not between the two notes", "封面", notes.get(2).getNotes());
		// The object's size must match the 2048 bytes written into the recorder's file.
		assertEquals(2048, stored(audio.getAudio_url()));
		// the extra panel closes again; the list shows the recording's length after the first note
		create.findViewById(R.id.iv_keyboard_switch).performClick();
		List<String> shown = shownNotes(create);
		// The recording is shown as its length followed by ″, one row below the first note; the
		// list's text is printed if the check fails.
		assertEquals(shown.toString(), shown.indexOf("封面") + 1, shown.indexOf(audio.getAudio_length() + "″"));
		// voice to text: this server cannot, so its message is shown and the recording stays as it was
		longPress(create, audio.getAudio_length() + "″");
		tapTool(create, "转文字");
		assertTrue(TestBackend.waitWithClock(() -> "暂不支持语音转文字".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The failed conversion leaves the recording's upload status at "1".
		assertEquals("1", notesOf(group).get(1).getUpload_status());
		create.findViewById(R.id.tv_titlebar_left).performClick();

		// a file shared from another app: the system finds the app's launcher for it, which hands it
		// through the home screen to the group picker; the user picks this group
		File pdf = new File(FileUtils.getDownloadFile().getParentFile(), "季度报告.pdf");
		// The PDF is placed in the parent folder of the download folder.
		java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 报告".getBytes("UTF-8"));
		Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(pdf));
		// The application's list of started activities is emptied here, so later reads return only
		// the screens the share starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens started so far are done with
		}
		ActivityController<Activity> splash = TestBackend.open(share);
		// Opening the share Intent resolves to the launcher screen, MelnodexActivity.
		assertTrue(splash.get() instanceof MelnodexActivity);
		splash.windowFocusChanged(true);
		// The launcher starts the home screen, which in turn starts the group picker.
		assertTrue(NotesSupport.open(TestBackend.nextStarted(15000)) instanceof HomeTabActivity);
		BatchProcessActivity pick = NotesSupport.open(TestBackend.nextStarted(3000));
		ListView groups = NotesSupport.listIn(pick.findViewById(R.id.pulltorefreshlistview));
		assertTrue(TestBackend.waitWithClock(() -> NotesSupport.count(groups) > 0, 5000));
		// the user's one group (unnamed, so shown as 新建记录)
		assertEquals(1, NotesSupport.count(groups));
		// The first row after the list's header views is the only group; its layout is clicked.
		groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups).findViewById(R.id.ll_batch_layout).performClick();
		Intent toGroup = TestBackend.nextStarted(3000);
		// The picker passes the chosen group's local id in the group_local extra.
		assertEquals(group, toGroup.getStringExtra("group_local"));
		ActivityController<SujiNotesActivity> open = TestBackend.open(toGroup);
		open.windowFocusChanged(true);
		assertTrue("the file note was not uploaded", TestBackend.waitWithClock(() -> uploaded(notesOf(group), 4), 15000));
		CNotesInfo file = notesOf(group).get(0);
		// Data type "8" marks a file note, whose notes field holds the file name.
		assertEquals("8", file.getData_type());
		assertEquals("季度报告.pdf", file.getNotes());
		// The stored object's byte count must equal the local file's length.
		assertEquals(pdf.length(), stored(file.getUrl_path()));
		assertTrue(shownNotes(open.get()).contains("季度报告.pdf"));

		// opening the file note downloads it from the object store
		tap(open.get(), "季度报告.pdf");
		Intent fileIntent = TestBackend.nextStarted(3000);
		assertNotNull(fileIntent);
		ActivityController<SujiNotesFileActivity> fileScreen = TestBackend.open(fileIntent);
		fileScreen.windowFocusChanged(true);
		// The screen shows its open-in-another-app text once the download is done, so the wait
		// looks for that string.
		assertTrue("no download", TestBackend.waitWithClock(() -> ScreenText.of(fileScreen.get().getWindow().getDecorView())
				.contains(fileScreen.get().getString(R.string.suji_file_openother)), 15000));
		File got = COssManager.getInstance().createFileNotes(file.getUrl_path());
		assertEquals(pdf.length(), got.length());
	}

	/** Taps the note showing this text (a touch down and up on it). */
	static void tap(Activity notes, String text) {
		// shownView finds the TextView whose text matches exactly.
		View view = shownView(noteList(notes), text);
		assertNotNull("no note shows " + text, view);
		// Climbs until the view, or its parent, is the note's INotesView. The check below then
		// steps up once if needed, so the touch always goes to the INotesView itself.
		while (!(view.getParent() instanceof melnodex.thridpart.view.INotesView) && !(view instanceof melnodex.thridpart.view.INotesView)) {
			view = (View) view.getParent();
		}
		if (!(view instanceof melnodex.thridpart.view.INotesView)) {
			view = (View) view.getParent();
		}
		// A down and an up at (5,5), 50 apart, make a tap. The never-true wait after them lets the
		// click's work run.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		TestBackend.waitWithClock(() -> false, 300);
	}

	@Test
	public void openAGroupLoadOlderEditInsertAndDelete() throws Exception {
		ActivityController<HomeTabActivity> home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		SujiCreateActivity create = newGroupFromNotesTab(home.get());
		// Twenty-two notes, two more than the first page of 20, so the pull-down has older notes
		// to load.
		for (int i = 1; i <= 22; i++) {
			send(create, "条" + i);
		}
		final String group = localGroupId(create);
		assertTrue(TestBackend.waitFor(() -> uploaded(notesOf(group), 22), 20000));
		ActivityController<GroupEditActivity> edit = openFromTitle(create);
		((EditText) edit.get().findViewById(R.id.et_group_edit)).setText("项目");
		edit.get().findViewById(R.id.tv_titlebar_right).performClick();
		returnTo(create, edit.get());
		create.findViewById(R.id.tv_titlebar_left).performClick();
		// create was started from home for a result; closing it is handed back before the tab is
		// used again.
		returnTo(home.get(), create);

		// the group's row in the notes tab opens SujiNotesActivity with its 20 newest notes
		clickText(home.get().getWindow().getDecorView(), "项目");
		// Clicking the group's row in the notes tab opens SujiNotesActivity.
		Intent opened = TestBackend.nextStarted(3000);
		assertNotNull(opened);
		ActivityController<SujiNotesActivity> c = TestBackend.open(new Intent(opened));
		c.windowFocusChanged(true);
		SujiNotesActivity notes = c.get();
		// Only the 20 newest notes are loaded at first.
		assertTrue(TestBackend.waitWithClock(() -> noteList(notes).getAdapter().getCount() == 20, 5000));
		// scrolled to the top, a pull down loads the older ones
		scrollTo(notes, 0);
		// The list is first scrolled to row 0, because the pull-down loads older notes only from
		// the top.
		pullDown(notes);
		assertTrue("older notes were not loaded", TestBackend.waitWithClock(() -> noteList(notes).getAdapter().getCount() == 22, 5000));
		assertTrue(shownNotes(notes).contains("条1"));

		// edit a text: new words, bold, centred, an appendix
		scrollTo(notes, 21);
		// Row 21 is the last of 22 rows with the oldest at the top, so it shows the newest note.
		tap(notes, "条22");
		Intent editIntent = TestBackend.nextStarted(3000);
		assertNotNull(editIntent);
		ActivityController<SujiEditTextActivityNew> te = TestBackend.open(new Intent(editIntent));
		SujiEditTextActivityNew editor = te.get();
		((EditText) editor.findViewById(R.id.sujiedit_new_et_input)).setText("条22改");
		// Bold and alignment are toggles; one tap each sets is_boldface and icenter to "1".
		editor.findViewById(R.id.sujiedit_new_iv_bold).performClick();
		editor.findViewById(R.id.sujiedit_new_iv_aligh).performClick();
		editor.findViewById(R.id.sujiedit_new_tv_more).performClick();
		// The latest popup of the application is the "more" menu just opened by the editor.
		android.widget.PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.popup_more_tv_morenotes).performClick();
		Intent moreIntent = TestBackend.nextStarted(3000);
		ActivityController<SujiEditTextMoreActivity> mc = TestBackend.open(new Intent(moreIntent));
		((EditText) mc.get().findViewById(R.id.sujiedit_more_et_input)).setText("补记内容");
		mc.get().findViewById(R.id.tv_titlebar_right).performClick();
		// The appendix screen hands its result to the editor, and then the editor hands its result
		// to the notes screen.
		returnTo(editor, mc.get());
		editor.findViewById(R.id.sujiedit_new_tv_complete).performClick();
		returnTo(notes, editor);
		// The edit changes the note in place, so the count stays 22 and the newest, index 0,
		// carries the new text.
		assertTrue(TestBackend.waitWithClock(() -> "条22改".equals(notesOf(group).get(0).getNotes())
				&& uploaded(notesOf(group), 22), 10000));
		CNotesInfo edited = notesOf(group).get(0);
		assertEquals("1", edited.getIs_boldface());
		assertEquals("1", edited.getIcenter());
		assertEquals("补记内容", edited.getMore_notes());
		assertTrue(shownNotes(notes).contains("条22改"));

		// insert a text between 条1 and 条2, then a separator after 条2
		scrollTo(notes, 0);
		// Insert then Text after the first note opens a new editor for the inserted text.
		longPress(notes, "条1");
		tapTool(notes, "插入");
		tapTool(notes, "文字");
		Intent insertIntent = TestBackend.nextStarted(3000);
		ActivityController<SujiEditTextActivityNew> ins = TestBackend.open(new Intent(insertIntent));
		((EditText) ins.get().findViewById(R.id.sujiedit_new_et_input)).setText("插入的");
		ins.get().findViewById(R.id.sujiedit_new_tv_complete).performClick();
		returnTo(notes, ins.get());
		longPress(notes, "条2");
		tapTool(notes, "插入");
		tapTool(notes, "分隔线");
		android.widget.PopupWindow sep = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The third separator style is stored as a note whose text is noteSeparate03.
		sep.getContentView().findViewById(R.id.separater_ll_popup_separater3).performClick();
		// Twenty-four notes: the 22 sent, the inserted text and the separator.
		assertTrue(TestBackend.waitWithClock(() -> uploaded(notesOf(group), 24), 10000));
		List<CNotesInfo> all = notesOf(group);
		List<String> order = new java.util.ArrayList<String>();
		// Walks the newest-first list backwards over its five oldest notes, giving screen order.
		// With 24 notes, that is indices 23 down to 19.
		for (int i = all.size() - 1; i >= all.size() - 5; i--) {
			order.add(all.get(i).getNotes());
		}
		assertEquals(java.util.Arrays.asList("条1", "插入的", "条2", "noteSeparate03", "条3"), order);

		// delete 条3: gone here and on the server
		longPress(notes, "条3");
		tapTool(notes, "删除");
		// Deleting brings the count to 23, in the local database.
		assertTrue(TestBackend.waitWithClock(() -> notesOf(group).size() == 23, 10000));
		assertFalse(shownNotes(notes).contains("条3"));

		// locking needs the paid features; this user has none
		longPress(notes, "条4");
		tapTool(notes, "锁定");
		assertEquals(notes.getString(R.string.suji_edit_other), ShadowToast.getTextOfLatestToast());
		// With 23 notes, newest first, the oldest five are indices 22 to 18 in the order first
		// text, inserted text, second text, separator, fourth text. So index 18 is the fourth
		// text, still unlocked.
		assertEquals("0", notesOf(group).get(notesOf(group).size() - 5).getIlock());
	}

	@Test
	public void aPaidUserLocksANoteAndRenamesTheGroup() {
		// One phone is used for both logins, so the paid order and the new login belong to the
		// same account.
		String phone = TestBackend.newPhone();
		ActivityController<HomeTabActivity> first = TestBackend.loginToHome(phone, "abc123");
		// the paid edition: an order, paid at the payment provider, then a new log-in
		final PayInfo[] order = new PayInfo[1];
		// The order's type values are sent as they stand; the returned PayInfo carries the order
		// number.
		PayInfo ask = new PayInfo();
		ask.setOrder_type("1");
		ask.setData_type("1");
		CNotesManager.getInstance().pay2getorder(ask, new INotesCallback<PayInfo>() {
			@Override
			public void onResponseSuccess(PayInfo data) {
				order[0] = data;
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		});
		assertTrue(TestBackend.waitFor(() -> order[0] != null, 10000));
		// The replacement server marks that order number as paid and returns true once it has done
		// so.
		assertTrue(TestBackend.start().markPaid(order[0].getOrder_no()));
		// The first home is closed and the stored account cleared, so loginAgain goes through the
		// login screen and picks up the paid state.
		first.get().finish();
		SharedUtils.getInstance().putString("app_userid", "");
		SharedUtils.getInstance().putString("app_account", "");
		ActivityController<HomeTabActivity> home = loginAgain(phone, "abc123");

		SujiCreateActivity create = newGroupFromNotesTab(home.get());
		send(create, "机密");
		send(create, "公开");
		final String group = localGroupId(create);
		assertTrue(TestBackend.waitFor(() -> uploaded(notesOf(group), 2), 10000));
		longPress(create, "机密");
		tapTool(create, "锁定");
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Locking asks for confirmation; the dialog's right button confirms it.
		confirm.findViewById(R.id.tv_statistics_right).performClick();
		// Newest first with two notes, the first text sent is at index 1. The wait needs it locked
		// and both notes uploaded.
		assertTrue(TestBackend.waitWithClock(() -> "1".equals(notesOf(group).get(1).getIlock()) && uploaded(notesOf(group), 2), 10000));
		// a locked note offers no delete any more
		longPress(create, "机密");
		// toolEntries reads the tool bar's entries and then dismisses it.
		assertFalse(toolEntries(create).contains("删除"));
		create.findViewById(R.id.tv_titlebar_left).performClick();
		returnTo(home.get(), create);

		// rename it from the opened group
		clickText(home.get().getWindow().getDecorView(), "新建记录");
		// The unnamed group is shown in the tab under the default new-record title.
		ActivityController<SujiNotesActivity> c = TestBackend.open(new Intent(TestBackend.nextStarted(3000)));
		c.windowFocusChanged(true);
		SujiNotesActivity notes = c.get();
		ActivityController<GroupEditActivity> edit = openFromTitle(notes);
		((EditText) edit.get().findViewById(R.id.et_group_edit)).setText("会议纪要");
		edit.get().findViewById(R.id.tv_titlebar_right).performClick();
		returnTo(notes, edit.get());
		assertEquals("会议纪要", ((TextView) notes.findViewById(R.id.tv_titlebar_name)).getText().toString());
		assertEquals("会议纪要", groupOf(group).getName());
		// After the rename, the group's upload status is back to "1".
		assertEquals("1", groupOf(group).getUploda_status());
	}

	@Test
	public void aSecondNewGroupAsksForItsTitleAndSwipesMoveNotesOnlyToTheOtherSide() {
		ActivityController<HomeTabActivity> home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		SujiCreateActivity first = newGroupFromNotesTab(home.get());
		send(first, "左边的");
		final String group = localGroupId(first);
		assertTrue(TestBackend.waitFor(() -> uploaded(notesOf(group), 1), 10000));

		// a swipe towards the side the note is on changes nothing and uploads nothing
		assertEquals("1", ((CNotesInfo) noteList(first).getAdapter().getItem(0)).getRl());
		// A negative dx swipes left, starting at x 250. For a note whose rl is "1", that is the
		// side it is already on.
		fling(first, "左边的", -200);
		// The main looper is run on by 600 so any reaction to the swipe would have happened before
		// the checks.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		CNotesInfo shown = (CNotesInfo) noteList(first).getAdapter().getItem(0);
		assertEquals("1", shown.getRl());
		assertEquals("1", shown.getUpload_status());
		// a swipe to the other side moves it there, and that is uploaded
		fling(first, "左边的", 200);
		// A rightward swipe changes rl to "2"; the wait needs that change in the database and the
		// note uploaded.
		assertTrue(TestBackend.waitWithClock(() -> "2".equals(notesOf(group).get(0).getRl()) && uploaded(notesOf(group), 1), 10000));
		first.findViewById(R.id.tv_titlebar_left).performClick();
		returnTo(home.get(), first);

		// once the guide is done, a new group asks for its title; left unnamed and empty, it is dropped
		home.get().findViewById(R.id.tv_jixinlast_input).performClick();
		// With the guide already done in this account, the new group screen opens straight away
		// with its title prompt.
		ActivityController<SujiCreateActivity> c = TestBackend.open(new Intent(TestBackend.nextStarted(3000)));
		c.windowFocusChanged(true);
		TestBackend.waitWithClock(() -> false, 300);
		android.widget.PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The never-true wait above gives the title popup time to show.
		assertTrue(ask.isShowing());
		assertEquals(c.get().getString(R.string.suji_title_tip),
				((TextView) ask.getContentView().findViewById(R.id.tv_group_title)).getText().toString());
		// Tapping the prompt starts the group editor, by its action string.
		ask.getContentView().findViewById(R.id.tv_group_title).performClick();
		Intent edit = TestBackend.nextStarted(3000);
		assertNotNull(edit);
		assertEquals("melnodex.libs.activity.action.GroupEditActivity", edit.getAction());
		c.get().findViewById(R.id.tv_titlebar_left).performClick();
		c.pause().stop().destroy();
		TestBackend.waitWithClock(() -> false, 500);
		// Closing the screen with no name and no notes drops the new group, so only the first
		// group is left.
		assertEquals(1, groupCount());
	}

	/** A quick horizontal swipe of dx px over the note showing this text. */
	static void fling(Activity notes, String text, int dx) {
		// Climbs from the matching TextView to the INotesView that takes the swipe.
		View view = shownView(noteList(notes), text);
		while (!(view instanceof melnodex.thridpart.view.INotesView)) {
			view = (View) view.getParent();
		}
		long t = android.os.SystemClock.uptimeMillis();
		// The start point keeps the swipe on the row. Left from 250 by -200 ends at 50; right from
		// 20 by 200 ends at 220.
		int x0 = dx < 0 ? 250 : 20;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, 10, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves in quarter steps, 10 apart. For dx 200 from x 20, they go to 70, 120, 170
			// and 220, and the up follows at t+50.
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x0 + dx * i / 4, 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x0 + dx, 10, 0));
	}

	/**
	 * Counts the groups the local sync query returns, waiting up to 5000 for the callback. A
	 * failure leaves the result null, and the assertion fails.
	 */
	@SuppressWarnings("unchecked")
	static int groupCount() {
		final Object[] out = new Object[1];
		CNotesManager.getInstance().querySyncData(null, "100", true, new INotesCallback<List<CGroupsInfo>>() {
			@Override
			public void onResponseSuccess(List<CGroupsInfo> groups) {
				out[0] = groups;
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		});
		assertTrue(TestBackend.waitFor(() -> out[0] != null, 5000));
		return ((List<CGroupsInfo>) out[0]).size();
	}

	/**
	 * Finds a text note (data type "3") by its exact text. When none matches, it returns a new
	 * empty CNotesInfo rather than null, so callers inside a wait can call its getters.
	 */
	static CNotesInfo noteNamed(List<CNotesInfo> notes, String text) {
		for (CNotesInfo n : notes) {
			if (text.equals(n.getNotes()) && "3".equals(n.getData_type())) {
				return n;
			}
		}
		return new CNotesInfo();
	}

	/**
	 * Each adapter item is a string resource id, resolved to its text; the popup is dismissed so
	 * later long presses open a fresh one.
	 */
	static List<String> toolEntries(Activity notes) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		HorizontalListView list = popup.getContentView().findViewById(R.id.hlv_popuplist_list);
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(notes.getString((Integer) list.getAdapter().getItem(i)));
		}
		popup.dismiss();
		return out;
	}

	/**
	 * Selects the row, then runs a never-true wait of 300 so the list can lay out the new
	 * position.
	 */
	static void scrollTo(Activity notes, int position) {
		noteList(notes).setSelection(position);
		TestBackend.waitWithClock(() -> false, 300);
	}

	/** Clicks the clickable view that holds the shown text. */
	static void clickText(View root, String text) {
		// Climbs from the TextView to the first clickable ancestor, since the row, not the text,
		// handles the click.
		View v = shownView(root, text);
		assertNotNull("nothing shows " + text, v);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Drags the note list down by 400 px and lets go. */
	static void pullDown(Activity notes) {
		// Down at y 20, then moves from 60 to 420 in steps of 40 (ten moves, timed at t+y), and
		// the up at t+500. The never-true wait of 500 lets the refresh start.
		View ptr = notes.findViewById(R.id.pulltorefreshlistview);
		long t = android.os.SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 60; y <= 420; y += 40) {
			ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 50, 420, 0));
		TestBackend.waitWithClock(() -> false, 500);
	}

	/** The size of an object in the replacement object store, -1 when it is not there. */
	static long stored(String key) throws Exception {
		// Any status other than 200 gives -1; otherwise the body is counted one byte at a time, so
		// the result is the object's size.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				System.getProperty("melnodex.host") + "/melnodex-production/" + key).openConnection();
		try {
			if (c.getResponseCode() != 200) {
				return -1;
			}
			long n = 0;
			try (java.io.InputStream in = c.getInputStream()) {
				while (in.read() >= 0) {
					n++;
				}
			}
			return n;
		} finally {
			c.disconnect();
		}
	}

	// ---- steps a user takes ----

	/** Long-presses the note row showing this text. */
	static void longPress(Activity notes, String text) {
		// Climbs from the matching TextView to the first long-clickable ancestor. The walk stops
		// once a parent is not a View, and then the method throws.
		View row = shownView(noteList(notes), text);
		assertNotNull("no note shows " + text, row);
		for (View v = row; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isLongClickable()) {
				v.performLongClick();
				return;
			}
		}
		throw new AssertionError("nothing to long-press at " + text);
	}

	/**
	 * Depth-first search for the first TextView that is shown and whose text equals the given text
	 * exactly; null when none matches.
	 */
	static View shownView(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shownView(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps an entry of the tool bar that a long press opened. */
	static void tapTool(Activity notes, String entry) {
		// Entries are compared by their resolved string resources. The click passes a null view
		// with the index as both position and id. It throws when the entry is absent.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no tool bar", popup);
		HorizontalListView list = popup.getContentView().findViewById(R.id.hlv_popuplist_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(notes.getString((Integer) list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				TestBackend.waitWithClock(() -> false, 300);
				return;
			}
		}
		throw new AssertionError("no " + entry + " in the tool bar");
	}

	/** The notes tab's input line opens a new group; the first-run guide is tapped through. */
	static SujiCreateActivity newGroupFromNotesTab(Activity home) {
		// Only the notes tab's input line is clicked; the Intent it starts builds
		// SujiCreateActivity.
		home.findViewById(R.id.tv_jixinlast_input).performClick();
		Intent next = TestBackend.nextStarted(5000);
		assertNotNull("the input line started nothing", next);
		ActivityController<SujiCreateActivity> c = TestBackend.open(new Intent(next));
		c.windowFocusChanged(true);
		SujiCreateActivity create = c.get();
		View guide = create.findViewById(R.id.ll_content_layout);
		// At most five taps through the first-run guide; the assertion after the loop fails if it
		// is still visible.
		for (int i = 0; i < 5 && guide.getVisibility() == View.VISIBLE; i++) {
			guide.performClick();
		}
		assertEquals(View.GONE, guide.getVisibility());
		TestBackend.waitWithClock(() -> false, 300);
		return create;
	}

	/**
	 * The soft keyboard coming up takes the lower 300 px of the window (the visible frame shrinks,
	 * as on a device), or going down gives them back.
	 */
	static void keyboardUp(Activity screen, boolean up) {
		// Only the display height changes, to the decor view's height less 300; a decor of 800
		// gives 500 with the keyboard up and 800 down. The global-layout dispatch makes the screen
		// react.
		View root = screen.getWindow().getDecorView();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() - (up ? 300 : 0));
		root.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	/** Types a text with the keyboard up and taps send. */
	static void send(Activity screen, String text) {
		// The keyboard is raised before typing and lowered after sending, as a user would do.
		keyboardUp(screen, true);
		((EditText) screen.findViewById(R.id.et_keyboard_input)).setText(text);
		View send = screen.findViewById(R.id.btn_keyboard_send);
		assertTrue("send is not enabled", send.isEnabled());
		send.performClick();
		keyboardUp(screen, false);
		TestBackend.waitWithClock(() -> false, 300);
	}

	/** Taps the title of a notes screen, which opens GroupEditActivity. */
	static ActivityController<GroupEditActivity> openFromTitle(Activity notes) {
		// Tapping the title starts GroupEditActivity, built here from a copy of that Intent.
		notes.findViewById(R.id.tv_titlebar_name).performClick();
		Intent next = TestBackend.nextStarted(3000);
		assertNotNull("the title started nothing", next);
		return TestBackend.open(new Intent(next));
	}

	/** Waits until a screen the caller started for a result has finished, and hands that result back. */
	static void returnTo(Activity caller, final Activity started) {
		// The caller's next pending start-for-result must be the one that opened the started
		// screen, because its Intent is paired with the started screen's result code and data.
		assertTrue(started + " did not finish", TestBackend.waitWithClock(started::isFinishing, 10000));
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		TestBackend.waitWithClock(() -> false, 500);
	}

	/** What the note list of a notes screen shows, top down. */
	static List<String> shownNotes(Activity notes) {
		// A never-true wait of 200 lets the list catch up before its text is read.
		TestBackend.waitWithClock(() -> false, 200);
		return ScreenText.of(noteList(notes));
	}

	/**
	 * Returns the first ListView directly inside the pull-to-refresh container, and throws if
	 * there is none.
	 */
	static ListView noteList(Activity notes) {
		ViewGroup ptr = notes.findViewById(R.id.pulltorefreshlistview);
		for (int i = 0; i < ptr.getChildCount(); i++) {
			if (ptr.getChildAt(i) instanceof ListView) {
				return (ListView) ptr.getChildAt(i);
			}
		}
		throw new AssertionError("no list");
	}

	/** The local id of the group a notes screen shows, read off its first note. */
	static String localGroupId(Activity notes) {
		// Needs a non-empty list; every note of a group carries that group's local id.
		return ((CNotesInfo) noteList(notes).getAdapter().getItem(0)).getLocal_group_id();
	}

	/** A fresh device: no account stored and no local database. */
	static void freshDevice(String phone) {
		// The database file is named from the app's database title, the phone and ".db". The
		// assertion fails if no such file could be deleted.
		SharedUtils.getInstance().putString("app_userid", "");
		SharedUtils.getInstance().putString("app_account", "");
		File db = new File(FileUtils.getDatabaseFile(), AppContext.getInstance().getDBTitle() + phone + ".db");
		assertTrue(db.delete());
	}

	/** Logs in through the launcher and LoginActivity up to the home screen and its sync. */
	static ActivityController<HomeTabActivity> loginAgain(String phone, String password) {
		// With no stored account, the launch Intent opens LoginActivity.
		LoginActivity login = TestBackend.<LoginActivity>open(TestBackend.launch()).get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.tv_login_enter).performClick();
		Intent next = TestBackend.nextStarted(15000);
		assertNotNull(next);
		ActivityController<HomeTabActivity> home = TestBackend.open(next);
		home.windowFocusChanged(true);
		// The latest dialog after focus is taken as the sync dialog; none at all, or one that has
		// closed, counts as the sync being done.
		final Dialog syncing = ShadowDialog.getLatestDialog();
		assertTrue(TestBackend.waitWithClock(() -> syncing == null || !syncing.isShowing(), 15000));
		TestBackend.waitWithClock(() -> false, 500);
		return home;
	}

	// ---- what the local database holds ----

	static boolean uploaded(List<CNotesInfo> notes, int count) {
		// Needs the exact count, and every note with status "1" and a non-empty id. Two notes with
		// one id still empty give false.
		if (notes.size() != count) {
			return false;
		}
		for (CNotesInfo n : notes) {
			if (!"1".equals(n.getUpload_status()) || n.getId() == null || n.getId().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/** The notes of a local group, newest first. */
	@SuppressWarnings("unchecked")
	static List<CNotesInfo> notesOf(String localGroupId) {
		// Waits up to 5000 for the query's callback; a failure callback leaves the result null, so
		// the assertion fails.
		final Object[] out = new Object[1];
		CNotesManager.getInstance().queryGroupNotes(localGroupId, null, null, new INotesCallback<List<CNotesInfo>>() {
			@Override
			public void onResponseSuccess(List<CNotesInfo> notes) {
				out[0] = notes;
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		});
		assertTrue(TestBackend.waitFor(() -> out[0] != null, 5000));
		return (List<CNotesInfo>) out[0];
	}

	static CGroupsInfo groupOf(String localGroupId) {
		final Object[] out = new Object[1];
		CNotesManager.getInstance().queryGroup(localGroupId, new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CGroupsInfo group) {
				// A null group, or a failure, becomes an empty CGroupsInfo, so the wait ends and
				// callers get blank fields instead of null.
				out[0] = group == null ? new CGroupsInfo() : group;
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity error) {
				out[0] = new CGroupsInfo();
			}
		});
		assertTrue(TestBackend.waitFor(() -> out[0] != null, 5000));
		return (CGroupsInfo) out[0];
	}

	@SuppressWarnings("unchecked")
	static CGroupsInfo groupNamed(String name) {
		final Object[] out = new Object[1];
		CNotesManager.getInstance().querySyncData(null, "100", true, new INotesCallback<List<CGroupsInfo>>() {
			@Override
			public void onResponseSuccess(List<CGroupsInfo> groups) {
				out[0] = groups;
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		});
		assertTrue(TestBackend.waitFor(() -> out[0] != null, 5000));
		// Returns the first group with that exact name, and otherwise throws an error that lists
		// the groups found.
		for (CGroupsInfo g : (List<CGroupsInfo>) out[0]) {
			if (name.equals(g.getName())) {
				return g;
			}
		}
		throw new AssertionError("no group " + name + " in " + out[0]);
	}
}
