package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite-backed store for groups, notes and reminders. Each public method opens its own database
 * and closes it before returning. The private helpers that take a db leave opening and closing to
 * their caller.
 */
public class IDBSqliteImpl implements IDBSqliteDao {

    private CSqliteBDOpenHelper mSqliteBDOpenHelper;

    @Override
    public CIncSyncGroups.CGroupsInfo queryGroup(String localGroupID) {
        CIncSyncGroups.CGroupsInfo cGroupsInfo = null;

        if (!isTextEmpty(localGroupID)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            // The transaction gives the group row and its follow-up lookups one consistent view of
            // the data. The helpers must run before the connection closes.
            db.beginTransaction();

            String whereClause = "local_id = ?";
            Cursor cursor = db.query("table_groups_8", null, whereClause, new String[]{localGroupID}, null, null, null, null);
            if (cursor.moveToFirst()) {
                cGroupsInfo = convertCursorToGroups(cursor);
                cGroupsInfo.setEditNum(queryEditNumber(db, localGroupID));
                cGroupsInfo.setListImage(queryImageList(db, localGroupID));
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

    private List<CIncSyncNotes.CNotesInfo> queryImageList(SQLiteDatabase db, String localGroupID) {
        List<CIncSyncNotes.CNotesInfo> list = new ArrayList<>();

        // Matches the group's data_type 2 notes. Each list entry is an empty object, so only the
        // count carries information.
        String selection = "local_group_id = ? AND data_type = 2";
        Cursor cursor = db.query("table_notes_8", null, selection, new String[]{String.valueOf(localGroupID)}, null, null, null, null);
        while (cursor.moveToNext()) {
            CIncSyncNotes.CNotesInfo cNotesInfo = new CIncSyncNotes.CNotesInfo();
            list.add(cNotesInfo);
        }
        cursor.close();
        return list;
    }

    private String queryLastAction(SQLiteDatabase db, String localGroupID) {
        String result = null;

        String whereClause = "local_group_id = ? AND data_type = 5";
        String sortOrder = "local_update_time DESC";
        // Sorting DESC with a limit of 1 returns the newest data_type 5 note. The result is null
        // when there is none.
        Cursor cursor = db.query("table_notes_8", null, whereClause, new String[]{String.valueOf(localGroupID)}, null, null, sortOrder, "1");
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("notes"));
        }
        cursor.close();

        return result;
    }


    @Override
    public CIncSyncNotes.CNotesInfo queryNotes(String localID, boolean isLocal) {
        CIncSyncNotes.CNotesInfo cNotesInfo = null;

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

        // isLocal chooses between the local key and the server key.
        String key = isLocal ? "local_id" : "id";
        String selection = key + " = ?";
        // There is no emptiness check here. A null localID becomes the text "null", which only
        // matches a row with that literal value.
        Cursor cursor = db.query("table_notes_8", null, selection, new String[]{String.valueOf(localID)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            cNotesInfo = convertCursorToNotes(cursor);
            // The remind lookup runs before db.close, because it reuses this connection.
            cNotesInfo.setRemind_info(queryRemindInfo(db, cNotesInfo.getLocal_remind_id()));
        }

        cursor.close();
        db.close();

        return cNotesInfo;
    }

    @Override
    public Map<String, CIncSyncNotes.CNotesInfo> queryNotes(String recordids) {
        Map<String, CIncSyncNotes.CNotesInfo> map = null;
        // An empty recordids returns null, not an empty map.
        if (!StringUtils.getInstance().isEmpty(recordids)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

            // Ids are bound as arguments, not spliced into the SQL. "a, b" becomes ["a","b"] with
            // placeholders "?,?", and the number of placeholders always equals the number of
            // arguments.
            String[] idArgs = splitIds(recordids);
            String sql = "SELECT * FROM table_notes_8 WHERE id IN ( " + placeholders(idArgs.length) + " )";

            Cursor cursor = db.rawQuery(sql, idArgs);
            map = new HashMap<>();
            while (cursor.moveToNext()) {
                String recordid = cursor.getString(cursor.getColumnIndex("id"));
                CIncSyncNotes.CNotesInfo notesInfo = convertCursorToNotes(cursor);
                // When an id appears in several rows, the later row replaces the earlier one in
                // the map.
                map.put(recordid, notesInfo);
            }
            cursor.close();
            db.close();
        }

        return map;
    }

    @Override
    public CBatchRecord updateBatchRecord(CBatchRecord cBatchRecord) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cvSysTime = new ContentValues();
        cvSysTime.put("userid", CNoteHttpPost.getInstance().getUserID());
        cvSysTime.put("systime", cBatchRecord.getSystime());
        // replace removes any row that conflicts on a unique constraint and then inserts, so it
        // stores the latest systime whether or not a row already exists.
        db.replace("table_systime_18", null, cvSysTime);

        ContentValues cvGroups = new ContentValues();
        CIncSyncGroups.CGroupsInfo cGroupsInfo = cBatchRecord.getGroup();
        cvGroups.put("update_time", cGroupsInfo.getUpdate_time());
        cvGroups.put("local_update_time", DateUtils.getInstance().createDate());
        String whereClause = "id = ?";
        String[] whereArgs = {String.valueOf(cGroupsInfo.getId())};
        db.update("table_groups_8", cvGroups, whereClause, whereArgs);


        String localGroupID = null;
        // The group's local_id is read back after the update so that incoming notes can be linked
        // to the local group.
        Cursor cursor = db.query("table_groups_8", null, whereClause, whereArgs, null, null, null, "1");
        if (cursor.moveToFirst()) {
            localGroupID = cursor.getString(cursor.getColumnIndex("local_id"));
        }

        // When no group matches the server id, no notes are inserted, but the deletions below
        // still run.
        if (!isTextEmpty(localGroupID)) {
            List<CIncSyncNotes.CNotesInfo> list_notes = cBatchRecord.getList();
            // the group values are reused for the notes rows without being cleared
            for (CIncSyncNotes.CNotesInfo cNotesInfo : list_notes) {
                cNotesInfo.setLocal_group_id(localGroupID);
                addContentValuesNotes(cvGroups, 1, cNotesInfo);
                db.insert("table_notes_8", null, cvGroups);
            }
        }

        // Deletions run in the same transaction, so they commit together with the systime, the
        // group update and the inserts.
        deleteDatas(db, cBatchRecord.getDelete(), "table_notes_8");

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return cBatchRecord;
    }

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

        if (!isTextEmpty(ids)) {
            String[] idArgs = splitIds(ids);
            // Both delete lists are optional and independent. Each deletes by its own key column.
            db.execSQL("DELETE FROM table_notes_8 WHERE id IN (" + placeholders(idArgs.length) + ")", idArgs);
        }

        if (!isTextEmpty(localIds)) {
            String[] localIdArgs = splitIds(localIds);
            db.execSQL("DELETE FROM table_notes_8 WHERE local_id IN (" + placeholders(localIdArgs.length) + ")", localIdArgs);
        }

        db.setTransactionSuccessful();

        db.endTransaction();

        db.close();
    }

    @Override
    public CIncSyncNotes.CNotesInfo updateLocalNotes(String localID, String photos, String pictureSize) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        String whereClause = "local_id = ?";
        String[] whereArgs = {String.valueOf(localID)};
        Cursor cursor = db.query("table_notes_8", null, whereClause, whereArgs, null, null, null, "1");
        CIncSyncNotes.CNotesInfo cNotesInfo = null;
        if (cursor.moveToFirst()) {
            cNotesInfo = convertCursorToNotes(cursor);

            cNotesInfo.setPhotos(photos);
            cNotesInfo.setPicture_size(pictureSize);

            ContentValues cvNotes = new ContentValues();
            cvNotes.put("photos", photos);
            cvNotes.put("picture_size", pictureSize);
            // The upload status is changed together with the new photo fields.
            cvNotes.put("upload_status", "2");
            db.update("table_notes_8", cvNotes, whereClause, whereArgs);

            ContentValues cvGroups = new ContentValues();
            cvGroups.put("local_update_time", DateUtils.getInstance().createDate());
            // whereClause is still "local_id = ?". It now matches the group row by the note's
            // local group id, so that group's update time is bumped.
            whereArgs = new String[]{String.valueOf(cNotesInfo.getLocal_group_id())};
            db.update("table_groups_8", cvGroups, whereClause, whereArgs);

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

    @Override
    public CIncSyncNotes.CNotesInfo[] updateLocalNotes(String localID, String textual) {
        // Returns [edited note, added note]. Both are null when no note has this localID.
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
            String whereClause2 = "local_group_id = ? AND idx > ?";
            String[] whereArgs2 = {String.valueOf(cNotesCurr.getLocal_group_id()), String.valueOf(cNotesCurr.getIdx())};
            // Gets the first note in the same group with a larger idx. It is null when there is
            // none, and DateUtils.idx uses it with the current note to place the new row.
            cursor = db.query("table_notes_8", null, whereClause2, whereArgs2, null, null, null, "1");
            if (cursor.moveToFirst()) {
                cNotesNext = convertCursorToNotes(cursor);
            }

            cNotesInfoAdd = new CIncSyncNotes.CNotesInfo();
            String notes = textual;
            cNotesInfoAdd.setLocal_group_id(cNotesCurr.getLocal_group_id());
            cNotesInfoAdd.setUpload_status("3");
            cNotesInfoAdd.setData_type("10");
            cNotesInfoAdd.setNotes(notes);
            cNotesInfoAdd.setRl("1");
            cNotesInfoAdd.setLocal_create_time(cNotesCurr.getLocal_create_time());
            cNotesInfoAdd.setLocal_update_time(cNotesCurr.getLocal_create_time());
            cNotesInfoAdd.setInsert_time(local_time);
            cNotesInfoAdd.setIdx(DateUtils.getInstance().idx(cNotesCurr, cNotesNext, local_time));
            cNotesInfoAdd.setGroup_id(cNotesCurr.getGroup_id());
            cNotesInfoAdd.setGroup_name(cNotesCurr.getGroup_name());
            cNotesInfoAdd.setCustomer_id(cNotesCurr.getCustomer_id());
            // The current note's server id is stored in both photos and picture_size of the added
            // row.
            cNotesInfoAdd.setPhotos(cNotesCurr.getId());
            cNotesInfoAdd.setPicture_size(cNotesCurr.getId());
        }

        if (cNotesInfoAdd != null) {
            ContentValues cvNotes = new ContentValues();
            addContentValuesNotes(cvNotes, 4, cNotesInfoAdd);
            long rowID = db.insert("table_notes_8", null, cvNotes);
            // insert returns -1 on failure, in which case local_id becomes "-1".
            cNotesInfoAdd.setLocal_id(String.valueOf(rowID));

            cvNotes.clear();
            cvNotes.put("local_update_time", local_time);
            // The edited text is written back to the original row, and the group's update time is
            // then bumped in the same transaction.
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

        cNotesInfo[0] = cNotesCurr;
        cNotesInfo[1] = cNotesInfoAdd;

        return cNotesInfo;
    }

    @Override
    public String queryLastImagePath(String localGroupID) {
        String path = null;

        if (!isTextEmpty(localGroupID)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

            String selection = "local_group_id = ? AND data_type = ?";
            String[] selectionArgs = {localGroupID, "2"};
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


    @Override
    public CRemindInfo queryRemindInfo(String localRemindID, boolean hasNotes) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        CRemindInfo cRemindInfo = queryRemindInfo(db, localRemindID);

        if (cRemindInfo != null && hasNotes) {
            // Notes are attached only when a reminder exists and hasNotes is set.
            cRemindInfo.setNotesInfo(queryNotesInfo(db, localRemindID));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return cRemindInfo;
    }

    private CRemindInfo queryRemindInfo(SQLiteDatabase db, String localRemindID) {
        CRemindInfo cRemindInfo = null;
        if (!isTextEmpty(localRemindID)) {
            final String LOCAL_ID = "local_id = ?";
            Cursor cursor = db.query("table_remind_3", null, LOCAL_ID, new String[]{localRemindID}, null, null, null, null);
            // When several reminders share a local_id, the last row read is returned. An empty id
            // returns null without querying.
            while (cursor.moveToNext()) {
                cRemindInfo = convertCursorToRemindInfo(cursor);
            }

            cursor.close();
        }
        return cRemindInfo;
    }

    private CIncSyncNotes.CNotesInfo queryNotesInfo(SQLiteDatabase db, String localRemindID) {
        CIncSyncNotes.CNotesInfo cNotesInfo = null;

        String where = "local_remind_id = ?";
        Cursor cursor = db.query("table_notes_8", null, where, new String[]{String.valueOf(localRemindID)}, null, null, null, "1");
        if (!cursor.moveToFirst()) {
            cursor.close();
            return cNotesInfo;
        }

        cNotesInfo = convertCursorToNotes(cursor);

        where = "local_id = ?";
        cursor = db.query("table_groups_8", null, where, new String[]{String.valueOf(cNotesInfo.getLocal_group_id())}, null, null, null, "1");
        // Returns null when the note's group row is missing, even though the note was found.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        cNotesInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();

        return cNotesInfo;
    }

    private CRemindInfo convertCursorToRemindInfo(Cursor cursor) {
        CRemindInfo cRemindInfo = new CRemindInfo();
        cRemindInfo.setLocal_id(cursor.getString(cursor.getColumnIndex("local_id")));
        cRemindInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
        cRemindInfo.setCustomer_id(cursor.getString(cursor.getColumnIndex("customer_id")));
        cRemindInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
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

    @Override
    public List<CRemindInfo> queryRemindList(CRemindInfo cRemindInfo, String keyworks, int type, boolean hidedone, boolean onlymonth) {
        long start_time = System.currentTimeMillis();
        List<CRemindInfo> result = new ArrayList<>();

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        // The edited reminder is written inside the same transaction before the lists are read, so
        // the returned lists already include the change.
        if (cRemindInfo != null && !isTextEmpty(cRemindInfo.getLocal_id())) {
            ContentValues cvRemind = new ContentValues();
            cRemindInfo.setUpload_status("2");
            addContentValuesRemind(cvRemind, 2, cRemindInfo);
            String whereClause = "local_id = ?";
            db.update("table_remind_3", cvRemind, whereClause, new String[]{cRemindInfo.getLocal_id()});
        }

        String today = DateUtils.getInstance().todayDate();

        // Only types 1 and 2 build a list. Any other type still applies the reminder update and
        // returns an empty list.
        if (type == 1) {
            result.addAll(queryRemindDefault(db, 0, today, onlymonth, keyworks));
            if (!hidedone) {
                result.addAll(queryRemindDefault(db, 6, today, onlymonth, keyworks));
            }
        } else if (type == 2) {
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

        if (onlyMonth) {
            // The window runs from today to today plus 30 days inclusive. It narrows whatever the
            // bucket condition already selected.
            result += " AND remind_date >= '" + date + "'";
            result += " AND remind_date <= date('" + date + "', '+30 day')";
        }

        if (!isTextEmpty(keyworks)) {
            // Doubling single quotes keeps the keyword inside the SQL literal. Any % or _ the user
            // types still acts as a LIKE wildcard.
            result += " AND title LIKE '%" + keyworks.replace("'", "''") + "%'";
        }

        String sql = "SELECT * FROM table_remind_3 WHERE (" + result + ") ORDER BY idx DESC";
        Cursor cursor = db.rawQuery(sql, null);

        return createListRemind(cursor, key);
    }

    private List<CRemindInfo> queryRemindTime(SQLiteDatabase db, int key, String date, boolean onlyMonth, String keyworks) {
        String result = "";
        // The keys split reminders into buckets: 1 is before today, 2 is today, 3 is the next
        // seven days, 4 is after that, 5 is unfinished with no date, and 6 is finished. The date()
        // call returns YYYY-MM-DD text, so remind_date must be stored in that form for these text
        // comparisons to order correctly.
        String date_fun = "date('" + date + "', '+7 day')";
        switch (key) {
            case 1:
                result = "remind_date < '" + date + "'";
                break;
            case 2:
                result = "remind_date = '" + date + "'";
                break;
            case 3:
                result = "remind_date > '" + date + "' AND remind_date <= " + date_fun;
                break;
            case 4:
                result = "remind_date > " + date_fun;
                break;
            case 5:
                result = "finish = 0 AND (remind_date IS NULL OR remind_date = '')";
                break;
            case 6:
                result = "finish = 1";
                break;
        }

        // Buckets 1 to 4 also require an unfinished reminder with a date, so a dated reminder
        // falls into exactly one of them.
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
        // Dated buckets sort by when they fire. Undated and finished buckets sort by most recently
        // updated.
        if (key != 6 && key != 5) {
            sql += " ORDER BY remind_date ASC,remind_time ASC";
        } else {
            sql += " ORDER BY update_time DESC";
        }

        // Each bucket's cursor is closed by createListRemind.
        Cursor cursor = db.rawQuery(sql, null);
        return createListRemind(cursor, key);
    }

    private List<CRemindInfo> createListRemind(Cursor cursor, int key) {
        List<CRemindInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            CRemindInfo cRemindInfo = convertCursorToRemindInfo(cursor);
            cRemindInfo.setTeamType(key);
            cRemindInfo.setTeamTitle(1);
            list.add(cRemindInfo);
        }
        cursor.close();
        // A header entry for the bucket goes in at index 0 only when the bucket has rows, so an
        // empty bucket adds nothing to the combined list.
        if (list.size() != 0) {
            list.add(0, new CRemindInfo(key, 0));
        }
        return list;
    }

    private static String[] splitIds(String ids) {
        // String.split drops trailing empty parts, so "a,b," gives two ids. An empty middle part,
        // as in "a,,b", stays as an empty string, and "," alone gives an empty array.
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * A count of 3 gives "?,?,?". A count of 0 gives an empty string, which leaves an empty IN
     * list.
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

}
