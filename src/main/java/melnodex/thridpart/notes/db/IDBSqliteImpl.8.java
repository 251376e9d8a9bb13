package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.entity.CCustomerRelationEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.MD5HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * sqlite数据库实现类
 * */
public class IDBSqliteImpl implements IDBSqliteDao {
	private CSqliteBDOpenHelper mSqliteBDOpenHelper;

	@Override
	public CRemindInfo updateRemind(CRemindInfo cRemindInfo, int type) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Type 0 saves local edits: a reminder with no local id is inserted and takes its new row
		// id as local id, otherwise its row is updated. Type 1 stores the server id and upload
		// status after a sync and records the new sync time.
		if (0 == type) {
			this.addContentValuesRemind(contentValues, 1, cRemindInfo);
			if (this.isTextEmpty(cRemindInfo.getLocal_id())) {
				long reminId = db
						.insert("table_remind_3", null, contentValues);
				if (reminId != -1) {
					// insert returns -1 on failure; in that case the local id stays empty.
					cRemindInfo.setLocal_id(String.valueOf(reminId));
				}
			} else {
				String selection = "local_id = ?";
				db.update("table_remind_3", contentValues, selection,
						new String[] { cRemindInfo.getLocal_id() });
			}
		} else if (1 == type) {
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
			// replace keeps one sync time row per user, provided userid is the key.
			db.replace("table_systime_18", null, contentValues);
		}
		db.close();
		return cRemindInfo;
	}

	@Override
	public void deleteRemind(String localRemindIds, String systime) {
		if (this.isTextEmpty(localRemindIds)) {
			return;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// Ids are trimmed so "1, 2" matches as well as "1,2". The same argument array fills both
		// IN lists, so the placeholder count must match for each delete.
		String[] remindIds = localRemindIds.split(",");
		for (int i = 0; i < remindIds.length; i++) {
			remindIds[i] = remindIds[i].trim();
		}
		String inArgs = this.placeholders(remindIds.length);
		String whereSql = "local_id IN (" + inArgs + ")";
		db.delete("table_remind_3", whereSql, remindIds);
		// 删除提醒关联的随笔
		whereSql = "local_remind_id IN (" + inArgs + ")";
		db.delete("table_notes_8", whereSql, remindIds);
		if (!this.isTextEmpty(systime)) {
			// 更新增量更新的时间
			ContentValues systimeCV = new ContentValues();
			systimeCV.put("systime", systime);
			systimeCV.put("userid", CNoteHttpPost
					.getInstance().getUserID());
			// With no where clause every row of the systime table gets the new time.
			db.update("table_systime_18", systimeCV, null, null);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Builds one "?" per value joined by commas, e.g. 3 gives "?,?,?". Zero gives an empty string.
	 */
	private String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	@Override
	public List<CRemindInfo> remind2Notification(String mEvent_id) {
		List<CRemindInfo> remindInfos = new ArrayList<CRemindInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();

		// Only unfinished reminders due today are listed; the date is built in code, and only the
		// event id is passed as an argument.
		String sql = "SELECT * FROM table_remind_3 WHERE finish = 0 AND remind_date = '"
				+ DateUtils.getInstance().todayDate() + "'";
		String[] selectionArgs = null;
		if (!this.isTextEmpty(mEvent_id)) {
			sql += " AND local_id = ?";
			selectionArgs = new String[] { mEvent_id };
		}
		sql += " ORDER BY remind_date DESC";

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			remindInfos.add(this.convertCursorToRemindInfo(cursor));
		}
		cursor.close();
		db.close();
		return remindInfos;
	}

	@Override
	public void replaceSignInHistory(String signNames) {
		if (this.isTextEmpty(signNames)) {
			return;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues contentValues = new ContentValues();
		String[] names = signNames.split(",");
		// Each name gets its own second, one more than the one before, so names later in the input
		// sort first in querySignInHistory even within a single call.
		long updateTime = System.currentTimeMillis() / 1000;
		for (String name : names) {
			contentValues.put("name", name);
			contentValues.put("update_time", updateTime++);
			// replace keeps a name once and only moves its time forward, provided name is the
			// unique key of the table.
			db.replace("table_arriving_1", null, contentValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	@Override
	public List<String> querySignInHistory() {
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		String orderBy = "update_time DESC";
		// Only the 20 most recent names are returned.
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

	@Override
	public List<CIncSyncGroups.CGroupsInfo> queryGroups(String group_name) {
		List<CIncSyncGroups.CGroupsInfo> groups = new ArrayList<CIncSyncGroups.CGroupsInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (!this.isTextEmpty(group_name)) {
			selection = "name LIKE ?";
			// The name is matched anywhere in the group name, so "%" or "_" in the input act as
			// wildcards.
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
		// If several rows match, the last one read is returned; no match gives null.
		while (cursor.moveToNext()) {
			groupsInfo = this.convertCursorToGroups(cursor);
		}
		cursor.close();
		db.close();
		return groupsInfo;
	}

	@Override
	public List<CIncSyncNotes.CNotesInfo> queryNotesInfoDisupload() {
		List<CIncSyncNotes.CNotesInfo> notesInfos = new ArrayList<CIncSyncNotes.CNotesInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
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

	@Override
	public void updateCustomerRelation(CCustomerRelationEntity.CCustomerRelation leftData,
			CCustomerRelationEntity.CCustomerRelation rightData) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// Both sides are written in one transaction, so either both relations are saved or neither
		// is.
		this.updateCustomerRelation(db, leftData);
		this.updateCustomerRelation(db, rightData);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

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
		// Old relations of the customer are deleted first, so the new list replaces them
		// completely. A null or empty list leaves the customer with no relations.
		db.delete("table_relation_8", where, new String[] { customer_id });
		List<CCustomerRelationEntity.CCustomerRelationItem> items = relation.getRelations();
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

	@Override
	public void words2replace(String answer_id, String create_time) {
		if (this.isTextEmpty(answer_id)) {
			return;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("answer_id", answer_id);
		contentValues.put("create_time", create_time);
		db.replace("table_records_1", null, contentValues);
		db.close();
	}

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

	@Override
	public LinkedList<CIncSyncGroups.CGroupsInfo> group2locallist() {
		LinkedList<CIncSyncGroups.CGroupsInfo> ret = new LinkedList<CIncSyncGroups.CGroupsInfo>();
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// The INNER JOIN keeps only groups that have at least one note, so an empty new group is
		// never listed. GROUP BY local_id collapses the join to one row per group, and the oldest
		// local edit comes first.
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
			ret.offer(groups);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return ret;
	}

	@Override
	public LinkedList<CIncSyncNotes.CNotesInfo> group2localnotes(String group_localid) {
		LinkedList<CIncSyncNotes.CNotesInfo> ret = new LinkedList<CIncSyncNotes.CNotesInfo>();
		if (this.isTextEmpty(group_localid)) {
			return ret;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		String sql = "SELECT * FROM table_notes_8"
				+ " WHERE local_group_id = ?"
				+ " AND data_type != 100"
				+ " AND upload_status != 1";
		Cursor cursor = db.rawQuery(sql, new String[] { group_localid });
		while (cursor.moveToNext()) {
			CIncSyncNotes.CNotesInfo notesInfo = this.convertCursorToNotes(cursor);
			// Only type "7" notes carry a reminder; it is looked up on the same open db inside
			// this transaction, so no second handle is opened.
			if ("7".equals(notesInfo.getData_type())) {
				CRemindInfo remindInfo = this.queryRemindInfo(db,
						notesInfo.getLocal_remind_id());
				notesInfo.setRemind_info(remindInfo);
			}
			ret.offer(notesInfo);
		}
		db.setTransactionSuccessful();
		// The cursor stays open past endTransaction; it was filled inside the transaction, so rows
		// already read do not change when it ends.
		db.endTransaction();
		cursor.close();
		db.close();
		return ret;
	}

	@Override
	public List<CWorkTemplate> report2model(String teamid,
			List<CWorkTemplate> list) {
		// An empty or null list returns null, not an empty list.
		if (this.isListEmpty(list)) {
			return null;
		}
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		Map<String, CWorkTemplate> oldMap = new HashMap<String, CWorkTemplate>();
		// With no team id nothing is compared and every template is marked read.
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
				model.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("template_md5")));
				model.setIs_read(cursor.getString(cursor
						.getColumnIndex("flag")));
				oldMap.put(templateid, model);
			}
			cursor.close();
			// 比较差异改成带已读
			for (CWorkTemplate model : list) {
				CWorkTemplate oldModel = oldMap.get(model.getTemplate_id());
				if (null == oldModel) {
					model.setIs_read("1");
				} else {
					String oldMD5 = oldModel.getUpdate_time();
					// template_md5 holds the server update_time. A changed or missing stored value
					// marks the template unread ("0"); an equal one keeps the stored flag; a
					// template seen for the first time is marked read ("1").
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
			db.replace("table_report_3", null, contentValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return list;
	}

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
		// Without a team or template id nothing is compared; every question is marked read and
		// only its hash is stored.
		if (this.isTextEmpty(teamid) || this.isTextEmpty(tempId)) {
			for (CWorkJson.CWorkQuestion question : list) {
				question.setIs_read("1");
				question.setMd5(this.md5(question));
			}
		} else {
			String where = "template_id = ?";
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
				// Old rows are matched by question text, so a renamed question counts as new and
				// is marked read.
				CWorkJson.CWorkQuestion oldQuestion = oldMap.get(question.getQuestion());
				if (null == oldQuestion) {
					question.setIs_read("1");
				} else {
					String oldMD5 = oldQuestion.getMd5();
					if (null == oldMD5 || !oldMD5.equals(tempMD5)) {
						question.setIs_read("0");
					} else {
						question.setIs_read(oldQuestion.getIs_read());
					}
				}
				question.setMd5(tempMD5);
			}
		}
		ContentValues contentValues = new ContentValues();
		// 解析新的模板向字段插入数据
		for (CWorkJson.CWorkQuestion question : list) {
			contentValues.clear();
			// The row id is the template id and the question text joined by "_", e.g. "42" and
			// "Q1" give "42_Q1". The single read update below builds the same key, so both must
			// change together.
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

	private String md5(CWorkJson.CWorkQuestion question) {
		String json = new Gson().toJson(question);
		return MD5HelperUtils.getInstance().md5(json);
	}

	@Override
	public Void report2project(String template_id, CWorkJson.CWorkQuestion question) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues contentValues = new ContentValues();
		String[] templateArgs = new String[] { String.valueOf(template_id) };
		// A null question marks the whole template read; otherwise only that question is flagged.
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
			db.update("table_project_3", contentValues, where,
					new String[] { template_id + "_" + question.getQuestion() });
			// 查看是否全部读取
			where = "template_id = ? AND flag = 0";
			Cursor cursor = db.query("table_project_3", null, where,
					templateArgs, null, null, null, null);
			// The single question was already flagged above, so a count of zero means every
			// question of this template is now read and the template row can be flagged as well.
			boolean isAll = cursor.getCount() == 0;
			cursor.close();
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

	@Override
	public void report2model(final CWorkModel model, String md5) {
		SQLiteDatabase db = this.mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues contentValues = new ContentValues();
		String where = "template_id = ?";
		contentValues.put("template_md5", md5);
		contentValues.put("flag", "1");
		db.update("table_report_3", contentValues, where,
				new String[] { String.valueOf(model.getTemplate_id()) });
		// Only type "12000" templates also refresh their per question rows with new hashes and the
		// read flag.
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
