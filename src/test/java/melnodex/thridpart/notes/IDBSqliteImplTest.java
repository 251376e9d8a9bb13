/*
 * Robolectric tests of incremental sync. Each test writes a server batch as JSON, and Gson turns
 * it into an IncSyncDataEntity. The test wraps that in a CIncSyncData and applies it with
 * incSyncData. It then checks the stored groups, notes, reminders and customers through the same
 * query methods the screens use. setUp builds a new DAO for every test in a fixed order: the fake
 * calendar provider first, then the signed-in user on the CNoteHttpPost singleton, then the DAO
 * and its onSqliteUpgrade. Only after that does any batch run.
 */
package melnodex.thridpart.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.db.IDBSqliteImpl;
import melnodex.thridpart.notes.entity.IncSyncDataEntity;
import melnodex.thridpart.notes.entity.NotesUpdateEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;

/**
 * Incremental sync: a batch as the server sends it (JSON → IncSyncDataEntity → CIncSyncData, as
 * CNotesNetwork builds it) applied by IDBSqliteImpl.incSyncData, then read back as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class IDBSqliteImplTest {

	private IDBSqliteImpl mDao;

	@Before
	public void setUp() {
		// The provider is registered before the DAO exists, so any calendar access during a sync
		// already finds a content provider for that authority.
		DeviceCalendar.install();
		// the signed-in user, as the launcher sets it from the stored user
		CUserInfo user = new CUserInfo();
		user.setId("7");
		// CNoteHttpPost is a singleton, so the user it holds would carry over from one test to the
		// next. Resetting it here gives every test the same user id, "7".
		CNoteHttpPost.getInstance().reset(user);
		mDao = new IDBSqliteImpl(RuntimeEnvironment.getApplication(), "13800000002");
		mDao.onSqliteUpgrade();
	}

	@Test
	public void aBatchInsertsGroupsNotesRemindsAndCustomers() {
		// One batch holds group g1 tied to customer c1, and reminder r1. It holds note n1, a text
		// note with idx 1, and note n2, data_type 7, which points at r1 with idx 2. It also holds
		// customer c1 with one family member. Gson's fromJson parses leniently, so the single
		// quotes and unquoted keys are accepted.
		sync("{systime:'100',"
				+ "groups:{insert:[{id:'g1',type:'1',name:'Visits',customer_id:'c1',create_time:'2024-01-01 09:00:00',update_time:'2024-01-01 09:00:00'}]},"
				+ "remind:{insert:[{id:'r1',title:'call back',finish:'0',remind_date:'2024-01-02',idx:'2'}]},"
				+ "customer_notes:{insert:["
				+ note("n1", "g1", "hello", "1") + ","
				+ "{id:'n2',group_id:'g1',data_type:'7',remind_id:'r1',idx:'2',local_create_time:'2024-01-01 09:00:02'}]},"
				+ "customers:{insert:[{id:'c1',name:'李四',itype:'1',familys:[{id:'f1',name:'son',customer_id:'c1'}]}]}}");

		assertEquals("100", mDao.querySysTime());
		CGroupsInfo group = onlyGroup();
		assertEquals("g1", group.getId());
		assertEquals("Visits", group.getName());
		// The group comes back with customer c1 attached, even though the customer is inserted in
		// the same batch.
		assertEquals("李四", group.getCustomerInfo().getName());

		List<CNotesInfo> notes = mDao.queryGroupNotes(group.getLocal_id(), null, null);
		assertEquals(2, notes.size());
		// The notes come back in descending idx order: n2 (idx 2) before n1 (idx 1).
		assertEquals("n2", notes.get(0).getId());
		assertEquals("hello", notes.get(1).getNotes());
		// With true as the second argument, the reminder comes back with the note that refers to
		// it, n2.
		CRemindInfo remind = mDao.queryRemindInfo(notes.get(0).getLocal_remind_id(), true);
		assertEquals("call back", remind.getTitle());
		assertEquals("n2", remind.getNotesInfo().getId());

		// a reminder dated in the past is listed under "past" in time order
		List<CRemindInfo> reminds = mDao.queryRemindList(null, null, 2, false, false);
		// Index 0 is a header row with team type 1, not a reminder, so the real reminder r1 is at
		// index 1.
		assertEquals(1, reminds.get(0).getTeamType());
		assertEquals("r1", reminds.get(1).getId());

		// the archive tab: the customer's group, with the customer
		assertEquals("李四", mDao.queryArchive(20, 0).get(0).getCustomerInfo().getName());
		assertEquals("son", mDao.queryFamily("c1").get(0).getName());
		assertEquals("c1", mDao.queryContacts("1").get(0).getId());
	}

	@Test
	public void aNoteWhoseGroupIsUnknownIsDropped() {
		// Note n1 names group g9, which no batch ever sends. Note n2 names g1 from the same batch.
		sync("{systime:'100',groups:{insert:[{id:'g1',type:'1'}]},"
				+ "customer_notes:{insert:[" + note("n1", "g9", "orphan", "1") + "," + note("n2", "g1", "kept", "2") + "]}}");
		// a later batch finds the group already stored
		sync("{systime:'101',customer_notes:{insert:[" + note("n3", "g1", "later", "3") + "]}}");

		// Two notes are expected: n3 from the second batch and n2. The orphan n1 was never stored,
		// so queryNotes finds nothing for it.
		List<CNotesInfo> notes = mDao.queryGroupNotes(onlyGroup().getLocal_id(), null, null);
		assertEquals(2, notes.size());
		assertEquals("later", notes.get(0).getNotes());
		assertEquals("kept", notes.get(1).getNotes());
		assertNull(mDao.queryNotes("n1", false));
	}

	@Test
	public void updatesRewriteAndDeleteListsRemove() {
		// The first batch stores two of each kind of record. The second batch updates the first of
		// each and deletes the second.
		sync("{systime:'100',groups:{insert:[{id:'g1',type:'1',name:'old'},{id:'g2',type:'1'}]},"
				+ "remind:{insert:[{id:'r1',title:'a',finish:'0'},{id:'r2',title:'b',finish:'0'}]},"
				+ "customer_notes:{insert:[" + note("n1", "g1", "one", "1") + "," + note("n2", "g1", "two", "2") + "]},"
				+ "customers:{insert:[{id:'c1',name:'A',itype:'1'},{id:'c2',name:'B',itype:'1'}]}}");
		// Delete lists are comma-separated id strings. The reminder list ' r2 ,' has spaces and an
		// empty last entry, yet r2 is still removed and nothing else is.
		sync("{systime:'200',groups:{update:[{id:'g1',type:'1',name:'new'}],delete:'g2'},"
				+ "remind:{update:[{id:'r1',title:'a2',finish:'1'}],delete:' r2 ,'},"
				+ "customer_notes:{update:[{id:'n1',group_id:'g1',data_type:'3',notes:'one!'}],delete:'n2'},"
				+ "customers:{update:[{id:'c1',name:'A2',itype:'1'}],delete:'c2'}}");

		assertEquals("200", mDao.querySysTime());
		CGroupsInfo group = onlyGroup();
		assertEquals("new", group.getName());
		List<CNotesInfo> notes = mDao.queryGroupNotes(group.getLocal_id(), null, null);
		assertEquals(1, notes.size());
		assertEquals("one!", notes.get(0).getNotes());

		List<CRemindInfo> reminds = mDao.queryRemindList(null, null, 2, false, false);
		// only the "done" header and r1
		assertEquals(2, reminds.size());
		assertEquals("a2", reminds.get(1).getTitle());

		List<CCustomerInfo> customers = mDao.queryContacts("1");
		assertEquals(1, customers.size());
		assertEquals("A2", customers.get(0).getName());
	}

	@Test
	public void anUploadedNoteKeepsItsServerIdsSoTheNextSyncUpdatesItInPlace() {
		// The group is made locally and has no server id yet. The server later gives it the id g1
		// through updateSyncData.
		CGroupsInfo group = mDao.createLocalGroups(null, null);
		CNotesInfo note = new CNotesInfo();
		note.setLocal_group_id(group.getLocal_id());
		note.setData_type("3");
		note.setNotes("draft");
		note.setIdx("1");
		// The test later reads note.getLocal_id() from this object, so it relies on
		// createLocalNotes filling in the local id on the note it is given.
		mDao.createLocalNotes(note);

		// the reply of addOrUpdateRecord, given the local ids as NotesUploadTask does
		NotesUpdateEntity reply = new Gson().fromJson("{systime:'100',group:{id:'g1',type:'1',name:'Trip'},"
				+ "data:{id:'n1',group_id:'g1',data_type:'3',notes:'draft'}}", NotesUpdateEntity.class);
		CNotesUpdate update = new CNotesUpdate();
		update.setSystime(reply.getSystime());
		update.setGroupsInfo(reply.getGroup());
		update.setNotesInfo(reply.getData());
		// The reply's group and note are joined to the rows just created by copying over their
		// local ids. Without this, updateSyncData would have no local rows to attach g1 and n1 to.
		update.getGroupsInfo().setLocal_id(group.getLocal_id());
		update.getNotesInfo().setLocal_id(note.getLocal_id());
		update.getNotesInfo().setUpload_status("1");
		mDao.updateSyncData(update);

		// The next batch sends g1 and n1 again as inserts and also updates n1. One group and one
		// note are expected, so re-inserting ids that are already stored must not create copies,
		// and the update must win.
		sync("{systime:'101',groups:{insert:[{id:'g1',type:'1',name:'Trip'}]},"
				+ "customer_notes:{insert:[" + note("n1", "g1", "draft", "1") + "],"
				+ "update:[{id:'n1',group_id:'g1',data_type:'3',notes:'edited elsewhere'}]}}");

		CGroupsInfo stored = onlyGroup();
		assertEquals("g1", stored.getId());
		assertEquals("0", stored.getEditNum());
		List<CNotesInfo> notes = mDao.queryGroupNotes(stored.getLocal_id(), null, null);
		assertEquals(1, notes.size());
		assertEquals("edited elsewhere", notes.get(0).getNotes());
	}

	/** Text added after a note (the OCR result) gets an idx between that note and the next one by idx, not by storage order. */
	@Test
	public void textAddedAfterANoteLandsBeforeTheNextNoteByIdx() {
		// The notes are stored in the order n1, n3, n2, so storage order differs from idx order.
		sync("{systime:'100',groups:{insert:[{id:'g1',type:'1'}]},customer_notes:{insert:["
				+ note("n1", "g1", "one", "1") + "," + note("n3", "g1", "three", "3") + "," + note("n2", "g1", "two", "2") + "]}}");

		// Element 1 of the returned array is the new text note. Its idx is 1.5, between n1's 1 and
		// n2's 2. If the next note were taken by storage order, the neighbour would be n3 with idx
		// 3 instead.
		CNotesInfo added = mDao.updateLocalNotes(mDao.queryNotes("n1", false).getLocal_id(), "read text")[1];
		assertEquals("1.5", added.getIdx());
		// the group's notes, newest first: three, two, the added text, one
		List<CNotesInfo> notes = mDao.queryGroupNotes(onlyGroup().getLocal_id(), null, null);
		assertEquals(4, notes.size());
		assertEquals("two", notes.get(1).getNotes());
		assertEquals(added.getLocal_id(), notes.get(2).getLocal_id());
	}

	/**
	 * Uses the same path as a server batch: lenient Gson parsing into IncSyncDataEntity, wrapped
	 * in CIncSyncData, then incSyncData.
	 */
	private void sync(String json) {
		mDao.incSyncData(new CIncSyncData(new Gson().fromJson(json, IncSyncDataEntity.class)));
	}

	private CGroupsInfo onlyGroup() {
		// The test fails right here unless exactly one group is stored.
		List<CGroupsInfo> groups = mDao.querySyncData(null, null, true, false);
		assertEquals(1, groups.size());
		return groups.get(0);
	}

	/**
	 * Builds a text note (data_type 3). The id and text go into the JSON unescaped, so they must
	 * not contain a single quote.
	 */
	private static String note(String id, String group, String text, String idx) {
		return "{id:'" + id + "',group_id:'" + group + "',data_type:'3',notes:'" + text + "',idx:'" + idx + "'}";
	}
}
