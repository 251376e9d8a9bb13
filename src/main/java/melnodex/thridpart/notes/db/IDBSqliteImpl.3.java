package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IDBSqliteImpl implements IDBSqliteDao {

    private CSqliteBDOpenHelper mSqliteBDOpenHelper;

    /**
     * Rewrites every child table of one customer: the rows for customerid are deleted, then
     * re-inserted from customerInfo. The policy, family and property tables are always rewritten;
     * relations only when update_Relation is true. An empty or null list leaves that table with no
     * rows for the customer.
     */
    private void replaceTableFPPR(SQLiteDatabase db, CIncSyncCustomers.CCustomerInfo customerInfo, boolean update_Relation, boolean isShowToast){
        // Checked before any calendar event is deleted or added below.
        PolicysUtils.getInstance().checkCalendarID(isShowToast);
        String where = "customerid = ?";
        String[] whereArgs = new String[]{customerInfo.getId()};
        // One ContentValues is reused for every row, so each loop clears it first; otherwise
        // columns from the previous table would carry over.
        ContentValues contentValues = new ContentValues();
        //保单
        {
            // The calendar event ids must be read before the delete below, because afterwards the
            // rows holding them are gone and the events could no longer be removed.
            String[] colums = new String[]{"event_id"};
            List<String> list_event_id = new ArrayList<String>();
            Cursor cursor = db.query("table_policys_8", colums, where, whereArgs, null, null, null ,null);
            while(cursor.moveToNext()){
                list_event_id.add(cursor.getString(cursor.getColumnIndex("event_id")));
            }
            cursor.close();
            PolicysUtils.getInstance().delEvent(list_event_id);
            db.delete("table_policys_8", where, whereArgs);

            List<CPolicysInfo> list_policys = customerInfo.getPolicys();
            if ((list_policys != null) && (list_policys.size() != 0)) {
                for (CPolicysInfo item : list_policys) {
                    // Each policy gets a new calendar event, and its id is stored as text in
                    // event_id. That lets the next rewrite of this customer find and delete the
                    // event.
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
                    contentValues.put("event_id", String.valueOf(event_id));
                    db.replace("table_policys_8", null, contentValues);
                }
            }
        }

        //家庭
        {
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

    @Override
    public CIncSyncGroups.CGroupsInfo querySyncData(String local_group_id, boolean querySyscData) {
        CIncSyncGroups.CGroupsInfo sysc_groupsInfo = null;
        // An empty id returns null without opening the database.
        if(isTextEmpty(local_group_id)){
            return sysc_groupsInfo;
        }

        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        // With LIMIT 1 the loop runs at most once, so the result is the most recently updated
        // matching group, or null if none match. When querySyscData is false, only groups with no
        // customerid are eligible.
        String group_sql = "SELECT * FROM table_groups_8"
                + " WHERE type = 1";
        group_sql += querySyscData ? "":(" AND customerid IS NULL");
        group_sql += " AND local_id = ?";
        group_sql += " ORDER BY local_update_time DESC LIMIT 1";
        LogUtils.i("query group sql: " + group_sql);

        Cursor cursor = db.rawQuery(group_sql, new String[]{local_group_id});
        while(cursor.moveToNext()){
            sysc_groupsInfo = convertCursorToGroups(cursor);

            sysc_groupsInfo.setCustomerInfo(queryCustomer(db, sysc_groupsInfo.getCustomer_id()));
            sysc_groupsInfo.setEditNum(queryEditNumber(db, sysc_groupsInfo.getLocal_id()));

            String[] lastText = queryLastText(db, sysc_groupsInfo.getLocal_id());
            sysc_groupsInfo.setLastText(lastText[0]);
            sysc_groupsInfo.setLastType(lastText[1]);

            List<CIncSyncNotes.CNotesInfo> list_images = queryLastImage(db, sysc_groupsInfo.getLocal_id(), null);
            sysc_groupsInfo.setListImage(list_images);
        }
        // The transaction only wraps reads here. It lets all the per-group lookups see one
        // consistent state of the database.
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return sysc_groupsInfo;
    }

    @Override
    public List<CIncSyncGroups.CGroupsInfo> querySyncData(String local_update_time,
              String limit, boolean querySyscData, boolean is_recall_data) {
        return querySyncData(null, local_update_time, limit, querySyscData, is_recall_data);
    }

    @Override
    public List<CIncSyncGroups.CGroupsInfo> querySyncData(String customer_id, String local_update_time,
                          String limit, boolean querySyscData, boolean is_recall_data) {
        // The bound values in args must be added in the same order as their placeholders appear in
        // the SQL: local_update_time, then customer_id, then limit. Each value is added only when
        // its clause is appended.
        List<CIncSyncGroups.CGroupsInfo> list = new ArrayList<CIncSyncGroups.CGroupsInfo>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();
        String group_sql = "SELECT * FROM table_groups_8 WHERE type NOT NULL";
        List<String> args = new ArrayList<String>();
        // Paging cursor: passing the local_update_time of the last group already shown returns
        // strictly older groups. For example, "100" yields groups whose time sorts below "100",
        // newest first.
        group_sql += (isTextEmpty(local_update_time)? "" : " AND local_update_time < ?");
        if(!isTextEmpty(local_update_time)){
            args.add(local_update_time);
        }
        group_sql += querySyscData ? "":(" AND customerid IS NULL");
        // is_recall_data keeps only groups that already have a server id.
        group_sql += is_recall_data ? " AND id NOT NULL" : "";
        group_sql += (isTextEmpty(customer_id)? "" : " AND customerid = ?");
        if(!isTextEmpty(customer_id)){
            args.add(customer_id);
        }
        group_sql += " ORDER BY local_update_time DESC";
        group_sql += (isTextEmpty(limit)?"":" LIMIT ?");
        if(!isTextEmpty(limit)){
            args.add(limit);
        }
        LogUtils.i("query group sql: " + group_sql);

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

    @Override
    public List<CIncSyncGroups.CGroupsInfo> querySyncDataBatch(String local_group_id, String keyword) {
        List<CIncSyncGroups.CGroupsInfo> list = new ArrayList<CIncSyncGroups.CGroupsInfo>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();
        // Only groups of type 1 that have a server id are listed. The group named by
        // local_group_id is excluded, and name matching is a substring match.
        String group_sql = "SELECT * FROM table_groups_8"
                + " WHERE type = 1"
                + " AND id NOT NULL";
        List<String> args = new ArrayList<String>();
        group_sql += (isTextEmpty(local_group_id)? "" : " AND local_id != ?");
        if(!isTextEmpty(local_group_id)){
            args.add(local_group_id);
        }
        group_sql += (isTextEmpty(keyword)? "" : " AND name LIKE ?");
        group_sql += " ORDER BY local_update_time DESC";
        LogUtils.i("query group sql: " + group_sql);

        // the keyword is bound as an argument so quotes in it cannot break the query
        if(!isTextEmpty(keyword)){
            args.add("%" + keyword + "%");
        }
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

    @Override
    public CIncSyncGroups.CGroupsInfo querySyncData(String customer_id, String local_group_id) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();
        // The IN subquery limits the result to groups that have at least one note. The most
        // recently updated such group is returned, or null.
        String sql = "SELECT * FROM table_groups_8"
                + " WHERE type = 1"
                + " AND local_id"
                + " IN (SELECT table_notes_8.local_group_id"
                      + " FROM table_notes_8)";
        sql += (isTextEmpty(customer_id)? "" : " AND customerid = ?");
        sql += " ORDER BY local_update_time DESC LIMIT 1";
        LogUtils.i("query group sql: " + sql);

        CIncSyncGroups.CGroupsInfo groupsInfo = null;

        // With no customer, the SQL has no placeholder, so no argument array is passed.
        Cursor cursor = db.rawQuery(sql, isTextEmpty(customer_id) ? null : new String[]{customer_id});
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
     * Column names match table_groups_8 as selected with SELECT *. A query that selects fewer
     * columns would make getColumnIndex return -1 for the missing ones.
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

    private String queryEditNumber(SQLiteDatabase db, String group_local_id){
        // Counts the group's notes with upload_status 2. count(*) always yields exactly one row,
        // even for a group with no notes, so moveToFirst finds a row and 0 is returned as "0".
        String edit_sql = "SELECT count(*) FROM table_notes_8"
                + " WHERE local_group_id"
                + " = ? AND "
                + "upload_status"
                + " = 2";
        Cursor edit_cursor = db.rawQuery(edit_sql, new String[]{group_local_id});
        edit_cursor.moveToFirst();
        long edit_numbers = edit_cursor.getLong(0);
        edit_cursor.close();

        String edit_number = String.valueOf(edit_numbers);
        return edit_number;
    }
    /**
     * Returns null for an empty id. For an id with no row, it returns an object whose fields are
     * all unset, not null. Callers should treat both as no customer.
     */
    private CIncSyncCustomers.CCustomerInfo queryCustomer(SQLiteDatabase db, String  customer_id){
        CIncSyncCustomers.CCustomerInfo customerInfo = null;
        if(isTextEmpty(customer_id)){
            return customerInfo;
        }
        customerInfo = new CIncSyncCustomers.CCustomerInfo();
        String where = "id = ?";
        Cursor cursor = db.query("table_customers_8", null, where, new String[]{customer_id}, null, null, null, "1");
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
     * Returns {text, data_type} of the note with the highest idx among the listed types. For type
     * 4 the text is audio_url instead of notes. If the group has no such note, both entries are
     * "".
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
        Cursor cursor = db.query("table_notes_8", null, where, new String[]{group_local_id}, null, null, "idx DESC", "1");
        String[] last_text = new String[]{"",""};
        if(cursor.moveToFirst()){
            last_text[1] = cursor.getString(cursor.getColumnIndex("data_type"));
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
     * Returns up to 6 image notes (data_type 2), newest first, with local_id breaking ties. If
     * local_create_time is given, only images created before it are returned, which pages further
     * back.
     */
    private List<CIncSyncNotes.CNotesInfo> queryLastImage(SQLiteDatabase db, String group_local_id, String local_create_time){
        String where = "local_group_id = ?"
                + " AND data_type = 2";
        where += !isTextEmpty(local_create_time) ?
        " AND local_create_time < ?" : "";
        String[] whereArgs = !isTextEmpty(local_create_time) ?
                new String[]{group_local_id, local_create_time} : new String[]{group_local_id};
        String orderby = "local_create_time DESC,"
                + "local_id DESC";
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

    @Override
    public List<CIncSyncNotes.CNotesInfo> queryNotesImage(String local_create_time, String groupID) {
        // Returns null, not an empty list, when there is no logged-in user or no group id. Callers
        // must check for null.
        String userID = CNoteHttpPost.getInstance().getUserID();
        if(isTextEmpty(userID) || isTextEmpty(groupID)){
            return null;
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        List<CIncSyncNotes.CNotesInfo> list = queryLastImage(db, groupID, local_create_time);
        db.close();
        return list;
    }

    @Override
    public List<CIncSyncNotes.CNotesInfo> queryGroupNotes(String groupID, String content) {
        List<CIncSyncNotes.CNotesInfo> list = new ArrayList<CIncSyncNotes.CNotesInfo>();
        // The search returns an empty list for an empty group id or empty search text.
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
        Cursor cursor = db.rawQuery(sql, new String[]{groupID, "%" + content + "%"});
        // max() always yields one row. Its value is null when no note matches, and that null
        // drives the fallback branch below.
        cursor.moveToFirst();
        String max_idx = cursor.getString(0);
        cursor.close();

        if(isTextEmpty(max_idx)){
            cursor.close();
            // No match: the newest 20 notes of the group are shown, reordered ascending. selection
            // is set to the row count, one past the last index.
            sql = "SELECT * FROM table_notes_8"
                    + " WHERE local_group_id"
                    + " = ? ORDER BY idx DESC LIMIT 20";

            cursor = db.rawQuery(sql, new String[]{groupID});
            int selection = cursor.getCount();
            while(cursor.moveToNext()){
                CIncSyncNotes.CNotesInfo notesInfo = convertCursorToNotes(cursor);
                notesInfo.setSelection(selection);
                notesInfo.setRemind_info(queryRemindInfo(db, notesInfo.getLocal_remind_id()));
                list.add(notesInfo);
            }

            // The rows arrive newest first, so this re-sort puts them oldest first for display.
            // getIdx() is compared with compareTo.
            Collections.sort(list, new Comparator<CIncSyncNotes.CNotesInfo>() {
                @Override
                public int compare(CIncSyncNotes.CNotesInfo lhs, CIncSyncNotes.CNotesInfo rhs) {
                    return lhs.getIdx().compareTo(rhs.getIdx());
                }
            });
        }else {
            cursor.close();
            // Match found: every note from the latest match onward is returned in ascending idx
            // order. selection 0 places the match first.
            sql = "SELECT * FROM table_notes_8"
                    + " WHERE local_group_id"
                    + " = ?"
                    + " AND idx"
                    + " >= ?"
                    + " ORDER BY idx ASC";

            cursor = db.rawQuery(sql, new String[]{groupID, max_idx});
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

    @Override
    public List<CIncSyncNotes.CNotesInfo> queryGroupNotes(String local_group_id, String idx, String limit) {
        List<CIncSyncNotes.CNotesInfo> notesList = new ArrayList<CIncSyncNotes.CNotesInfo>();
        if (isTextEmpty(local_group_id)){return notesList;}
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        // Paging by idx: passing the idx of the oldest note already loaded returns only older
        // notes, newest first. A null limit means all of them.
        String where = "local_group_id = ?";
        where += isTextEmpty(idx) ? "" : " AND idx < ?";
        String[] whereArgs = isTextEmpty(idx) ?
                new String[]{local_group_id} : new String[]{local_group_id, idx};
        String orderBy = "idx DESC";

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

}
