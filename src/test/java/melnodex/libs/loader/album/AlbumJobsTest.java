/*
 * Seeds the shadow media store with pictures of given folders and sizes, logs in, and walks the
 * album screens the app starts for result: the grid, the folder list, a folder's bucket and the
 * full-size view. Robolectric does not deliver activity results on its own. giveBack therefore
 * hands each finished screen's result back to its caller, innermost screen first, in the reverse
 * order of the starts. Selection is read from the drawable resource of each cell's badge: number0
 * means unchosen and numberN gives the order of choice. The final outcome is read from toasts or
 * from the notes the group shows.
 */
package melnodex.libs.loader.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnodex.MediaHost;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.activity.SujiCreateActivity;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.utils.BitmapUtils;

/**
 * Pick pictures from the device's library: all photos (newest first, none under 10 KB), by
 * folder, full-size preview, and up to 9 with order badges, handed back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

	@BeforeClass
	public static void server() {
		TestBackend.start();
	}

	@Before
	public void library() {
		// Prepared before every test, ahead of the pictures each test adds to the library.
		MediaHost.mediaStore();
	}

	@Test
	public void cardPictureFromAFolderIsReadForTheContact() {
		// The three sizes sit around the 10 KB floor: the 20 KB and 30 KB pictures are listed and
		// the 2 KB one is dropped, so the grid shows 2.
		MediaHost.picture("Camera", "card.jpg", 20 * 1024);
		MediaHost.picture("Camera", "tiny.jpg", 2 * 1024);
		MediaHost.picture("Screenshots", "shot.jpg", 30 * 1024);
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		// contacts tab → add → business card → from the album
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		// Lets the tab switch settle before the title bar's right button is tapped.
		TestBackend.waitFor(() -> true, 100);
		home.findViewById(R.id.tv_titlebar_right).performClick();
		// The first popup offers the business card. Its tap opens a second popup, and that popup
		// offers the album.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_popup_ocrcard).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_popup_album).performClick();

		ShadowActivity.IntentForResult toGrid = shadowOf(home).getNextStartedActivityForResult();
		AlbumGridActivity grid = open(toGrid.intent);
		assertEquals("the picture under 10 KB is left out", 2, ((GridView) grid.findViewById(R.id.gv_album_list)).getCount());
		// Commit stays disabled while no picture is chosen.
		assertFalse(grid.findViewById(R.id.tv_album_commit).isEnabled());

		grid.findViewById(R.id.tv_titlebar_left).performClick();
		ShadowActivity.IntentForResult toFolders = shadowOf(grid).getNextStartedActivityForResult();
		AlbumFileActivity folders = open(toFolders.intent);
		ListView list = (ListView) folders.findViewById(R.id.lv_albumfile_list);
		// There are two folders, and Camera sits at position 1 with a count of 1 because its tiny
		// picture is left out.
		assertEquals(2, list.getCount());
		View camera = child(list, 1);
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_albumfile_name)).getText().toString());
		assertEquals("1", ((TextView) camera.findViewById(R.id.tv_albumfile_number)).getText().toString());
		list.performItemClick(camera, 1, 1);

		ShadowActivity.IntentForResult toBucket = shadowOf(folders).getNextStartedActivityForResult();
		AlbumBucketsActivity bucket = open(toBucket.intent);
		GridView cells = (GridView) bucket.findViewById(R.id.gv_album_list);
		assertEquals(1, cells.getCount());
		// The badge moves from number0 to number1 and the commit label counts 1.
		assertEquals(R.drawable.number0, badgeRes(cells, 0));
		badge(cells, 0).performClick();
		assertEquals(R.drawable.number1, badgeRes(cells, 0));
		TextView commit = (TextView) bucket.findViewById(R.id.tv_album_commit);
		assertEquals("完成(1)", commit.getText().toString());
		commit.performClick();

		// Results go back innermost first: bucket to folders, folders to grid, grid to home.
		giveBack(folders, toBucket, bucket);
		giveBack(grid, toFolders, folders);
		giveBack(home, toGrid, grid);
		// the picked card goes to recognition, which finds nothing on it
		assertTrue(TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null, 15000));
		assertEquals("未识别到文字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upToNinePicturesInOrderBecomePictureNotes() {
		List<String> paths = new ArrayList<String>();
		// Each path is inserted at index 0, so the list runs p10 down to p0. Index i then matches
		// the grid's cell i, assuming the grid lists newest first.
		for (int i = 0; i < 11; i++) {
			paths.add(0, MediaHost.picture("Camera", "p" + i + ".jpg", 12 * 1024));
		}
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		SujiCreateActivity notes = MediaHost.newGroup(home);
		notes.findViewById(R.id.iv_keyboard_switch).performClick();
		notes.findViewById(R.id.tv_keyboard_album).performClick();
		ShadowActivity.IntentForResult toGrid = shadowOf(notes).getNextStartedActivityForResult();
		AlbumGridActivity grid = open(toGrid.intent);
		GridView cells = (GridView) grid.findViewById(R.id.gv_album_list);
		assertEquals(11, cells.getCount());

		// Ten badges are tapped: the first nine get numbers 1 to 9, and the tenth is refused with
		// the limit toast and stays number0.
		for (int i = 0; i < 10; i++) {
			badge(cells, i).performClick();
		}
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.number9, badgeRes(cells, 8));
		assertEquals(R.drawable.number0, badgeRes(cells, 9));
		// unchoosing the second renumbers those after it
		badge(cells, 1).performClick();
		assertEquals(R.drawable.number0, badgeRes(cells, 1));
		assertEquals(R.drawable.number2, badgeRes(cells, 2));
		assertEquals("完成(8)", ((TextView) grid.findViewById(R.id.tv_album_commit)).getText().toString());

		// the full-size view of the tenth picture: choose it there and commit
		child(cells, 9).findViewById(R.id.iv_item_pic).performClick();
		ShadowActivity.IntentForResult toBig = shadowOf(grid).getNextStartedActivityForResult();
		AlbumBigPicActivity big = open(toBig.intent);
		TextView title = (TextView) big.findViewById(R.id.tv_titlebar_name);
		assertEquals("10/11", title.getText().toString());
		// Choosing in the full-size view brings the selection back to nine.
		big.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("完成(9)", ((TextView) big.findViewById(R.id.tv_album_commit)).getText().toString());
		big.findViewById(R.id.tv_album_commit).performClick();
		giveBack(grid, toBig, big);
		giveBack(notes, toGrid, grid);

		// nine picture notes, in the order chosen (named for the object store after their files)
		List<String> expected = new ArrayList<String>();
		// The expected order is the order of choosing: cell 0, cells 2 to 8 keeping their numbers,
		// then cell 9 chosen last in the full-size view.
		for (int i : new int[] {0, 2, 3, 4, 5, 6, 7, 8, 9}) {
			expected.add(BitmapUtils.getInstance().imageNameOSS(new File(paths.get(i))));
		}
		assertTrue(TestBackend.waitFor(() -> pictures(notes).size() == 9, 15000));
		assertEquals(expected, pictures(notes));
	}

	// ------------------------------------------------------------------ helpers

	private static List<String> pictures(SujiCreateActivity notes) {
		List<String> names = new ArrayList<String>();
		for (CNotesInfo info : MediaHost.shownNotes(notes)) {
			// Notes with data_type "2" are the picture notes. Their photos field holds the
			// object-store name.
			if ("2".equals(info.getData_type())) {
				names.add(info.getPhotos());
			}
		}
		return names;
	}

	private static ImageView badge(GridView cells, int i) {
		return (ImageView) child(cells, i).findViewById(R.id.iv_item_choose);
	}

	private static int badgeRes(GridView cells, int i) {
		// Reports which drawable resource the badge was built from, e.g. R.drawable.number1.
		return shadowOf(badge(cells, i).getDrawable()).getCreatedFromResId();
	}

	/** Opens the screen the Intent starts; the album screens fill in once their window has focus. */
	private static <T extends Activity> T open(Intent intent) {
		// The intent is copied before the screen opens, so the recorded IntentForResult stays
		// untouched for giveBack. The focus change is what makes the album screens fill in.
		ActivityController<T> screen = TestBackend.open(new Intent(intent));
		screen.windowFocusChanged(true);
		TestBackend.waitFor(() -> true, 100);
		return screen.get();
	}

	/** The list's row or cell for adapter position i, as the screen shows it. */
	private static View child(android.widget.AbsListView list, int i) {
		// Builds a fresh view from the adapter with no convertView rather than taking the
		// on-screen child, so clicks reach the listeners the adapter binds.
		return list.getAdapter().getView(i, null, list);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void giveBack(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
		// The callee must have finished itself before its result code and data are handed back.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		TestBackend.waitFor(() -> true, 100);
	}
}
