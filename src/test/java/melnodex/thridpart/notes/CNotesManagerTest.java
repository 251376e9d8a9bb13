/*
 * Exercises CNotesManager's local store end to end under Robolectric, waiting on each query
 * through an Await. setUp installs DeviceCalendar and opens one account's store with init followed
 * by onSqliteUpgrade, so every test starts only after the upgrade has called back. The helpers
 * build groups and notes with fixed timestamps one second apart, so order checks do not depend on
 * the clock. The tag callback is wrapped so that only its database answer completes the wait.
 * Calling open with another account switches to that account's database file.
 */
package melnodex.thridpart.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnodex.app.AppContext;
import melnodex.app.BaseApplication;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.callback.INotesDeleteCallback;
import melnodex.thridpart.notes.callback.IUpgradeCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.volley.HttpManager;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * The local store as the screens use it: CNotesManager → CNotesDatabase (worker thread, answers on
 * the main looper) → IDBSqliteImpl. Each test opens the store of one account as the launcher does
 * (init, then the column upgrade).
 */
@RunWith(RobolectricTestRunner.class)
public class CNotesManagerTest {

	/**
	 * Every test starts in this account's store, whose file name ends in this number.
	 */
	private static final String ACCOUNT = "13800000001";

	private CNotesManager mManager;

	@Before
	public void setUp() {
		// This is installed before the store is opened for the account.
		DeviceCalendar.install();
		mManager = CNotesManager.getInstance();
		open(ACCOUNT);
	}

	@Test
	public void applicationStartsAndEachAccountHasItsOwnDatabase() {
		assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
		assertNotNull(HttpManager.getInstance().getRequestQueue());
		String group = newGroup();
		// The database file is the DB title, then the account, then ".db", in the database
		// directory; a non-empty file shows the group was written to it.
		File db = new File(FileUtils.getDatabaseFile(), AppContext.getInstance().getDBTitle() + ACCOUNT + ".db");
		assertTrue(db.length() > 0);

		// Another account sees none of the groups, and reopening the first brings its group back,
		// so each account's data is kept apart.
		open("13800000009");
		assertEquals(0, recentGroups().size());
		open(ACCOUNT);
		assertEquals(group, recentGroups().get(0).getLocal_id());
	}

	@Test
	public void notesOfAGroupReadBackInOrder() {
		String group = newGroup();
		newNote(group, "first", 0);
		newNote(group, "second", 1);
		newNote(group, "third", 2);

		Await<List<CNotesInfo>> page = new Await<List<CNotesInfo>>();
		// A null start and page size "2" read the newest notes first, giving third then second.
		mManager.queryGroupNotes(group, null, "2", page);
		assertEquals(Arrays.asList("third", "second"), texts(page.get()));

		Await<List<CNotesInfo>> older = new Await<List<CNotesInfo>>();
		// Paging from second's idx returns only older notes, so the start note itself is left out
		// and first is all that remains.
		mManager.queryGroupNotes(group, page.get().get(1).getIdx(), "20", older);
		assertEquals(Arrays.asList("first"), texts(older.get()));

		Await<List<CNotesInfo>> found = new Await<List<CNotesInfo>>();
		// The three-argument overload with "second" is expected to yield second then third, in
		// ascending order.
		mManager.queryGroupNotes(group, "second", found);
		assertEquals(Arrays.asList("second", "third"), texts(found.get()));

		// the recent list: the group written to last comes first, then pages on by its time
		String other = newGroup();
		newNote(other, "elsewhere", 3);
		Await<List<CGroupsInfo>> recent = new Await<List<CGroupsInfo>>();
		// With page size "1", the group updated most recently comes first. That is the other
		// group, because its note was written last.
		mManager.querySyncData(null, "1", false, recent);
		assertEquals(other, recent.get().get(0).getLocal_id());
		Await<List<CGroupsInfo>> next = new Await<List<CGroupsInfo>>();
		// Passing that group's update time as the cursor gives the next group. It carries its
		// newest text "third" and an edit count of "3" for its three notes.
		mManager.querySyncData(recent.get().get(0).getLocal_update_time(), "1", false, next);
		CGroupsInfo info = next.get().get(0);
		assertEquals(group, info.getLocal_id());
		assertEquals("third", info.getLastText());
		assertEquals("3", info.getEditNum());
	}

	@Test
	public void aNoteIsEditedAndDeletedAndTheEmptyGroupGoes() {
		String group = newGroup();
		CNotesInfo note = newNote(group, "draft", 0);

		note.setNotes("final");
		Await<CNotesInfo> edited = new Await<CNotesInfo>();
		mManager.updateNotes(note, 3, edited);
		edited.get();
		Await<CNotesInfo> stored = new Await<CNotesInfo>();
		mManager.queryNotes(note.getLocal_id(), true, stored);
		assertEquals("final", stored.get().getNotes());

		final Await<CNotesInfo> deleted = new Await<CNotesInfo>();
		// Routes the delete outcome into an Await; progress updates are ignored.
		mManager.deleteNotes(note.getLocal_id(), new INotesDeleteCallback() {
			@Override
			public void onDeleteUpdate(long total, long current) {
			}

			@Override
			public void onDeleteSuccess(CNotesInfo result) {
				deleted.onResponseSuccess(result);
			}

			@Override
			public void onDeleteFailure(JiXinEntity error) {
				deleted.onResponseFailure(error);
			}
		});
		assertEquals(note.getLocal_id(), deleted.get().getLocal_id());
		Await<List<CNotesInfo>> left = new Await<List<CNotesInfo>>();
		// With null for both cursor and size, this lists all of the group's notes, and none are
		// left.
		mManager.queryGroupNotes(group, null, null, left);
		assertEquals(0, left.get().size());

		Await<Boolean> gone = new Await<Boolean>();
		// Once the empty group is deleted, looking it up by id returns null.
		mManager.deleteLocalGroups(group, gone);
		gone.get();
		Await<CGroupsInfo> group2 = new Await<CGroupsInfo>();
		mManager.querySyncData(group, false, group2);
		assertNull(group2.get());
	}

	@Test
	public void aReminderTypedInANoteIsListedAndOpened() {
		String group = newGroup();
		CNotesInfo note = noteInfo(group, null, 0);
		note.setData_type("7");
		note.setRemind_info(new CRemindInfo("call back", note.getIdx()));
		Await<CNotesInfo> created = new Await<CNotesInfo>();
		mManager.createLocalNotes(note, created);
		String remindId = created.get().getLocal_remind_id();
		assertNotNull(remindId);

		Await<List<CRemindInfo>> list = new Await<List<CRemindInfo>>();
		// The list holds a header row, identified by team type 5, followed by the reminder.
		mManager.queryRemindList(2, false, false, list);
		// the "no date" header, then the reminder
		assertEquals(2, list.get().size());
		assertEquals(5, list.get().get(0).getTeamType());
		assertEquals("call back", list.get().get(1).getTitle());

		Await<CRemindInfo> opened = new Await<CRemindInfo>();
		mManager.queryRemindInfo(remindId, opened);
		assertEquals("call back", opened.get().getTitle());
		assertEquals(note.getLocal_id(), opened.get().getNotesInfo().getLocal_id());
	}

	@Test
	public void aCustomerIsStoredAndFoundAmongContacts() {
		// what addCustomer stores once the server has given the id
		CCustomerInfo customer = new CCustomerInfo("c1");
		// The id "c1" comes from the constructor, as the server would assign it.
		customer.setName("张三");
		customer.setItype("1");
		Await<CCustomerInfo> stored = new Await<CCustomerInfo>();
		mManager.replaceCustomer(customer, stored);
		stored.get();

		Await<List<CCustomerInfo>> contacts = new Await<List<CCustomerInfo>>();
		mManager.queryContacts("1", contacts);
		assertEquals(1, contacts.get().size());
		assertEquals("张三", contacts.get().get(0).getName());

		Await<List<CCustomerInfo>> search = new Await<List<CCustomerInfo>>();
		// The Latin query "zhang" is expected to find the customer stored under its Chinese name.
		mManager.queryContacts("1", "zhang", search);
		assertEquals("c1", search.get().get(0).getId());
	}

	@Test
	public void actionTagsKeepTheirOrder() {
		CTypeList types = new CTypeList();
		types.setTaglist(new ArrayList<CActionTagsList>(Arrays.asList(tag("t1", "visit"), tag("t2", "call"))));
		mManager.replaceTypeList(types);
		// Tags read back in the order they were stored.
		assertEquals(Arrays.asList("visit", "call"), tagNames(queryTags()));

		// TagsOrderActivity swaps the indexes and saves the list
		List<CActionTagsList> tags = queryTags();
		String index = tags.get(0).getIndex();
		tags.get(0).setIndex(tags.get(1).getIndex());
		tags.get(1).setIndex(index);
		final Await<List<CActionTagsList>> saved = new Await<List<CActionTagsList>>();
		// The reordered list is saved, and the wait ends on its database callback.
		mManager.replaceTagsList(tags, tagsCallback(saved));
		saved.get();
		// After the indexes are swapped, the same query returns the tags in the new order.
		assertEquals(Arrays.asList("call", "visit"), tagNames(queryTags()));
	}

	/** What the launcher does for a signed-in account: init, then the column upgrade. */
	private void open(String account) {
		// init must come first. The upgrade then signals completion through done(), since its
		// callback does not fit Await.
		mManager.init(account);
		final Await<Void> upgraded = new Await<Void>();
		mManager.onSqliteUpgrade(new IUpgradeCallback() {
			@Override
			public void onUpgradeSqlite() {
				upgraded.done();
			}
		});
		Await.waitFor(upgraded);
	}

	private List<CGroupsInfo> recentGroups() {
		Await<List<CGroupsInfo>> groups = new Await<List<CGroupsInfo>>();
		mManager.querySyncData(null, "10", false, groups);
		return groups.get();
	}

	private String newGroup() {
		Await<CGroupsInfo> group = new Await<CGroupsInfo>();
		mManager.createLocalGroups(null, group);
		return group.get().getLocal_id();
	}

	/** A note as SujiNotesActivity.createNotes builds it, seconds apart. */
	private CNotesInfo noteInfo(String group, String text, int second) {
		// A fixed base plus whole seconds, so a larger second argument always gives a later time
		// and idx.
		String time = DateUtils.getInstance().createDate(1700000000000L + second * 1000L);
		CNotesInfo info = new CNotesInfo();
		info.setLocal_group_id(group);
		info.setUpload_status("3");
		info.setData_type("3");
		info.setNotes(text);
		info.setRl("1");
		info.setLocal_create_time(time);
		info.setLocal_update_time(time);
		info.setIdx(DateUtils.getInstance().idx(time));
		return info;
	}

	private CNotesInfo newNote(String group, String text, int second) {
		Await<CNotesInfo> note = new Await<CNotesInfo>();
		mManager.createLocalNotes(noteInfo(group, text, second), note);
		return note.get();
	}

	private List<CActionTagsList> queryTags() {
		Await<List<CActionTagsList>> tags = new Await<List<CActionTagsList>>();
		mManager.queryTagsList(tagsCallback(tags));
		return tags.get();
	}

	/**
	 * Only the database answer completes the Await. The HTTP callbacks are ignored, so a call that
	 * answered only over HTTP would run out the 10 s.
	 */
	private static INotesTagsCallback<List<CActionTagsList>> tagsCallback(final Await<List<CActionTagsList>> await) {
		return new INotesTagsCallback<List<CActionTagsList>>() {
			@Override
			public void onResponseDBSuccess(List<CActionTagsList> result) {
				await.onResponseSuccess(result);
			}

			@Override
			public void onResponseHttpSuccess(List<CActionTagsList> result) {
			}

			@Override
			public void onResponseHttpFailure(JiXinEntity entity) {
			}
		};
	}

	private static CActionTagsList tag(String id, String name) {
		CActionTagsList tag = new CActionTagsList();
		tag.setId(id);
		tag.setName(name);
		return tag;
	}

	private static List<String> tagNames(List<CActionTagsList> tags) {
		List<String> names = new ArrayList<String>();
		for (CActionTagsList tag : tags) {
			names.add(tag.getName());
		}
		return names;
	}

	private static List<String> texts(List<CNotesInfo> notes) {
		List<String> texts = new ArrayList<String>();
		for (CNotesInfo note : notes) {
			texts.add(note.getNotes());
		}
		return texts;
	}
}
