package melnodex.libs.activity;

import static melnodex.libs.activity.Notes9Support.count;
import static melnodex.libs.activity.Notes9Support.listIn;
import static melnodex.libs.activity.Notes9Support.open;
import static melnodex.libs.activity.Notes9Support.openNext;
import static melnodex.libs.activity.Notes9Support.rows;
import static melnodex.libs.activity.Notes9Support.uploadedGroup;
import static melnodex.libs.activity.Notes9Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;

/**
 * The notes-browse jobs (issue 9) against the replacement backend: search, batch move/copy,
 * group delete, one-key upload, statistics, pictures, action tags, group settings, comments.
 */
@RunWith(RobolectricTestRunner.class)
public class Browse9JobsTest {

	@Before
	public void setUp() {
		Notes9Support.login();
	}

	/** Home's search box: groups whose name holds the word, all of them one tap further; no match says so. */
	@Test
	public void searchFindsGroupsByNameAndSaysWhenNothingMatches() {
		uploadedGroup("拜访王总", "带上合同");
		uploadedGroup("拜访李总", "合同已签");
		uploadedGroup("拜访张总", "下周再约");
		uploadedGroup("周报", "本周拜访三家");
		JixinSearchActivity search = open(new Intent("melnodex.libs.activity.action.JixinSearchActivity"));
		ListView groups = (ListView) search.findViewById(R.id.lv_jixin_group);
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("拜访");
		assertTrue(waitFor(() -> count(groups) == 3));
		assertEquals("找到3个结果", text(search, R.id.tv_search_number));

		search.findViewById(R.id.tv_jixin_group).performClick();
		SearchGroupActivity all = openNext(search);
		ListView list = listIn(all.findViewById(R.id.pulltorefreshlistview));
		// the full search also matches note texts: the weekly report mentions a visit
		assertTrue(waitFor(() -> count(list) == 4));
		assertEquals("找到1条相关笔记", text(all, R.id.tv_search_number));

		search.findViewById(R.id.tv_search_notes).performClick();
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("合同");
		assertTrue(waitFor(() -> count(groups) == 2));

		((EditText) search.findViewById(R.id.et_jixin_search)).setText("没有这个词");
		assertTrue(waitFor(() -> "没有找到相关内容".equals(text(search, R.id.tv_search_number))));
		assertEquals(View.GONE, search.findViewById(R.id.ll_jixin_group).getVisibility());
	}

	/** From a group's batch bar: move one note to another group, copy another; nothing chosen is refused. */
	@Test
	public void batchMovesAndCopiesNotesToAnotherGroup() {
		CGroupsInfo from = uploadedGroup("会议记录", "第一条", "第二条");
		CGroupsInfo to = uploadedGroup("归档箱", "旧记录");
		BatchProcessActivity move = open(batch(0, from, noteID(from, "第一条")));
		assertEquals("移动到", text(move, R.id.tv_titlebar_name));
		ListView list = listIn(move.findViewById(R.id.pulltorefreshlistview));
		assertTrue(waitFor(() -> count(list) == 1));
		assertTrue(rows(list).get(0).contains("归档箱"));
		move.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_batch_layout).performClick();
		move.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(move::isFinishing));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Notes9Support.notes(from.getLocal_id()).size());
		assertTrue(texts(Notes9Support.notes(to.getLocal_id())).contains("第一条"));

		BatchProcessActivity copy = open(batch(1, from, noteID(from, "第二条")));
		ListView list2 = listIn(copy.findViewById(R.id.pulltorefreshlistview));
		assertTrue(waitFor(() -> count(list2) == 1));
		list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2).findViewById(R.id.ll_batch_layout).performClick();
		copy.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(copy::isFinishing));
		assertEquals(1, Notes9Support.notes(from.getLocal_id()).size());
		assertEquals(3, Notes9Support.notes(to.getLocal_id()).size());
		assertTrue(texts(Notes9Support.notes(to.getLocal_id())).contains("第二条"));
	}

	/** The Intent a group's batch bar (SujiNotesActivity.onExecuteBatchToMove/Copy) starts. */
	private static Intent batch(int type, CGroupsInfo group, String noteIDs) {
		Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
		intent.putExtra("batch_type", type);
		intent.putExtra("batch_server", noteIDs);
		intent.putExtra("batch_group", group.getLocal_id());
		return intent;
	}

	private static String noteID(CGroupsInfo group, String text) {
		for (CNotesInfo note : Notes9Support.notes(group.getLocal_id())) {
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

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
