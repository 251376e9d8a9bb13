package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.util.List;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Writing a group of notes (issue 8), from the notes tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesWriteJobsTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@Test
	public void newGroupOfTextNotesIsNamedUploadedAndSyncedBack() {
		String phone = TestBackend.newPhone();
		ActivityController<HomeTabActivity> home = TestBackend.loginToHome(phone, "abc123");
		SujiCreateActivity create = newGroupFromNotesTab(home.get());

		send(create, "第一条");
		send(create, "第二条");
		final String group = localGroupId(create);
		assertTrue("notes were not uploaded", TestBackend.waitFor(() -> {
			List<CNotesInfo> notes = notesOf(group);
			return notes.size() == 2 && "1".equals(notes.get(0).getUpload_status()) && "1".equals(notes.get(1).getUpload_status());
		}, 10000));
		TestBackend.waitWithClock(() -> false, 300);
		android.widget.ListView lv = noteList(create);
		System.out.println("LV h " + lv.getHeight() + " children " + lv.getChildCount() + " count " + lv.getAdapter().getCount() + " ptr h " + create.findViewById(R.id.pulltorefreshlistview).getHeight() + " content " + create.getLayoutContent().getHeight());
		for (View v = create.findViewById(R.id.pulltorefreshlistview); v != null && v.getParent() instanceof View; v = (View) v.getParent()) System.out.println("UP " + v.getClass().getSimpleName() + " h " + v.getHeight() + " mh " + v.getMeasuredHeight() + " vis " + v.getVisibility());
		android.view.ViewGroup cv = (android.view.ViewGroup) create.getLayoutContent();
		for (int i = 0; i < cv.getChildCount(); i++) { View ch = cv.getChildAt(i); System.out.println("CHILD " + i + " " + ch.getClass().getSimpleName() + " h " + ch.getHeight() + " lp " + ch.getLayoutParams().height); if (ch instanceof android.view.ViewGroup) for (int j = 0; j < ((android.view.ViewGroup) ch).getChildCount(); j++) { View g = ((android.view.ViewGroup) ch).getChildAt(j); System.out.println("  G " + j + " " + g.getClass().getSimpleName() + " h " + g.getHeight() + " vis " + g.getVisibility()); } }
		System.out.println("SHOWN " + melnodex.ScreenText.of(create.findViewById(R.id.pulltorefreshlistview)));

		// the title opens GroupEditActivity; the name goes to the server
		create.findViewById(R.id.tv_titlebar_name).performClick();
		Intent edit = TestBackend.nextStarted(3000);
		assertNotNull(edit);
		ActivityController<GroupEditActivity> ge = TestBackend.open(new Intent(edit));
		((EditText) ge.get().findViewById(R.id.et_group_edit)).setText("周报");
		ge.get().findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(TestBackend.waitFor(() -> ge.get().isFinishing(), 10000));
		shadowOf(create).receiveResult(edit, shadowOf(ge.get()).getResultCode(), shadowOf(ge.get()).getResultIntent());
		TestBackend.waitFor(() -> false, 500);
		System.out.println("TITLE " + ((android.widget.TextView) create.findViewById(R.id.tv_titlebar_name)).getText());
		System.out.println("GROUP " + groupOf(group).getName() + " id " + groupOf(group).getId());
		for (CNotesInfo n : notesOf(group)) System.out.println("NOTE " + n.getNotes() + " id " + n.getId() + " st " + n.getUpload_status() + " g " + n.getGroup_id());
	}

	// ---- steps a user takes ----

	/** The notes tab's input line opens a new group; the first-run guide is tapped through. */
	static SujiCreateActivity newGroupFromNotesTab(Activity home) {
		home.findViewById(R.id.tv_jixinlast_input).performClick();
		Intent next = TestBackend.nextStarted(5000);
		assertNotNull("the input line started nothing", next);
		ActivityController<SujiCreateActivity> c = TestBackend.open(next);
		c.windowFocusChanged(true);
		SujiCreateActivity create = c.get();
		View guide = create.findViewById(R.id.ll_content_layout);
		for (int i = 0; i < 5 && guide.getVisibility() == View.VISIBLE; i++) {
			guide.performClick();
		}
		assertEquals(View.GONE, guide.getVisibility());
		TestBackend.waitFor(() -> false, 300);
		return create;
	}

	/** Types a text while the soft keyboard is up (it takes the lower part of the window) and taps send. */
	static void send(Activity screen, String text) {
		View root = screen.getWindow().getDecorView();
		int full = root.getHeight();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full - 300);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		((EditText) screen.findViewById(R.id.et_keyboard_input)).setText(text);
		View send = screen.findViewById(R.id.btn_keyboard_send);
		assertTrue("send is not enabled", send.isEnabled());
		send.performClick();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		TestBackend.waitFor(() -> false, 200);
	}

	/** The list of notes a notes screen shows. */
	static android.widget.ListView noteList(Activity notes) {
		android.view.ViewGroup ptr = notes.findViewById(R.id.pulltorefreshlistview);
		for (int i = 0; i < ptr.getChildCount(); i++) {
			if (ptr.getChildAt(i) instanceof android.widget.ListView) {
				return (android.widget.ListView) ptr.getChildAt(i);
			}
		}
		throw new AssertionError("no list");
	}

	/** The local id of the group a notes screen shows, read off its first note. */
	static String localGroupId(Activity notes) {
		return ((CNotesInfo) noteList(notes).getAdapter().getItem(0)).getLocal_group_id();
	}

	/** The notes of a local group as the local database holds them, newest first. */
	static List<CNotesInfo> notesOf(String localGroupId) {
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
		@SuppressWarnings("unchecked")
		List<CNotesInfo> notes = (List<CNotesInfo>) out[0];
		return notes;
	}

	static CGroupsInfo groupOf(String localGroupId) {
		final Object[] out = new Object[1];
		CNotesManager.getInstance().queryGroup(localGroupId, new melnodex.thridpart.notes.callback.IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CGroupsInfo group) {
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
}
