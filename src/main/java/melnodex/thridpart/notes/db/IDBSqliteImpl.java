/*
 * Stores groups, notes, reminders, customers (with their policy, family, property and relation
 * rows), tags, the user record, sign-in names and report-template read flags in SQLite tables
 * reached through one CSqliteBDOpenHelper. Data from the server enters through incSyncData,
 * updateBatchRecord and the replace and update methods, and many of them also write the server
 * systime for the current user id into table_systime_18. Local edits set upload_status to "2" on
 * notes and groups, and group2locallist and group2localnotes select rows by upload_status. Rows
 * are linked both by SQLite row ids (local_id, local_group_id, local_remind_id) and by server ids
 * (id, group_id, remind_id). The private converters rebuild beans from cursor rows by column name,
 * so each query has to return the columns they read.
 */
package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CIncSyncRemind;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.notes.entity.CCustomerRelationEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.utils.PinyinUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * sqlite数据库实现类
 *
 * SQLite-backed store for groups, notes and reminders. Each public method opens its own database
 * and closes it before returning. The private helpers that take a db leave opening and closing to
 * their caller.
 */
public class IDBSqliteImpl implements IDBSqliteDao {


	/**
	 * The only source of database handles for this class. It also adds missing columns through
	 * onAlter during onSqliteUpgrade.
	 */
	private CSqliteBDOpenHelper mSqliteBDOpenHelper;

	/**
	 * Treats null and whitespace-only text as empty. Ids and search words pass through this check,
	 * so " " behaves like a missing value everywhere in this class.
	 */
	private boolean isTextEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * A null list counts as empty, the same as a list with zero elements.
	 */
	private boolean isListEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/** 检查表中是否已有该列 */
	private boolean isExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean exists = false;
		Cursor cursor = null;
		try {
			// Selecting one row with * still gives the column names when the table has no rows, so
			// getColumnIndex can decide from the header alone. Any exception, such as a missing
			// table, is swallowed and reported as false, so the caller will then try to add the
			// column.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				exists = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return exists;
	}

	/**
	 * dbSuffix is passed to the helper unchanged. No database is opened until a method asks the
	 * helper for one.
	 */
	public IDBSqliteImpl(Context context, String dbSuffix) {
		mSqliteBDOpenHelper = new CSqliteBDOpenHelper(context, dbSuffix);
	}

	/**
	 * Runs every column check and backfill of onSqliteUpgradeColumn in one transaction. The writes
	 * commit only when setTransactionSuccessful is reached before endTransaction.
	 */
	@Override
	public void onSqliteUpgrade() {
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		onSqliteUpgradeColumn(db);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/** 补齐旧数据库中缺少的列 */
	private void onSqliteUpgradeColumn(SQLiteDatabase db) {
// table_notes_8
		if (!isExists(db, "table_notes_8", "idx")) {
			// When idx is newly added, every existing note gets a value derived from its
			// local_create_time through DateUtils.idx. The idx-ordered queries (queryGroupNotes,
			// queryLastText) need this key.
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "idx");
			String sql = "SELECT " + "local_id" + "," + "local_create_time"
					+ " FROM " + "table_notes_8";
			Cursor cursor = db.rawQuery(sql, null);
			ContentValues values = new ContentValues();
			while (cursor.moveToNext()) {
				String local_create_time = cursor.getString(cursor.getColumnIndex("local_create_time"));
				values.clear();
				values.put("idx", DateUtils.getInstance().idx(local_create_time));
				String local_id = cursor.getString(cursor.getColumnIndex("local_id"));
				// Each row is matched on its own local_id, which is read back as text and placed
				// directly into the where clause.
				db.update("table_notes_8", values, "local_id" + " = " + local_id, null);
			}
			cursor.close();
		}
        // The remaining checks only add columns. Existing rows hold NULL in each new column until
        // later writes fill it.
        if (!isExists(db, "table_notes_8", "insert_time")) {
            mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "insert_time");
        }
		if (!isExists(db, "table_notes_8", "local_remind_id")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "local_remind_id");
		}
		if (!isExists(db, "table_notes_8", "remind_id")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "remind_id");
		}
//table_remind_3
		if (!isExists(db, "table_remind_3", "data_type")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "data_type");
		}
		if (!isExists(db, "table_remind_3", "url")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "url");
		}
		if (!isExists(db, "table_remind_3", "file_size")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "file_size");
		}
		if (!isExists(db, "table_remind_3", "url_title")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "url_title");
		}
		if (!isExists(db, "table_remind_3", "url_img")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "url_img");
		}
		if (!isExists(db, "table_remind_3", "url_content")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "url_content");
		}
//table_groups_8
		if (!isExists(db, "table_groups_8", "offline")) {
			mSqliteBDOpenHelper.onAlter(db, "table_groups_8", "offline");
		}
//table_user_9
		if (!isExists(db, "table_user_9", "visiting_card")) {
			mSqliteBDOpenHelper.onAlter(db, "table_user_9", "visiting_card");
		}
//table_notes_8
		if (!isExists(db, "table_notes_8", "content_size")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "content_size");
		}
//table_remind_3
		if (!isExists(db, "table_remind_3", "address")) {
			mSqliteBDOpenHelper.onAlter(db, "table_remind_3", "address");
		}
//table_notes_8
		if (!isExists(db, "table_notes_8", "ilock")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "ilock");
		}
		if (!isExists(db, "table_notes_8", "icenter")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "icenter");
		}
		if (!isExists(db, "table_notes_8", "iproject")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "iproject");
		}
		if (!isExists(db, "table_notes_8", "more_notes")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "more_notes");
		}
		if (!isExists(db, "table_notes_8", "show_more")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "show_more");
		}
//table_user_9
		if (!isExists(db, "table_user_9", "experience")) {
			mSqliteBDOpenHelper.onAlter(db, "table_user_9", "experience");
		}
//table_notes_8
		if (!isExists(db, "table_notes_8", "ippt")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "ippt");
		}
//table_groups_8
		if (!isExists(db, "table_groups_8", "iquote")) {
			mSqliteBDOpenHelper.onAlter(db, "table_groups_8", "iquote");
		}
//table_notes_8
		if (!isExists(db, "table_notes_8", "quote_recordid")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "quote_recordid");
		}
//table_notes_8
		if (!isExists(db, "table_notes_8", "ilinktype")) {
			mSqliteBDOpenHelper.onAlter(db, "table_notes_8", "ilinktype");
		}
//table_groups_8
		if (!isExists(db, "table_groups_8", "icooperate_off")) {
			mSqliteBDOpenHelper.onAlter(db, "table_groups_8", "icooperate_off");
		}
//table_groups_8
		if (!isExists(db, "table_groups_8", "cooperate_goupid")) {
			mSqliteBDOpenHelper.onAlter(db, "table_groups_8", "cooperate_goupid");
		}
	}

	/********************************** CUserInfo 用户信息表 ************************************************/
	@Override
	public CUserInfo queryUser(String userID) {
		// Stays null when no row matches, and null is what the caller receives.
		CUserInfo cUserInfo = null;
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		// With a blank userID there is no where clause, so the most recently updated user row of
		// any id is returned.
		if (!isTextEmpty(userID)) {
			selection = "id" + " = ?";
			selectionArgs = new String[] { userID };
		}
		String orderBy = "local_update_time" + " DESC";
		// Ordering by local_update_time DESC with limit "1" picks the newest row. replaceUser
		// stamps that column with the current time on every save.
		Cursor cursor = db.query("table_user_9", null, selection, selectionArgs, null, null, orderBy, "1");
		// At most one row comes back because of the limit, so this loop runs zero or one time.
		while (cursor.moveToNext()) {
			cUserInfo = new CUserInfo();
			cUserInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			cUserInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			cUserInfo.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
			cUserInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			cUserInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			cUserInfo.setLeader_id(cursor.getString(cursor.getColumnIndex("leader_id")));
			cUserInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			cUserInfo.setMobile1(cursor.getString(cursor.getColumnIndex("mobile1")));
			cUserInfo.setMobile2(cursor.getString(cursor.getColumnIndex("mobile2")));
			cUserInfo.setWeichat(cursor.getString(cursor.getColumnIndex("weichat")));
			cUserInfo.setQq(cursor.getString(cursor.getColumnIndex("qq")));
			cUserInfo.setCompany(cursor.getString(cursor.getColumnIndex("company")));
			cUserInfo.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			cUserInfo.setIs_leader(cursor.getString(cursor.getColumnIndex("is_leader")));
			cUserInfo.setHead_url(cursor.getString(cursor.getColumnIndex("head_url")));
			cUserInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			cUserInfo.setShare(cursor.getString(cursor.getColumnIndex("share")));
			cUserInfo.setIs_remind(cursor.getString(cursor.getColumnIndex("is_remind")));
			cUserInfo.setCipher(cursor.getString(cursor.getColumnIndex("cipher")));
			cUserInfo.setCity_code(cursor.getString(cursor.getColumnIndex("city_code")));
			cUserInfo.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			cUserInfo.setMcnt(cursor.getString(cursor.getColumnIndex("mcnt")));
			cUserInfo.setIs_tag_dynamic(cursor.getString(cursor.getColumnIndex("is_tag_dynamic")));
			cUserInfo.setIs_need_validate(cursor.getString(cursor.getColumnIndex("is_need_validate")));
			cUserInfo.setIs_modify_password(cursor.getString(cursor.getColumnIndex("is_modify_password")));
			cUserInfo.setSystem_msg_new(cursor.getString(cursor.getColumnIndex("system_msg_new")));
			cUserInfo.setHx_uuid(cursor.getString(cursor.getColumnIndex("hx_uuid")));
			cUserInfo.setVisiting_card(cursor.getString(cursor.getColumnIndex("visiting_card")));
			cUserInfo.setExperience(cursor.getString(cursor.getColumnIndex("experience")));
			cUserInfo.setSyncToken(cursor.getString(cursor.getColumnIndex("synctoken")));
			cUserInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
		}
		cursor.close();
		db.close();
		return cUserInfo;
	}
	
	/**
	 * Writes every profile field in one REPLACE, so any row that clashes on the table's key is
	 * removed and rebuilt from this bean alone.
	 */
	@Override
	public void replaceUser(CUserInfo cUserInfo) {
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", cUserInfo.getId());
		values.put("username", cUserInfo.getUsername());
		values.put("realname", cUserInfo.getRealname());
		values.put("password", cUserInfo.getPassword());
		values.put("nickname", cUserInfo.getNickname());
		values.put("leader_id", cUserInfo.getLeader_id());
		values.put("email", cUserInfo.getEmail());
		values.put("mobile1", cUserInfo.getMobile1());
		values.put("mobile2", cUserInfo.getMobile2());
		values.put("weichat", cUserInfo.getWeichat());
		values.put("qq", cUserInfo.getQq());
		values.put("company", cUserInfo.getCompany());
		values.put("position", cUserInfo.getPosition());
		values.put("is_leader", cUserInfo.getIs_leader());
		values.put("head_url", cUserInfo.getHead_url());
		values.put("sex", cUserInfo.getSex());
		values.put("share", cUserInfo.getShare());
		values.put("is_remind", cUserInfo.getIs_remind());
		values.put("cipher", cUserInfo.getCipher());
		values.put("city_code", cUserInfo.getCity_code());
		values.put("birthday", cUserInfo.getBirthday());
		values.put("mcnt", cUserInfo.getMcnt());
		values.put("is_need_validate", cUserInfo.getIs_need_validate());
		values.put("is_tag_dynamic", cUserInfo.getIs_tag_dynamic());
		values.put("is_modify_password", cUserInfo.getIs_modify_password());
		values.put("synctoken", cUserInfo.getSyncToken());
		values.put("system_msg_new", cUserInfo.getSystem_msg_new());
		values.put("update_time", cUserInfo.getUpdate_time());
		// local_update_time gets the local creation time, not a server value. This is what makes
		// queryUser return the latest saved user.
		values.put("local_update_time", DateUtils.getInstance().createDate());
		values.put("hx_uuid", cUserInfo.getHx_uuid());
		values.put("visiting_card", cUserInfo.getVisiting_card());
		values.put("experience", cUserInfo.getExperience());
		// REPLACE does not merge fields: a column whose getter returns null is stored as NULL.
		db.replace("table_user_9", null, values);
		db.close();
	}
	
	/**
	 * Writes only id, name, synctoken and update_time. Because this is a REPLACE, any other column
	 * of a clashing row ends up at its default. A blank userID returns before the database is
	 * opened.
	 */
	@Deprecated
	@Override
	public void replaceUser(String userID, String name, String syncToken) {
		if (isTextEmpty(userID)) return ;
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", userID);
		values.put("name", name);
		values.put("synctoken", syncToken);
		values.put("update_time", DateUtils.getInstance().createDate());
		db.replace("table_user_9", null, values);
		db.close();
	}

	/************************************* CTypeList 标签列表 *******************************************/
	@Override
	public void replaceTypeList(CTypeList cTypeList) {
		// Rebuilds table_labels_8 from the tag list and keeps the tags_index of tags that already
		// existed, so a server refresh does not reorder tags the user had arranged.
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		// The read, delete and reinsert steps share one transaction, so an interrupted refresh
		// does not leave the table empty.
		db.beginTransaction();
		ContentValues values = new ContentValues();
		if (cTypeList != null) {
			List<ActionTagsListEntity.CActionTagsList> taglist = cTypeList.getTaglist();
			// An empty or null tag list goes to the else branch and only clears the table.
			if (!isListEmpty(taglist)) {
				// 保留已有标签的排序号
				Map<String, String> map_index = new HashMap<>();
				// Existing order numbers are captured by tag id before the table is wiped, because
				// the delete that follows removes them.
				Cursor cursor = db.query("table_labels_8", null, null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					String tag_id = cursor.getString(cursor.getColumnIndex("id"));
					String tags_index = cursor.getString(cursor.getColumnIndex("tags_index"));
					map_index.put(tag_id, tags_index);
				}
				cursor.close();
				// Every old row is removed. Tags absent from the new list are gone for good, even
				// if they had an index.
				db.delete("table_labels_8", null, null);
				// maxIndex ends up as the largest numeric index among old tags that also appear in
				// the new list. New tags are numbered after it.
				int maxIndex = 0;
				// When the table was empty, setIndex is not called, so the incoming beans keep
				// whatever index they already carry.
				if (map_index.size() != 0) {
					for (ActionTagsListEntity.CActionTagsList cActionTagsList : taglist) {
						String index = map_index.get(cActionTagsList.getId());
						if (index != null && index.trim().length() != 0) {
							// Integer.parseInt expects a stored index such as "0003". A
							// non-numeric stored value throws here and the transaction is not
							// marked successful.
							maxIndex = Math.max(maxIndex, Integer.parseInt(index));
						}
						// A tag with no stored index is given null here, which makes the insert
						// loop treat it as new.
						cActionTagsList.setIndex(index);
					}
				}
				for (ActionTagsListEntity.CActionTagsList cActionTagsList : taglist) {
					values.clear();
					values.put("id", cActionTagsList.getId());
					values.put("name", cActionTagsList.getName());
					values.put("create_time", cActionTagsList.getCreate_time());
					values.put("delete_time", cActionTagsList.getDelete_time());
					// New tags are placed after all kept ones. Example: kept indexes "0001" and
					// "0003" give maxIndex 3, so two new tags receive "0004" and "0005".
					if (isTextEmpty(cActionTagsList.getIndex())) {
						// 新标签排在最后
						maxIndex++;
						// The zero padding keeps the text ordering used by queryTagsList in step
						// with numeric order, for values up to 9999.
						String index = String.format("%04d", maxIndex);
						values.put("tags_index", index);
					} else {
						values.put("tags_index", cActionTagsList.getIndex());
					}
					db.insert("table_labels_8", null, values);
				}
			} else {
				// An empty tag list clears every stored tag.
				db.delete("table_labels_8", null, null);
			}
		} else {
			// A null CTypeList also clears the table, the same as an empty list.
			db.delete("table_labels_8", null, null);
		}
		// Marks the delete and reinsert as committed. endTransaction then applies them.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Replaces the whole tag table with the given list and stores each tags_index exactly as
	 * supplied, with no renumbering, unlike replaceTypeList. A null or empty list leaves the table
	 * empty.
	 */
	@Override
	public void replaceTagsList(List<ActionTagsListEntity.CActionTagsList> list) {
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// The delete runs before the null check, so passing null still clears every tag.
		db.delete("table_labels_8", null, null);
		if (list != null && list.size() != 0) {
			ContentValues values = new ContentValues();
			for (ActionTagsListEntity.CActionTagsList cActionTagsList : list) {
				values.clear();
				values.put("id", cActionTagsList.getId());
				values.put("name", cActionTagsList.getName());
				values.put("create_time", cActionTagsList.getCreate_time());
				values.put("delete_time", cActionTagsList.getDelete_time());
				values.put("tags_index", cActionTagsList.getIndex());
				db.insert("table_labels_8", null, values);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Returns tags ordered by tags_index. A missing table yields no rows rather than null, since
	 * the list is created before the loop.
	 */
	@Override
	public List<ActionTagsListEntity.CActionTagsList> queryTagsList() {
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		// tags_index is compared as text, so the %04d padding from replaceTypeList is what gives
		// numeric order.
		String orderBy = "tags_index" + " ASC";
		Cursor cursor = db.query("table_labels_8", null, null, null, null, null, orderBy, null);
		List<ActionTagsListEntity.CActionTagsList> list = new ArrayList<>();
		while (cursor.moveToNext()) {
			ActionTagsListEntity.CActionTagsList cActionTagsList = new ActionTagsListEntity.CActionTagsList();
			cActionTagsList.setId(cursor.getString(cursor.getColumnIndex("id")));
			cActionTagsList.setName(cursor.getString(cursor.getColumnIndex("name")));
			cActionTagsList.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
			cActionTagsList.setDelete_time(cursor.getString(cursor.getColumnIndex("delete_time")));
			cActionTagsList.setIndex(cursor.getString(cursor.getColumnIndex("tags_index")));
			list.add(cActionTagsList);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/************************************* 系统时间 ************************************/
	@Override
	public String querySysTime() {
		// The user id from CNoteHttpPost is placed into the clause unquoted. The result is null
		// when no systime row exists for that user.
		String selection = "userid" + " = " + CNoteHttpPost.getInstance().getUserID();
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		// Limit "1" means at most one systime is read per call.
		Cursor cursor = db.query("table_systime_18", null, selection, null, null, null, null, "1");
		String systime = null;
		while (cursor.moveToNext()) {
			systime = cursor.getString(cursor.getColumnIndex("systime"));
		}
		cursor.close();
		db.close();
		return systime;
	}
	
	/**
	 * Writes one incremental sync batch from the server into the local SQLite tables. All writes for
	 * the batch run in a single transaction.
	 * A null batch returns before the database is opened. Each section (groups, reminds, notes,
	 * customers) is skipped when its part of the batch is null. Insert and update lists are
	 * skipped when null or empty.
	 */
	@Override
	public void incSyncData(CIncSyncData incSyncData) {
        // A null batch returns here before any database handle is requested.
        if (incSyncData == null){
            return;
        }
        // Start time for the duration logged after commit.
        long db_time = System.currentTimeMillis();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();

        //更新systime表
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        values.put("systime", incSyncData.getSystime());
        // REPLACE keeps a single systime per userid, assuming userid is the table's key, and it is
        // written first inside the same transaction as the data it describes.
        db.replace("table_systime_18", null, values);

        // Maps server group id to the new local row id for groups inserted in this batch. Notes in
        // the same batch can then find their group without another query.
        Map<String, String> map_groups = new HashMap<String,String>();
        //更新group表
        CIncSyncGroups incSyncGroups = incSyncData.getGroups();
        // Groups are applied before reminders and notes, so notes can resolve their local group
        // through map_groups or the table.
        if (incSyncGroups != null){
            List<CIncSyncGroups.CGroupsInfo> insert = incSyncGroups.getInsert();
            if (insert != null && insert.size() != 0){
                for (CIncSyncGroups.CGroupsInfo cGroupsInfo : insert){
                    // Type 1 also writes id, userid, is_share and offline, and copies the server
                    // create and update times into the local time columns.
                    addContentValuesGroups(values, 1, cGroupsInfo);
                    long index = db.insert("table_groups_8",null,values);
                    // insert returns -1 on failure. Such groups are not mapped, so notes that
                    // belong to them fall back to the table lookup.
                    if (index != -1) map_groups.put(cGroupsInfo.getId(), String.valueOf(index));
                }
            }
            List<CIncSyncGroups.CGroupsInfo> update = incSyncGroups.getUpdate();
            if (update != null && update.size() != 0){
                for (CIncSyncGroups.CGroupsInfo cGroupsInfo : update){
                    // Type 2 rewrites every mapped column, including archive_time, on the row
                    // whose server id matches.
                    addContentValuesGroups(values, 2, cGroupsInfo);
                    String whereClause = "id = ?";
                    // When no local row has this server id, the update changes nothing. Updates
                    // never create rows.
                    db.update("table_groups_8", values, whereClause, new String[]{String.valueOf(cGroupsInfo.getId())});
                }
            }
            //删除组
            deleteDatas(db, incSyncGroups.getDelete(), "table_groups_8");
        }

      //更新remind表
        CIncSyncRemind remind = incSyncData.getRemind();
        // Maps server remind id to local row id for reminders inserted in this batch, for the note
        // step below.
        Map<String, String> map_remind = new HashMap<String,String>();
        if (remind != null){
            List<CRemindInfo> insert = remind.getInsert();
            if (insert != null && insert.size() != 0){
                for (CRemindInfo cRemindInfo : insert){
                    // addContentValuesRemind treats types 1 and 2 alike, so inserted reminders
                    // carry their server id.
                    addContentValuesRemind(values, 2, cRemindInfo);
                    long index = db.insert("table_remind_3", null, values);
                    if (index != -1) map_remind.put(cRemindInfo.getId(), String.valueOf(index));
                }
            }
            List<CRemindInfo> update = remind.getUpdate();
            if (update != null && update.size() != 0){
                for (CRemindInfo cRemindInfo : update){
                    // Type 3 omits id, so the server id in the row is left as it is.
                    addContentValuesRemind(values, 3, cRemindInfo);
                    String whereClause = "id = ?";
                    db.update("table_remind_3", values, whereClause, new String[]{String.valueOf(cRemindInfo.getId())});
                }
            }
            // getDelete is a comma-separated list of server ids. Blank entries are skipped inside
            // deleteDatas.
            deleteDatas(db, remind.getDelete(), "table_remind_3");
        }
        
        //更新note表
        CIncSyncNotes notes = incSyncData.getNotes();
        if (notes != null){
        	List<CIncSyncNotes.CNotesInfo> insert = notes.getInsert();
        	if (insert != null && insert.size() != 0){
        		for (CIncSyncNotes.CNotesInfo cNotesInfo : insert){
        			// Server group id of the note. The note table also needs the local row id of
        			// that group.
        			String group_id = cNotesInfo.getGroup_id();//服务器
        			String local_group_id = queryLocalGroupID(db, group_id, map_groups);//数据库
        			// A note whose group is neither in this batch nor already stored is dropped,
        			// and no row is written for it.
        			if (isTextEmpty(local_group_id)) continue;  //本地没有对应的组，跳过
                    cNotesInfo.setLocal_group_id(local_group_id);
                    String remind_id = cNotesInfo.getRemind_id();//服务器
                    // Resolves the reminder the same way. A blank server remind_id gives null, and
                    // so does one that matches nothing.
                    String local_remind_id = queryLocalRemindID(db, remind_id, map_remind);//数据库
                    cNotesInfo.setLocal_remind_id(local_remind_id);
        			// Type 1 falls through into case 2 in addContentValuesNotes, so inserted notes
        			// also get data_type, and they are stored with upload_status "1".
        			addContentValuesNotes(values, 1, cNotesInfo);
        			db.insert("table_notes_8",null,values);
        		}
        	}
        	List<CIncSyncNotes.CNotesInfo> update = notes.getUpdate();
        	if (update != null && update.size() != 0){
        		for (CIncSyncNotes.CNotesInfo cNotesInfo : update){
        			String local_remind_id = queryLocalRemindID(db, cNotesInfo.getRemind_id(), map_remind);
        			cNotesInfo.setLocal_remind_id(local_remind_id);
        			// Type 5 rewrites content and remind_id but leaves local_group_id, idx and the
        			// local time columns unchanged.
        			addContentValuesNotes(values, 5, cNotesInfo);
        			String whereClause = "id = ?";
        			// Matches on server id. Notes not yet stored locally are not inserted by an
        			// update.
        			db.update("table_notes_8",values,whereClause, new String[]{String.valueOf(cNotesInfo.getId())});
        		}
        	}
        	// Deletes only the note rows. Groups and reminders are handled by their own delete
        	// lists.
        	deleteDatas(db, notes.getDelete(), "table_notes_8");
        }
        //更新customer表
        CIncSyncCustomers customers = incSyncData.getCustomers();
        if (customers != null){
            // Calls checkCalendarID once with true before any customer row is touched.
            // replaceTableFPPR calls it again for each customer.
            PolicysUtils.getInstance().checkCalendarID(true);
        	List<CCustomerInfo> insert = customers.getInsert();
        	if (insert != null && insert.size() != 0){
        		for (CCustomerInfo cCustomerInfo : insert) {
        			// Type 1 falls through into case 2, so the insert carries id plus every
        			// profile column and the pinyin forms of the name.
        			addContentValuesCustomer(values, 1, cCustomerInfo);
        			db.insert("table_customers_8",null,values);
        			//更新关联表
        			replaceTableFPPR(db, cCustomerInfo, true,false);
        		}
        	}
        	
    		List<CCustomerInfo> update = customers.getUpdate();
        	if (update != null && update.size() != 0){
        		for (CCustomerInfo cCustomerInfo : update) {
        			// Type 2 writes every profile column except id. The row whose server id
        			// matches is overwritten.
        			addContentValuesCustomer(values, 2, cCustomerInfo);
        			String whereClause = "id = ?";
        			db.update("table_customers_8",values, whereClause, new String[]{String.valueOf(cCustomerInfo.getId())});
        			//更新关联表
        			replaceTableFPPR(db, cCustomerInfo, true,false);
        		}
        	}
        	//删除联系人及关联数据
        	if (!isTextEmpty(customers.getDelete())) {
        		// Ids are trimmed for the customer delete. The split pieces are not checked for
        		// blank entries.
        		String[] delID = customers.getDelete().split(",");
        		if (delID != null) {
        			for (String id : delID) {
        				// Removes the customer row itself. Its dependent rows are handled next.
        				db.delete("table_customers_8", "id = ?", new String[]{id.trim()});
        				//删除customerID关联的相关信息
        				CCustomerInfo info = new CCustomerInfo(id);
        				// replaceTableFPPR deletes the policy (with their calendar events),
        				// family, property and relation rows for this id. It then inserts only
        				// what the bare bean's lists contain.
        				replaceTableFPPR(db, info, true, false);
        			}
        		}
        	}
        }
        // Commits every section of the batch together. The elapsed time is logged only after the
        // database is closed.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // The logged time covers opening, every section of the batch and the commit.
        LogUtils.i("incSyncData db time: "+(System.currentTimeMillis()-db_time));
	}
	
	/**
	 * Fills values for table_groups_8. Type 1 is an insert from the server, type 2 a full server
	 * update and type 3 a partial local update. Other types write only the common columns.
	 */
	private void addContentValuesGroups(ContentValues values, int type, CGroupsInfo cGroupsInfo){
        values.clear();
        // These eight columns are written for every type, so even type 3 overwrites type, name,
        // customerid and the server times with the bean's values, nulls included.
        values.put("type", cGroupsInfo.getType());
        values.put("name", cGroupsInfo.getName());
        values.put("customerid", cGroupsInfo.getCustomer_id());
        values.put("create_time", cGroupsInfo.getCreate_time());
        values.put("update_time", cGroupsInfo.getUpdate_time());
        values.put("iquote", cGroupsInfo.getIquote());
        values.put("icooperate_off",cGroupsInfo.getIcooperate_off());
        values.put("cooperate_goupid", cGroupsInfo.getCooperate_goupid());
        switch (type){
            // Local create and update times are copied from the server times, so newly synced
            // groups sort by server time in local_update_time order.
            case 1://insert
                values.put("id", cGroupsInfo.getId());
                values.put("userid", cGroupsInfo.getUser_id());
                values.put("local_create_time", cGroupsInfo.getCreate_time());
                values.put("local_update_time", cGroupsInfo.getUpdate_time());
                values.put("is_share", cGroupsInfo.getShare());
                values.put("offline", cGroupsInfo.getOffline());
                break;
            // Same as type 1 plus archive_time.
            case 2://update all
            	values.put("id", cGroupsInfo.getId());
                values.put("userid", cGroupsInfo.getUser_id());
                values.put("archive_time", cGroupsInfo.getArchive_time());
                values.put("local_create_time", cGroupsInfo.getCreate_time());
                values.put("local_update_time", cGroupsInfo.getUpdate_time());
                values.put("is_share", cGroupsInfo.getShare());
                values.put("offline", cGroupsInfo.getOffline());
                break;
            // Stamps local_update_time with the current time, not a server value. Queries ordered
            // by local_update_time DESC then list this group first.
            case 3://update part
            	values.put("id", cGroupsInfo.getId());
                values.put("archive_time", cGroupsInfo.getArchive_time());
                // createDate is evaluated each call, so two groups updated in one transaction can
                // get different stamps.
                values.put("local_update_time", DateUtils.getInstance().createDate());
            	break;
        }
	}
	
	/**
	 * Fills values for table_notes_8. Every type writes the common display columns, and the switch
	 * adds the columns for type 1 (server insert), 2 (type and photos only), 3 (replace after
	 * local edit), 4 (local create), 5 (server update) or 6 (replace of a note that already has a
	 * server id).
	 */
	private void addContentValuesNotes(ContentValues values, int type, CNotesInfo cNotesInfo){
		// Callers reuse one ContentValues across rows, so clearing first keeps columns from the
		// previous row or table out of this write.
		values.clear();
		//通用信息
		values.put("status", cNotesInfo.getStatus());
		values.put("dstatus", cNotesInfo.getDstatus());
		values.put("rl", cNotesInfo.getRl());
		values.put("remind_time", cNotesInfo.getRemind_time());
		values.put("done_nexttime", cNotesInfo.getDone_nexttime());
		values.put("create_time", cNotesInfo.getCreate_time());
		values.put("update_time", cNotesInfo.getUpdate_time());
		values.put("is_title", cNotesInfo.getIs_title());
		values.put("is_boldface", cNotesInfo.getIs_boldface());
		values.put("content_size", cNotesInfo.getContent_size());
		values.put("ilock", cNotesInfo.getIlock());
		
		values.put("icenter", cNotesInfo.getIcenter());
		values.put("iproject", cNotesInfo.getIproject());
        values.put("ippt", cNotesInfo.getIppt());
        
        values.put("more_notes", cNotesInfo.getMore_notes());
        values.put("show_more", cNotesInfo.getShow_more());
        
        values.put("quote_recordid", cNotesInfo.getQuote_recordid());
        values.put("ilinktype", cNotesInfo.getIlinktype());
        // Only cases 2 through 6 end with break. Case 1 falls into case 2.
        switch (type) {
        	case 1://insert
        		values.put("id", cNotesInfo.getId());
        		values.put("group_id", cNotesInfo.getGroup_id());
        		values.put("local_group_id", cNotesInfo.getLocal_group_id());
        		// "1" marks a note that came from the server. Local types 4 and updateNotes use
        		// "2" for pending changes.
        		values.put("upload_status", "1");
        		
        		values.put("notes", cNotesInfo.getNotes());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
        		values.put("audio_url", cNotesInfo.getAudio_url());
        		values.put("audio_length", cNotesInfo.getAudio_length());
        		values.put("url_title", cNotesInfo.getUrl_title());
        		values.put("url_img", cNotesInfo.getUrl_img());
        		values.put("url_path", cNotesInfo.getUrl_path());
        		values.put("idx", cNotesInfo.getIdx());
        		values.put("local_create_time", cNotesInfo.getLocal_create_time());
        		values.put("local_update_time", cNotesInfo.getLocal_update_time());
        		values.put("insert_time", cNotesInfo.getInsert_time());
        		//remind相关
        		values.put("remind_id", cNotesInfo.getRemind_id());
        		values.put("local_remind_id", cNotesInfo.getLocal_remind_id());
        	// Reached directly for type 2 and by fall-through from type 1. For type 1 the photos
        	// and picture_size puts repeat the same values.
        	case 2://update part
        		values.put("data_type", cNotesInfo.getData_type());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
                break;
        	// No local_group_id and no local times are written, so an update with these values
        	// keeps the note in its group and position. upload_status comes from the bean.
        	case 3://replace all
        		//没有local_group_id
        		values.put("id", cNotesInfo.getId());
        		values.put("group_id", cNotesInfo.getGroup_id());
        		
        		values.put("notes", cNotesInfo.getNotes());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
        		values.put("audio_url", cNotesInfo.getAudio_url());
        		values.put("audio_length", cNotesInfo.getAudio_length());
        		values.put("url_title", cNotesInfo.getUrl_title());
        		values.put("url_img", cNotesInfo.getUrl_img());
        		values.put("url_path", cNotesInfo.getUrl_path());
        		
        		// Taken from the bean, so the caller decides whether the note counts as synced.
        		values.put("upload_status", cNotesInfo.getUpload_status());
        		
        		values.put("remind_id", cNotesInfo.getRemind_id());
        		break;
        	// Used when the app creates or saves a note locally. It writes the local group, order
        	// key and times, and fixes upload_status at "2" whatever the bean holds.
        	case 4://update part
        		values.put("local_group_id", cNotesInfo.getLocal_group_id());
        		// Ignores the bean's upload_status. updateLocalNotes sets "3" on its bean, but the
        		// stored value is "2".
        		values.put("upload_status", "2");
        		values.put("data_type", cNotesInfo.getData_type());
        		values.put("notes", cNotesInfo.getNotes());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
        		values.put("audio_url", cNotesInfo.getAudio_url());
        		values.put("audio_length", cNotesInfo.getAudio_length());
        		values.put("url_title", cNotesInfo.getUrl_title());
        		values.put("url_img", cNotesInfo.getUrl_img());
        		values.put("url_path", cNotesInfo.getUrl_path());
        		values.put("idx", cNotesInfo.getIdx());
        		values.put("local_create_time", cNotesInfo.getLocal_create_time());
        		values.put("local_update_time", cNotesInfo.getLocal_update_time());
        		values.put("insert_time", cNotesInfo.getInsert_time());
        		//remind相关
                values.put("local_remind_id", cNotesInfo.getLocal_remind_id());
        		break;
        	// Server update: no local_group_id, idx or local times, and upload_status "1".
        	case 5://update all
        		values.put("id", cNotesInfo.getId());
        		values.put("group_id", cNotesInfo.getGroup_id());
        		values.put("data_type", cNotesInfo.getData_type());
        		values.put("notes", cNotesInfo.getNotes());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
        		values.put("audio_url", cNotesInfo.getAudio_url());
        		values.put("audio_length", cNotesInfo.getAudio_length());
        		values.put("url_title", cNotesInfo.getUrl_title());
        		values.put("url_img", cNotesInfo.getUrl_img());
        		values.put("url_path", cNotesInfo.getUrl_path());
        		
        		// A server update marks the note as in sync, the same as an insert.
        		values.put("upload_status", "1");
    	        //提醒相关
    	        values.put("remind_id", cNotesInfo.getRemind_id());
    	        break;
        	// Like type 3 but without id and data_type, so a note that already has a server id
        	// keeps both.
        	case 6:
        		values.put("group_id", cNotesInfo.getGroup_id());
        		values.put("notes", cNotesInfo.getNotes());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
        		values.put("audio_url", cNotesInfo.getAudio_url());
        		values.put("audio_length", cNotesInfo.getAudio_length());
        		values.put("url_title", cNotesInfo.getUrl_title());
        		values.put("url_img", cNotesInfo.getUrl_img());
        		values.put("url_path", cNotesInfo.getUrl_path());
        		//这里也不存放local相关时间
        		values.put("upload_status", cNotesInfo.getUpload_status());
    	        //提醒相关
    	        values.put("remind_id", cNotesInfo.getRemind_id());
    	        break;
		}
	}
	
	/**
	 * Type 1 falls through into case 2, so it writes id plus every profile column, while type 2
	 * leaves id alone. Other types leave values empty.
	 */
	private void addContentValuesCustomer(ContentValues values, int type, CCustomerInfo cCustomerInfo){
        values.clear();
        // There is no break after case 1, so the case 2 puts run for both types.
        switch (type) {
            case 1://insert all
                values.put("id", cCustomerInfo.getId());
            case 2://update part
                values.put("name", cCustomerInfo.getName());
                // PinyinUtils returns the full form first and the short form second. Both are
                // stored for name searches and for short_pinyin ordering.
                String[] results = PinyinUtils.getInstance().pinyin(cCustomerInfo.getName());
                values.put("pinyin", results[0]);
                values.put("short_pinyin", results[1]);
                values.put("itype", cCustomerInfo.getItype());
                values.put("userid", cCustomerInfo.getUserid());
                values.put("home_address", cCustomerInfo.getHome_address());
                values.put("home_area", cCustomerInfo.getHome_area());
                values.put("office_address", cCustomerInfo.getOffice_address());
                values.put("office_area", cCustomerInfo.getOffice_area());
                values.put("email", cCustomerInfo.getEmail());
                values.put("head_url", cCustomerInfo.getHead_url());
                values.put("tels", cCustomerInfo.getTels());
                values.put("status", cCustomerInfo.getStatus());
                values.put("sex", cCustomerInfo.getSex());
                values.put("birthday", cCustomerInfo.getBirthday());
                values.put("id_number", cCustomerInfo.getId_number());
                values.put("dstatus", cCustomerInfo.getDstatus());
                values.put("labels", cCustomerInfo.getLabels());
                values.put("salary", cCustomerInfo.getSalary());
                values.put("position", cCustomerInfo.getPosition());
                values.put("company", cCustomerInfo.getCompany());
                values.put("own_town", cCustomerInfo.getOwn_town());
                values.put("married", cCustomerInfo.getMarried());
                values.put("married_remark", cCustomerInfo.getMarried_remark());
                values.put("is_child", cCustomerInfo.getIs_child());
                values.put("child_num", cCustomerInfo.getChild_num());
                values.put("is_parent", cCustomerInfo.getIs_parent());
                values.put("comments", cCustomerInfo.getComments());
                values.put("source", cCustomerInfo.getSource());
                values.put("source_userid", cCustomerInfo.getSource_userid());
                values.put("source_name", cCustomerInfo.getSource_name());
                values.put("isread", cCustomerInfo.getIsread());
                values.put("introducer", cCustomerInfo.getIntroducer());
                values.put("last_talk", cCustomerInfo.getLast_talk());
                values.put("is_promote", cCustomerInfo.getIs_promote());
                values.put("stick_time", cCustomerInfo.getStick_time());
                values.put("create_time", cCustomerInfo.getCreate_time());
                values.put("update_time", cCustomerInfo.getUpdate_time());
                values.put("customer_pic", cCustomerInfo.getCustomer_pic());
                values.put("card_pic", cCustomerInfo.getCard_pic());
                values.put("cards", cCustomerInfo.getCards());
                values.put("phones", cCustomerInfo.getPhones());
                values.put("emails", cCustomerInfo.getEmails());
                values.put("address", cCustomerInfo.getAddress());
                values.put("cards", cCustomerInfo.getCards());
            // Reached by fall-through from case 2 as well as by unknown types.
            default:
                break;
        }
	}
	
	/**
	 * Fills values for table_remind_3. The columns shared by all types are put first, including
	 * upload_status from the bean. Types 1 and 2 then add the server id, and type 3 leaves it out.
	 */
	private void addContentValuesRemind(ContentValues values, int type, CRemindInfo cRemindInfo){
        values.clear();

            values.put("title", cRemindInfo.getTitle());
            values.put("description", cRemindInfo.getRemark());
            values.put("customer_id", cRemindInfo.getCustomer_id());
            values.put("idx", cRemindInfo.getIdx());
            values.put("remind_date", cRemindInfo.getRemind_date());
            values.put("remind_time", cRemindInfo.getRemind_time());
            values.put("remind_way", cRemindInfo.getRemind_way());
            values.put("remind_cycle", cRemindInfo.getRemind_cycle());
            values.put("finish", cRemindInfo.getFinish());
            values.put("create_time", cRemindInfo.getCreate_time());
            values.put("update_time", cRemindInfo.getUpdate_time());
            values.put("upload_status", cRemindInfo.getUpload_status());
            values.put("data_type", cRemindInfo.getData_type());
            values.put("url", cRemindInfo.getUrl());
            values.put("file_size", cRemindInfo.getFile_size());
            values.put("url_title", cRemindInfo.getUrl_title());
            values.put("url_img", cRemindInfo.getUrl_img());
            values.put("url_content", cRemindInfo.getUrl_content());
            //add address
            values.put("address", cRemindInfo.getAddress());
        // Types 1 and 2 are identical. Both exist only as separate switch labels.
        switch (type){
            case 1://insert
            case 2://insert
                values.put("id", cRemindInfo.getId());
                break;
            case 3://update part
                break;
        }
	}

	/**
	 * Resolves a server group id to its local row id, first through groups inserted in this batch,
	 * then through the table. Returns null when neither has it.
	 */
	private String queryLocalGroupID(SQLiteDatabase db, String group_id, Map<String, String> map_groups){
		String local_group_id = map_groups.get(group_id);
		if (isTextEmpty(local_group_id)){
			// A null group_id becomes the text "null" through String.valueOf and is looked up as
			// that text.
			Cursor cursor = db.query("table_groups_8", null, "id = ?", new String[]{String.valueOf(group_id)}, null, null, null, null);
			// If several rows share the server id, the last one the cursor returns wins.
			while (cursor.moveToNext()){
				local_group_id = cursor.getString(cursor.getColumnIndex("local_id"));
			}
			cursor.close();
		}
		return local_group_id;
	}
    /**
     * Resolves a server remind id to its local row id through this batch's map, then the table.
     * Returns null for a blank id or one with no match.
     */
    private String queryLocalRemindID(SQLiteDatabase db, String remind_id, Map<String,String> map_remind){
        String local_remind_id = null;
        if (isTextEmpty(remind_id)) return local_remind_id;//如果服务器本身就是空，直接返回
        // Reminders inserted earlier in the same batch are found here without a query.
        local_remind_id = map_remind.get(remind_id);
        if (isTextEmpty(local_remind_id)){
            // A reminder updated but not inserted in this batch is found through its stored row.
            Cursor cursor = db.query("table_remind_3", null, "id = ?", new String[]{remind_id}, null, null, null, null);
            while (cursor.moveToNext()){
                local_remind_id = cursor.getString(cursor.getColumnIndex("local_id"));
            }
            cursor.close();
        }
        return local_remind_id;
    }
    
    /**
     * Deletes rows whose server id appears in a comma-separated list. Example: " 12, ,34" deletes
     * ids "12" and "34" and skips the blank middle entry.
     */
    private void deleteDatas(SQLiteDatabase db, String datas, String table_name){
    	if (datas != null && datas.trim().length() != 0){
    		String[] arrays_ids = datas.split(",");
    		if (arrays_ids != null && arrays_ids.length != 0){
        		for (String id : arrays_ids) {
        			// Blank pieces come from doubled or trailing commas. Each remaining piece is
        			// trimmed before matching.
        			if (id != null && id.trim().length() != 0){
        				db.delete(table_name, "id = ?", new String[]{id.trim()});
					}
				}
        	}
    	}
    }

    /**
     * Rebuilds the policy, family, property and optionally relation rows of one customer from the
     * bean's lists. The old rows are deleted first, so the bean's lists become the full new set.
     */
    private void replaceTableFPPR(SQLiteDatabase db, CIncSyncCustomers.CCustomerInfo customerInfo, boolean update_Relation, boolean isShowToast){
        // isShowToast is passed straight to PolicysUtils. Both the sync path (false) and the local
        // edit paths (true) call this.
        PolicysUtils.getInstance().checkCalendarID(isShowToast);
        String where = "customerid = ?";
        String[] whereArgs = new String[]{customerInfo.getId()};
        ContentValues contentValues = new ContentValues();
        //保单
        {
            String[] colums = new String[]{"event_id"};
            List<String> list_event_id = new ArrayList<String>();
            // The calendar event ids are read before the rows are deleted. They would be lost once
            // the rows go, and then the events could not be removed.
            Cursor cursor = db.query("table_policys_8", colums, where, whereArgs, null, null, null ,null);
            while(cursor.moveToNext()){
                list_event_id.add(cursor.getString(cursor.getColumnIndex("event_id")));
            }
            cursor.close();
            // Calendar events of the old policies are removed through PolicysUtils before the new
            // ones are added.
            PolicysUtils.getInstance().delEvent(list_event_id);
            db.delete("table_policys_8", where, whereArgs);

            List<CPolicysInfo> list_policys = customerInfo.getPolicys();
            if ((list_policys != null) && (list_policys.size() != 0)) {
                for (CPolicysInfo item : list_policys) {
                    // Each new policy gets a calendar event first, and the returned id is stored
                    // in event_id so a later rebuild can delete it.
                    long event_id = PolicysUtils.getInstance().addEvent(item, customerInfo.getName());
                    contentValues.clear();
                    contentValues.put("id", item.getId());
                    contentValues.put("customerid", item.getCustomer_id());
                    contentValues.put("policy_name", item.getPolicy_name());
                    contentValues.put("policy_type", item.getPolicy_type());
                    contentValues.put("repeat_period", item.getRepeat_period());
                    contentValues.put("remind", item.getRemind());
                    contentValues.put("is_remind", item.getIs_remind());
                    contentValues.put("expiration_time", item.getExpiration_time());
                    // The event id is stored as text. A failed addEvent leaves whatever number it
                    // returned.
                    contentValues.put("event_id", String.valueOf(event_id));
                    db.replace("table_policys_8", null, contentValues);
                }
            }
        }

        //家庭
        {
            // Family rows are deleted by the customer's id, while the inserted rows take
            // customerid from each item.
            db.delete("table_family_8", where, whereArgs);

            List<CFamilyInfo> family_list = customerInfo.getFamilys();
            if((family_list != null) && family_list.size() != 0){
                for(CFamilyInfo item : family_list){
                    contentValues.clear();
                    contentValues.put("id",item.getId());
                    contentValues.put("name",item.getName());
                    contentValues.put("data_type", item.getData_type());
                    contentValues.put("birthday",item.getBirthday());
                    contentValues.put("id_number", item.getId_number());
                    contentValues.put("customerid", item.getCustomer_id());
                    db.replace("table_family_8", null, contentValues);
                }
            }
        }
        //财产
        {
            // Property rows follow the same delete-then-replace pattern.
            db.delete("table_property_8", where, whereArgs);
            List<CPropertyInfo> property_list = customerInfo.getPropertys();
            if((property_list != null) && (property_list.size() != 0)){
                for(CPropertyInfo item : property_list){
                    contentValues.clear();
                    contentValues.put("id",item.getId());
                    contentValues.put("data_type",item.getData_type());
                    contentValues.put("customerid", item.getCustomer_id());
                    contentValues.put("remark",item.getRemark());
                    db.replace("table_property_8", null, contentValues);
                }
            }
        }

        //关系
        if(update_Relation){
            // Relation rows are rebuilt only when update_Relation is true. The sync path passes
            // true, while replaceCustomer and updateArchive pass false and keep existing
            // relations.
            db.delete("table_relation_8", where, whereArgs);
            List<CRelationshipInfo> relationship_list = customerInfo.getRelations();
            if((relationship_list != null) && (relationship_list.size() != 0)){
                for(CRelationshipInfo item : relationship_list){
                    contentValues.clear();
                    contentValues.put("id",item.getId());
                    contentValues.put("customerid", item.getCustomer_id());
                    contentValues.put("customer_relation_id", item.getCustomer_relation_id());
                    db.replace("table_relation_8", null, contentValues);
                }
            }
        }
    }

    /**
     * Returns one group of type 1 by local row id, filled with its customer, pending-edit count,
     * last text and up to six recent images. A blank id returns null before opening the database.
     */
    @Override
    public CIncSyncGroups.CGroupsInfo querySyncData(String local_group_id, boolean querySyscData) {
        CIncSyncGroups.CGroupsInfo sysc_groupsInfo = null;
        if(isTextEmpty(local_group_id)){
            return sysc_groupsInfo;
        }

        // Reads and the follow-up queries run in one transaction, so they see the same state.
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        String group_sql = "SELECT * FROM table_groups_8"
                + " WHERE type = 1";
        // When querySyscData is false, groups attached to a customer are excluded. Only rows with
        // customerid NULL qualify, so an empty string does not count as unattached.
        group_sql += querySyscData ? "":(" AND customerid IS NULL");
        group_sql += " AND local_id = ?";
        group_sql += " ORDER BY local_update_time DESC LIMIT 1";
        LogUtils.i("query group sql: " + group_sql);

        // The query ends with LIMIT 1, so the loop runs at most once.
        Cursor cursor = db.rawQuery(group_sql, new String[]{local_group_id});
        while(cursor.moveToNext()){
            sysc_groupsInfo = convertCursorToGroups(cursor);

            // queryCustomer returns an empty bean, not null, when the id is set but no customer
            // row exists.
            sysc_groupsInfo.setCustomerInfo(queryCustomer(db, sysc_groupsInfo.getCustomer_id()));
            sysc_groupsInfo.setEditNum(queryEditNumber(db, sysc_groupsInfo.getLocal_id()));

            // queryLastText returns the text in slot 0 and the note type in slot 1, both "" when
            // the group has no text-like notes.
            String[] lastText = queryLastText(db, sysc_groupsInfo.getLocal_id());
            sysc_groupsInfo.setLastText(lastText[0]);
            sysc_groupsInfo.setLastType(lastText[1]);

            // A null time means no cutoff, so the newest six images are returned.
            List<CIncSyncNotes.CNotesInfo> list_images = queryLastImage(db, sysc_groupsInfo.getLocal_id(), null);
            sysc_groupsInfo.setListImage(list_images);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return sysc_groupsInfo;
    }

    /**
     * Same as the five-argument form with no customer filter.
     */
    @Override
    public List<CIncSyncGroups.CGroupsInfo> querySyncData(String local_update_time,
              String limit, boolean querySyscData, boolean is_recall_data) {
        return querySyncData(null, local_update_time, limit, querySyscData, is_recall_data);
    }

    /**
     * Pages groups by local_update_time: pass the last row's local_update_time to get the next,
     * strictly older page. Each row is filled like the single-group query.
     */
    @Override
    public List<CIncSyncGroups.CGroupsInfo> querySyncData(String customer_id, String local_update_time,
                          String limit, boolean querySyscData, boolean is_recall_data) {
        List<CIncSyncGroups.CGroupsInfo> list = new ArrayList<CIncSyncGroups.CGroupsInfo>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();
        String group_sql = "SELECT * FROM table_groups_8 WHERE type NOT NULL";
        List<String> args = new ArrayList<String>();
        // Each optional clause adds its argument in the same order as its placeholder. Example:
        // time "T", customer "c" and limit "20" give args [T, c, 20].
        group_sql += (isTextEmpty(local_update_time)? "" : " AND local_update_time < ?");
        if(!isTextEmpty(local_update_time)){
            args.add(local_update_time);
        }
        // Without sync data, only groups whose customerid is NULL are listed.
        group_sql += querySyscData ? "":(" AND customerid IS NULL");
        // is_recall_data keeps only groups that already have a server id.
        group_sql += is_recall_data ? " AND id NOT NULL" : "";
        group_sql += (isTextEmpty(customer_id)? "" : " AND customerid = ?");
        if(!isTextEmpty(customer_id)){
            args.add(customer_id);
        }
        group_sql += " ORDER BY local_update_time DESC";
        // The limit is bound as text, and SQLite accepts it as a number. A blank limit returns
        // every matching row.
        group_sql += (isTextEmpty(limit)?"":" LIMIT ?");
        if(!isTextEmpty(limit)){
            args.add(limit);
        }
        LogUtils.i("query group sql: " + group_sql);

        // Each row triggers four more queries on the same database inside the transaction.
        Cursor cursor = db.rawQuery(group_sql, args.toArray(new String[args.size()]));
        while(cursor.moveToNext()){
            CIncSyncGroups.CGroupsInfo groupsInfo = convertCursorToGroups(cursor);

            groupsInfo.setCustomerInfo(queryCustomer(db, groupsInfo.getCustomer_id()));
            groupsInfo.setEditNum(queryEditNumber(db, groupsInfo.getLocal_id()));

            String[] lastText = queryLastText(db, groupsInfo.getLocal_id());
            groupsInfo.setLastText(lastText[0]);
            groupsInfo.setLastType(lastText[1]);

            List<CIncSyncNotes.CNotesInfo> list_images = queryLastImage(db, groupsInfo.getLocal_id(), null);
            groupsInfo.setListImage(list_images);

            list.add(groupsInfo);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Lists type-1 groups that have a server id, excluding one local group and optionally filtered
     * by a name substring, newest first. The result is used as a list of groups other than the
     * current one.
     */
    @Override
    public List<CIncSyncGroups.CGroupsInfo> querySyncDataBatch(String local_group_id, String keyword) {
        List<CIncSyncGroups.CGroupsInfo> list = new ArrayList<CIncSyncGroups.CGroupsInfo>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();
        String group_sql = "SELECT * FROM table_groups_8"
                + " WHERE type = 1"
                + " AND id NOT NULL";
        List<String> args = new ArrayList<String>();
        // A blank local_group_id excludes nothing.
        group_sql += (isTextEmpty(local_group_id)? "" : " AND local_id != ?");
        if(!isTextEmpty(local_group_id)){
            args.add(local_group_id);
        }
        // The placeholder is added here, but its argument is appended after the log call. The
        // order still matches, because the name test comes after the local_id test.
        group_sql += (isTextEmpty(keyword)? "" : " AND name LIKE ?");
        group_sql += " ORDER BY local_update_time DESC";
        LogUtils.i("query group sql: " + group_sql);

        // the keyword is bound as an argument so quotes in it cannot break the query
        if(!isTextEmpty(keyword)){
            args.add("%" + keyword + "%");
        }
        // The argument array is built only after both optional values are added, so it matches the
        // placeholders.
        String[] selectionArgs = args.toArray(new String[args.size()]);
        Cursor cursor = db.rawQuery(group_sql, selectionArgs);
        while(cursor.moveToNext()){
            CIncSyncGroups.CGroupsInfo groupsInfo = convertCursorToGroups(cursor);

            groupsInfo.setCustomerInfo(queryCustomer(db, groupsInfo.getCustomer_id()));
            groupsInfo.setEditNum(queryEditNumber(db, groupsInfo.getLocal_id()));

            String[] lastText = queryLastText(db, groupsInfo.getLocal_id());
            groupsInfo.setLastText(lastText[0]);
            groupsInfo.setLastType(lastText[1]);

            List<CIncSyncNotes.CNotesInfo> list_images = queryLastImage(db, groupsInfo.getLocal_id(), null);
            groupsInfo.setListImage(list_images);

            list.add(groupsInfo);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the most recently updated type-1 group that has at least one note, optionally for
     * one customer, or null when none qualifies.
     */
    @Override
    public CIncSyncGroups.CGroupsInfo querySyncData(String customer_id, String local_group_id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();
        // The IN subquery keeps only groups referenced by some note's local_group_id.
        String sql = "SELECT * FROM table_groups_8"
                + " WHERE type = 1"
                + " AND local_id"
                + " IN (SELECT table_notes_8.local_group_id"
                      + " FROM table_notes_8)";
        // The customer filter is optional. Without it, groups of all customers compete for the
        // single result.
        sql += (isTextEmpty(customer_id)? "" : " AND customerid = ?");
        sql += " ORDER BY local_update_time DESC LIMIT 1";
        LogUtils.i("query group sql: " + sql);

        CIncSyncGroups.CGroupsInfo groupsInfo = null;

        // Arguments are passed only when there is a placeholder to bind.
        Cursor cursor = db.rawQuery(sql, isTextEmpty(customer_id) ? null : new String[]{customer_id});
        // With LIMIT 1, only the first row is read.
        if(cursor.moveToFirst()){
            groupsInfo = convertCursorToGroups(cursor);

            groupsInfo.setCustomerInfo(queryCustomer(db, groupsInfo.getCustomer_id()));
            groupsInfo.setEditNum(queryEditNumber(db, groupsInfo.getLocal_id()));

            String[] lastText = queryLastText(db, groupsInfo.getLocal_id());
            groupsInfo.setLastText(lastText[0]);
            groupsInfo.setLastType(lastText[1]);

            List<CIncSyncNotes.CNotesInfo> list_images = queryLastImage(db, groupsInfo.getLocal_id(), null);
            groupsInfo.setListImage(list_images);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return groupsInfo;
    }

    /**
     * Builds a group bean from the current cursor row by column name, so the cursor has to carry
     * the table_groups_8 columns. Callers select * or table_groups_8.* for this.
     */
    private CIncSyncGroups.CGroupsInfo convertCursorToGroups(Cursor cursor){
        CIncSyncGroups.CGroupsInfo groupsInfo = new CIncSyncGroups.CGroupsInfo();
        groupsInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
        groupsInfo.setLocal_id(cursor.getString(cursor.getColumnIndex("local_id")));
        groupsInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        groupsInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        groupsInfo.setUser_id(cursor.getString(cursor.getColumnIndex("userid")));
        groupsInfo.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        groupsInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        groupsInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
        groupsInfo.setArchive_time(cursor.getString(cursor.getColumnIndex("archive_time")));
        // The stored upload_status goes into the bean's setUploda_status field.
        groupsInfo.setUploda_status(cursor.getString(cursor.getColumnIndex("upload_status")));
        groupsInfo.setLocal_create_time(cursor.getString(cursor.getColumnIndex("local_create_time")));
        groupsInfo.setLocal_update_time(cursor.getString(cursor.getColumnIndex("local_update_time")));
        //分享状态
        groupsInfo.setShare(cursor.getString(cursor.getColumnIndex("is_share")));
        //引用状态
        groupsInfo.setIquote(cursor.getString(cursor.getColumnIndex("iquote")));
        //业务协作确认状态
        groupsInfo.setIcooperate_off(cursor.getString(cursor.getColumnIndex("icooperate_off")));
        //业务协作空间 id
        groupsInfo.setCooperate_goupid(cursor.getString(cursor.getColumnIndex("cooperate_goupid")));
        return groupsInfo;
    }

    /**
     * Counts the group's notes with upload_status 2. That count is the number shown as pending
     * edits.
     */
    private String queryEditNumber(SQLiteDatabase db, String group_local_id){
        String edit_sql = "SELECT count(*) FROM table_notes_8"
                + " WHERE local_group_id"
                + " = ? AND "
                + "upload_status"
                + " = 2";
        Cursor edit_cursor = db.rawQuery(edit_sql, new String[]{group_local_id});
        // count(*) always returns exactly one row, so moveToFirst does not need a check.
        edit_cursor.moveToFirst();
        long edit_numbers = edit_cursor.getLong(0);
        edit_cursor.close();

        return String.valueOf(edit_numbers);
    }
    /**
     * Loads only id, sex, name, itype and stick_time of one customer. A blank id gives null, while
     * an unknown id gives an empty bean.
     */
    private CIncSyncCustomers.CCustomerInfo queryCustomer(SQLiteDatabase db, String  customer_id){
        CIncSyncCustomers.CCustomerInfo customerInfo = null;
        // Groups without a customer come back with a null customer.
        if(isTextEmpty(customer_id)){
            return customerInfo;
        }
        // Created before the query, so a missing row still yields a non-null bean with every field
        // unset.
        customerInfo = new CIncSyncCustomers.CCustomerInfo();
        String where = "id = ?";
        Cursor cursor = db.query("table_customers_8", null, where, new String[]{customer_id}, null, null, null, "1");
        // Limited to one row, so at most one set of fields is copied.
        while (cursor.moveToNext()) {
            customerInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
            customerInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            customerInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            customerInfo.setItype(cursor.getString(cursor.getColumnIndex("itype")));
            customerInfo.setStick_time(cursor.getString(cursor.getColumnIndex("stick_time")));
        }
        cursor.close();
        return customerInfo;
    }
    /**
     * Returns the latest note by idx among data types 3, 4, 5, 6, 10 and 11, as [content,
     * data_type]. For type 4 the content is audio_url instead of notes.
     */
    private String[] queryLastText(SQLiteDatabase db, String group_local_id){
        String where = "local_group_id = ?"
                + " AND (data_type = 3"
                + " OR data_type = 5"
                + " OR data_type = 6"
                + " OR data_type = 10"
                + " OR data_type = 11"
                + " OR data_type = 4"
                +")";
        // Ordering by idx DESC with limit 1 picks the note with the highest idx.
        Cursor cursor = db.query("table_notes_8", null, where, new String[]{group_local_id}, null, null, "idx DESC", "1");
        // Returned unchanged as two empty strings when the group has no matching note.
        String[] last_text = new String[]{"",""};
        if(cursor.moveToFirst()){
            last_text[1] = cursor.getString(cursor.getColumnIndex("data_type"));
            // Type 4 keeps its content in audio_url, so that column is read instead of notes.
            if("4".equals(last_text[1])){
                last_text[0] = cursor.getString(cursor.getColumnIndex("audio_url"));
            }else{
                last_text[0] = cursor.getString(cursor.getColumnIndex("notes"));
            }
        }
        cursor.close();
        return last_text;
    }
    /**
     * Returns up to six image notes (data_type 2) of a group, newest first. Only local_group_id,
     * local_create_time and photos are filled.
     */
    private List<CIncSyncNotes.CNotesInfo> queryLastImage(SQLiteDatabase db, String group_local_id, String local_create_time){
        String where = "local_group_id = ?"
                + " AND data_type = 2";
        where += !isTextEmpty(local_create_time) ?
        " AND local_create_time < ?" : "";
        // The argument array grows with the optional cutoff so it matches the placeholders.
        String[] whereArgs = !isTextEmpty(local_create_time) ?
                new String[]{group_local_id, local_create_time} : new String[]{group_local_id};
        // local_id breaks ties between images created at the same local time.
        String orderby = "local_create_time DESC,"
                + "local_id DESC";
        // The "6" caps how many images any caller receives.
        Cursor cursor = db.query("table_notes_8", null, where, whereArgs, null, null, orderby, "6");
        List<CIncSyncNotes.CNotesInfo> list = new ArrayList<CIncSyncNotes.CNotesInfo>();
        while(cursor.moveToNext()){
            CIncSyncNotes.CNotesInfo notesInfo = new CIncSyncNotes.CNotesInfo();
            notesInfo.setLocal_group_id(cursor.getString(cursor.getColumnIndex("local_group_id")));
            notesInfo.setLocal_create_time(cursor.getString(cursor.getColumnIndex("local_create_time")));
            notesInfo.setPhotos(cursor.getString(cursor.getColumnIndex("photos")));
            list.add(notesInfo);
        }
        cursor.close();
        return list;
    }

    /**
     * Pages image notes older than local_create_time. Returns null, not an empty list, when there
     * is no current user id or no group id.
     */
    @Override
    public List<CIncSyncNotes.CNotesInfo> queryNotesImage(String local_create_time, String groupID) {
        String userID = CNoteHttpPost.getInstance().getUserID();
        // The user id is only checked for presence. It is not used in the query.
        if(isTextEmpty(userID) || isTextEmpty(groupID)){
            return null;
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        List<CIncSyncNotes.CNotesInfo> list = queryLastImage(db, groupID, local_create_time);
        db.close();
        return list;
    }

    /**
     * Loads notes around a search hit in a group. It returns the matching note with the highest
     * idx and every later note, or the latest 20 notes when nothing matches. Blank group or text
     * gives an empty list.
     */
    @Override
    public List<CIncSyncNotes.CNotesInfo> queryGroupNotes(String groupID, String content) {
        List<CIncSyncNotes.CNotesInfo> list = new ArrayList<CIncSyncNotes.CNotesInfo>();
        // No database is opened for a blank group or search text.
        if(isTextEmpty(groupID) || isTextEmpty(content)){
            return list;
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        // the search text is bound as an argument so quotes in it cannot break the query
        String sql = "SELECT max(idx"
                + ") FROM table_notes_8"
                + " WHERE local_group_id"
                + " = ? AND notes"
                + " LIKE ? ORDER BY idx ASC";
        // max(idx) returns one row even with no match, holding NULL.
        Cursor cursor = db.rawQuery(sql, new String[]{groupID, "%" + content + "%"});
        cursor.moveToFirst();
        // Null when no note in the group contains the text.
        String max_idx = cursor.getString(0);
        cursor.close();

        // No match: falls back to the 20 notes with the highest idx.
        if(isTextEmpty(max_idx)){
            cursor.close();
            sql = "SELECT * FROM table_notes_8"
                    + " WHERE local_group_id"
                    + " = ? ORDER BY idx DESC LIMIT 20";

            // idx DESC with LIMIT 20 picks the newest 20 by order key. They are re-sorted
            // ascending below.
            cursor = db.rawQuery(sql, new String[]{groupID});
            // Every returned note carries the row count, for example 20 when the group has at
            // least 20 notes.
            int selection = cursor.getCount();
            while(cursor.moveToNext()){
                CIncSyncNotes.CNotesInfo notesInfo = convertCursorToNotes(cursor);
                notesInfo.setSelection(selection);
                notesInfo.setRemind_info(queryRemindInfo(db, notesInfo.getLocal_remind_id()));
                list.add(notesInfo);
            }

            // Text comparison of idx puts the 20 notes back into ascending order. A null idx in
            // any note would throw here.
            Collections.sort(list, new Comparator<CIncSyncNotes.CNotesInfo>() {
                @Override
                public int compare(CIncSyncNotes.CNotesInfo lhs, CIncSyncNotes.CNotesInfo rhs) {
                    return lhs.getIdx().compareTo(rhs.getIdx());
                }
            });
        }else {
            cursor.close();
            sql = "SELECT * FROM table_notes_8"
                    + " WHERE local_group_id"
                    + " = ?"
                    + " AND idx"
                    + " >= ?"
                    + " ORDER BY idx ASC";

            // Example: matches at idx 10 and 30 return the note at 30 and every note after it, in
            // ascending order.
            cursor = db.rawQuery(sql, new String[]{groupID, max_idx});
            // Every note from a hit carries selection 0, unlike the fallback branch.
            int selection = 0;
            while(cursor.moveToNext()){
                CIncSyncNotes.CNotesInfo notesInfo = convertCursorToNotes(cursor);
                notesInfo.setSelection(selection);
                notesInfo.setRemind_info(queryRemindInfo(db, notesInfo.getLocal_remind_id()));
                list.add(notesInfo);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Pages a group's notes backward by idx: pass the smallest idx already shown to get older
     * notes. Each note gets its reminder attached.
     */
    @Override
    public List<CIncSyncNotes.CNotesInfo> queryGroupNotes(String local_group_id, String idx, String limit) {
        List<CIncSyncNotes.CNotesInfo> notesList = new ArrayList<CIncSyncNotes.CNotesInfo>();
        // A blank group id returns an empty list without opening the database.
        if (isTextEmpty(local_group_id)){return notesList;}
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        String where = "local_group_id = ?";
        where += isTextEmpty(idx) ? "" : " AND idx < ?";
        // The optional idx argument is included only when the clause has its placeholder.
        String[] whereArgs = isTextEmpty(idx) ?
                new String[]{local_group_id} : new String[]{local_group_id, idx};
        // Newest first. Callers reverse the list if they need oldest first.
        String orderBy = "idx DESC";

        // A null limit returns every remaining note.
        Cursor cursor = db.query("table_notes_8", null, where, whereArgs, null, null, orderBy, limit);
        while(cursor.moveToNext()){
            CIncSyncNotes.CNotesInfo notesInfo = convertCursorToNotes(cursor);
            notesInfo.setRemind_info(queryRemindInfo(db, notesInfo.getLocal_remind_id()));
            notesList.add(notesInfo);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return notesList;
    }

    /**
     * Builds a full note bean from a table_notes_8 row by column name. Only notes columns are
     * read, so reminder data is attached separately.
     */
    private CIncSyncNotes.CNotesInfo convertCursorToNotes(Cursor c) {
        CIncSyncNotes.CNotesInfo notesInfo = new CIncSyncNotes.CNotesInfo();
        notesInfo.setLocal_id(c.getString(c.getColumnIndex("local_id")));
        notesInfo.setId(c.getString(c.getColumnIndex("id")));

        notesInfo.setGroup_id(c.getString(c.getColumnIndex("group_id")));
        notesInfo.setLocal_group_id(c.getString(c.getColumnIndex("local_group_id")));
        notesInfo.setUpload_status(c.getString(c.getColumnIndex("upload_status")));
        notesInfo.setStatus(c.getString(c.getColumnIndex("status")));
        notesInfo.setDstatus(c.getString(c.getColumnIndex("dstatus")));

        notesInfo.setData_type(c.getString(c.getColumnIndex("data_type")));
        notesInfo.setNotes(c.getString(c.getColumnIndex("notes")));
        notesInfo.setPhotos(c.getString(c.getColumnIndex("photos")));
        notesInfo.setPicture_size(c.getString(c.getColumnIndex("picture_size")));
        notesInfo.setAudio_url(c.getString(c.getColumnIndex("audio_url")));
        notesInfo.setAudio_length(c.getString(c.getColumnIndex("audio_length")));
        notesInfo.setRl(c.getString(c.getColumnIndex("rl")));
        notesInfo.setRemind_time(c.getString(c.getColumnIndex("remind_time")));
        notesInfo.setDone_nexttime(c.getString(c.getColumnIndex("done_nexttime")));
        notesInfo.setIs_title(c.getString(c.getColumnIndex("is_title")));
        notesInfo.setIs_boldface(c.getString(c.getColumnIndex("is_boldface")));
        notesInfo.setUrl_title(c.getString(c.getColumnIndex("url_title")));
        notesInfo.setUrl_img(c.getString(c.getColumnIndex("url_img")));
        notesInfo.setUrl_path(c.getString(c.getColumnIndex("url_path")));

        notesInfo.setCreate_time(c.getString(c.getColumnIndex("create_time")));
        notesInfo.setUpdate_time(c.getString(c.getColumnIndex("update_time")));
        notesInfo.setLocal_create_time(c.getString(c.getColumnIndex("local_create_time")));
        notesInfo.setLocal_update_time(c.getString(c.getColumnIndex("local_update_time")));
        notesInfo.setIdx(c.getString(c.getColumnIndex("idx")));

        // upload_status is read twice, into both upload_status and edit_status.
        notesInfo.setEdit_status(c.getString(c.getColumnIndex("upload_status")));
        notesInfo.setRemind_id(c.getString(c.getColumnIndex("remind_id")));
        notesInfo.setLocal_remind_id(c.getString(c.getColumnIndex("local_remind_id")));

        notesInfo.setContent_size(c.getString(c.getColumnIndex("content_size")));

        notesInfo.setIcenter(c.getString(c.getColumnIndex("icenter")));
        notesInfo.setIproject(c.getString(c.getColumnIndex("iproject")));
        notesInfo.setIlock(c.getString(c.getColumnIndex("ilock")));
        notesInfo.setIppt(c.getString(c.getColumnIndex("ippt")));
        notesInfo.setMore_notes(c.getString(c.getColumnIndex("more_notes")));
        notesInfo.setShow_more(c.getString(c.getColumnIndex("show_more")));
        notesInfo.setQuote_recordid(c.getString(c.getColumnIndex("quote_recordid")));
        notesInfo.setIlinktype(c.getString(c.getColumnIndex("ilinktype")));
        return notesInfo;
    }


    /**
     * Returns the group with the given local id, or creates a new type-1 group for customerID when
     * none exists. A blank id always leads to creation.
     */
    @Override
    public CIncSyncGroups.CGroupsInfo createLocalGroups(String local_group_id, String customerID) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();


        String selection = "local_id = ?";
        // A blank id is looked up as "-1".
        Cursor cursor = db.query("table_groups_8",
                null, selection, whereArgs(isTextEmpty(local_group_id) ? "-1" : local_group_id), null, null, null, "1");
        // The cursor stays open until after commit because the else branch reads from it.
        boolean exist = cursor.moveToFirst();

        CIncSyncGroups.CGroupsInfo groupsInfo = new CIncSyncGroups.CGroupsInfo();
        groupsInfo.setCustomer_id(customerID);
        // New groups get only type, local times and customer. name and the server id stay NULL
        // until sync.
        if (!exist) {
            String curLocalTime = DateUtils.getInstance().createDate();
            ContentValues cv = new ContentValues();
            cv.put("type", "1");
            cv.put("local_create_time", curLocalTime);
            cv.put("local_update_time", curLocalTime);
            cv.put("customerid", customerID);
            // The SQLite row id becomes the group's local_id. A failed insert gives "-1".
            long id = db.insert("table_groups_8", null, cv);
            groupsInfo.setLocal_id(id + "");
        } else {
            // For an existing group only local_id and name are copied. customer_id in the bean
            // stays the argument, not the stored value.
            groupsInfo.setLocal_id(cursor.getString(cursor.getColumnIndex("local_id")));
            groupsInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return groupsInfo;
    }

    /**
     * Deletes the group only when no note references it. Returns true whenever an id is given,
     * whether or not a row was removed.
     */
    @Override
    public boolean deleteLocalGroups(String local_id) {
        if (isTextEmpty(local_id))
            return false;
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        // The NOT IN subquery keeps groups that still have notes.
        String delSql = "DELETE FROM table_groups_8 WHERE local_id = ?"
                + " AND local_id NOT IN (SELECT local_group_id FROM table_notes_8)";
        db.execSQL(delSql, whereArgs(local_id));
        db.close();
        // The result does not tell whether the delete matched anything.
        return true;
    }

    /**
     * Deletes the group row unconditionally. Its notes are not touched. A blank id returns false.
     */
    @Override
    public boolean deleteLocalGroups(String local_group_id, String system_time) {
        if (isTextEmpty(local_group_id))
            return false;
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        // The systime is recorded only when provided, in the same call as the delete.
        if (!isTextEmpty(system_time)) {
            ContentValues cvISync = new ContentValues();
            cvISync.put("userid", CNoteHttpPost.getInstance().getUserID());
            cvISync.put("systime", system_time);
            db.replace("table_systime_18", null, cvISync);
        }
        String where = "local_id = ?";
        // Notes pointing to this local_group_id remain after the group row is gone.
        db.delete("table_groups_8", where, whereArgs(local_group_id));
        db.close();
        return true;
    }

    /**
     * Inserts a new group from the bean and writes the new row id back into its local_id. Only
     * type, local times, name and customer are stored.
     */
    @Override
    public CIncSyncGroups.CGroupsInfo createLocalGroups(CIncSyncGroups.CGroupsInfo groupsInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type", groupsInfo.getType());
        cv.put("local_create_time", groupsInfo.getLocal_create_time());
        cv.put("local_update_time", groupsInfo.getLocal_update_time());
        cv.put("name", groupsInfo.getName());
        cv.put("customerid", groupsInfo.getCustomer_id());
        // A failed insert returns -1, which ends up as local_id "-1".
        long id = db.insert("table_groups_8", null, cv);
        db.close();
        groupsInfo.setLocal_id(id + "");
        return groupsInfo;
    }

    /**
     * Records the systime, then applies a type-3 group update (id, archive_time, local_update_time
     * plus the common columns) to the row matching the bean's local_id.
     */
    @Override
    public void updateLocalGroups(CIncSyncGroups.CGroupsInfo groupsInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("userid", CNoteHttpPost.getInstance().getUserID());
        cv.put("systime", groupsInfo.getSystime());
        db.replace("table_systime_18", null, cv);

        // addContentValuesGroups clears cv first, so userid and systime from the replace above are
        // not written into the group row.
        addContentValuesGroups(cv, 3, groupsInfo);
        String where = "local_id = ?";
        db.update("table_groups_8", cv, where, whereArgs(groupsInfo.getLocal_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Saves one locally edited note. A reminder note first inserts or updates its reminder, then
     * the note is inserted or updated with type 4, and finally the group's local_update_time moves
     * to the note's time. getData_type must not be null.
     */
    @Override
    public CIncSyncNotes.CNotesInfo createLocalNotes(CIncSyncNotes.CNotesInfo notesInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        CRemindInfo remindInfo = notesInfo.getRemind_info();
        // The reminder is saved before the note values are built, so a newly inserted reminder's
        // local id lands in the note row.
        if (notesInfo.getData_type().equals("7") && remindInfo != null) {
            addContentValuesRemind(cv, 1, remindInfo);
            // A reminder without a local id is new. Its row id is written into both the note bean
            // and the reminder bean.
            if (isTextEmpty(remindInfo.getLocal_id())) {
                long remind_local_id = db.insert("table_remind_3", null, cv);
                notesInfo.setLocal_remind_id(remind_local_id + "");
                notesInfo.getRemind_info().setLocal_id(remind_local_id + "");
            } else {
                String where_remind = "local_id = ?";
                db.update("table_remind_3", cv, where_remind, whereArgs(remindInfo.getLocal_id()));
            }
        }

        // Type 4 stores the note with upload_status "2", so it is picked up as pending.
        addContentValuesNotes(cv, 4, notesInfo);

        // A note without a local id is inserted, and its new row id is written back. Otherwise the
        // existing row is updated.
        if (isTextEmpty(notesInfo.getLocal_id())) {
            long notes_local_id = db.insert("table_notes_8", null, cv);
            notesInfo.setLocal_id(notes_local_id + "");
        } else {
            String where_notes = "local_id = ?";
            db.update("table_notes_8", cv, where_notes, whereArgs(notesInfo.getLocal_id()));
        }

        String where_group = "local_id = ?";
        // The group takes the note's local_update_time, which lifts it to the top of lists ordered
        // by that column.
        addContentValuesLocalGroup(cv, notesInfo.getLocal_update_time(), 4);
        db.update("table_groups_8", cv, where_group, whereArgs(notesInfo.getLocal_group_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return notesInfo;
    }

    /**
     * Inserts an image note and its recognised-text note in that order in one transaction, then
     * moves the image note's group to the image note's time. Both beans come back with their new
     * local ids.
     */
    @Override
    public List<CIncSyncNotes.CNotesInfo> createLocalNotes(CIncSyncNotes.CNotesInfo pic_notes, CIncSyncNotes.CNotesInfo ocr_notes) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        // Both notes are always inserted as new rows, even if a bean already has a local_id.
        addContentValuesNotes(cv, 4, pic_notes);
        long notes_local_id = db.insert("table_notes_8", null, cv);
        pic_notes.setLocal_id(notes_local_id + "");

        addContentValuesNotes(cv, 4, ocr_notes);
        notes_local_id = db.insert("table_notes_8", null, cv);
        ocr_notes.setLocal_id(notes_local_id + "");

        String where_group = "local_id = ?";
        // Only the image note's group is touched. The text note is assumed to share it.
        addContentValuesLocalGroup(cv, pic_notes.getLocal_update_time(), 4);
        db.update("table_groups_8", cv, where_group, whereArgs(pic_notes.getLocal_group_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        List<CIncSyncNotes.CNotesInfo> notesInfoList = new ArrayList<>();
        notesInfoList.add(pic_notes);
        notesInfoList.add(ocr_notes);
        return notesInfoList;
    }

    /**
     * Inserts every note as a new local row (type 4) and then moves the group of the last note to
     * that note's local_update_time. A null or empty list comes back unchanged without opening the
     * database.
     */
    @Override
    public List<CIncSyncNotes.CNotesInfo> createLocalNotes(List<CIncSyncNotes.CNotesInfo> notesInfoList) {
        // The input is returned as-is, so null in gives null out.
        if (notesInfoList == null || notesInfoList.size() == 0)
            return notesInfoList;
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        for (CIncSyncNotes.CNotesInfo notesInfo : notesInfoList) {
            addContentValuesNotes(cv, 4, notesInfo);
            long notes_local_id = db.insert("table_notes_8", null, cv);
            notesInfo.setLocal_id(notes_local_id + "");
        }

        // Only the last note's group is updated, so the list is expected to belong to one group.
        CIncSyncNotes.CNotesInfo notesInfo = notesInfoList.get(notesInfoList.size() - 1);
        String where_group = "local_id = ?";
        addContentValuesLocalGroup(cv, notesInfo.getLocal_update_time(), 4);
        db.update("table_groups_8", cv, where_group, whereArgs(notesInfo.getLocal_group_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return notesInfoList;
    }

    /**
     * Puts local_update_time into cv for actions 1 and 4. Every caller passes 4.
     */
    private void addContentValuesLocalGroup(ContentValues cv, String local_update_time, int action) {
        cv.clear();
        // Any other action leaves cv empty after the clear.
        switch (action) {
            case 1:
            case 4:
                cv.put("local_update_time", local_update_time);
                break;
        }
    }

    /**
     * Builds selection arguments. A null value becomes the text "null" through String.valueOf.
     */
    private static String[] whereArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // The String overload chosen here is valueOf(Object), which is what turns null into
            // "null".
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Applies the result of an upload: records systime, marks the group synced, refreshes the
     * reminder, and writes server fields into the note, all in one transaction.
     */
    @Override
    public void updateSyncData(CNotesUpdate notesUpdate) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("userid", CNoteHttpPost.getInstance().getUserID());
        cv.put("systime", notesUpdate.getSystime());
        db.replace("table_systime_18", null, cv);

        CIncSyncGroups.CGroupsInfo groupsInfo = notesUpdate.getGroupsInfo();
        addContentValuesGroups(cv, 3, groupsInfo);
        // Added after the type-3 values, so the group counts as synced ("1").
        cv.put("upload_status", "1");
        String where = "local_id = ?";
        db.update("table_groups_8", cv, where, whereArgs(groupsInfo.getLocal_id()));

        CIncSyncNotes.CNotesInfo notesInfo = notesUpdate.getNotesInfo();
        CRemindInfo remindInfo = notesInfo.getRemind_info();
        // Only reminders already stored locally are updated. A reminder without a local id is
        // skipped.
        if (remindInfo != null && !isTextEmpty(remindInfo.getLocal_id())) {
            addContentValuesRemind(cv, 1, remindInfo);
            where = "local_id = ?";
            db.update("table_remind_3", cv, where, whereArgs(remindInfo.getLocal_id()));
        }

        where = "local_id = ?";
        String[] notesArgs = whereArgs(notesInfo.getLocal_id());

        Cursor cursor = db.query("table_notes_8", null, where,
                notesArgs, null, null, null, null);
        // The stored row decides which value set is used.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            // A note without a stored server id gets type 3, which writes the bean's id and so
            // records the id assigned by the server.
            if (isTextEmpty(id)) {
                addContentValuesNotes(cv, 3, notesInfo);
            } else {
                addContentValuesNotes(cv, 6, notesInfo);
            }
        } else
            addContentValuesNotes(cv, 3, notesInfo);
        cursor.close();
        // If no row has this local_id, the update matches nothing and no row is created.
        db.update("table_notes_8", cv, where, notesArgs);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Renames a group locally, marks it pending ("2") and stamps local_update_time with the
     * current time.
     */
    @Override
    public void updateGroupsName(String local_id, String groupName) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", groupName);
        // Pending status makes group2locallist pick the group up for upload.
        cv.put("upload_status", "2");
        cv.put("local_update_time", DateUtils.getInstance().createDate());

        String where = "local_id = ?";
        db.update("table_groups_8", cv, where, whereArgs(local_id));
        db.close();
    }

    /**
     * Saves a group name with its upload status. If the group has a server id it also records
     * systime, id and update_time. The group's data_type 100 header note is then removed and, for
     * pending status "2", recreated with the new name.
     */
    @Override
    public void updateGroupsName(CIncSyncGroups.CGroupsInfo groupsInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();

        String where = "local_id = ?";

        // The systime and server fields are written only when the server id is known.
        if (!isTextEmpty(groupsInfo.getId())) {
            ContentValues cvISync = new ContentValues();
            cvISync.put("userid", CNoteHttpPost.getInstance().getUserID());
            cvISync.put("systime", groupsInfo.getSystime());
            db.replace("table_systime_18", null, cvISync);

            cv.clear();

            cv.put("id", groupsInfo.getId());
            cv.put("update_time", groupsInfo.getUpdate_time());
        }
        // Status is taken from the bean, so the caller decides whether the rename is pending or
        // synced.
        cv.put("upload_status", groupsInfo.getUploda_status());
        cv.put("name", groupsInfo.getName());
        db.update("table_groups_8", cv, where, whereArgs(groupsInfo.getLocal_id()));

        // 删除该分组的分组头信息（data_type 100）
        where = "local_group_id = ?"
                + " AND data_type = 100";
        // Any earlier header rows for the group are removed first, so at most the one inserted
        // below remains.
        db.delete("table_notes_8", where, whereArgs(groupsInfo.getLocal_id()));


        // The header note is recreated only for pending status "2". Any other status leaves the
        // group without a header note.
        if ("2".equals(groupsInfo.getUploda_status())) {
            // 重新创建分组头信息
            String curDate = DateUtils.getInstance().createDate();
            cv.clear();
            cv.put("local_group_id", groupsInfo.getLocal_id());
            cv.put("group_id", groupsInfo.getId());
            cv.put("data_type", "100");
            cv.put("local_create_time", curDate);
            cv.put("local_update_time", curDate);
            // The header's idx comes from the current time through DateUtils.idx, placing it by
            // insertion time among the group's notes.
            cv.put("idx", DateUtils.getInstance().idx(curDate));
            cv.put("notes", groupsInfo.getName());
            db.insert("table_notes_8", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Applies a quick edit chosen by quickVar, marks the note pending, moves its group to the
     * current time and, for quickVar 5 or 6 with a reminder, updates the reminder too.
     */
    @Override
    public CIncSyncNotes.CNotesInfo updateNotes(CIncSyncNotes.CNotesInfo notesInfo, int quickVar) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        // quickVar picks the columns: 1 and 2 text style, 3 text, 4 link, 5 order key and
        // update_time, 11 type with text and title, 12 text with every display flag, 13 ippt, 14
        // quote id. Any other value writes only the two columns below.
        if (quickVar == 1 || quickVar == 2) {
            cv.put("rl", notesInfo.getRl());
            cv.put("is_boldface", notesInfo.getIs_boldface());
            cv.put("is_title", notesInfo.getIs_title());
        } else if (quickVar == 3) {
            cv.put("notes", notesInfo.getNotes());
        } else if (quickVar == 4) {
            cv.put("data_type", notesInfo.getData_type());
            cv.put("notes", notesInfo.getNotes());
            cv.put("url_title", notesInfo.getUrl_title());
            cv.put("url_img", notesInfo.getUrl_img());
            cv.put("url_path", notesInfo.getUrl_path());
        } else if (quickVar == 5) {
            cv.put("idx", notesInfo.getIdx());
            cv.put("update_time", notesInfo.getUpdate_time());
        } else if (quickVar == 11) {
            cv.put("data_type", notesInfo.getData_type());
            cv.put("notes", notesInfo.getNotes());
            cv.put("url_title", notesInfo.getUrl_title());
        } else if (quickVar == 12) {
            cv.put("notes", notesInfo.getNotes());
            cv.put("rl", notesInfo.getRl());
            cv.put("is_boldface", notesInfo.getIs_boldface());
            cv.put("url_title", notesInfo.getUrl_title());
            cv.put("url_path", notesInfo.getUrl_path());
            cv.put("url_img", notesInfo.getUrl_img());
            cv.put("icenter", notesInfo.getIcenter());
            cv.put("iproject", notesInfo.getIproject());
            cv.put("ilock", notesInfo.getIlock());
            cv.put("ippt", notesInfo.getIppt());
            cv.put("more_notes", notesInfo.getMore_notes());
            cv.put("show_more", notesInfo.getShow_more());
            cv.put("ilinktype", notesInfo.getIlinktype());
        } else if (quickVar == 13) {
            cv.put("ippt", notesInfo.getIppt());
        } else if (quickVar == 14) {
            cv.put("quote_recordid", notesInfo.getQuote_recordid());
        }
        // Written for every quickVar, so any quick edit makes the note pending.
        cv.put("upload_status", "2");
        cv.put("local_update_time", notesInfo.getLocal_update_time());
        String where = "local_id = ?";

        String c_update_time = DateUtils.getInstance().createDate();
        db.update("table_notes_8", cv, where, whereArgs(notesInfo.getLocal_id()));


        where = "local_id = ?";

        // Replaces cv with only local_update_time, so none of the note columns reach the group
        // row.
        addContentValuesLocalGroup(cv, c_update_time, 4);

        db.update("table_groups_8", cv, where, whereArgs(notesInfo.getLocal_group_id()));

        CRemindInfo remindInfo = notesInfo.getRemind_info();
        // For quickVar 5 only finish and upload status change. For 6 the reminder's content
        // columns are rewritten, and no note column besides the two common ones was set.
        if (remindInfo != null &&
                (quickVar == 5 || quickVar == 6)) {
            cv.clear();
            if (quickVar == 5) {
                cv.put("finish", remindInfo.getFinish());
                cv.put("upload_status", "2");
            } else if (quickVar == 6) {
                cv.put("title", remindInfo.getTitle());
                cv.put("description", remindInfo.getRemark());
                cv.put("data_type", remindInfo.getData_type());
                cv.put("url", remindInfo.getUrl());
                cv.put("file_size", remindInfo.getFile_size());
                cv.put("url_title", remindInfo.getUrl_title());
                cv.put("url_img", remindInfo.getUrl_img());
                cv.put("url_content", remindInfo.getUrl_content());
                cv.put("address", remindInfo.getAddress());
            }

            where = "local_id = ?";

            // The reminder is matched through the note's local_remind_id, not the reminder bean's
            // own local_id.
            db.update("table_remind_3", cv, where, whereArgs(notesInfo.getLocal_remind_id()));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return notesInfo;
    }

    /**
     * Overwrites only the text of one note. upload_status and times are not changed, so the edit
     * is not marked pending. A blank id does nothing.
     */
    @Override
    public void updateNotes(String local_id, String notes) {
        if (isTextEmpty(local_id))
            return;
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        // A null text is stored as "" rather than NULL.
        cv.put("notes", notes == null ? "" : notes);

        String where = "local_id = ?";

        db.update("table_notes_8", cv, where, whereArgs(local_id));
        db.close();
    }

    /**
     * Moves the note's group to the current time, records systime (even when null), and overwrites
     * only the note's text, all in one transaction.
     */
    @Override
    public void updateNotes(CIncSyncNotes.CNotesInfo notesInfo, String systime) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();

        String c_update_time = DateUtils.getInstance().createDate();
        String where = "local_id = ?";

        // local_update_time takes the current time, not the note's own time.
        addContentValuesLocalGroup(cv, c_update_time, 4);

        db.update("table_groups_8", cv, where, whereArgs(notesInfo.getLocal_group_id()));

        cv.clear();

        ContentValues cvISync = new ContentValues();
        cvISync.put("userid", CNoteHttpPost.getInstance().getUserID());
        cvISync.put("systime", systime);
        // With no null check, a null systime is written as NULL.
        db.replace("table_systime_18", null, cvISync);

        where = "local_id = ?";


        cv.clear();

        cv.put("notes", notesInfo.getNotes());
        // Only the text column changes. upload_status is left as stored.
        db.update("table_notes_8", cv, where, whereArgs(notesInfo.getLocal_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Deletes one note by local row id. Nothing happens for a blank local id.
     */
    @Override
    public Long[] deleteNotes(CIncSyncNotes.CNotesInfo cNotesInfo, int type) {
        if (!isTextEmpty(cNotesInfo.getLocal_id())) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
            String whereClause = "local_id"
                    + " = ?";
            db.delete("table_notes_8",
                    whereClause,
                    new String[] {cNotesInfo.getLocal_id()});
            db.close();
        }

        // The result is always null.
        return null;
    }

    /**
     * Lists the group's image notes (data_type 2) as ImageItem, newest first. ImageID is the local
     * row id and NotesID the server id.
     */
    @Override
    public List<ImageItem> queryNotesImage(String localGroupID) {
        List<ImageItem> mImageItemList = new ArrayList<>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        String selection = "local_group_id"
                + " = ?"
                + " AND " + "data_type" + " = 2";
        String orderBy = "local_create_time" + " DESC";
        // String.valueOf turns a null group id into the text "null", which then matches no group.
        Cursor cursor = db.query("table_notes_8",
                null,
                selection,
                new String[] {String.valueOf(localGroupID)},
                null,
                null,
                orderBy,
                null);
        while (cursor.moveToNext()) {
            ImageItem info = new ImageItem();
            info.setImagePath(cursor.getString(cursor
                    .getColumnIndex("photos")));
            info.setNotesID(cursor.getString(cursor
                    .getColumnIndex("id")));
            info.setNotes(cursor.getString(cursor
                    .getColumnIndex("notes")));
            // The local row id is used as the image id, so images created offline without a server
            // id are identified by it too.
            info.setImageID(cursor.getString(cursor
                    .getColumnIndex("local_id")));
            info.setIlock(cursor.getString(cursor
                    .getColumnIndex("ilock")));
            mImageItemList.add(info);
        }
        cursor.close();
        db.close();

        return mImageItemList;
    }

    /**
     * Lists the group's notes with ilock = 1, newest first, with only id, local id, type, text,
     * photos and ilock filled.
     */
    @Override
    public List<CIncSyncNotes.CNotesInfo> queryNotesLock(String localGroupID) {
        List<CIncSyncNotes.CNotesInfo> mNotes = new ArrayList<>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        String selection = "local_group_id"
                + " = ?"
                + " AND " + "ilock" + " = 1";
        String orderBy = "local_create_time" + " DESC";
        Cursor cursor = db.query("table_notes_8",
                null,
                selection,
                new String[] {String.valueOf(localGroupID)},
                null,
                null,
                orderBy,
                null);
        while (cursor.moveToNext()) {
            CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
            info.setId(cursor.getString(cursor
                    .getColumnIndex("id")));
            info.setLocal_id(cursor.getString(cursor
                    .getColumnIndex("local_id")));
            info.setData_type(cursor.getString(cursor
                    .getColumnIndex("data_type")));
            info.setNotes(cursor.getString(cursor
                    .getColumnIndex("notes")));
            info.setPhotos(cursor.getString(cursor
                    .getColumnIndex("photos")));
            info.setIlock(cursor.getString(cursor
                    .getColumnIndex("ilock")));
            mNotes.add(info);
        }
        cursor.close();
        db.close();

        return mNotes;
    }


    /**
     * Lists every image note in every group attached to the customer, newest first, through a join
     * on local_group_id.
     */
    @Override
    public List<ImageItem> queryArchiveImage(String customerID) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        List<ImageItem> mImageItemList = new ArrayList<>();
        // The INNER JOIN drops notes whose group row is missing.
        String sql = "SELECT table_notes_8.* FROM table_notes_8"
                + " INNER JOIN table_groups_8"
                + " ON table_notes_8.local_group_id = table_groups_8.local_id"
                + " WHERE table_notes_8.data_type = 2"
                + " AND table_groups_8.customerid = ?"
                + " ORDER BY table_notes_8.local_create_time DESC";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(customerID)});
        while (cursor.moveToNext()) {
            ImageItem info = new ImageItem();
            info.setImagePath(cursor.getString(cursor
                    .getColumnIndex("photos")));
            info.setNotesID(cursor.getString(cursor
                    .getColumnIndex("id")));
            info.setNotes(cursor.getString(cursor
                    .getColumnIndex("notes")));
            info.setImageID(cursor.getString(cursor
                    .getColumnIndex("local_id")));
            info.setIlock(cursor.getString(cursor
                    .getColumnIndex("ilock")));
            mImageItemList.add(info);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return mImageItemList;
    }


    /**
     * Returns every archived customer with its archive_time, stick_time first and then newest
     * archive. Gives null when there is no current user id.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryArchive(String archiveTime, int limit) {

        List<CIncSyncCustomers.CCustomerInfo> list = null;
        String userID = CNoteHttpPost.getInstance().getUserID();
        // The user id only gates the query. It is not part of the SQL.
        if (!isTextEmpty(userID)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            // Customers without a row in table_archive_8 are excluded by the join.
            String sql = "SELECT table_archive_8.archive_time,table_customers_8.* FROM table_customers_8"
                    + " INNER JOIN table_archive_8"
                    + " ON table_customers_8.id = table_archive_8.id"
                    + " ORDER BY table_customers_8.stick_time DESC"
                    + ",table_archive_8.archive_time DESC";
            LogUtils.i("query archive: " + sql);
            Cursor cursor = db.rawQuery(sql, null);

            list = new ArrayList<CIncSyncCustomers.CCustomerInfo>();
            while (cursor.moveToNext()) {
                CIncSyncCustomers.CCustomerInfo info = convertCursorToCustomer(cursor, false);
                info.setArchive_time(cursor
                        .getString(cursor
                                .getColumnIndex("archive_time")));
                list.add(info);
            }
            cursor.close();
            db.close();

            return list;
        }
        return list;
    }

    /**
     * Lists type-1 customers that could be linked to customerID: not the customer itself and not
     * already in its relation rows, ordered by short pinyin.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryCustomerLink(String customerID) {
        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<>();
        // A blank id becomes "", which matches no relation rows, so every type-1 customer with a
        // non-empty id qualifies.
        if (isTextEmpty(customerID)) {
            customerID = "";
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        // The NOT IN subquery excludes customers already linked from customerID.
        String sql = "SELECT * FROM table_customers_8"
                + " WHERE itype = 1"
                + " AND id != ?"
                + " AND id NOT IN (SELECT customer_relation_id FROM table_relation_8"
                + " WHERE customerid == ?"
                + ")"
                + " ORDER BY short_pinyin ASC";

        Cursor cursor = db.rawQuery(sql, new String[] {customerID, customerID});

        while (cursor.moveToNext()) {
            list.add(convertCursorToCustomer(cursor, false));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Lists customers of one itype, or all of them when itype is blank, ordered by short pinyin.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryContacts(String itype){
        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        // The WHERE clause and its argument are added together, so the argument array is null when
        // there is no placeholder.
        String sql = new StringBuilder("SELECT * FROM table_customers_8")
                .append(isTextEmpty(itype) ? "" : " WHERE itype = ?")
                .append(" ORDER BY ").append("short_pinyin")
                .append(" ASC").toString();
        Cursor cursor = db.rawQuery(sql, isTextEmpty(itype) ? null : new String[] {itype});
        while (cursor.moveToNext()){
            list.add(convertCursorToCustomer(cursor,false));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryContacts(String itype, String like) {
        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        // 1: filter by itype, 2: filter by keyword, 3: both
        byte flag = 0;
        // Example: itype "1" with blank like gives flag 1, blank itype with like "li" gives 2, and
        // both set gives 3. Flag 0 means no filter.
        flag += (isTextEmpty(itype) ? 0 : 1);
        flag += (isTextEmpty(like) ? 0 : 2);

        String selection = "";
        String[] selectionArgs = null;
        switch (flag){
            case 1:
                selection += " WHERE itype = ?";
                selectionArgs = new String[] {itype};
                break;
            case 2:
                selection += " WHERE name LIKE ?"
                        + " OR pinyin LIKE ?"
                        + " OR short_pinyin LIKE ?";
                selectionArgs = new String[] {"%" + like + "%", "%" + like + "%", "%" + like + "%"};
                break;
            case 3:
                selection += " WHERE itype = ?"
                        + " AND (name LIKE ?"
                        + " OR pinyin LIKE ?"
                        + " OR short_pinyin LIKE ?)";
                selectionArgs = new String[] {itype, "%" + like + "%", "%" + like + "%", "%" + like + "%"};
                break;
            default:
                break;
        }

        // SQLite substr with start 0 and length 2 yields only the first character, so customers
        // group by initial letter and then by stick_time, newest first.
        String sql = "SELECT * FROM table_customers_8"
                + selection
                + " ORDER BY SUBSTR(short_pinyin,0,2) ASC"
                + ",stick_time DESC";

        LogUtils.i("query archive: " + sql);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            list.add(convertCursorToCustomer(cursor, false));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Lists the current user's customers with the given status, ordered by short pinyin. The
     * integer status is placed directly into the clause.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryContactsByStatus(int status) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        // The user id is bound, while status is concatenated as a number.
        String selection = "userid"
                + " = ?"
                + " AND "
                + "status"
                + " = "
                + status;
        String orderBy = "short_pinyin" + " ASC";
        Cursor cursor = db.query("table_customers_8",
                null,
                selection,
                new String[] {String.valueOf(CNoteHttpPost.getInstance().getUserID())},
                null,
                null,
                orderBy,
                null);

        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(convertCursorToCustomer(cursor, false));
        }
        cursor.close();
        db.close();

        return list;
    }


    /**
     * Loads one customer by server id with all related policy, property, family and relation rows,
     * or null when not found.
     */
    @Override
    public CIncSyncCustomers.CCustomerInfo queryContactsById(int id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String selection = "id"
                + " = "
                + id;
        Cursor cursor = db.query("table_customers_8",
                null,
                selection,
                null,
                null,
                null,
                null,
                null);
        CIncSyncCustomers.CCustomerInfo info = null;
        if (cursor.moveToFirst()) {
            // Passing true triggers four further queries, each opening and closing its own
            // database through the helper.
            info = convertCursorToCustomer(cursor, true);
        }
        cursor.close();
        db.close();

        return info;
    }

    /**
     * Builds a customer bean by column name from a row that includes every table_customers_8
     * column. With isNeedAllInfo it also loads the related rows through the public query methods.
     */
    private CIncSyncCustomers.CCustomerInfo convertCursorToCustomer(Cursor cursor, boolean isNeedAllInfo) {
        CIncSyncCustomers.CCustomerInfo info = new CIncSyncCustomers.CCustomerInfo();
        info.setId(cursor.getString(cursor.getColumnIndex("id")));
        info.setName(cursor.getString(cursor.getColumnIndex("name")));
        info.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
        info.setShort_pinyin(cursor.getString(cursor.getColumnIndex("short_pinyin")));
        info.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        info.setItype(cursor.getString(cursor.getColumnIndex("itype")));
        info.setHome_address(cursor.getString(cursor.getColumnIndex("home_address")));
        info.setHome_area(cursor.getString(cursor.getColumnIndex("home_area")));
        info.setOffice_address(cursor.getString(cursor.getColumnIndex("office_address")));
        info.setOffice_area(cursor.getString(cursor.getColumnIndex("office_area")));
        info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        info.setHead_url(cursor.getString(cursor.getColumnIndex("head_url")));
        info.setTels(cursor.getString(cursor.getColumnIndex("tels")));
        info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        info.setSex(cursor.getString(cursor.getColumnIndex("sex")));
        info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        info.setId_number(cursor.getString(cursor.getColumnIndex("id_number")));
        info.setDstatus(cursor.getString(cursor.getColumnIndex("dstatus")));
        info.setLabels(cursor.getString(cursor.getColumnIndex("labels")));
        info.setSalary(cursor.getString(cursor.getColumnIndex("salary")));
        info.setPosition(cursor.getString(cursor.getColumnIndex("position")));
        info.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        info.setOwn_town(cursor.getString(cursor.getColumnIndex("own_town")));
        info.setMarried(cursor.getString(cursor.getColumnIndex("married")));
        info.setMarried_remark(cursor.getString(cursor.getColumnIndex("married_remark")));
        info.setIs_child(cursor.getString(cursor.getColumnIndex("is_child")));
        info.setChild_num(cursor.getString(cursor.getColumnIndex("child_num")));
        info.setIs_parent(cursor.getString(cursor.getColumnIndex("is_parent")));
        info.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        info.setSource(cursor.getString(cursor.getColumnIndex("source")));
        info.setSource_userid(cursor.getString(cursor.getColumnIndex("source_userid")));
        info.setSource_name(cursor.getString(cursor.getColumnIndex("source_name")));
        info.setIsread(cursor.getString(cursor.getColumnIndex("isread")));
        info.setIntroducer(cursor.getString(cursor.getColumnIndex("introducer")));
        info.setLast_talk(cursor.getString(cursor.getColumnIndex("last_talk")));
        info.setIs_promote(cursor.getString(cursor.getColumnIndex("is_promote")));
        info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        info.setPhones(cursor.getString(cursor.getColumnIndex("phones")));
        info.setEmails(cursor.getString(cursor.getColumnIndex("emails")));
        info.setCustomer_pic(cursor.getString(cursor.getColumnIndex("customer_pic")));
        info.setCard_pic(cursor.getString(cursor.getColumnIndex("card_pic")));
        info.setStick_time(cursor.getString(cursor.getColumnIndex("stick_time")));
        info.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        info.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
        info.setCards(cursor.getString(cursor.getColumnIndex("cards")));
        // Each related query gets its own database from the helper while this cursor is still
        // open.
        if (isNeedAllInfo) {
            // also load the related policy, property, family and relation records
            info.setPolicys(queryPolicys(info.getId()));
            info.setPropertys(queryProperty(info.getId()));
            info.setFamilys(queryFamily(info.getId()));
            info.setRelations(queryRelationship(info.getId()));
        }
        return info;
    }


    /**
     * Archives a customer in one transaction: records systime, inserts the customer with its
     * related rows when provided, stamps table_archive_8, and applies the server's group updates.
     */
    @Override
    public void updateArchive(CArchiveRequest archiveRequest, CArchiveCustomer archiveCustomer) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("userid",CNoteHttpPost.getInstance().getUserID());
        // The reused values are cleared by addContentValuesCustomer before the customer columns go
        // in.
        values.put("systime",archiveCustomer.getSystime());
        db.replace("table_systime_18",null,values);

        CIncSyncCustomers.CCustomerInfo customer = archiveCustomer.getCustomer();
        if (customer != null) {
            //更新联系人信息并添加到归档表
            addContentValuesCustomer(values, 1, customer);
            // A plain insert: an existing row that clashes on the table's key is left as it is.
            db.insert("table_customers_8", null, values);
            // Relations are not rebuilt (false), and calendar work may show a toast (true).
            replaceTableFPPR(db,customer,false,true);

            values.clear();
            // The archive row is keyed by the customer's own id.
            values.put("id", customer.getId());
        }else{
            values.clear();
            // Without customer data, the id from the request is archived.
            values.put("id",archiveRequest.getCustomerID());
        }
        values.put("archive_time",DateUtils.getInstance().createDate());
        // REPLACE refreshes archive_time when the customer is archived again.
        db.replace("table_archive_8",null,values);

        CIncSyncGroups groups = archiveCustomer.getGroup();
        if (groups != null){
            List<CIncSyncGroups.CGroupsInfo> updates = groups.getUpdate();
            if (updates != null) {
                String local_date = DateUtils.getInstance().createDate();
                // All updated groups share one local time taken before the loop.
                for (CIncSyncGroups.CGroupsInfo info : updates) {
                    values.clear();
                    String whereClause = "id"
                            + " = ?";
                    values.put("type", info.getType());
                    values.put("customerid", info.getCustomer_id());
                    values.put("update_time", info.getUpdate_time());
                    values.put("archive_time", info.getArchive_time());
                    // Groups move to the top of local_update_time ordering.
                    values.put("local_update_time", local_date);
                    db.update("table_groups_8", values, whereClause,
                            new String[] {String.valueOf(info.getId())});
                }
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Records systime, inserts the customer, optionally archives it, and rebuilds policy, family
     * and property rows (not relations), all in one transaction. Returns the same bean.
     */
    @Override
    public CIncSyncCustomers.CCustomerInfo replaceCustomer(
            CIncSyncCustomers.CCustomerInfo customerInfo, boolean isArchive) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("userid", CNoteHttpPost
                .getInstance().getUserID());
        values.put("systime", customerInfo.getSystime());
        db.replace("table_systime_18", null, values);
        // addContentValuesCustomer clears the systime values, then writes id plus every profile
        // column.
        addContentValuesCustomer(values, 1, customerInfo);
        db.insert("table_customers_8", null, values);

        // Archiving stamps the current time, like updateArchive.
        if (isArchive) {
            values.clear();
            values.put("id",customerInfo.getId());
            values.put("archive_time", DateUtils.getInstance().createDate());
            db.replace("table_archive_8", null, values);
        }

        // false keeps relation rows. true lets calendar work show a toast.
        replaceTableFPPR(db, customerInfo,false,true);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return customerInfo;
    }

    /**
     * Records systime and inserts each customer row. Related rows are not touched. The list must
     * not be null.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> replaceCustomer(
            List<CIncSyncCustomers.CCustomerInfo> list, String systime) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("userid", CNoteHttpPost
                .getInstance().getUserID());
        values.put("systime", systime);
        db.replace("table_systime_18", null, values);

        // A null list throws here, after the transaction has begun.
        for (CIncSyncCustomers.CCustomerInfo info : list) {
            addContentValuesCustomer(values, 1, info);

            db.insert("table_customers_8", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return list;

    }

    /**
     * Pages archived customers as one type-1 group per customer, ordered by stick_time, newest
     * first, then archive_time. Each group carries its customer.
     */
    @Override
    public List<CIncSyncGroups.CGroupsInfo> queryArchive(int limit, int offset) {

        List<CIncSyncGroups.CGroupsInfo> list = new ArrayList<>();

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        // GROUP BY customerid keeps one row per customer. Which group row SQLite picks for a
        // customer is not fixed by the query. A limit of 0 or less becomes LIMIT -1, which SQLite
        // treats as no limit, for example LIMIT -1 OFFSET 20.
        StringBuilder sb = new StringBuilder("SELECT table_groups_8.* FROM table_groups_8")
                .append(" INNER JOIN table_customers_8")
                .append(" ON table_groups_8.customerid = table_customers_8.id")
                .append(" WHERE table_groups_8.type = 1 ")
                .append("GROUP BY table_groups_8.customerid")
                .append(" ORDER BY table_customers_8.stick_time DESC")
                .append(", table_groups_8.archive_time DESC")
                .append(" LIMIT ")
                .append(limit <= 0 ? -1 : limit)
                .append(" OFFSET ")
                .append(offset);

        String sql = sb.toString();
        LogUtils.i("query archive sql: " + sql);
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            CIncSyncGroups.CGroupsInfo info = convertCursorToGroups(cursor);
            // Fills only the brief customer fields from queryCustomer.
            CIncSyncCustomers.CCustomerInfo ccustomer = queryCustomer(db,
                    info.getCustomer_id());
            info.setCustomerInfo(ccustomer);
            list.add(info);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return list;

    }

    /**
     * Same as the two-argument form with relation rows kept.
     */
    @Override
    public void updateCustomer(CIncSyncCustomers.CCustomerInfo customerInfo) {
        updateCustomer(customerInfo, false);
    }

    /**
     * Overwrites a customer with REPLACE, unlike replaceCustomer's insert, and rebuilds its
     * related rows, including relations when needUpdateRelations is set.
     */
    @Override
    public void updateCustomer(CIncSyncCustomers.CCustomerInfo customerInfo, boolean needUpdateRelations) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("userid", CNoteHttpPost
                .getInstance().getUserID());
        values.put("systime", customerInfo.getSystime());
        db.replace("table_systime_18", null, values);

        addContentValuesCustomer(values, 1, customerInfo);
        // REPLACE overwrites a clashing customer row with this bean's values.
        db.replace("table_customers_8", null, values);

        // true means calendar work may show a toast.
        replaceTableFPPR(db, customerInfo,needUpdateRelations,true);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Returns a customer's family rows. A null id is bound as the text "null".
     */
    @Override
    public List<CFamilyInfo> queryFamily(String customer_id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String selection = "customerid"
                + " = ?";
        Cursor cursor = db.query("table_family_8",
                null,
                selection,
                new String[] {String.valueOf(customer_id)},
                null,
                null,
                null,
                null);
        List<CFamilyInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(convertCursorToFamily(cursor));
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Maps one table_family_8 row by column name.
     */
    private CFamilyInfo convertCursorToFamily(Cursor cursor) {
        CFamilyInfo info = new CFamilyInfo();
        info.setId(cursor.getString(cursor.getColumnIndex("id")));
        info.setData_type(cursor.getString(cursor.getColumnIndex("data_type")));
        info.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        info.setId_number(cursor.getString(cursor.getColumnIndex("id_number")));
        info.setName(cursor.getString(cursor.getColumnIndex("name")));
        return info;
    }


    /**
     * Returns a customer's policy rows in table order.
     */
    @Override
    public List<CPolicysInfo> queryPolicys(String customer_id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String where = "customerid" + " = ?";

        Cursor cursor = db.query("table_policys_8", null, where, new String[]{customer_id}, null, null, null, null);
        List<CPolicysInfo> list = new ArrayList<CPolicysInfo>();
        while (cursor.moveToNext()) {
            list.add(convertCursorToPolicy(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * event_id is not copied into the bean.
     */
    private CPolicysInfo convertCursorToPolicy(Cursor cursor) {
        CPolicysInfo info = new CPolicysInfo();
        info.setId(cursor.getString(cursor.getColumnIndex("id")));
        info.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        info.setExpiration_time(cursor.getString(cursor.getColumnIndex("expiration_time")));
        info.setIs_remind(cursor.getString(cursor.getColumnIndex("is_remind")));
        info.setPolicy_name(cursor.getString(cursor.getColumnIndex("policy_name")));
        info.setPolicy_type(cursor.getString(cursor.getColumnIndex("policy_type")));
        info.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
        info.setRepeat_period(cursor.getString(cursor.getColumnIndex("repeat_period")));
        return info;
    }


    /**
     * Returns a customer's property rows in table order.
     */
    @Override
    public List<CPropertyInfo> queryProperty(String customer_id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String where = "customerid" + " = ?";
        Cursor cursor = db.query("table_property_8", null, where, new String[]{customer_id}, null, null, null, null);
        List<CPropertyInfo> list = new ArrayList<CPropertyInfo>();
        while (cursor.moveToNext()) {
            list.add(convertCursorToProperty(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Maps one table_property_8 row by column name.
     */
    private CPropertyInfo convertCursorToProperty(Cursor cursor) {
        CPropertyInfo info = new CPropertyInfo();
        info.setId(cursor.getString(cursor.getColumnIndex("id")));
        info.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        info.setData_type(cursor.getString(cursor.getColumnIndex("data_type")));
        info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        return info;
    }

    /**
     * Returns a customer's relation rows with only the two customer ids filled.
     */
    @Override
    public List<CRelationshipInfo> queryRelationship(String customer_id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String where = "customerid" + " = ?";
        Cursor cursor = db.query("table_relation_8", null, where, new String[]{customer_id}, null, null, null, null);
        List<CRelationshipInfo> list = new ArrayList<CRelationshipInfo>();
        while (cursor.moveToNext()) {
            list.add(convertCursorToCRelationshipInfo(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The row id is not copied, only the two ends of the relation.
     */
    private CRelationshipInfo convertCursorToCRelationshipInfo(Cursor cursor) {
        CRelationshipInfo info = new CRelationshipInfo();
        info.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        info.setCustomer_relation_id(cursor.getString(cursor.getColumnIndex("customer_relation_id")));
        return info;
    }

    /**
     * Returns full customer beans for everyone linked from customer_id, or null for a blank id.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryRelation(String customer_id) {
        List<CIncSyncCustomers.CCustomerInfo> list = null;
        // A blank id returns null rather than an empty list.
        if (!isTextEmpty(customer_id)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            String sql = "SELECT " + "table_customers_8" + ".* FROM " + "table_relation_8" +
                    " INNER JOIN " + "table_customers_8" + " ON " +
                    "table_relation_8" + "." + "customer_relation_id" + " = " +
                    "table_customers_8" + "." + "id" +
                    " WHERE " + "table_relation_8" + "." + "customerid" + " = ?";

            Cursor cursor = db.rawQuery(sql, new String[]{customer_id});
            list = new ArrayList<CIncSyncCustomers.CCustomerInfo>();
            while (cursor.moveToNext()) {
                list.add(convertCursorToCustomer(cursor, false));
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    // 删除分组及其笔记
    @Override
    public void deleteNotes(String localGroupID, String systime) {
        // Removes a group and all of its notes, and records systime when one is given, in one
        // transaction.
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        if (!isTextEmpty(systime)) {
            values.put("userid", CNoteHttpPost.getInstance().getUserID());
            values.put("systime", systime);
            db.replace("table_systime_18", null, values);
        }

        String whereClause = "local_group_id" + " = ?";
        // Notes are deleted first, by their local group id.
        db.delete("table_notes_8", whereClause, new String[]{localGroupID});

        whereClause = "local_id" + " = ?";
        // The same id is then used as the group's own local_id.
        db.delete("table_groups_8", whereClause, new String[]{localGroupID});

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    // 删除客户
    @Override
    public String deleteCustomer(String customerId, String systime) {
        // Deletes a customer and every row tied to it, and records systime. Returns the number of
        // customer rows removed, as text.
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        values.put("systime", systime);
        db.replace("table_systime_18", null, values);

        String[] idArgs = new String[]{customerId};
        String whereClause = "id" + " = ?";
        // i counts deleted customer rows, for example "0" when the id was not stored.
        int i = db.delete("table_customers_8", whereClause, idArgs);

        values.clear();
        // Groups are detached rather than deleted. They keep an empty string, not NULL, so
        // "customerid IS NULL" filters do not match them.
        values.put("customerid", "");
        whereClause = "customerid" + " = ?";
        db.update("table_groups_8", values, whereClause, idArgs);


        String selection = "customerid" + " = ?";
        String[] columns = new String[]{"event_id"};
        List<String> list_event_id = new ArrayList<String>();
        // Calendar event ids are collected before the policy rows are deleted.
        Cursor cursor = db.query("table_policys_8", columns, selection, idArgs, null, null, null, null);
        while (cursor.moveToNext()) {
            list_event_id.add(cursor.getString(cursor.getColumnIndex("event_id")));
        }
        cursor.close();
        // Events are removed before the policy rows that refer to them.
        PolicysUtils.getInstance().delEvent(list_event_id);


        db.delete("table_policys_8", selection, idArgs);
        db.delete("table_property_8", selection, idArgs);
        db.delete("table_family_8", selection, idArgs);
        // Relations where this customer is the owner are removed.
        db.delete("table_relation_8", selection, idArgs);

        selection = "customer_relation_id" + " = ?";
        // Relations where this customer is the target are removed too.
        db.delete("table_relation_8", selection, idArgs);


        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // The count of deleted customer rows, as text.
        return i + "";

    }

    /**
     * 疾信全局搜索分组
     */
    @Override
    public List<CJixinSearch> queryJixinSearchGroup(int type, String content, int count, int from) {
        // Stays null for blank content and is replaced by an empty list at the end.
        List<CJixinSearch> list = null;
        // Blank content skips the database and returns an empty list.
        if (!isTextEmpty(content)) {
            list = new ArrayList<CJixinSearch>();
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

            // 笔记与组关联
            String sql = "SELECT " + "table_groups_8" + ".* FROM " + "table_groups_8" +
                    " INNER JOIN " + "table_notes_8" + " ON " +
                    "table_groups_8" + "." + "local_id" + " = " +
                    "table_notes_8" + "." + "local_group_id" +
                    " WHERE " + "table_notes_8" + "." + "notes" + " LIKE ?" +
                    " OR " + "table_groups_8" + "." + "name" + " LIKE ?" +
                    " GROUP BY " + "table_groups_8" + "." + "local_id" +
                    " ORDER BY " + "local_update_time" + " DESC" +
                    " LIMIT " + (count <= 0 ? -1 : count) +
                    " OFFSET " + from;
            LogUtils.i("search jixin search group: " + sql);
            // One pattern is bound to both the note text and the group name. The INNER JOIN means
            // groups with no notes are never returned, even on a name match.
            String pattern = "%" + content + "%";
            // Rows come from the join, so GROUP BY local_id folds several matching notes into one
            // group row.
            Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern});
            while (cursor.moveToNext()) {
                CIncSyncGroups.CGroupsInfo cGroupsInfo = convertCursorToGroups(cursor);
                cGroupsInfo.setEditNum(queryEditNumber(db, cGroupsInfo.getLocal_id()));
                cGroupsInfo.setCustomerInfo(queryCustomer(db, cGroupsInfo.getCustomer_id()));
                // Counts only the notes whose text matches. A match on the name alone gives "0".
                cGroupsInfo.setNotes_number(querySearchNotesNumber(db, cGroupsInfo.getLocal_id(), content));
                list.add(new CJixinSearch(type, cGroupsInfo));
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
        }

        // Callers always get a list, never null.
        if (null == list) {
            list = new ArrayList<CJixinSearch>();
        }
        return list;
    }


    /**
     * 新疾信全局搜索分组
     */
    @Override
    public List<CJixinSearch> queryJixinSearch(int type, boolean isGroup, String value) {
        // Searches groups by name (isGroup) or by note text. Each hit gets its pending count,
        // customer and matching-note count. Blank value returns an empty list.
        List<CJixinSearch> list = new ArrayList<CJixinSearch>();
        if (!isTextEmpty(value)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

            String sql;
            // The name search reads table_groups_8 alone, so groups with no notes can match.
            if (isGroup) {
                sql = "SELECT * FROM " + "table_groups_8" +
                        " WHERE " + "name" + " LIKE ?" +
                        " ORDER BY " + "local_update_time" + " DESC";
            } else {
                // 笔记与组关联
                sql = "SELECT " + "table_groups_8" + ".* FROM " + "table_groups_8" +
                        " INNER JOIN " + "table_notes_8" + " ON " +
                        "table_groups_8" + "." + "local_id" + " = " +
                        "table_notes_8" + "." + "local_group_id" +
                        " WHERE " + "table_notes_8" + "." + "notes" + " LIKE ?" +
                        " GROUP BY " + "table_groups_8" + "." + "local_id" +
                        " ORDER BY " + "local_update_time" + " DESC";
            }
            LogUtils.i("search jixin search new: " + sql);
            // The same pattern string serves either query, since each has one placeholder.
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + value + "%"});
            while (cursor.moveToNext()) {
                CIncSyncGroups.CGroupsInfo cGroupsInfo = convertCursorToGroups(cursor);
                cGroupsInfo.setEditNum(queryEditNumber(db, cGroupsInfo.getLocal_id()));
                cGroupsInfo.setCustomerInfo(queryCustomer(db, cGroupsInfo.getCustomer_id()));
                // For name searches the count is still of notes containing the value.
                cGroupsInfo.setNotes_number(querySearchNotesNumber(db, cGroupsInfo.getLocal_id(), value));
                list.add(new CJixinSearch(type, cGroupsInfo));
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
        }

        return list;
    }

    // 搜索笔记量,必有结果
    private String querySearchNotesNumber(SQLiteDatabase db, String local_id, String content) {
        // "0" is returned without a query when either the group id or the text is blank.
        String count = "0";
        if (!isTextEmpty(local_id) && !isTextEmpty(content)) {
            String sql = "SELECT count(*) FROM " + "table_notes_8" +
                    " WHERE " + "local_group_id" + " = ?" +
                    " AND " + "notes" + " LIKE ?";
            Cursor cursor = db.rawQuery(sql, new String[]{local_id, "%" + content + "%"});
            // count(*) always returns one row, so moveToFirst does not need a check.
            cursor.moveToFirst();
            long l = cursor.getLong(0);
            cursor.close();
            count = String.valueOf(l);
        }
        return count;
    }

    /**
     * 疾信全局搜索客户
     */
    @Override
    public List<CJixinSearch> queryJixinSearchCustomer(int type, String content, int count, int from) {
        // Stays null for blank content and is replaced by an empty list at the end.
        List<CJixinSearch> list = null;
        if (!isTextEmpty(content)) {
            list = new ArrayList<CJixinSearch>();
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

            // Name-only search ordered by update_time, newest first, paged with LIMIT and OFFSET.
            // A count of 0 or less becomes LIMIT -1, which is no limit.
            String sql = "SELECT * FROM " + "table_customers_8" +
                    " WHERE " + "name" + " LIKE ?" +
                    " ORDER BY " + "update_time" + " DESC" +
                    " LIMIT " + (count <= 0 ? -1 : count) +
                    " OFFSET " + from;
            LogUtils.i("search jixin search customer: " + sql);
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + content + "%"});
            while (cursor.moveToNext()) {
                CIncSyncCustomers.CCustomerInfo cCustomerInfo = convertCursorToCustomer(cursor, false);
                list.add(new CJixinSearch(type, cCustomerInfo));
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
        }

        if (null == list) {
            list = new ArrayList<CJixinSearch>();
        }
        return list;
    }


    /**
     * Lists customers whose name, full pinyin or short pinyin contains key, ordered by short
     * pinyin.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> searchContacts(String key) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String selection = "name like ? or pinyin like ? or short_pinyin like ?";
        // A null key is searched as "%null%".
        String pattern = "%" + key + "%";
        String orderBy = "short_pinyin" + " ASC";
        Cursor cursor = db.query("table_customers_8", null, selection, new String[]{pattern, pattern, pattern}, null, null, orderBy, null);
        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<CIncSyncCustomers.CCustomerInfo>();
        while (cursor.moveToNext()) {
            list.add(convertCursorToCustomer(cursor, false));
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * Sets is_share to "1" on the group with this server id when share is "2" or "-2". Any other
     * value changes nothing.
     */
    @Override
    public void updateShareFlag(String groupId, String share) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        // The transaction is opened and committed even when nothing is written.
        if ("2".equals(share) || "-2".equals(share)) {
            ContentValues values = new ContentValues();
            values.put("is_share", "1");

            String whereClause = "id" + " = ?";
            db.update("table_groups_8", values, whereClause, new String[]{groupId});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Sets is_share to "0" on the group with this server id.
     */
    @Override
    public void cancelShare(String groupId) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("is_share", "0");
        String whereClause = "id" + " = ?";
        db.update("table_groups_8", values, whereClause, new String[]{groupId});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Counts notes (not groups) whose text contains content, across every group. Returns 0 for
     * blank content.
     */
    @Override
    public long querySearchGroupCount(String content) {
        long l = 0;
        if (!isTextEmpty(content)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            String sql = "SELECT count(*) FROM " + "table_notes_8" +
                    " WHERE " + "notes" + " LIKE ?";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + content + "%"});
            cursor.moveToFirst();
            l = cursor.getLong(0);
            cursor.close();
            db.close();
        }
        return l;
    }


    /**
     * Maps every customer by name.
     */
    @Override
    public Map<String, CIncSyncCustomers.CCustomerInfo> queryContactsMap() {

        Map<String, CIncSyncCustomers.CCustomerInfo> map = new HashMap<String, CIncSyncCustomers.CCustomerInfo>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        Cursor cursor = db.query("table_customers_8", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CIncSyncCustomers.CCustomerInfo cCustomerInfo = convertCursorToCustomer(cursor, false);
            // Customers sharing a name keep only the last row the cursor returns.
            map.put(cursor.getString(cursor.getColumnIndex("name")), cCustomerInfo);
        }
        cursor.close();
        db.close();
        return map;
    }


    /**
     * Writes the customer's stick_time, then rewrites systime and userid in table_systime_18, in
     * one transaction.
     */
    @Override
    public void updateCustomerStick(CIncSyncCustomers.CCustomerInfo info, boolean isStick) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        String where = "id" + " = ?";
        ContentValues values = new ContentValues();
        values.put("stick_time", info.getStick_time());
        db.update("table_customers_8", values, where, new String[]{info.getId()});

        values.clear();
        values.put("systime", info.getSystime());
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        // The update has no where clause and no insert, so every systime row gets these values and
        // an empty table stays empty.
        db.update("table_systime_18", values, null, null);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Writes the customer's itype, then rewrites every systime row, as updateCustomerStick does.
     */
    @Override
    public void updateCustomerIType(CIncSyncCustomers.CCustomerInfo info) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        String where = "id" + " = ?";
        ContentValues values = new ContentValues();
        values.put("itype", info.getItype());
        db.update("table_customers_8", values, where, new String[]{info.getId()});
        values.clear();

        values.put("systime", info.getSystime());
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        db.update("table_systime_18", values, null, null);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Writes the customer's name, then rewrites every systime row. The pinyin columns stay as they
     * were.
     */
    @Override
    public void updateCustomerName(CIncSyncCustomers.CCustomerInfo info) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        String where = "id" + " = ?";
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        db.update("table_customers_8", values, where, new String[]{info.getId()});
        values.clear();

        values.put("systime", info.getSystime());
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        db.update("table_systime_18", values, null, null);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Imports quick notes into groups. Type 1 makes a new group from its text and photos. Type 2
     * with several photos makes a new group of photos. Single photos and other types join the
     * current group or start one.
     */
    @Override
    public void updateSujiData(List<CIncSyncNotes.CNotesInfo> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        // The local row id of the group still open for single-photo and other items. null means
        // the next such item starts a new group.
        String local_id = null;
        for (CIncSyncNotes.CNotesInfo info : lists) {
            // Time offset for the notes derived from one item, starting at 0 for each item.
            long l = 0;
            // Type 1 always creates a fresh group for its own text and photos.
            if ("1".equals(info.getData_type())) {
                // 先插入分组
                values.clear();
                values.put("type", "1");
                values.put("local_create_time", info.getLocal_create_time());
                values.put("local_update_time", info.getLocal_update_time());

                // The new group's row id is kept so the notes below attach to it.
                local_id = String.valueOf(db.insert("table_groups_8", null, values));

                if (!isTextEmpty(info.getNotes())) {
                    // 根据时间排序
                    String local_time = DateUtils.getInstance().createDate(info.getLocal_create_time(), l);
                    // Each derived note moves the offset by 1000, so the text note and then each
                    // photo get successive values from createDate.
                    l += 1000;

                    values.clear();
                    values.put("local_group_id", local_id);

                    values.put("data_type", "3");
                    values.put("notes", info.getNotes());
                    values.put("local_create_time", local_time);
                    values.put("local_update_time", local_time);
                    values.put("upload_status", "2");
                    db.insert("table_notes_8", null, values);
                }

                String photos = info.getPhotos();
                if (!isTextEmpty(photos)) {
                    // Each comma-separated photo becomes its own image note.
                    String[] photoArr = photos.split(",");
                    for (String photo : photoArr) {

                        // 根据时间排序
                        String local_time = DateUtils.getInstance().createDate(info.getLocal_create_time(), l);
                        l += 1000;

                        values.clear();
                        values.put("local_group_id", local_id);
                        values.put("data_type", "2");
                        values.put("photos", photo);
                        values.put("local_create_time", local_time);
                        values.put("local_update_time", local_time);
                        values.put("upload_status", "2");
                        db.insert("table_notes_8", null, values);
                    }
                }
                // Type 1 closes its group, so a following single photo or text starts a new one.
                local_id = null;
            } else if ("2".equals(info.getData_type())) {
                // getPhotos must not be null here, because it is split without a check.
                String photo = info.getPhotos();
                String[] split = photo.split(",");
                // Example: items [text, one photo, one photo] land in one group, while a two-photo
                // item gets a group of its own.
                if (split.length == 1) {
                    // A single photo joins the open group, or creates one with this item's times.
                    if (local_id == null) {
                        // 先插入分组
                        values.clear();
                        values.put("type", "1");
                        values.put("local_create_time", info.getLocal_create_time());
                        values.put("local_update_time", info.getLocal_update_time());

                        local_id = String.valueOf(db.insert("table_groups_8", null, values));
                    }

                    values.clear();
                    values.put("local_group_id", local_id);
                    values.put("data_type", "2");
                    values.put("photos", split[0]);
                    values.put("local_create_time", info.getLocal_create_time());
                    values.put("local_update_time", info.getLocal_update_time());
                    values.put("upload_status", "2");
                    db.insert("table_notes_8", null, values);
                } else {

                    // 先插入分组
                    values.clear();
                    values.put("type", "1");
                    values.put("local_create_time", info.getLocal_create_time());
                    values.put("local_update_time", info.getLocal_update_time());

                    // Several photos always get a new group, whatever group is open.
                    local_id = String.valueOf(db.insert("table_groups_8", null, values));

                    for (String str : split) {

                        // 根据时间排序
                        String local_time = DateUtils.getInstance().createDate(info.getLocal_create_time(), l);
                        l += 1000;

                        values.clear();
                        values.put("local_group_id", local_id);
                        values.put("data_type", "2");
                        values.put("photos", str);
                        values.put("local_create_time", local_time);
                        values.put("local_update_time", local_time);
                        values.put("upload_status", "2");
                        db.insert("table_notes_8", null, values);
                    }
                    // Closes the multi-photo group, like type 1.
                    local_id = null;
                }
            } else {
                // Other types such as text or audio join the open group, or create one.
                if (local_id == null) {
                    // 先插入分组
                    values.clear();
                    values.put("type", "1");
                    values.put("local_create_time", info.getLocal_create_time());
                    values.put("local_update_time", info.getLocal_update_time());
                    local_id = String.valueOf(db.insert("table_groups_8", null, values));
                }

                values.clear();
                values.put("local_group_id", local_id);
                values.put("data_type", info.getData_type());
                values.put("notes", info.getNotes());
                values.put("audio_url", info.getAudio_url());
                values.put("audio_length", info.getAudio_length());
                values.put("local_create_time", info.getLocal_create_time());
                values.put("local_update_time", info.getLocal_update_time());
                values.put("upload_status", "2");
                db.insert("table_notes_8", null, values);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Loads one group by local id with its pending count, image-note placeholders, last data_type
     * 5 text and customer. Returns null for a blank or unknown id.
     */
    @Override
    public CIncSyncGroups.CGroupsInfo queryGroup(String localGroupID) {
        CIncSyncGroups.CGroupsInfo cGroupsInfo = null;

        if (!isTextEmpty(localGroupID)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

            String whereClause = "local_id = ?";
            Cursor cursor = db.query("table_groups_8", null, whereClause, new String[]{localGroupID}, null, null, null, null);
            if (cursor.moveToFirst()) {
                cGroupsInfo = convertCursorToGroups(cursor);
                // Counts notes with upload_status 2 in this group.
                cGroupsInfo.setEditNum(queryEditNumber(db, localGroupID));
                // queryImageList returns empty beans, so only the list size carries information.
                cGroupsInfo.setListImage(queryImageList(db, localGroupID));
                // Only data_type 5 notes are used here, unlike queryLastText.
                cGroupsInfo.setLastText(queryLastAction(db, localGroupID));
                cGroupsInfo.setCustomerInfo(queryCustomer(db, cGroupsInfo.getCustomer_id()));
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            cursor.close();
            db.close();
        }
        return cGroupsInfo;
    }

    /**
     * Finds a group by server id and returns it without extra fields, or null.
     */
    @Override
    public CIncSyncGroups.CGroupsInfo queryGroupById(String serverId) {
        CIncSyncGroups.CGroupsInfo cGroupsInfo = null;
        if (!isTextEmpty(serverId)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

            final String WHERE = "id = ?";
            Cursor cursor = db.query("table_groups_8", null, WHERE, new String[]{serverId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                cGroupsInfo = convertCursorToGroups(cursor);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return cGroupsInfo;
    }

    /**
     * Returns one empty note bean per image note of the group. No column is read.
     */
    private List<CIncSyncNotes.CNotesInfo> queryImageList(SQLiteDatabase db, String localGroupID) {
        List<CIncSyncNotes.CNotesInfo> list = new ArrayList<>();

        String selection = "local_group_id = ? AND data_type = 2";
        Cursor cursor = db.query("table_notes_8", null, selection, new String[]{String.valueOf(localGroupID)}, null, null, null, null);
        while (cursor.moveToNext()) {
            // The bean is added unfilled, so the list size equals the number of image notes.
            CIncSyncNotes.CNotesInfo cNotesInfo = new CIncSyncNotes.CNotesInfo();
            list.add(cNotesInfo);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the text of the most recently updated data_type 5 note in the group, or null.
     */
    private String queryLastAction(SQLiteDatabase db, String localGroupID) {
        String result = null;

        String whereClause = "local_group_id = ? AND data_type = 5";
        String sortOrder = "local_update_time DESC";
        Cursor cursor = db.query("table_notes_8", null, whereClause, new String[]{String.valueOf(localGroupID)}, null, null, sortOrder, "1");
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("notes"));
        }
        cursor.close();

        return result;
    }


    /**
     * Loads one note by local row id (isLocal) or by server id, with its reminder attached.
     * Returns null when not found.
     */
    @Override
    public CIncSyncNotes.CNotesInfo queryNotes(String localID, boolean isLocal) {
        CIncSyncNotes.CNotesInfo cNotesInfo = null;

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

        // The same argument is matched against local_id or id depending on isLocal.
        String key = isLocal ? "local_id" : "id";
        String selection = key + " = ?";
        Cursor cursor = db.query("table_notes_8", null, selection, new String[]{String.valueOf(localID)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            cNotesInfo = convertCursorToNotes(cursor);
            cNotesInfo.setRemind_info(queryRemindInfo(db, cNotesInfo.getLocal_remind_id()));
        }

        cursor.close();
        db.close();

        return cNotesInfo;
    }

    /**
     * Loads notes by a comma-separated list of server ids, keyed by server id. Returns null for
     * empty input.
     */
    @Override
    public Map<String, CIncSyncNotes.CNotesInfo> queryNotes(String recordids) {
        Map<String, CIncSyncNotes.CNotesInfo> map = null;
        if (!StringUtils.getInstance().isEmpty(recordids)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

            // Ids are trimmed and each one gets its own placeholder. Example: "5, 7" becomes IN (
            // ?,? ) with ["5","7"].
            String[] idArgs = splitIds(recordids);
            String sql = "SELECT * FROM table_notes_8 WHERE id IN ( " + placeholders(idArgs.length) + " )";

            Cursor cursor = db.rawQuery(sql, idArgs);
            // The map is created only when a query runs, so empty input gives null.
            map = new HashMap<>();
            while (cursor.moveToNext()) {
                String recordid = cursor.getString(cursor.getColumnIndex("id"));
                CIncSyncNotes.CNotesInfo notesInfo = convertCursorToNotes(cursor);
                map.put(recordid, notesInfo);
            }
            cursor.close();
            db.close();
        }

        return map;
    }

    /**
     * Applies a server batch to one group: records systime, updates the group by server id,
     * inserts the batch's notes into that group, and deletes the listed note ids.
     */
    @Override
    public CBatchRecord updateBatchRecord(CBatchRecord cBatchRecord) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cvSysTime = new ContentValues();
        cvSysTime.put("userid", CNoteHttpPost.getInstance().getUserID());
        cvSysTime.put("systime", cBatchRecord.getSystime());
        db.replace("table_systime_18", null, cvSysTime);

        ContentValues cvGroups = new ContentValues();
        CIncSyncGroups.CGroupsInfo cGroupsInfo = cBatchRecord.getGroup();
        // update_time comes from the server, while local_update_time takes the current time.
        cvGroups.put("update_time", cGroupsInfo.getUpdate_time());
        cvGroups.put("local_update_time", DateUtils.getInstance().createDate());
        String whereClause = "id = ?";
        String[] whereArgs = {String.valueOf(cGroupsInfo.getId())};
        // Matches by server id. A group not stored locally is not updated.
        db.update("table_groups_8", cvGroups, whereClause, whereArgs);


        String localGroupID = null;
        // Reads back the local id so the new notes can reference the group.
        Cursor cursor = db.query("table_groups_8", null, whereClause, whereArgs, null, null, null, "1");
        if (cursor.moveToFirst()) {
            localGroupID = cursor.getString(cursor.getColumnIndex("local_id"));
        }

        // When the group is not stored locally, no notes are inserted. The delete list is still
        // applied.
        if (!isTextEmpty(localGroupID)) {
            List<CIncSyncNotes.CNotesInfo> list_notes = cBatchRecord.getList();
            // the group values are reused for the notes rows without being cleared
            for (CIncSyncNotes.CNotesInfo cNotesInfo : list_notes) {
                cNotesInfo.setLocal_group_id(localGroupID);
                // addContentValuesNotes clears cvGroups first, so the group columns do not reach
                // the note rows. Type 1 stores each note as synced.
                addContentValuesNotes(cvGroups, 1, cNotesInfo);
                db.insert("table_notes_8", null, cvGroups);
            }
        }

        // Deletes by server note id whether or not the group was found.
        deleteDatas(db, cBatchRecord.getDelete(), "table_notes_8");

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return cBatchRecord;
    }

    /**
     * Deletes notes by comma-separated server ids and/or local ids, and records systime when
     * given, in one transaction.
     */
    @Override
    public void deleteBatchRecord(String ids, String localIds, String systime) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

        db.beginTransaction();

        if (!isTextEmpty(systime)) {
            ContentValues cvSysTime = new ContentValues();
            cvSysTime.put("userid", CNoteHttpPost.getInstance().getUserID());
            cvSysTime.put("systime", systime);
            db.replace("table_systime_18", null, cvSysTime);
        }

        // Each list is split and trimmed, and each entry gets its own placeholder.
        if (!isTextEmpty(ids)) {
            String[] idArgs = splitIds(ids);
            db.execSQL("DELETE FROM table_notes_8 WHERE id IN (" + placeholders(idArgs.length) + ")", idArgs);
        }

        // Local ids cover notes that never received a server id.
        if (!isTextEmpty(localIds)) {
            String[] localIdArgs = splitIds(localIds);
            db.execSQL("DELETE FROM table_notes_8 WHERE local_id IN (" + placeholders(localIdArgs.length) + ")", localIdArgs);
        }

        db.setTransactionSuccessful();

        db.endTransaction();

        db.close();
    }

    /**
     * Sets a note's photos and picture size, marks it pending, moves its group to the current
     * time, and returns the note with its group name. Returns null when the note is not found.
     */
    @Override
    public CIncSyncNotes.CNotesInfo updateLocalNotes(String localID, String photos, String pictureSize) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        String whereClause = "local_id = ?";
        String[] whereArgs = {String.valueOf(localID)};
        Cursor cursor = db.query("table_notes_8", null, whereClause, whereArgs, null, null, null, "1");
        CIncSyncNotes.CNotesInfo cNotesInfo = null;
        // The group update and the group-name lookup run only when the note exists.
        if (cursor.moveToFirst()) {
            cNotesInfo = convertCursorToNotes(cursor);

            cNotesInfo.setPhotos(photos);
            cNotesInfo.setPicture_size(pictureSize);

            ContentValues cvNotes = new ContentValues();
            cvNotes.put("photos", photos);
            cvNotes.put("picture_size", pictureSize);
            // Pending status makes the changed image part of the next upload.
            cvNotes.put("upload_status", "2");
            db.update("table_notes_8", cvNotes, whereClause, whereArgs);

            ContentValues cvGroups = new ContentValues();
            cvGroups.put("local_update_time", DateUtils.getInstance().createDate());
            whereArgs = new String[]{String.valueOf(cNotesInfo.getLocal_group_id())};
            // The same "local_id = ?" clause now matches the group row through the note's
            // local_group_id.
            db.update("table_groups_8", cvGroups, whereClause, whereArgs);

            // Re-queries the group to copy its name into the returned bean.
            cursor = db.query("table_groups_8", null, whereClause, whereArgs, null, null, null, "1");
            if (cursor.moveToFirst()) {
                cNotesInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("name")));
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return cNotesInfo;
    }

    /**
     * Saves new text for a note and also inserts a data_type 10 note placed just after it by idx.
     * Returns [updated note, added note], both null when the note is not found.
     */
    @Override
    public CIncSyncNotes.CNotesInfo[] updateLocalNotes(String localID, String textual) {
        CIncSyncNotes.CNotesInfo[] cNotesInfo = new CIncSyncNotes.CNotesInfo[2];
        CIncSyncNotes.CNotesInfo cNotesCurr = null;
        CIncSyncNotes.CNotesInfo cNotesNext = null;
        CIncSyncNotes.CNotesInfo cNotesInfoAdd = null;

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String local_time = DateUtils.getInstance().createDate();
        db.beginTransaction();

        String whereClause = "local_id = ?";
        Cursor cursor = db.query("table_notes_8", null, whereClause, new String[]{String.valueOf(localID)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            cNotesCurr = convertCursorToNotes(cursor);
            cNotesCurr.setNotes(textual);
            cNotesCurr.setLocal_update_time(local_time);
        }

        if (cNotesCurr != null) {
            // Finds the note that follows the current one in its group, so the new note's idx can
            // fall between the two.
            String whereClause2 = "local_group_id = ? AND idx > ?";
            String[] whereArgs2 = {String.valueOf(cNotesCurr.getLocal_group_id()), String.valueOf(cNotesCurr.getIdx())};
            cursor.close();
            // Only the next note by idx is needed. When there is none, cNotesNext stays null.
            cursor = db.query("table_notes_8", null, whereClause2, whereArgs2, null, null, "idx ASC", "1");
            if (cursor.moveToFirst()) {
                cNotesNext = convertCursorToNotes(cursor);
            }

            // The added note copies the current note's group, customer and local_create_time.
            cNotesInfoAdd = new CIncSyncNotes.CNotesInfo();
            String notes = textual;
            cNotesInfoAdd.setLocal_group_id(cNotesCurr.getLocal_group_id());
            // The stored value is "2", because addContentValuesNotes type 4 fixes upload_status.
            // The returned bean still holds "3".
            cNotesInfoAdd.setUpload_status("3");
            cNotesInfoAdd.setData_type("10");
            cNotesInfoAdd.setNotes(notes);
            cNotesInfoAdd.setRl("1");
            cNotesInfoAdd.setLocal_create_time(cNotesCurr.getLocal_create_time());
            cNotesInfoAdd.setLocal_update_time(cNotesCurr.getLocal_create_time());
            cNotesInfoAdd.setInsert_time(local_time);
            // DateUtils.idx derives the new order key from the current note, the next note
            // (possibly null) and the current time.
            cNotesInfoAdd.setIdx(DateUtils.getInstance().idx(cNotesCurr, cNotesNext, local_time));
            cNotesInfoAdd.setGroup_id(cNotesCurr.getGroup_id());
            cNotesInfoAdd.setGroup_name(cNotesCurr.getGroup_name());
            cNotesInfoAdd.setCustomer_id(cNotesCurr.getCustomer_id());
            // Both photos and picture_size hold the current note's server id.
            cNotesInfoAdd.setPhotos(cNotesCurr.getId());
            cNotesInfoAdd.setPicture_size(cNotesCurr.getId());
        }

        if (cNotesInfoAdd != null) {
            ContentValues cvNotes = new ContentValues();
            // Type 4 stores the local group, the order key and the local times of the new note.
            addContentValuesNotes(cvNotes, 4, cNotesInfoAdd);
            long rowID = db.insert("table_notes_8", null, cvNotes);
            cNotesInfoAdd.setLocal_id(String.valueOf(rowID));

            cvNotes.clear();
            cvNotes.put("local_update_time", local_time);
            // The current note gets the new text and a fresh local_update_time. Its upload_status
            // is not changed.
            cvNotes.put("notes", cNotesCurr.getNotes());
            String whereClause3 = "local_id = ?";
            db.update("table_notes_8", cvNotes, whereClause3, new String[]{String.valueOf(localID)});

            cvNotes.clear();
            cvNotes.put("local_update_time", local_time);
            String whereClause4 = "local_id = ?";
            db.update("table_groups_8", cvNotes, whereClause4, new String[]{String.valueOf(cNotesInfoAdd.getLocal_group_id())});
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        // Slot 0 is the edited note and slot 1 the added one.
        cNotesInfo[0] = cNotesCurr;
        cNotesInfo[1] = cNotesInfoAdd;

        return cNotesInfo;
    }

    /**
     * Returns the photos of the image note with the lowest idx in the group, or null for a blank
     * id or a group with no images.
     */
    @Override
    public String queryLastImagePath(String localGroupID) {
        String path = null;

        if (!isTextEmpty(localGroupID)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

            String selection = "local_group_id = ? AND data_type = ?";
            String[] selectionArgs = {localGroupID, "2"};
            // Ascending order with limit 1 picks the smallest idx.
            String sortOrder = "idx ASC";
            // 按idx升序取第一项
            Cursor cursor = db.query("table_notes_8", null, selection, selectionArgs, null, null, sortOrder, "1");
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("photos"));
            }

            cursor.close();
            db.close();
        }

        return path;
    }


    /**
     * Loads a reminder by local id and, when hasNotes is set, the note that references it together
     * with that note's group name.
     */
    @Override
    public CRemindInfo queryRemindInfo(String localRemindID, boolean hasNotes) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        CRemindInfo cRemindInfo = queryRemindInfo(db, localRemindID);

        // A missing reminder skips the note lookup and gives null.
        if (cRemindInfo != null && hasNotes) {
            cRemindInfo.setNotesInfo(queryNotesInfo(db, localRemindID));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return cRemindInfo;
    }

    /**
     * Loads a reminder by local id, or returns null for a blank or unknown id.
     */
    private CRemindInfo queryRemindInfo(SQLiteDatabase db, String localRemindID) {
        CRemindInfo cRemindInfo = null;
        if (!isTextEmpty(localRemindID)) {
            final String LOCAL_ID = "local_id = ?";
            Cursor cursor = db.query("table_remind_3", null, LOCAL_ID, new String[]{localRemindID}, null, null, null, null);
            // If several rows match, the last one wins.
            while (cursor.moveToNext()) {
                cRemindInfo = convertCursorToRemindInfo(cursor);
            }

            cursor.close();
        }
        return cRemindInfo;
    }

    /**
     * Finds the first note whose local_remind_id matches and fills in its group name. Returns null
     * when either the note or its group is missing.
     */
    private CIncSyncNotes.CNotesInfo queryNotesInfo(SQLiteDatabase db, String localRemindID) {
        CIncSyncNotes.CNotesInfo cNotesInfo = null;

        String where = "local_remind_id = ?";
        Cursor cursor = db.query("table_notes_8", null, where, new String[]{String.valueOf(localRemindID)}, null, null, null, "1");
        // No linked note: the cursor is closed and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return cNotesInfo;
        }

        cNotesInfo = convertCursorToNotes(cursor);

        where = "local_id = ?";
        cursor = db.query("table_groups_8", null, where, new String[]{String.valueOf(cNotesInfo.getLocal_group_id())}, null, null, null, "1");
        // A note found in a group that is no longer stored also yields null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        cNotesInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();

        return cNotesInfo;
    }

    /**
     * Maps a table_remind_3 row by column name.
     */
    private CRemindInfo convertCursorToRemindInfo(Cursor cursor) {
        CRemindInfo cRemindInfo = new CRemindInfo();
        cRemindInfo.setLocal_id(cursor.getString(cursor.getColumnIndex("local_id")));
        cRemindInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
        cRemindInfo.setCustomer_id(cursor.getString(cursor.getColumnIndex("customer_id")));
        cRemindInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        // The table stores the remark in the description column.
        cRemindInfo.setRemark(cursor.getString(cursor.getColumnIndex("description")));
        cRemindInfo.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
        cRemindInfo.setRemind_date(cursor.getString(cursor.getColumnIndex("remind_date")));
        cRemindInfo.setRemind_time(cursor.getString(cursor.getColumnIndex("remind_time")));
        cRemindInfo.setRemind_way(cursor.getString(cursor.getColumnIndex("remind_way")));
        cRemindInfo.setRemind_cycle(cursor.getString(cursor.getColumnIndex("remind_cycle")));
        cRemindInfo.setFinish(cursor.getString(cursor.getColumnIndex("finish")));
        cRemindInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        cRemindInfo.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
        cRemindInfo.setUpload_status(cursor.getString(cursor.getColumnIndex("upload_status")));
        cRemindInfo.setData_type(cursor.getString(cursor.getColumnIndex("data_type")));
        cRemindInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        cRemindInfo.setFile_size(cursor.getString(cursor.getColumnIndex("file_size")));
        cRemindInfo.setUrl_title(cursor.getString(cursor.getColumnIndex("url_title")));
        cRemindInfo.setUrl_img(cursor.getString(cursor.getColumnIndex("url_img")));
        cRemindInfo.setUrl_content(cursor.getString(cursor.getColumnIndex("url_content")));
        cRemindInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        return cRemindInfo;
    }

    /**
     * Optionally saves an edited reminder as pending, then lists reminders grouped into sections:
     * by done state (type 1) or by date bucket (type 2). Each non-empty section starts with a
     * header bean. Other types return an empty list.
     */
    @Override
    public List<CRemindInfo> queryRemindList(CRemindInfo cRemindInfo, String keyworks, int type, boolean hidedone, boolean onlymonth) {
        long start_time = System.currentTimeMillis();
        List<CRemindInfo> result = new ArrayList<>();

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        // Only reminders already stored locally are saved here.
        if (cRemindInfo != null && !isTextEmpty(cRemindInfo.getLocal_id())) {
            ContentValues cvRemind = new ContentValues();
            // The bean's status is set to pending before the values are built, since
            // addContentValuesRemind takes upload_status from the bean.
            cRemindInfo.setUpload_status("2");
            addContentValuesRemind(cvRemind, 2, cRemindInfo);
            String whereClause = "local_id = ?";
            db.update("table_remind_3", cvRemind, whereClause, new String[]{cRemindInfo.getLocal_id()});
        }

        String today = DateUtils.getInstance().todayDate();

        // Type 1: open reminders, then done ones unless hidedone is set.
        if (type == 1) {
            result.addAll(queryRemindDefault(db, 0, today, onlymonth, keyworks));
            if (!hidedone) {
                result.addAll(queryRemindDefault(db, 6, today, onlymonth, keyworks));
            }
        } else if (type == 2) {
            // Type 2 sections run in order: overdue, today, next seven days, later, undated, and
            // done unless hidden.
            result.addAll(queryRemindTime(db, 1, today, onlymonth, keyworks));
            result.addAll(queryRemindTime(db, 2, today, onlymonth, keyworks));
            result.addAll(queryRemindTime(db, 3, today, onlymonth, keyworks));
            result.addAll(queryRemindTime(db, 4, today, onlymonth, keyworks));
            result.addAll(queryRemindTime(db, 5, today, onlymonth, keyworks));
            if (!hidedone) {
                result.addAll(queryRemindTime(db, 6, today, onlymonth, keyworks));
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        LogUtils.i("query remind time: " + (System.currentTimeMillis() - start_time) + "ms");

        return result;
    }

    /**
     * Builds one section of open (key 0) or done (key 6) reminders, newest idx first, filtered by
     * the 30-day window and the title keyword. The values are placed into the SQL text.
     */
    private List<CRemindInfo> queryRemindDefault(SQLiteDatabase db, int key, String date, boolean onlyMonth, String keyworks) {
        String result = "";
        switch (key) {
            case 0:
                result = "finish = 0";
                break;
            case 6:
                result = "finish = 1";
                break;
        }

        // The window is a text comparison against date() output in YYYY-MM-DD form, so remind_date
        // and today have to use that form for the range to hold.
        if (onlyMonth) {
            result += " AND remind_date >= '" + date + "'";
            result += " AND remind_date <= date('" + date + "', '+30 day')";
        }

        if (!isTextEmpty(keyworks)) {
            // Single quotes are doubled so the keyword stays inside the SQL string literal.
            result += " AND title LIKE '%" + keyworks.replace("'", "''") + "%'";
        }

        String sql = "SELECT * FROM table_remind_3 WHERE (" + result + ") ORDER BY idx DESC";
        Cursor cursor = db.rawQuery(sql, null);

        return createListRemind(cursor, key);
    }

    /**
     * Builds one date bucket of reminders: 1 overdue, 2 today, 3 within the next seven days, 4
     * later, 5 open without a date, 6 done.
     */
    private List<CRemindInfo> queryRemindTime(SQLiteDatabase db, int key, String date, boolean onlyMonth, String keyworks) {
        String result = "";
        // Text for the date seven days after today, computed by SQLite's date().
        String date_fun = "date('" + date + "', '+7 day')";
        switch (key) {
            case 1:
                // Strictly before today is overdue. Buckets 1 to 4 also require an open, dated
                // reminder, as added below.
                result = "remind_date < '" + date + "'";
                break;
            case 2:
                result = "remind_date = '" + date + "'";
                break;
            case 3:
                // After today up to seven days ahead. Later dates fall into bucket 4.
                result = "remind_date > '" + date + "' AND remind_date <= " + date_fun;
                break;
            case 4:
                result = "remind_date > " + date_fun;
                break;
            case 5:
                // Open reminders with a NULL or empty date.
                result = "finish = 0 AND (remind_date IS NULL OR remind_date = '')";
                break;
            case 6:
                result = "finish = 1";
                break;
        }

        // Keeps done and undated reminders out of the four date buckets.
        if (key != 6 && key != 5) {
            result += " AND finish = 0 AND NOT (remind_date IS NULL OR remind_date = '')";
        }

        if (onlyMonth) {
            result += " AND remind_date >= '" + date + "'";
            result += " AND remind_date <= date('" + date + "', '+30 day')";
        }

        if (!isTextEmpty(keyworks)) {
            result += " AND title LIKE '%" + keyworks.replace("'", "''") + "%'";
        }

        String sql = "SELECT * FROM table_remind_3 WHERE (" + result + ")";
        // Dated buckets list the soonest first, while undated and done ones list the most recently
        // updated first.
        if (key != 6 && key != 5) {
            sql += " ORDER BY remind_date ASC,remind_time ASC";
        } else {
            sql += " ORDER BY update_time DESC";
        }

        Cursor cursor = db.rawQuery(sql, null);
        return createListRemind(cursor, key);
    }

    /**
     * Turns a cursor into reminder beans tagged with the section key and closes the cursor. A
     * non-empty section gets a header bean at position 0.
     */
    private List<CRemindInfo> createListRemind(Cursor cursor, int key) {
        List<CRemindInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            CRemindInfo cRemindInfo = convertCursorToRemindInfo(cursor);
            cRemindInfo.setTeamType(key);
            // 1 marks an item row. The header created below uses 0.
            cRemindInfo.setTeamTitle(1);
            list.add(cRemindInfo);
        }
        cursor.close();
        // Empty sections get no header, so they disappear from the combined list.
        if (list.size() != 0) {
            list.add(0, new CRemindInfo(key, 0));
        }
        return list;
    }

    /**
     * Splits on commas and trims each piece. Example: "3, 4" becomes ["3","4"].
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds count comma-separated placeholders. Example: 3 gives "?,?,?".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

	/**
	 * Type 0 saves a reminder, inserting it or updating it by local id. Type 1 records the server
	 * id and upload status after upload, plus systime. There is no transaction, and other types
	 * only close the database.
	 */
	@Override
	public CRemindInfo updateRemind(CRemindInfo cRemindInfo, int type) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Type 0 writes every reminder column, including the server id.
		if (0 == type) {
			this.addContentValuesRemind(contentValues, 1, cRemindInfo);
			// A reminder without a local id is inserted, and its row id becomes local_id.
			if (this.isTextEmpty(cRemindInfo.getLocal_id())) {
				long reminId = db
						.insert("table_remind_3", null, contentValues);
				// A failed insert leaves the bean's local_id unchanged.
				if (reminId != -1) {
					cRemindInfo.setLocal_id(String.valueOf(reminId));
				}
			} else {
				String selection = "local_id = ?";
				db.update("table_remind_3", contentValues, selection,
						new String[] { cRemindInfo.getLocal_id() });
			}
		} else if (1 == type) {
			// Only the server id and upload status change, on the row with this local id.
			String selection = "local_id = ?";
			contentValues.clear();
			contentValues.put("id", cRemindInfo.getId());
			contentValues.put("upload_status",
					cRemindInfo.getUpload_status());
			db.update("table_remind_3", contentValues, selection,
					new String[] { cRemindInfo.getLocal_id() });
			// 更新增量更新的时间
			contentValues.clear();
			contentValues.put("userid",
					CNoteHttpPost.getInstance().getUserID());
			contentValues.put("systime",
					cRemindInfo.getSystime());
			// REPLACE keeps one systime row per user.
			db.replace("table_systime_18", null, contentValues);
		}
		db.close();
		return cRemindInfo;
	}

	/**
	 * Deletes reminders by comma-separated local ids together with the notes that reference them,
	 * and rewrites systime when given, in one transaction.
	 */
	@Override
	public void deleteRemind(String localRemindIds, String systime) {
		if (this.isTextEmpty(localRemindIds)) {
			return;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// Ids are trimmed so " 5" matches local_id 5.
		String[] remindIds = localRemindIds.split(",");
		for (int i = 0; i < remindIds.length; i++) {
			remindIds[i] = remindIds[i].trim();
		}
		// One placeholder string serves both deletes, since both use the same ids.
		String inArgs = this.placeholders(remindIds.length);
		String whereSql = "local_id IN (" + inArgs + ")";
		db.delete("table_remind_3", whereSql, remindIds);
		// 删除提醒关联的随笔
		whereSql = "local_remind_id IN (" + inArgs + ")";
		// Notes tied to the deleted reminders are removed in the same transaction.
		db.delete("table_notes_8", whereSql, remindIds);
		if (!this.isTextEmpty(systime)) {
			// 更新增量更新的时间
			ContentValues systimeCV = new ContentValues();
			systimeCV.put("systime", systime);
			systimeCV.put("userid", CNoteHttpPost
					.getInstance().getUserID());
			// No where clause: every systime row gets these values, and none is created if the
			// table is empty.
			db.update("table_systime_18", systimeCV, null, null);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Lists open reminders dated today, optionally only the one with the given local id.
	 */
	@Override
	public List<CRemindInfo> remind2Notification(String mEvent_id) {
		List<CRemindInfo> remindInfos = new ArrayList<CRemindInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();

		// Today's date from DateUtils is placed into the SQL as a quoted literal.
		String sql = "SELECT * FROM table_remind_3 WHERE finish = 0 AND remind_date = '"
				+ DateUtils.getInstance().todayDate() + "'";
		String[] selectionArgs = null;
		if (!this.isTextEmpty(mEvent_id)) {
			sql += " AND local_id = ?";
			selectionArgs = new String[] { mEvent_id };
		}
		// Every row has the same date, so this ordering does not change their order.
		sql += " ORDER BY remind_date DESC";

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			remindInfos.add(this.convertCursorToRemindInfo(cursor));
		}
		cursor.close();
		db.close();
		return remindInfos;
	}

	/**
	 * Stores comma-separated sign-in names with increasing timestamps, so the last name in the
	 * list counts as the newest.
	 */
	@Override
	public void replaceSignInHistory(String signNames) {
		if (this.isTextEmpty(signNames)) {
			return;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues contentValues = new ContentValues();
		// Names are not trimmed, so " a" and "a" are stored separately.
		String[] names = signNames.split(",");
		// Seconds since the epoch for the first name.
		long updateTime = System.currentTimeMillis() / 1000;
		for (String name : names) {
			contentValues.put("name", name);
			// Example: "a,b" at time t stores a with t and b with t+1, so querySignInHistory lists
			// b before a.
			contentValues.put("update_time", updateTime++);
			// REPLACE refreshes the time of a name already stored, assuming name is the table's
			// key.
			db.replace("table_arriving_1", null, contentValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Returns the 20 most recent sign-in names, newest first.
	 */
	@Override
	public List<String> querySignInHistory() {
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		String orderBy = "update_time DESC";
		String limit = "20";
		Cursor cursor = db.query("table_arriving_1", null, null, null,
				null, null, orderBy, limit);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor
					.getColumnIndex("name")));
		}
		cursor.close();
		db.close();
		return names;
	}

	/**
	 * Lists groups whose name contains group_name, or all groups when it is blank, newest first,
	 * without extra fields.
	 */
	@Override
	public List<CIncSyncGroups.CGroupsInfo> queryGroups(String group_name) {
		List<CIncSyncGroups.CGroupsInfo> groups = new ArrayList<CIncSyncGroups.CGroupsInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		// Without a name there is no where clause.
		if (!this.isTextEmpty(group_name)) {
			selection = "name LIKE ?";
			selectionArgs = new String[] { "%" + group_name + "%" };
		}
		String orderBy = "local_update_time DESC";
		Cursor cursor = db.query("table_groups_8", null, selection,
				selectionArgs, null, null, orderBy, null);
		while (cursor.moveToNext()) {
			groups.add(this.convertCursorToGroups(cursor));
		}
		cursor.close();
		db.close();
		return groups;
	}

	/**
	 * Finds a group by server id, or null for a blank or unknown id.
	 */
	@Override
	public CIncSyncGroups.CGroupsInfo queryGroupInfo(String group_id) {
		CIncSyncGroups.CGroupsInfo groupsInfo = null;
		if (this.isTextEmpty(group_id)) {
			return groupsInfo;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		String selection = "id = ?";
		Cursor cursor = db.query("table_groups_8", null, selection,
				new String[] { group_id }, null, null, null, null);
		// If several rows share the id, the last one wins.
		while (cursor.moveToNext()) {
			groupsInfo = this.convertCursorToGroups(cursor);
		}
		cursor.close();
		db.close();
		return groupsInfo;
	}

	/**
	 * Returns every note whose upload_status is not 1. Rows with NULL status fall outside this
	 * comparison in SQL and are not returned.
	 */
	@Override
	public List<CIncSyncNotes.CNotesInfo> queryNotesInfoDisupload() {
		List<CIncSyncNotes.CNotesInfo> notesInfos = new ArrayList<CIncSyncNotes.CNotesInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// Covers pending "2" and any other non-synced value.
		String select = "upload_status != 1";
		Cursor cursor = db.query("table_notes_8", null, select, null,
				null, null, null, null);
		while (cursor.moveToNext()) {
			notesInfos.add(this.convertCursorToNotes(cursor));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return notesInfos;
	}

	/**
	 * Replaces the relation rows of both customers in one transaction. Either side may be null.
	 */
	@Override
	public void updateCustomerRelation(CCustomerRelationEntity.CCustomerRelation leftData,
			CCustomerRelationEntity.CCustomerRelation rightData) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		this.updateCustomerRelation(db, leftData);
		this.updateCustomerRelation(db, rightData);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Deletes the customer's existing relation rows, then inserts one row per item. Null relation
	 * or blank id does nothing, and an empty item list only clears.
	 */
	private void updateCustomerRelation(SQLiteDatabase db,
			CCustomerRelationEntity.CCustomerRelation relation) {
		if (relation == null) {
			return;
		}
		String customer_id = relation.getId();
		if (this.isTextEmpty(customer_id)) {
			return;
		}
		String where = "customerid = ?";
		// The delete comes before the empty-list check, so an empty list still removes every
		// relation.
		db.delete("table_relation_8", where, new String[] { customer_id });
		List<CCustomerRelationEntity.CCustomerRelationItem> items = relation.getRelations();
		// Nothing more to write once the old rows are gone.
		if (this.isListEmpty(items)) {
			return;
		}
		ContentValues contentValues = new ContentValues();
		for (CCustomerRelationEntity.CCustomerRelationItem itemData : items) {
			contentValues.clear();
			contentValues.put("customerid",
					customer_id);
			contentValues.put("customer_relation_id",
					itemData.getId());
			db.replace("table_relation_8", null, contentValues);
		}
	}

	/**
	 * Stores the create_time for an answer id, replacing any earlier one. A blank id does nothing.
	 */
	@Override
	public void words2replace(String answer_id, String create_time) {
		if (this.isTextEmpty(answer_id)) {
			return;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("answer_id", answer_id);
		contentValues.put("create_time", create_time);
		// REPLACE keeps one row per answer id, assuming answer_id is the table's key.
		db.replace("table_records_1", null, contentValues);
		db.close();
	}

	/**
	 * Returns the stored create_time for an answer id, or null.
	 */
	@Override
	public String words2lasttime(String answer_id) {
		String create_time = null;
		if (this.isTextEmpty(answer_id)) {
			return create_time;
		}
		String where = "answer_id = ?";
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		String limit = "1";
		Cursor cursor = db.query("table_records_1", null, where,
				new String[] { answer_id }, null, null, null, limit);
		while (cursor.moveToNext()) {
			create_time = cursor.getString(cursor
					.getColumnIndex("create_time"));
		}
		cursor.close();
		db.close();
		return create_time;
	}

	/**
	 * Lists groups that need upload: no server id yet, pending group status, or at least one
	 * pending note. Oldest local update first.
	 */
	@Override
	public LinkedList<CIncSyncGroups.CGroupsInfo> group2locallist() {
		LinkedList<CIncSyncGroups.CGroupsInfo> ret = new LinkedList<CIncSyncGroups.CGroupsInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// The INNER JOIN leaves out groups with no notes, even ones never uploaded.
		String sql = "SELECT table_groups_8.* FROM table_groups_8"
				+ " INNER JOIN table_notes_8"
				+ " ON table_groups_8.local_id = table_notes_8.local_group_id"
				+ " WHERE table_groups_8.id IS NULL"
				+ " OR table_groups_8.upload_status = 2"
				+ " OR table_notes_8.upload_status = 2"
				+ " GROUP BY table_groups_8.local_id"
				+ " ORDER BY table_groups_8.local_update_time ASC";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			CIncSyncGroups.CGroupsInfo groups = this.convertCursorToGroups(cursor);
			// Groups are offered in ascending local_update_time order, so the head of the list is
			// the oldest.
			ret.offer(groups);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return ret;
	}

	/**
	 * Lists a group's notes that are not synced (upload_status other than 1), excluding data_type
	 * 100 header notes. Reminder notes get their reminder attached.
	 */
	@Override
	public LinkedList<CIncSyncNotes.CNotesInfo> group2localnotes(String group_localid) {
		LinkedList<CIncSyncNotes.CNotesInfo> ret = new LinkedList<CIncSyncNotes.CNotesInfo>();
		if (this.isTextEmpty(group_localid)) {
			return ret;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// Header notes are created locally by updateGroupsName and are left out here.
		String sql = "SELECT * FROM table_notes_8"
				+ " WHERE local_group_id = ?"
				+ " AND data_type != 100"
				+ " AND upload_status != 1";
		Cursor cursor = db.rawQuery(sql, new String[] { group_localid });
		while (cursor.moveToNext()) {
			CIncSyncNotes.CNotesInfo notesInfo = this.convertCursorToNotes(cursor);
			// Only data_type 7 notes look up a reminder.
			if ("7".equals(notesInfo.getData_type())) {
				CRemindInfo remindInfo = this.queryRemindInfo(db,
						notesInfo.getLocal_remind_id());
				notesInfo.setRemind_info(remindInfo);
			}
			ret.offer(notesInfo);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return ret;
	}

	/**
	 * Marks each template in the list as read ("1") or unread ("0") by comparing its update_time
	 * with the stored template_md5, then stores the result. Returns null for an empty list.
	 */
	@Override
	public List<CWorkTemplate> report2model(String teamid,
			List<CWorkTemplate> list) {
		// An empty list returns null rather than the list.
		if (this.isListEmpty(list)) {
			return null;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		Map<String, CWorkTemplate> oldMap = new HashMap<String, CWorkTemplate>();
		// Without a team id, every template is marked read and nothing is compared.
		if (this.isTextEmpty(teamid)) {
			for (CWorkTemplate model : list) {
				model.setIs_read("1");
			}
		} else {
			String where = "team_id = ?";
			Cursor cursor = db.query("table_report_3", null, where,
					new String[] { teamid }, null, null, null, null);
			while (cursor.moveToNext()) {
				String templateid = cursor.getString(cursor
						.getColumnIndex("template_id"));
				CWorkTemplate model = new CWorkTemplate();
				// The old bean's update_time field temporarily carries the stored template_md5 for
				// the comparison below.
				model.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("template_md5")));
				model.setIs_read(cursor.getString(cursor
						.getColumnIndex("flag")));
				oldMap.put(templateid, model);
			}
			cursor.close();
			// 比较差异改成带已读
			for (CWorkTemplate model : list) {
				// A template with no stored row is new and is marked read.
				CWorkTemplate oldModel = oldMap.get(model.getTemplate_id());
				if (null == oldModel) {
					model.setIs_read("1");
				} else {
					String oldMD5 = oldModel.getUpdate_time();
					// A changed value makes it unread. Example: stored "x" against new "y" gives
					// "0", while an unchanged one keeps the stored flag.
					if (null == oldMD5 || !oldMD5.equals(model.getUpdate_time())) {
						model.setIs_read("0");
					} else {
						model.setIs_read(oldModel.getIs_read());
					}
				}
			}
		}
		ContentValues contentValues = new ContentValues();
		// 解析新的模板向字段插入数据
		for (CWorkTemplate model : list) {
			contentValues.clear();
			contentValues.put("team_id", model.getTeam_id());
			contentValues.put("template_id",
					model.getTemplate_id());
			contentValues.put("template_md5", model.getUpdate_time());
			contentValues.put("flag", model.getIs_read());
			// REPLACE writes one row per template with the computed flag.
			db.replace("table_report_3", null, contentValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return list;
	}

	/**
	 * Compares each question's hash with the stored one under tempId and sets is_read: new gives
	 * "1", changed gives "0", unchanged keeps the stored flag. Then stores every question. A null
	 * model or empty question list returns the model as is.
	 */
	@Override
	public CWorkModel report2project(String teamid, String tempId,
			CWorkModel model) {
		if (null == model) {
			return model;
		}
		List<CWorkJson.CWorkQuestion> list = model.getQuestions();
		if (this.isListEmpty(list)) {
			return model;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		Map<String, CWorkJson.CWorkQuestion> oldMap = new HashMap<String, CWorkJson.CWorkQuestion>();
		// Without both ids every question is marked read and just gets a fresh hash.
		if (this.isTextEmpty(teamid) || this.isTextEmpty(tempId)) {
			for (CWorkJson.CWorkQuestion question : list) {
				question.setIs_read("1");
				question.setMd5(this.md5(question));
			}
		} else {
			String where = "template_id = ?";
			// Stored questions are keyed by their question text.
			Cursor cursor = db.query("table_project_3", null, where,
					new String[] { tempId }, null, null, null, null);
			while (cursor.moveToNext()) {
				String key = cursor.getString(cursor
						.getColumnIndex("template_key"));
				CWorkJson.CWorkQuestion question = new CWorkJson.CWorkQuestion();
				question.setIs_read(cursor.getString(cursor
						.getColumnIndex("flag")));
				question.setMd5(cursor.getString(cursor
						.getColumnIndex("template_md5")));
				oldMap.put(key, question);
			}
			cursor.close();
			for (CWorkJson.CWorkQuestion question : list) {
				// 求字段的MD5值
				String tempMD5 = this.md5(question);
				// Lookup by question text, so a reworded question counts as new and is marked
				// read.
				CWorkJson.CWorkQuestion oldQuestion = oldMap.get(question.getQuestion());
				if (null == oldQuestion) {
					question.setIs_read("1");
				} else {
					String oldMD5 = oldQuestion.getMd5();
					// A missing or different hash marks the question unread.
					if (null == oldMD5 || !oldMD5.equals(tempMD5)) {
						question.setIs_read("0");
					} else {
						question.setIs_read(oldQuestion.getIs_read());
					}
				}
				// The new hash is stored for the next comparison.
				question.setMd5(tempMD5);
			}
		}
		ContentValues contentValues = new ContentValues();
		// 解析新的模板向字段插入数据
		for (CWorkJson.CWorkQuestion question : list) {
			contentValues.clear();
			// Row id is template id, underscore, question text, which report2project and
			// report2model use to address single questions.
			contentValues.put("id", model.getTemplate_id()
					+ "_" + question.getQuestion());
			contentValues.put("team_id",
					model.getTeam_id());
			contentValues.put("template_id",
					model.getTemplate_id());
			contentValues.put("template_key",
					question.getQuestion());
			contentValues.put("template_md5", question.getMd5());
			contentValues.put("flag",
					question.getIs_read());
			db.replace("table_project_3", null, contentValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		model.setQuestions(list);
		return model;
	}

	/**
	 * Hashes a question through its Gson JSON, so a change in any serialised field gives a
	 * different value.
	 */
	private String md5(CWorkJson.CWorkQuestion question) {
		// A new Gson instance is created for each call.
		String json = new Gson().toJson(question);
		return MD5HelperUtils.getInstance().md5(json);
	}

	/**
	 * Marks read: with a null question the whole template in table_report_3. Otherwise that one
	 * question, and the template as well once no unread question remains. Always returns null.
	 */
	@Override
	public Void report2project(String template_id, CWorkJson.CWorkQuestion question) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues contentValues = new ContentValues();
		String[] templateArgs = new String[] { String.valueOf(template_id) };
		// A null question marks the report row read without touching any question rows.
		if (null == question) {
			// 全部读取
			String where = "template_id = ?";
			contentValues.clear();
			contentValues.put("flag", "1");
			db.update("table_report_3", contentValues, where, templateArgs);
		} else {
			// 单个读取
			String where = "id = ? ";
			contentValues.clear();
			contentValues.put("flag", "1");
			// The question row is addressed by template id plus question text, as report2project
			// writes it.
			db.update("table_project_3", contentValues, where,
					new String[] { template_id + "_" + question.getQuestion() });
			// 查看是否全部读取
			where = "template_id = ? AND flag = 0";
			Cursor cursor = db.query("table_project_3", null, where,
					templateArgs, null, null, null, null);
			// Zero rows with flag 0 means every question of the template is read.
			boolean isAll = cursor.getCount() == 0;
			cursor.close();
			// Only then is the template row marked read.
			if (isAll) {
				// 全部读取
				where = "template_id = ?";
				contentValues.clear();
				contentValues.put("flag", "1");
				db.update("table_report_3", contentValues, where, templateArgs);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return null;
	}

	/**
	 * Stores the given md5 on the template and marks it read. For type "12000" it also refreshes
	 * each question's key, hash and read flag.
	 */
	@Override
	public void report2model(final CWorkModel model, String md5) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues contentValues = new ContentValues();
		String where = "template_id = ?";
		// The md5 argument becomes the stored value that report2model(teamid, list) compares
		// against.
		contentValues.put("template_md5", md5);
		contentValues.put("flag", "1");
		db.update("table_report_3", contentValues, where,
				new String[] { String.valueOf(model.getTemplate_id()) });
		// Question rows are updated only for this template type.
		if ("12000".equals(model.getType())) {
			List<CWorkJson.CWorkQuestion> questions = model.getQuestions();
			if (null != questions && questions.size() != 0) {
				for (CWorkJson.CWorkQuestion question : questions) {
					String id = model.getTemplate_id() + "_"
							+ question.getQuestion();
					where = "id = ? ";
					contentValues.clear();
					contentValues.put("template_key",
							question.getQuestion());
					// The hash is recomputed from the current question, so a later comparison sees
					// it as unchanged.
					contentValues.put("template_md5",
							this.md5(question));
					contentValues.put("flag", "1");
					db.update("table_project_3", contentValues, where,
							new String[] { id });
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

}
