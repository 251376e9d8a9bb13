package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IDBSqliteImpl implements IDBSqliteDao {

    private CSqliteBDOpenHelper mSqliteBDOpenHelper;

    /**
     * Only the local_id is used to pick the row, and nothing is deleted when it is empty. The
     * return value is always null.
     */
    @Override
    public Long[] deleteNotes(CIncSyncNotes.CNotesInfo cNotesInfo, int type) {
        if (!isTextEmpty(cNotesInfo.getLocal_id())) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
            // The local_id is bound as an argument, so any text in it is treated as a value and
            // not as SQL.
            String whereClause = "local_id"
                    + " = ?";
            db.delete("table_notes_8",
                    whereClause,
                    new String[] {cNotesInfo.getLocal_id()});
            db.close();
        }

        return null;
    }

    @Override
    public List<ImageItem> queryNotesImage(String localGroupID) {
        List<ImageItem> mImageItemList = new ArrayList<>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        String selection = "local_group_id"
                + " = ?"
                + " AND " + "data_type" + " = 2";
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
        cursor.close();
        db.close();

        return mImageItemList;
    }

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


    @Override
    public List<ImageItem> queryArchiveImage(String customerID) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getReadableDatabase();
        db.beginTransaction();

        List<ImageItem> mImageItemList = new ArrayList<>();
        // Selecting only table_notes_8.* keeps the group table's columns (such as local_id) out of
        // the result. This way getColumnIndex("local_id") reads the note's own local_id.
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
        // The cursor is still closed after the transaction ends. Closing the database last keeps
        // the cursor usable for the whole loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return mImageItemList;
    }


    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryArchive(String archiveTime, int limit) {

        List<CIncSyncCustomers.CCustomerInfo> list = null;
        String userID = CNoteHttpPost.getInstance().getUserID();
        if (!isTextEmpty(userID)) {
            SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
            // Pinned customers come first (stick_time DESC). Within the same stick_time, the most
            // recently archived come first.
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

    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryCustomerLink(String customerID) {
        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<>();
        if (isTextEmpty(customerID)) {
            // Android refuses a null bind argument, so an empty or null id is bound as "" instead.
            // In that case nothing is excluded by id.
            customerID = "";
        }
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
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

    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryContacts(String itype){
        List<CIncSyncCustomers.CCustomerInfo> list = new ArrayList<>();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();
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
        // The flag is a sum of two bits: 1 when itype is given, 2 when a keyword is given. For
        // example, itype "1" with keyword "zh" gives 3, which filters by both. With neither, the
        // flag stays 0 and the default branch leaves the query unfiltered.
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
                // The keyword is wrapped in % on both sides, so "zh" matches any name, pinyin or
                // short_pinyin that contains "zh". The three arguments must stay in the same order
                // as the three placeholders.
                selectionArgs = new String[] {"%" + like + "%", "%" + like + "%", "%" + like + "%"};
                break;
            case 3:
                // The parentheses keep the OR terms together, so the itype filter applies to every
                // keyword match.
                selection += " WHERE itype = ?"
                        + " AND (name LIKE ?"
                        + " OR pinyin LIKE ?"
                        + " OR short_pinyin LIKE ?)";
                selectionArgs = new String[] {itype, "%" + like + "%", "%" + like + "%", "%" + like + "%"};
                break;
            default:
                break;
        }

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

    @Override
    public List<CIncSyncCustomers.CCustomerInfo> queryContactsByStatus(int status) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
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
            info = convertCursorToCustomer(cursor, true);
        }
        cursor.close();
        db.close();

        return info;
    }

    /**
     * getColumnIndex returns -1 for a column that is missing from the cursor, so every column
     * listed here must be present in the query's result.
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
        if (isNeedAllInfo) {
            // also load the related policy, property, family and relation records
            info.setPolicys(queryPolicys(info.getId()));
            info.setPropertys(queryProperty(info.getId()));
            info.setFamilys(queryFamily(info.getId()));
            info.setRelations(queryRelationship(info.getId()));
        }
        return info;
    }


    @Override
    public void updateArchive(CArchiveRequest archiveRequest, CArchiveCustomer archiveCustomer) {
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("userid",CNoteHttpPost.getInstance().getUserID());
        values.put("systime",archiveCustomer.getSystime());
        db.replace("table_systime_18",null,values);

        CIncSyncCustomers.CCustomerInfo customer = archiveCustomer.getCustomer();
        if (customer != null) {
            //更新联系人信息并添加到归档表
            addContentValuesCustomer(values, 1, customer);
            // insert does not overwrite an existing row with the same key; it returns -1 instead.
            // updateCustomer uses replace when the row must change.
            db.insert("table_customers_8", null, values);
            replaceTableFPPR(db,customer,false,true);

            // Clearing here leaves only id and archive_time for the archive row. When the response
            // carries no customer, the requested customer id is archived instead.
            values.clear();
            values.put("id", customer.getId());
        }else{
            values.clear();
            values.put("id",archiveRequest.getCustomerID());
        }
        values.put("archive_time",DateUtils.getInstance().createDate());
        db.replace("table_archive_8",null,values);

        CIncSyncGroups groups = archiveCustomer.getGroup();
        if (groups != null){
            List<CIncSyncGroups.CGroupsInfo> updates = groups.getUpdate();
            if (updates != null) {
                String local_date = DateUtils.getInstance().createDate();
                for (CIncSyncGroups.CGroupsInfo info : updates) {
                    // values is shared across the loop, so it is cleared for each group. Otherwise
                    // fields from the previous group would carry over.
                    values.clear();
                    String whereClause = "id"
                            + " = ?";
                    values.put("type", info.getType());
                    values.put("customerid", info.getCustomer_id());
                    values.put("update_time", info.getUpdate_time());
                    values.put("archive_time", info.getArchive_time());
                    values.put("local_update_time", local_date);
                    // Each group is matched by its server id. A group with no local row is not
                    // inserted.
                    db.update("table_groups_8", values, whereClause,
                            new String[] {String.valueOf(info.getId())});
                }
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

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
        addContentValuesCustomer(values, 1, customerInfo);
        db.insert("table_customers_8", null, values);

        if (isArchive) {
            values.clear();
            values.put("id",customerInfo.getId());
            values.put("archive_time", DateUtils.getInstance().createDate());
            db.replace("table_archive_8", null, values);
        }

        replaceTableFPPR(db, customerInfo,false,true);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return customerInfo;
    }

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

        for (CIncSyncCustomers.CCustomerInfo info : list) {
            addContentValuesCustomer(values, 1, info);

            db.insert("table_customers_8", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        return list;

    }

    @Override
    public List<CIncSyncGroups.CGroupsInfo> queryArchive(int limit, int offset) {

        List<CIncSyncGroups.CGroupsInfo> list = new ArrayList<>();

        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        db.beginTransaction();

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
            // The customer lookup reuses the open db inside the same transaction, so it has to
            // finish before the database is closed.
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

    @Override
    public void updateCustomer(CIncSyncCustomers.CCustomerInfo customerInfo) {
        updateCustomer(customerInfo, false);
    }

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
        db.replace("table_customers_8", null, values);

        replaceTableFPPR(db, customerInfo,needUpdateRelations,true);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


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

}
