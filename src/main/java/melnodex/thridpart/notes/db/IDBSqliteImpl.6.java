package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDBSqliteImpl implements IDBSqliteDao {

    private CSqliteBDOpenHelper mSqliteBDOpenHelper;

    /**
     * Reads columns by name. getColumnIndex returns -1 for a missing column, and getString with
     * that index throws.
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

    private CPropertyInfo convertCursorToProperty(Cursor cursor) {
        CPropertyInfo info = new CPropertyInfo();
        info.setId(cursor.getString(cursor.getColumnIndex("id")));
        info.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        info.setData_type(cursor.getString(cursor.getColumnIndex("data_type")));
        info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        return info;
    }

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

    private CRelationshipInfo convertCursorToCRelationshipInfo(Cursor cursor) {
        CRelationshipInfo info = new CRelationshipInfo();
        info.setCustomer_id(cursor.getString(cursor.getColumnIndex("customerid")));
        info.setCustomer_relation_id(cursor.getString(cursor.getColumnIndex("customer_relation_id")));
        return info;
    }

    /**
     * Returns null, not an empty list, when customer_id is empty. Otherwise it returns the
     * customers that this customer's relation rows point to.
     */
    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryRelation(String customer_id) {
        List<CIncSyncCustomers.CCustomerInfo> list = null;
        if (!isTextEmpty(customer_id)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            // An inner join drops relation rows whose target customer no longer exists.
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
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        // The systime row is written only when a value is given. replace overwrites a row with the
        // same key.
        if (!isTextEmpty(systime)) {
            values.put("userid", CNoteHttpPost.getInstance().getUserID());
            values.put("systime", systime);
            db.replace("table_systime_18", null, values);
        }

        // Notes are deleted by group id before the group row itself, all in one transaction.
        String whereClause = "local_group_id" + " = ?";
        db.delete("table_notes_8", whereClause, new String[]{localGroupID});

        whereClause = "local_id" + " = ?";
        db.delete("table_groups_8", whereClause, new String[]{localGroupID});

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    // 删除客户
    @Override
    public String deleteCustomer(String customerId, String systime) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        values.put("systime", systime);
        db.replace("table_systime_18", null, values);

        String[] idArgs = new String[]{customerId};
        String whereClause = "id" + " = ?";
        int i = db.delete("table_customers_8", whereClause, idArgs);

        // Groups of the customer are kept and only unlinked by clearing customerid.
        values.clear();
        values.put("customerid", "");
        whereClause = "customerid" + " = ?";
        db.update("table_groups_8", values, whereClause, idArgs);


        // Event ids must be read before the policy rows are deleted below, or they could not be
        // handed to delEvent.
        String selection = "customerid" + " = ?";
        String[] columns = new String[]{"event_id"};
        List<String> list_event_id = new ArrayList<String>();
        Cursor cursor = db.query("table_policys_8", columns, selection, idArgs, null, null, null, null);
        while (cursor.moveToNext()) {
            list_event_id.add(cursor.getString(cursor.getColumnIndex("event_id")));
        }
        cursor.close();
        PolicysUtils.getInstance().delEvent(list_event_id);


        db.delete("table_policys_8", selection, idArgs);
        db.delete("table_property_8", selection, idArgs);
        db.delete("table_family_8", selection, idArgs);
        db.delete("table_relation_8", selection, idArgs);

        // Relations are removed in both directions: rows owned by this customer, and rows pointing
        // to it from other customers.
        selection = "customer_relation_id" + " = ?";
        db.delete("table_relation_8", selection, idArgs);


        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // Returns the number of customer rows deleted, as a string. "0" means no customer had that
        // id.
        return i + "";

    }

    /**
     * 疾信全局搜索分组
     */
    @Override
    public List<CJixinSearch> queryJixinSearchGroup(int type, String content, int count, int from) {
        List<CJixinSearch> list = null;
        // Empty content skips the query, and an empty list is returned below instead of null.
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
            // Any % or _ in content also act as LIKE wildcards.
            String pattern = "%" + content + "%";
            Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern});
            while (cursor.moveToNext()) {
                CIncSyncGroups.CGroupsInfo cGroupsInfo = convertCursorToGroups(cursor);
                cGroupsInfo.setEditNum(queryEditNumber(db, cGroupsInfo.getLocal_id()));
                cGroupsInfo.setCustomerInfo(queryCustomer(db, cGroupsInfo.getCustomer_id()));
                // The note count uses content alone, so a group matched only by name can report
                // "0".
                cGroupsInfo.setNotes_number(querySearchNotesNumber(db, cGroupsInfo.getLocal_id(), content));
                list.add(new CJixinSearch(type, cGroupsInfo));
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
     * 新疾信全局搜索分组
     */
    @Override
    public List<CJixinSearch> queryJixinSearch(int type, boolean isGroup, String value) {
        List<CJixinSearch> list = new ArrayList<CJixinSearch>();
        if (!isTextEmpty(value)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

            String sql;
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
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + value + "%"});
            while (cursor.moveToNext()) {
                CIncSyncGroups.CGroupsInfo cGroupsInfo = convertCursorToGroups(cursor);
                cGroupsInfo.setEditNum(queryEditNumber(db, cGroupsInfo.getLocal_id()));
                cGroupsInfo.setCustomerInfo(queryCustomer(db, cGroupsInfo.getCustomer_id()));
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
        String count = "0";
        if (!isTextEmpty(local_id) && !isTextEmpty(content)) {
            String sql = "SELECT count(*) FROM " + "table_notes_8" +
                    " WHERE " + "local_group_id" + " = ?" +
                    " AND " + "notes" + " LIKE ?";
            Cursor cursor = db.rawQuery(sql, new String[]{local_id, "%" + content + "%"});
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
        List<CJixinSearch> list = null;
        if (!isTextEmpty(content)) {
            list = new ArrayList<CJixinSearch>();
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            db.beginTransaction();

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


    @Override
    public List<CIncSyncCustomers.CCustomerInfo> searchContacts(String key) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        // Matches the key anywhere in the name, the pinyin or the short pinyin, and the results
        // are sorted by short pinyin.
        String selection = "name like ? or pinyin like ? or short_pinyin like ?";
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


    @Override
    public void updateShareFlag(String groupId, String share) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        // Only share values "2" and "-2" set is_share to "1". Any other value leaves the row
        // unchanged but still commits an empty transaction.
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

    @Override
    public long querySearchGroupCount(String content) {
        long l = 0;
        if (!isTextEmpty(content)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            // Counts matching notes, not distinct groups, so a group with several matching notes
            // is counted several times.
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


    @Override
    public Map<String, CIncSyncCustomers.CCustomerInfo> queryContactsMap() {

        // Keyed by name, so customers with the same name overwrite each other and the last row
        // read wins.
        Map<String, CIncSyncCustomers.CCustomerInfo> map = new HashMap<String, CIncSyncCustomers.CCustomerInfo>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        Cursor cursor = db.query("table_customers_8", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CIncSyncCustomers.CCustomerInfo cCustomerInfo = convertCursorToCustomer(cursor, false);
            map.put(cursor.getString(cursor.getColumnIndex("name")), cCustomerInfo);
        }
        cursor.close();
        db.close();
        return map;
    }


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
        // A null where clause updates every row in table_systime_18. Nothing is inserted if the
        // table is empty.
        db.update("table_systime_18", values, null, null);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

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
     * Imports a flat list of items as groups and notes inside one transaction. local_id carries
     * over between items, so consecutive single-photo items and items of other types are added to
     * the same open group. A type "1" item or a multi-photo item always starts its own group and
     * closes it, so the next item opens a new one. The loop does nothing for a null or empty list.
     */
    @Override
    public void updateSujiData(List<CIncSyncNotes.CNotesInfo> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        // Holds the row id of the open group, or null when the next item must create a new group.
        // db.insert returns -1 on failure, and that would be stored as the string "-1".
        String local_id = null;
        for (CIncSyncNotes.CNotesInfo info : lists) {
            // Offset in milliseconds added to the item's create time for each note made from it.
            // Every note is 1000 ms later than the one before, so sorting by time keeps their
            // input order. For example, text plus two photos get offsets 0, 1000 and 2000.
            long l = 0;
            if ("1".equals(info.getData_type())) {
                // 先插入分组
                values.clear();
                values.put("type", "1");
                values.put("local_create_time", info.getLocal_create_time());
                values.put("local_update_time", info.getLocal_update_time());

                // The new group's row id becomes local_group_id for the notes that follow.
                local_id = String.valueOf(db.insert("table_groups_8", null, values));

                if (!isTextEmpty(info.getNotes())) {
                    // 根据时间排序
                    String local_time = DateUtils.getInstance().createDate(info.getLocal_create_time(), l);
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
                // A type "1" item never shares its group with later items.
                local_id = null;
            } else if ("2".equals(info.getData_type())) {
                String photo = info.getPhotos();
                // A photo string with no commas gives a single element, so that item joins the
                // open group. A null photo string would throw here.
                String[] split = photo.split(",");
                if (split.length == 1) {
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
                    // A single photo keeps the item's own times without an offset, unlike the
                    // split photos.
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
                    // A multi-photo group is closed so later items do not join it.
                    local_id = null;
                }
            } else {
                // Every other data type is stored as one note in the open group, or in a new group
                // if none is open.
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

}
