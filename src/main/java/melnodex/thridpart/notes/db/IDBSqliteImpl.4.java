package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IDBSqliteImpl implements IDBSqliteDao {

    private CSqliteBDOpenHelper mSqliteBDOpenHelper;

    /**
     * Maps the current cursor row to a note. Every listed column must exist in the queried table,
     * since getColumnIndex returns -1 for a missing one and getString then fails.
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

        // Edit status is filled from the upload_status column, the same value as upload status.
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


    @Override
    public CIncSyncGroups.CGroupsInfo createLocalGroups(String local_group_id, String customerID) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();


        String selection = "local_id = ?";
        Cursor cursor = db.query("table_groups_8",
                null, selection, whereArgs(isTextEmpty(local_group_id) ? "-1" : local_group_id), null, null, null, "1");
        // exist is true only when a group with this local id is already stored. Its name is then
        // returned instead of creating a row.
        boolean exist = cursor.moveToFirst();

        CIncSyncGroups.CGroupsInfo groupsInfo = new CIncSyncGroups.CGroupsInfo();
        groupsInfo.setCustomer_id(customerID);
        if (!exist) {
            String curLocalTime = DateUtils.getInstance().createDate();
            ContentValues cv = new ContentValues();
            cv.put("type", "1");
            cv.put("local_create_time", curLocalTime);
            cv.put("local_update_time", curLocalTime);
            cv.put("customerid", customerID);
            long id = db.insert("table_groups_8", null, cv);
            groupsInfo.setLocal_id(id + "");
        } else {
            groupsInfo.setLocal_id(cursor.getString(cursor.getColumnIndex("local_id")));
            groupsInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        // The transaction is committed before the cursor is closed. The cursor holds only the row
        // already read.
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return groupsInfo;
    }

    @Override
    public boolean deleteLocalGroups(String local_id) {
        if (isTextEmpty(local_id))
            return false;
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        String delSql = "DELETE FROM table_groups_8 WHERE local_id = ?"
                + " AND local_id NOT IN (SELECT local_group_id FROM table_notes_8)";
        db.execSQL(delSql, whereArgs(local_id));
        db.close();
        // Returns true whenever the id is non-empty, even if the subquery kept the group and no
        // row was deleted.
        return true;
    }

    @Override
    public boolean deleteLocalGroups(String local_group_id, String system_time) {
        if (isTextEmpty(local_group_id))
            return false;
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        if (!isTextEmpty(system_time)) {
            // Sync time is stored only when one is given. The group row is deleted regardless,
            // without the note check done by the one-argument delete.
            ContentValues cvISync = new ContentValues();
            cvISync.put("userid", CNoteHttpPost.getInstance().getUserID());
            cvISync.put("systime", system_time);
            db.replace("table_systime_18", null, cvISync);
        }
        String where = "local_id = ?";
        db.delete("table_groups_8", where, whereArgs(local_group_id));
        db.close();
        return true;
    }

    @Override
    public CIncSyncGroups.CGroupsInfo createLocalGroups(CIncSyncGroups.CGroupsInfo groupsInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type", groupsInfo.getType());
        cv.put("local_create_time", groupsInfo.getLocal_create_time());
        cv.put("local_update_time", groupsInfo.getLocal_update_time());
        cv.put("name", groupsInfo.getName());
        cv.put("customerid", groupsInfo.getCustomer_id());
        long id = db.insert("table_groups_8", null, cv);
        db.close();
        groupsInfo.setLocal_id(id + "");
        return groupsInfo;
    }

    @Override
    public void updateLocalGroups(CIncSyncGroups.CGroupsInfo groupsInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("userid", CNoteHttpPost.getInstance().getUserID());
        cv.put("systime", groupsInfo.getSystime());
        // cv keeps userid and systime when reused for the group update below.
        db.replace("table_systime_18", null, cv);

        addContentValuesGroups(cv, 3, groupsInfo);
        String where = "local_id = ?";
        db.update("table_groups_8", cv, where, whereArgs(groupsInfo.getLocal_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public CIncSyncNotes.CNotesInfo createLocalNotes(CIncSyncNotes.CNotesInfo notesInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        CRemindInfo remindInfo = notesInfo.getRemind_info();
        // Remind rows are written only for data_type "7" notes that carry remind info. Other notes
        // skip the remind table entirely.
        if (notesInfo.getData_type().equals("7") && remindInfo != null) {
            addContentValuesRemind(cv, 1, remindInfo);
            if (isTextEmpty(remindInfo.getLocal_id())) {
                // The new remind row id is written to both the note and its remind info, so the
                // note row saved below references it.
                long remind_local_id = db.insert("table_remind_3", null, cv);
                notesInfo.setLocal_remind_id(remind_local_id + "");
                notesInfo.getRemind_info().setLocal_id(remind_local_id + "");
            } else {
                String where_remind = "local_id = ?";
                db.update("table_remind_3", cv, where_remind, whereArgs(remindInfo.getLocal_id()));
            }
        }

        // cv still holds the remind columns at this point. The note row depends on
        // addContentValuesNotes replacing or clearing them.
        addContentValuesNotes(cv, 4, notesInfo);

        if (isTextEmpty(notesInfo.getLocal_id())) {
            // SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves local_id as
            // "-1" rather than empty.
            long notes_local_id = db.insert("table_notes_8", null, cv);
            notesInfo.setLocal_id(notes_local_id + "");
        } else {
            String where_notes = "local_id = ?";
            db.update("table_notes_8", cv, where_notes, whereArgs(notesInfo.getLocal_id()));
        }

        String where_group = "local_id = ?";
        addContentValuesLocalGroup(cv, notesInfo.getLocal_update_time(), 4);
        // addContentValuesLocalGroup clears cv first, so the group row only gets
        // local_update_time. No note or remind column leaks into the group update.
        db.update("table_groups_8", cv, where_group, whereArgs(notesInfo.getLocal_group_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return notesInfo;
    }

    @Override
    public List<CIncSyncNotes.CNotesInfo> createLocalNotes(CIncSyncNotes.CNotesInfo pic_notes, CIncSyncNotes.CNotesInfo ocr_notes) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        addContentValuesNotes(cv, 4, pic_notes);
        long notes_local_id = db.insert("table_notes_8", null, cv);
        pic_notes.setLocal_id(notes_local_id + "");

        // cv is reused from the first note. The second insert relies on addContentValuesNotes
        // overwriting every column the first one set.
        addContentValuesNotes(cv, 4, ocr_notes);
        notes_local_id = db.insert("table_notes_8", null, cv);
        ocr_notes.setLocal_id(notes_local_id + "");

        String where_group = "local_id = ?";
        addContentValuesLocalGroup(cv, pic_notes.getLocal_update_time(), 4);
        // Only the picture note's group and time are recorded. The OCR note is expected to belong
        // to the same group.
        db.update("table_groups_8", cv, where_group, whereArgs(pic_notes.getLocal_group_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        List<CIncSyncNotes.CNotesInfo> notesInfoList = new ArrayList<>();
        notesInfoList.add(pic_notes);
        notesInfoList.add(ocr_notes);
        return notesInfoList;
    }

    @Override
    public List<CIncSyncNotes.CNotesInfo> createLocalNotes(List<CIncSyncNotes.CNotesInfo> notesInfoList) {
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

        // The group timestamp is taken from the last note only, and only that note's group is
        // touched. The list is expected to share one group.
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
     * Always empties cv, then sets local_update_time only for actions 1 and 4. Any other action
     * leaves cv empty.
     */
    private void addContentValuesLocalGroup(ContentValues cv, String local_update_time, int action) {
        cv.clear();
        switch (action) {
            case 1:
            case 4:
                cv.put("local_update_time", local_update_time);
                break;
        }
    }

    /**
     * Builds the bind arguments for "?" placeholders, one entry per value in the same order.
     */
    private static String[] whereArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null value into the text "null", so a null id is bound as
            // that literal string instead of SQL NULL.
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    @Override
    public void updateSyncData(CNotesUpdate notesUpdate) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("userid", CNoteHttpPost.getInstance().getUserID());
        cv.put("systime", notesUpdate.getSystime());
        // replace keeps one sync-time row per user, overwriting the previous systime for this
        // user.
        db.replace("table_systime_18", null, cv);

        CIncSyncGroups.CGroupsInfo groupsInfo = notesUpdate.getGroupsInfo();
        // cv still holds userid and systime from the replace above. The group update depends on
        // addContentValuesGroups handling those keys.
        addContentValuesGroups(cv, 3, groupsInfo);
        // Marks the group as uploaded after the server reply has been applied.
        cv.put("upload_status", "1");
        String where = "local_id = ?";
        db.update("table_groups_8", cv, where, whereArgs(groupsInfo.getLocal_id()));

        CIncSyncNotes.CNotesInfo notesInfo = notesUpdate.getNotesInfo();
        CRemindInfo remindInfo = notesInfo.getRemind_info();
        // The remind row is updated only when it already has a local id. No remind row is inserted
        // here.
        if (remindInfo != null && !isTextEmpty(remindInfo.getLocal_id())) {
            addContentValuesRemind(cv, 1, remindInfo);
            where = "local_id = ?";
            db.update("table_remind_3", cv, where, whereArgs(remindInfo.getLocal_id()));
        }

        where = "local_id = ?";
        String[] notesArgs = whereArgs(notesInfo.getLocal_id());

        Cursor cursor = db.query("table_notes_8", null, where,
                notesArgs, null, null, null, null);
        // A note that already has a server id is written with action 6, otherwise with action 3. A
        // missing row is treated like one without a server id.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            if (isTextEmpty(id)) {
                addContentValuesNotes(cv, 3, notesInfo);
            } else {
                addContentValuesNotes(cv, 6, notesInfo);
            }
        } else
            addContentValuesNotes(cv, 3, notesInfo);
        cursor.close();
        // The update runs even when the query found no row, in which case it changes nothing.
        db.update("table_notes_8", cv, where, notesArgs);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public void updateGroupsName(String local_id, String groupName) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", groupName);
        // A rename is marked as changed locally ("2") and restamped with the current time so it is
        // picked up for upload.
        cv.put("upload_status", "2");
        cv.put("local_update_time", DateUtils.getInstance().createDate());

        String where = "local_id = ?";
        db.update("table_groups_8", cv, where, whereArgs(local_id));
        db.close();
    }

    @Override
    public void updateGroupsName(CIncSyncGroups.CGroupsInfo groupsInfo) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();

        String where = "local_id = ?";

        // Sync time, server id and update_time are written only once the group has a server id.
        // Local-only renames just set name and status.
        if (!isTextEmpty(groupsInfo.getId())) {
            ContentValues cvISync = new ContentValues();
            cvISync.put("userid", CNoteHttpPost.getInstance().getUserID());
            cvISync.put("systime", groupsInfo.getSystime());
            db.replace("table_systime_18", null, cvISync);

            cv.clear();

            cv.put("id", groupsInfo.getId());
            cv.put("update_time", groupsInfo.getUpdate_time());
        }
        cv.put("upload_status", groupsInfo.getUploda_status());
        cv.put("name", groupsInfo.getName());
        db.update("table_groups_8", cv, where, whereArgs(groupsInfo.getLocal_id()));

        // 删除该分组的分组头信息（data_type 100）
        where = "local_group_id = ?"
                + " AND data_type = 100";
        // Any data_type 100 header row of this group is always removed first, so there is never
        // more than one after a rename.
        db.delete("table_notes_8", where, whereArgs(groupsInfo.getLocal_id()));


        // The header row is rebuilt only for status "2". Other statuses leave the group with no
        // header row.
        if ("2".equals(groupsInfo.getUploda_status())) {
            // 重新创建分组头信息
            String curDate = DateUtils.getInstance().createDate();
            cv.clear();
            cv.put("local_group_id", groupsInfo.getLocal_id());
            cv.put("group_id", groupsInfo.getId());
            cv.put("data_type", "100");
            cv.put("local_create_time", curDate);
            cv.put("local_update_time", curDate);
            // idx is derived from the same timestamp as the create and update times, so the header
            // sorts by its creation moment.
            cv.put("idx", DateUtils.getInstance().idx(curDate));
            cv.put("notes", groupsInfo.getName());
            db.insert("table_notes_8", null, cv);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public CIncSyncNotes.CNotesInfo updateNotes(CIncSyncNotes.CNotesInfo notesInfo, int quickVar) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        // quickVar picks which columns are copied. An unknown value still updates upload_status,
        // local_update_time and the group time.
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
        // Every quick edit marks the note as changed locally ("2") and stamps the caller's
        // local_update_time. quickVar 6 changes no note field other than these two.
        cv.put("upload_status", "2");
        cv.put("local_update_time", notesInfo.getLocal_update_time());
        String where = "local_id = ?";

        String c_update_time = DateUtils.getInstance().createDate();
        db.update("table_notes_8", cv, where, whereArgs(notesInfo.getLocal_id()));


        where = "local_id = ?";

        // The group is stamped with the current time, not the note's local_update_time, so the two
        // can differ.
        addContentValuesLocalGroup(cv, c_update_time, 4);

        db.update("table_groups_8", cv, where, whereArgs(notesInfo.getLocal_group_id()));

        CRemindInfo remindInfo = notesInfo.getRemind_info();
        if (remindInfo != null &&
                (quickVar == 5 || quickVar == 6)) {
            cv.clear();
            if (quickVar == 5) {
                // quickVar 5 sets both idx and update_time on the note and the remind finish flag
                // here. Only 5 and 6 reach the remind table.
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

            // The remind row is chosen by the note's local_remind_id, not by the remind info's own
            // local id.
            db.update("table_remind_3", cv, where, whereArgs(notesInfo.getLocal_remind_id()));
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return notesInfo;
    }

    @Override
    public void updateNotes(String local_id, String notes) {
        if (isTextEmpty(local_id))
            return;
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        // A null note text is stored as an empty string. This update does not touch upload_status
        // or any timestamp.
        cv.put("notes", notes == null ? "" : notes);

        String where = "local_id = ?";

        db.update("table_notes_8", cv, where, whereArgs(local_id));
        db.close();
    }

    @Override
    public void updateNotes(CIncSyncNotes.CNotesInfo notesInfo, String systime) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();

        String c_update_time = DateUtils.getInstance().createDate();
        String where = "local_id = ?";

        addContentValuesLocalGroup(cv, c_update_time, 4);

        // The group is restamped with the current time before the note text is replaced.
        db.update("table_groups_8", cv, where, whereArgs(notesInfo.getLocal_group_id()));

        cv.clear();

        ContentValues cvISync = new ContentValues();
        cvISync.put("userid", CNoteHttpPost.getInstance().getUserID());
        cvISync.put("systime", systime);
        // Records the server sync time for this user alongside the note change, inside the same
        // transaction.
        db.replace("table_systime_18", null, cvISync);

        where = "local_id = ?";


        cv.clear();

        cv.put("notes", notesInfo.getNotes());
        db.update("table_notes_8", cv, where, whereArgs(notesInfo.getLocal_id()));

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

}
