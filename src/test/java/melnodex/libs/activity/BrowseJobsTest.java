/*
 * Robolectric tests that walk the notes browsing screens end to end against the local test
 * backend. Each test seeds groups and notes, opens an activity, clicks views by id, and waits
 * until a list, toast, dialog or the local database shows the expected result. TestBackend.start()
 * runs once for the class and setUp logs in before every test. Child activities are picked up with
 * openNext or TestBackend.nextStarted, and their results are handed to the caller with
 * NotesSupport.giveBack. The private helpers at the end turn notes and views into plain strings
 * for the assertions.
 */
package melnodex.libs.activity;

import static melnodex.libs.activity.NotesSupport.count;
import static melnodex.libs.activity.NotesSupport.listIn;
import static melnodex.libs.activity.NotesSupport.open;
import static melnodex.libs.activity.NotesSupport.openNext;
import static melnodex.libs.activity.NotesSupport.rows;
import static melnodex.libs.activity.NotesSupport.uploadedGroup;
import static melnodex.libs.activity.NotesSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;

/**
 * The notes-browse jobs against the replacement backend: search, batch move/copy,
 * group delete, one-key upload, statistics, pictures, action tags, group settings, comments.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	/** Before the first Application starts: it points the object store (COssManager) at melnodex.host. */
	@BeforeClass
	public static void startBackend() {
		TestBackend.start();
	}

	@Before
	public void setUp() {
		NotesSupport.login();
	}

	/** The notes tab lists recent groups 10 a page; a row's menu hides or shows the archived ones. */
	@Test
	public void notesTabListsTenGroupsAPageAndHidesArchivedOnes() {
		// Eleven groups in all: this archived uploaded one, one open uploaded group and nine local
		// drafts. A page of 10 therefore leaves exactly one row for the pull-up.
		CGroupsInfo archived = uploadedGroup("王总的记录", "第一次见面");
		// The second argument later shows up in the group's row.
		NotesSupport.archive(archived, "王总");
		// the list pages by update time (to the second) and notes are dated up to a second back:
		// the archived group is two seconds older than the rest
		TestBackend.waitFor(() -> false, 2100);
		CGroupsInfo open = uploadedGroup("周会", "周一开会");
		for (int i = 1; i <= 9; i++) {
			NotesSupport.localGroup("草稿" + i, "笔记" + i);
		}
		HomeTabActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
		View refresh = home.findViewById(R.id.pulltorefreshlistview);
		ListView list = listIn(refresh);
		assertTrue(waitFor(() -> count(list) == 10));
		NotesSupport.pullUp(refresh);
		assertTrue(waitFor(() -> count(list) == 11));
		// Index 10 is the eleventh row, the one the pull-up added; as the oldest, the archived
		// group lands there.
		assertTrue(rows(list).get(10).containsAll(java.util.Arrays.asList("王总的记录", "王总")));

		NotesSupport.rowWith(list, "周会").findViewById(R.id.iv_item_more).performClick();
		ListView menu = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.lv_popup_list);
		// Hiding archived groups leaves 10, which fits one page, so the count stays 10 but the
		// archived row is gone.
		NotesSupport.tapItem(menu, "不显示已归档");
		assertTrue(waitFor(() -> count(list) == 10));
		assertFalse(rows(list).toString().contains("王总的记录"));
		NotesSupport.rowWith(list, "周会").findViewById(R.id.iv_item_more).performClick();
		menu = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.lv_popup_list);
		NotesSupport.tapItem(menu, "显示已归档");
		// Showing archived groups reloads from the first page: 10 rows, and the pull-up brings
		// back the eleventh.
		assertTrue(waitFor(() -> count(list) == 10));
		NotesSupport.pullUp(refresh);
		assertTrue(waitFor(() -> count(list) == 11));
	}

	/** A group's "more" menu deletes it in two steps (delNotesGroup); a locked note refuses the delete. */
	@Test
	public void deletingAGroupTakesTwoStepsAndIsRefusedWhileANoteIsLocked() {
		// The L: note is the one that blocks the delete, so the test expects a toast and the group
		// still in the local database.
		CGroupsInfo locked = uploadedGroup("合同草稿", "L:报价单");
		SujiNotesActivity notes = NotesSupport.openGroup(locked);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_delete).performClick();
		assertTrue(waitFor(() -> "有锁定的内容，不能删除".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(NotesSupport.group(locked.getLocal_id()) != null);

		CGroupsInfo group = uploadedGroup("旧会议", "作废");
		SujiNotesActivity notes2 = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes2).findViewById(R.id.tv_create_delete).performClick();
		// The second group has no such note, so the delete dialog opens instead of the toast.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof melnodex.libs.dialog.GroupDeleteDialog));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除这个笔记本吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_text)).getText().toString());
		// In the first step the left button moves on to the stronger warning in the same dialog;
		// the right button then confirms.
		dialog.findViewById(R.id.tv_dialog_left).performClick();
		assertEquals("删除后笔记本里的所有笔记都将无法恢复，确定删除吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_text)).getText().toString());
		dialog.findViewById(R.id.tv_dialog_right).performClick();
		assertTrue(waitFor(notes2::isFinishing));
		// The group screen finishes and reports the delete through the suji_delete extra, and the
		// group and its notes are gone locally.
		assertEquals(2, shadowOf(notes2).getResultIntent().getIntExtra("suji_delete", 0));
		assertEquals(null, NotesSupport.group(group.getLocal_id()));
		assertTrue(NotesSupport.notes(group.getLocal_id()).isEmpty());
	}

	/** A row's upload icon on the notes tab uploads a local group and its notes (SujiOnekeyActivity). */
	@Test
	public void oneKeyUploadSendsALocalGroupAndItsNotes() {
		// A group that exists only locally, with two notes, hence the 2 / 2 in the expected
		// progress text.
		CGroupsInfo local = NotesSupport.localGroup("离线记录", "地铁上记的", "回家补充");
		HomeTabActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
		ListView list = listIn(home.findViewById(R.id.pulltorefreshlistview));
		assertTrue(waitFor(() -> count(list) == 1));
		// The local group's row is found by its 未保存 text.
		NotesSupport.rowWith(list, "未保存").findViewById(R.id.iv_item_upload).performClick();
		ListView menu = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.lv_popup_list);
		NotesSupport.tapItem(menu, "上传这个笔记本");
		SujiOnekeyActivity onekey = openNext(home);
		// The one-key screen finishes by itself once the upload is done; the wait allows up to 20
		// s.
		assertTrue(TestBackend.waitWithClock(onekey::isFinishing, 20000));
		assertEquals("已上传 2 / 2", text(onekey, R.id.tv_onekey_progress));
		CGroupsInfo sent = NotesSupport.group(local.getLocal_id());
		// A server id and an edit count of "0" are expected on the uploaded group, and every note
		// must have received an id too.
		assertFalse(sent.getId() == null || sent.getId().isEmpty());
		assertEquals("0", sent.getEditNum());
		for (CNotesInfo note : NotesSupport.notes(local.getLocal_id())) {
			assertFalse(note.getId() == null || note.getId().isEmpty());
		}
	}

	/** "More" › statistics counts the notes by type; a picture note without a file does not stop the count. */
	@Test
	public void statisticsCountNotesByType() {
		// Five notes: two plain texts, a 2: picture note with nothing after the colon, a 7: note
		// and a 10: note. They match the expected totals 5, 2, 1, 1 and 1.
		CGroupsInfo group = NotesSupport.localGroup("杂项", "文字一", "文字二", "2:", "7:明天九点开会", "10:识别出的文字");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_statistic).performClick();
		SujiNotesStatisticActivity stats = NotesSupport.open(TestBackend.nextStarted(5000));
		assertTrue(waitFor(() -> "5".equals(info(stats, R.id.notes_statistics_uiv_amount))));
		assertEquals("2", info(stats, R.id.notes_statistics_uiv_txts));
		// Only the picture count before the parenthesis is fixed.
		assertTrue(info(stats, R.id.notes_statistics_uiv_pics).startsWith("1("));
		assertEquals("1", info(stats, R.id.notes_statistics_uiv_notify));
		assertEquals("1", info(stats, R.id.notes_statistics_uiv_ocr));
		// The empty picture note must not leave a dialog showing.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	/** A group's pictures: the grid, full size with swiping, delete one (delRecord), replace one with a new photo. */
	@Test
	public void picturesAreShownFullSizeDeletedAndReplaced() throws Exception {
		// Three picture notes give the grid count 共3张图片.
		CGroupsInfo group = uploadedGroup("现场照片", "2:p1.jpg", "2:p2.jpg", "2:p3.jpg");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_statistic).performClick();
		SujiNotesStatisticActivity stats = NotesSupport.open(TestBackend.nextStarted(5000));
		stats.findViewById(R.id.notes_statistics_uiv_pics).performClick();
		GroupImageActivity grid = NotesSupport.open(TestBackend.nextStarted(5000));
		assertTrue(waitFor(() -> "共3张图片".equals(text(grid, R.id.tv_image_number))));
		android.widget.GridView gv = (android.widget.GridView) grid.findViewById(R.id.gv_image_list);
		// Position 1 is the second picture, so the full-size view starts at 2/3; moving the pager
		// to item 2 shows 3/3.
		gv.performItemClick(null, 1, 1);
		ImageBigActivity big = openNext(grid);
		assertTrue(waitFor(() -> "2/3".equals(text(big, R.id.tv_imagebig_index))));
		((android.support.v4.view.ViewPager) big.findViewById(R.id.albumviewpager)).setCurrentItem(2);
		assertEquals("3/3", text(big, R.id.tv_imagebig_index));

		big.findViewById(R.id.iv_imagebig_delete).performClick();
		// Deleting the third picture leaves two, the view stays on the last one (2/2), and the
		// local database holds one picture note fewer.
		assertTrue(waitFor(() -> "2/2".equals(text(big, R.id.tv_imagebig_index))));
		assertEquals(2, pictures(group).size());

		big.findViewById(R.id.iv_imagebig_replace).performClick();
		NotesSupport.latestPopup().getContentView().findViewById(R.id.tv_popup_camera).performClick();
		Intent camera = shadowOf(big).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// Writes a photo to the file the camera intent asked for, before RESULT_OK is delivered.
		NotesSupport.photo(new java.io.File(out.getPath()), 0xffcc3300);
		// Snapshot of the photo fields, so the wait ends once the replacement is stored; the new
		// file's name must then appear among them.
		String before = pictures(group).toString();
		shadowOf(big).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		assertTrue(TestBackend.waitWithClock(() -> !pictures(group).toString().equals(before), 15000));
		assertTrue(pictures(group).toString().contains(new java.io.File(out.getPath()).getName()));

		big.findViewById(R.id.iv_imagebig_back).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(big).getResultCode());
		// Back reports RESULT_OK, and handing that result to the grid must bring its count down to
		// two pictures.
		NotesSupport.giveBack(grid, big);
		assertTrue(waitFor(() -> "共2张图片".equals(text(grid, R.id.tv_image_number))));
	}

	/** The photos of a group's picture notes, as the local database holds them. */
	private static List<String> pictures(CGroupsInfo group) {
		List<String> out = new java.util.ArrayList<String>();
		for (CNotesInfo note : NotesSupport.notes(group.getLocal_id())) {
			// Only data type "2" notes are kept, and getPhotos gives each one's stored photo.
			if ("2".equals(note.getData_type())) {
				out.add(note.getPhotos());
			}
		}
		return out;
	}

	/** Action tags: added, renamed and deleted on the server (the tag calls); the order is kept on the device. */
	@Test
	public void actionTagsAreAddedRenamedDeletedAndReordered() {
		TagsListActivity tags = open(new Intent("melnodex.libs.activity.action.TagsListActivity"));
		ListView list = listIn(tags.findViewById(R.id.pulltorefreshlistview));
		tags.findViewById(R.id.tv_titlebar_left).performClick();
		TagsEditActivity empty = openNext(tags);
		// Saving an empty name is refused with a toast, and the edit screen stays open.
		empty.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入行为名称", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
		// Each pass opens a fresh edit screen from the list's left title button, saves the name,
		// and waits for it in the list once the result is handed back.
		for (String name : new String[] {"电话", "拜访", "签约"}) {
			tags.findViewById(R.id.tv_titlebar_left).performClick();
			TagsEditActivity add = openNext(tags);
			((EditText) add.findViewById(R.id.et_tags_name)).setText(name);
			add.findViewById(R.id.tv_titlebar_right).performClick();
			assertTrue(waitFor(add::isFinishing));
			NotesSupport.giveBack(tags, add);
			assertTrue(waitFor(() -> names(list).contains(name)));
		}

		// Tapping a row opens the edit screen filled with its name; saving a new name must replace
		// the old one in the list.
		NotesSupport.rowWith(list, "拜访").findViewById(R.id.rl_item_click).performClick();
		TagsEditActivity rename = openNext(tags);
		assertEquals("拜访", ((EditText) rename.findViewById(R.id.et_tags_name)).getText().toString());
		((EditText) rename.findViewById(R.id.et_tags_name)).setText("上门拜访");
		rename.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(rename::isFinishing));
		NotesSupport.giveBack(tags, rename);
		assertTrue(waitFor(() -> names(list).contains("上门拜访") && !names(list).contains("拜访")));

		NotesSupport.rowWith(list, "电话").findViewById(R.id.iv_item_delete).performClick();
		assertTrue(waitFor(() -> !names(list).contains("电话")));
		// After the delete, 上门拜访 stands before 签约, in the order the tags were added.
		List<String> before = names(list);
		assertTrue(before.indexOf("上门拜访") < before.indexOf("签约"));

		tags.findViewById(R.id.tv_titlebar_right).performClick();
		TagsOrderActivity order = openNext(tags);
		ListView orderList = listIn(order.findViewById(R.id.pulltorefreshlistview));
		// The order screen must start with the same order as the tags list.
		assertTrue(waitFor(() -> names(orderList).equals(before)));
		// Moving 签约 up one place and saving must put it ahead of 上门拜访 back on the tags list.
		NotesSupport.rowWith(orderList, "签约").findViewById(R.id.iv_item_up).performClick();
		order.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(order::isFinishing));
		NotesSupport.giveBack(tags, order);
		assertTrue(waitFor(() -> names(list).indexOf("签约") < names(list).indexOf("上门拜访")));
	}

	/** The notes tab header's action button: the chosen action tag starts a new group holding that action, uploaded. */
	@Test
	public void recordingACustomerActionStartsAGroupWithIt() {
		// The tag is created on the server first, so the action popup has it to show.
		addTag("回访");
		HomeTabActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
		home.findViewById(R.id.iv_jixinlast_action).performClick();
		View popup = NotesSupport.latestPopup().getContentView();
		android.view.ViewGroup layout = (android.view.ViewGroup) popup.findViewById(R.id.rl_popup_layout);
		// The popup's tag views fill in after loading, hence the wait.
		assertTrue(waitFor(() -> layout.getChildCount() > 0));
		TextView tag = null;
		// The loop keeps the last TextView whose text is 回访.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if ("回访".equals(((TextView) layout.getChildAt(i)).getText().toString())) {
				tag = (TextView) layout.getChildAt(i);
			}
		}
		tag.performClick();
		// The clicked tag must be marked selected before commit.
		assertTrue(tag.isSelected());
		popup.findViewById(R.id.tv_popup_commit).performClick();
		ListView list = listIn(home.findViewById(R.id.pulltorefreshlistview));
		// Commit must produce a single group on the notes tab whose row shows the action as 行动：回访.
		assertTrue(TestBackend.waitWithClock(() -> count(list) == 1 && rows(list).get(0).contains("行动：回访"), 15000));
	}

	private static void addTag(String name) {
		// A one-element array, because the anonymous callback can only write through an
		// effectively final variable.
		final boolean[] done = new boolean[1];
		melnodex.thridpart.notes.CNotesManager.getInstance().actionTagsADD(name,
				new melnodex.thridpart.notes.INotesTagsCallback<List<melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList>>() {
					public void onResponseDBSuccess(List<melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList> t) {
					}

					// Only the server answer ends the wait; a failure leaves done false, so the
					// assertion fails once waitFor gives up.
					public void onResponseHttpSuccess(List<melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList> t) {
						done[0] = true;
					}

					public void onResponseHttpFailure(melnodex.thridpart.volley.JiXinEntity e) {
					}
				});
		assertTrue(waitFor(() -> done[0]));
	}

	/** The first text of each row. */
	private static List<String> names(ListView list) {
		List<String> out = new java.util.ArrayList<String>();
		for (List<String> row : rows(list)) {
			out.add(row.get(0));
		}
		return out;
	}

	/** "More" › settings opens the group settings page; an action tag chosen there becomes an action note of the group. */
	@Test
	public void groupSettingsShowTheGroupAndAddAnActionToIt() {
		addTag("回访");
		// One 2: note, so the settings page shows a picture count of 1.
		CGroupsInfo group = uploadedGroup("李总项目", "2:s1.jpg", "需求确认");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_settings).performClick();
		GroupSettingsActivity settings = NotesSupport.openNext(notes);
		assertTrue(waitFor(() -> "李总项目".equals(text(settings, R.id.tv_settings_name))));
		assertEquals("未归档", text(settings, R.id.tv_settings_archive));
		assertEquals("1", text(settings, R.id.tv_settings_picture));

		settings.findViewById(R.id.tv_settings_action).performClick();
		View popup = NotesSupport.latestPopup().getContentView();
		// Opened from settings, the action popup hides its archive entry.
		assertEquals(View.GONE, popup.findViewById(R.id.tv_popup_archive).getVisibility());
		android.view.ViewGroup layout = (android.view.ViewGroup) popup.findViewById(R.id.rl_popup_layout);
		assertTrue(waitFor(() -> layout.getChildCount() > 0));
		for (int i = 0; i < layout.getChildCount(); i++) {
			if ("回访".equals(((TextView) layout.getChildAt(i)).getText().toString())) {
				layout.getChildAt(i).performClick();
			}
		}
		// Commit closes settings at once; the action note must appear after the result reaches the
		// group screen.
		popup.findViewById(R.id.tv_popup_commit).performClick();
		assertTrue(settings.isFinishing());
		NotesSupport.giveBack(notes, settings);
		assertTrue(TestBackend.waitWithClock(() -> {
			for (CNotesInfo note : NotesSupport.notes(group.getLocal_id())) {
				// The expected note has data type "5" and the tag's name as its text.
				if ("5".equals(note.getData_type()) && "回访".equals(note.getNotes())) {
					return true;
				}
			}
			return false;
		}, 10000));
	}

	/** Two changes in one settings visit (archive, then pictures) still tell the group screen to reload its notes. */
	@Test
	public void groupSettingsReportAPictureChangeAfterAnArchiveChange() {
		CGroupsInfo group = uploadedGroup("李总项目", "需求确认");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_settings).performClick();
		GroupSettingsActivity settings = NotesSupport.openNext(notes);
		assertTrue(waitFor(() -> "李总项目".equals(text(settings, R.id.tv_settings_name))));
		// The archive result is delivered first, and only then is the picture screen started.
		settings.findViewById(R.id.tv_settings_archive).performClick();
		Intent archive = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(archive, android.app.Activity.RESULT_OK, new Intent());
		settings.findViewById(R.id.tv_settings_picture).performClick();
		Intent pictures = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Then the picture screen answers with album_type 1.
		shadowOf(settings).receiveResult(pictures, android.app.Activity.RESULT_OK, new Intent().putExtra("album_type", 1));
		settings.findViewById(R.id.tv_titlebar_left).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Leaving settings after both changes must report OK with group_settings 4.
		assertEquals(4, shadowOf(settings).getResultIntent().getIntExtra("group_settings", 0));
	}

	/** Settings › action › tags: a tag deleted there is gone from the action popup on return. */
	@Test
	public void aTagDeletedFromTheActionPopupLeavesIt() {
		addTag("回访");
		CGroupsInfo group = uploadedGroup("李总项目", "需求确认");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_settings).performClick();
		GroupSettingsActivity settings = NotesSupport.openNext(notes);
		settings.findViewById(R.id.tv_settings_action).performClick();
		View popup = NotesSupport.latestPopup().getContentView();
		android.view.ViewGroup layout = (android.view.ViewGroup) popup.findViewById(R.id.rl_popup_layout);
		// Only the tag added above is expected in the popup.
		assertTrue(waitFor(() -> layout.getChildCount() == 1));
		// The popup's action entry opens the tags list from settings.
		popup.findViewById(R.id.tv_popup_action).performClick();
		TagsListActivity tags = openNext(settings);
		ListView list = listIn(tags.findViewById(R.id.pulltorefreshlistview));
		assertTrue(waitFor(() -> names(list).contains("回访")));
		NotesSupport.rowWith(list, "回访").findViewById(R.id.iv_item_delete).performClick();
		assertTrue(waitFor(() -> !names(list).contains("回访")));
		// Saving the list and handing its result back to settings must leave the popup with no
		// tags.
		tags.findViewById(R.id.tv_tagslist_save).performClick();
		NotesSupport.giveBack(settings, tags);
		assertTrue(waitFor(() -> layout.getChildCount() == 0));
	}

	/**
	 * Comments on a shared group: a reader's comment is listed and can be published, replied to and
	 * deleted (SujiCommentListActivity); the owner adds a comment to a link note from its page.
	 */
	@Test
	public void commentsAreListedPublishedRepliedToAndDeleted() {
		// A text note for the reader's comment, and an 11: link note whose title and address are
		// split at the |.
		CGroupsInfo group = uploadedGroup("产品介绍", "第一段", "11:官网|http://127.0.0.1/about");
		String text = noteID(group, "第一段");
		// The backend object that start() returns adds a reader's comment on the text note.
		assertTrue(TestBackend.start().addReaderComment(text, "小王", "写得真好") != null);

		// the owner comments on the link note from its page (UrlLinkActivity › 评论)
		CNotesInfo link = null;
		for (CNotesInfo note : NotesSupport.notes(group.getLocal_id())) {
			if ("11".equals(note.getData_type())) {
				link = note;
			}
		}
		// Opens the link page with the link note's title, address and server id.
		Intent page = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
		page.putExtra("help_name", link.getUrl_title());
		page.putExtra("help_url", link.getUrl_path());
		page.putExtra("recordid", link.getId());
		UrlLinkActivity url = open(page);
		assertEquals("评论", text(url, R.id.tv_titlebar_share));
		url.findViewById(R.id.tv_titlebar_share).performClick();
		SujiCommentAddActivity add = openNext(url);
		// The upload button stays disabled until text is entered.
		assertFalse(add.findViewById(R.id.suji_comment_btn_upload).isEnabled());
		((EditText) add.findViewById(R.id.suji_comment_et_input)).setText("欢迎了解");
		add.findViewById(R.id.suji_comment_btn_upload).performClick();
		assertTrue(TestBackend.waitWithClock(add::isFinishing, 10000));
		NotesSupport.giveBack(url, add);
		assertEquals("评论已发表", ShadowToast.getTextOfLatestToast());

		// Forgets the activities started so far, so nextStarted below waits for the comment list.
		NotesSupport.forgetStarted();
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_comment).performClick();
		SujiCommentListActivity comments = NotesSupport.open(TestBackend.nextStarted(10000));
		ListView list = listIn(comments.findViewById(R.id.comment_list_ptrlv_list));
		// Two comments: the reader's, and the owner's just posted.
		assertTrue(waitFor(() -> count(list) == 2));
		View reader = NotesSupport.rowWith(list, "写得真好");
		// The owner's own comment shows no publish, reply or delete bar.
		assertEquals(View.GONE, NotesSupport.rowWith(list, "欢迎了解").findViewById(R.id.comment_rl_function).getVisibility());

		reader.findViewById(R.id.comment_iv_publish).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming publishes the comment, and its button then offers 取消公开.
		confirm.findViewById(R.id.comment_tv_dialog_right).performClick();
		assertTrue(waitFor(() -> "评论已公开".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("取消公开", ((TextView) NotesSupport.rowWith(list, "写得真好").findViewById(R.id.comment_iv_publish)).getText().toString());

		NotesSupport.rowWith(list, "写得真好").findViewById(R.id.comment_btn_reply).performClick();
		android.app.Dialog reply = ShadowDialog.getLatestDialog();
		// A reply sent empty is refused with a toast before any text is typed.
		reply.findViewById(R.id.tv_dialog_right).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.et_dialog_reply)).setText("谢谢支持");
		reply.findViewById(R.id.tv_dialog_right).performClick();
		assertTrue(TestBackend.waitWithClock(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(rows(list).toString().contains("谢谢支持"));

		NotesSupport.rowWith(list, "写得真好").findViewById(R.id.comment_iv_delete).performClick();
		// After the confirmed delete one comment remains; reopening the list from a new Intent
		// must show only the owner's comment, so the delete holds after a reload.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_statistics_right).performClick();
		assertTrue(waitFor(() -> count(list) == 1));
		comments.finish();
		SujiCommentListActivity again = NotesSupport.open(new Intent("melnodex.libs.activity.action.SujiCommentListActivity")
				.putExtra("local_group_id", group.getLocal_id()));
		ListView list2 = listIn(again.findViewById(R.id.comment_list_ptrlv_list));
		assertTrue(waitFor(() -> count(list2) == 1 && rows(list2).toString().contains("欢迎了解")));
	}

	/** Home's search box: groups whose name holds the word, all of them one tap further; no match says so. */
	@Test
	public void searchFindsGroupsByNameAndSaysWhenNothingMatches() {
		// Three group names hold 拜访; the fourth group has the word only in a note's text.
		uploadedGroup("拜访王总", "带上合同");
		uploadedGroup("拜访李总", "合同已签");
		uploadedGroup("拜访张总", "下周再约");
		uploadedGroup("周报", "本周拜访三家");
		JixinSearchActivity search = open(new Intent("melnodex.libs.activity.action.JixinSearchActivity"));
		ListView groups = (ListView) search.findViewById(R.id.lv_jixin_group);
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("拜访");
		// The quick result lists only the three name matches.
		assertTrue(waitFor(() -> count(groups) == 3));
		assertEquals("找到3个结果", text(search, R.id.tv_search_number));

		search.findViewById(R.id.tv_jixin_group).performClick();
		SearchGroupActivity all = openNext(search);
		ListView list = listIn(all.findViewById(R.id.pulltorefreshlistview));
		// the full search also matches note texts: the weekly report mentions a visit
		assertTrue(waitFor(() -> count(list) == 4));
		// One matching note, the weekly report's.
		assertEquals("找到1条相关笔记", text(all, R.id.tv_search_number));

		// Switches to the notes search: 合同 is in no group name, but in the notes of two groups.
		search.findViewById(R.id.tv_search_notes).performClick();
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("合同");
		assertTrue(waitFor(() -> count(groups) == 2));

		((EditText) search.findViewById(R.id.et_jixin_search)).setText("没有这个词");
		// With no match, the count text says so and the group section is hidden.
		assertTrue(waitFor(() -> "没有找到相关内容".equals(text(search, R.id.tv_search_number))));
		assertEquals(View.GONE, search.findViewById(R.id.ll_jixin_group).getVisibility());
	}

	/** From a group's batch bar: move one note to another group, copy another; nothing chosen is refused. */
	@Test
	public void batchMovesAndCopiesNotesToAnotherGroup() {
		CGroupsInfo from = uploadedGroup("会议记录", "第一条", "第二条");
		CGroupsInfo to = uploadedGroup("归档箱", "旧记录");
		// Moves (type 0) the first note. Exactly one target is expected, 归档箱, so the source group
		// is not offered.
		BatchProcessActivity move = open(batch(0, from, noteID(from, "第一条")));
		assertEquals("移动到", text(move, R.id.tv_titlebar_name));
		ListView list = listIn(move.findViewById(R.id.pulltorefreshlistview));
		assertTrue(waitFor(() -> count(list) == 1));
		assertTrue(rows(list).get(0).contains("归档箱"));
		move.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
		// Builds the first data row past the list headers from the adapter and clicks it to choose
		// the target.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_batch_layout).performClick();
		move.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(move::isFinishing));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// After the move 会议记录 keeps one note and 归档箱 holds two.
		assertEquals(1, NotesSupport.notes(from.getLocal_id()).size());
		assertTrue(texts(NotesSupport.notes(to.getLocal_id())).contains("第一条"));

		// Copying (type 1) the second note leaves the source at one note and raises the target
		// from two to three.
		BatchProcessActivity copy = open(batch(1, from, noteID(from, "第二条")));
		ListView list2 = listIn(copy.findViewById(R.id.pulltorefreshlistview));
		assertTrue(waitFor(() -> count(list2) == 1));
		list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2).findViewById(R.id.ll_batch_layout).performClick();
		copy.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(copy::isFinishing));
		assertEquals(1, NotesSupport.notes(from.getLocal_id()).size());
		assertEquals(3, NotesSupport.notes(to.getLocal_id()).size());
		assertTrue(texts(NotesSupport.notes(to.getLocal_id())).contains("第二条"));
	}

	/** A note's long-press › 多选 chooses it: the batch bar marks it for slides, deletes another; nothing chosen is refused. */
	@Test
	public void batchBarMarksNotesForSlidesAndDeletesThem() {
		CGroupsInfo group = uploadedGroup("周例会", "议程", "结论");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		// Long-press then 多选 enters batch mode with the pressed note already chosen.
		NotesWriteJobsTest.longPress(notes, "议程");
		NotesWriteJobsTest.tapTool(notes, "多选");
		assertTrue(TestBackend.waitWithClock(() -> notes.findViewById(R.id.batchprocessview).isShown(), 5000));
		notes.findViewById(R.id.ll_batch_ppt).performClick();
		NotesSupport.latestPopup().getContentView().findViewById(R.id.popup_ppt_tv_star).performClick();
		// The star in the slides popup sets ippt to "1" on the chosen note only.
		assertTrue(waitFor(() -> "1".equals(note(group, "议程").getIppt())));
		assertFalse("1".equals(note(group, "结论").getIppt()));

		NotesWriteJobsTest.longPress(notes, "结论");
		NotesWriteJobsTest.tapTool(notes, "多选");
		assertTrue(TestBackend.waitWithClock(() -> notes.findViewById(R.id.batchprocessview).isShown(), 5000));
		// The long-press already chose 结论, so this tap unchooses it and the delete is refused; the
		// next tap chooses it again.
		tapNote(notes, "结论");
		notes.findViewById(R.id.ll_batch_delete).performClick();
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
		tapNote(notes, "结论");
		notes.findViewById(R.id.ll_batch_delete).performClick();
		assertTrue(waitFor(() -> NotesSupport.notes(group.getLocal_id()).size() == 1));
		// Only 议程 is left.
		assertEquals("议程", NotesSupport.notes(group.getLocal_id()).get(0).getNotes());
	}

	/** Taps the note row showing the text where it takes taps (in batch mode a tap chooses or unchooses it). */
	private static void tapNote(SujiNotesActivity notes, String text) {
		// The condition never holds, so each call just lets 300 ms pass around the tap.
		TestBackend.waitWithClock(() -> false, 300);
		View view = NotesWriteJobsTest.shownView(NotesWriteJobsTest.noteList(notes), text);
		// Walks up from the text's view to the nearest ancestor with a click listener, the row
		// that takes the tap.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		TestBackend.waitWithClock(() -> false, 300);
	}

	private static CNotesInfo note(CGroupsInfo group, String text) {
		for (CNotesInfo note : NotesSupport.notes(group.getLocal_id())) {
			if (text.equals(note.getNotes())) {
				return note;
			}
		}
		// Fails the test, naming the note text that was not found.
		throw new AssertionError("no note " + text);
	}

	/** The Intent a group's batch bar (SujiNotesActivity.onExecuteBatchToMove/Copy) starts. */
	private static Intent batch(int type, CGroupsInfo group, String noteIDs) {
		// batch_type 0 moves and 1 copies, as the tests use it; batch_server carries the chosen
		// note's server id and batch_group the source group's local id.
		Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
		intent.putExtra("batch_type", type);
		intent.putExtra("batch_server", noteIDs);
		intent.putExtra("batch_group", group.getLocal_id());
		return intent;
	}

	private static String noteID(CGroupsInfo group, String text) {
		for (CNotesInfo note : NotesSupport.notes(group.getLocal_id())) {
			if (text.equals(note.getNotes())) {
				return note.getId();
			}
		}
		throw new AssertionError("no note " + text);
	}

	private static List<String> texts(List<CNotesInfo> notes) {
		List<String> out = new java.util.ArrayList<String>();
		for (CNotesInfo note : notes) {
			out.add(note.getNotes());
		}
		return out;
	}

	private static String info(android.app.Activity activity, int id) {
		// Statistics items are compound views, and their value is the tv_user_info text inside.
		return ((TextView) activity.findViewById(id).findViewById(R.id.tv_user_info)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
