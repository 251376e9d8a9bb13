package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CIncSyncRemind;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.PinyinUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes one incremental sync batch from the server into the local SQLite tables. All writes for
 * the batch run in a single transaction.
 */
public class IDBSqliteImpl implements IDBSqliteDao{
	private CSqliteBDOpenHelper mSqliteBDOpenHelper;
	
	/**
	 * A null batch returns before the database is opened. Each section (groups, reminds, notes,
	 * customers) is skipped when its part of the batch is null. Insert and update lists are
	 * skipped when null or empty.
	 */
	@Override
	public void incSyncData(CIncSyncData incSyncData) {
        if (incSyncData == null){
            return;
        }
        // Start time for the timing line logged at the end.
        long db_time = System.currentTimeMillis();
        SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
        // All writes below join this one transaction, so the batch is committed once, at
        // setTransactionSuccessful and endTransaction.
        db.beginTransaction();
        // One ContentValues object is reused for every write in this method. Each addContentValues
        // helper clears it first, so no column from an earlier row leaks into the next write.
        ContentValues values = new ContentValues();

        //更新systime表
        values.put("userid", CNoteHttpPost.getInstance().getUserID());
        values.put("systime", incSyncData.getSystime());
        // replace keeps one systime row per user id, assuming that column is the table's key. The
        // systime row is written before any data rows.
        db.replace("table_systime_18", null, values);

        // Maps a server group id to the row id SQLite returned for the insert. Notes in this same
        // batch use it to find their local group before the database is queried.
        Map<String, String> map_groups = new HashMap<String,String>();
        //更新group表
        CIncSyncGroups incSyncGroups = incSyncData.getGroups();
        if (incSyncGroups != null){
            List<CIncSyncGroups.CGroupsInfo> insert = incSyncGroups.getInsert();
            if (insert != null && insert.size() != 0){
                for (CIncSyncGroups.CGroupsInfo cGroupsInfo : insert){
                    addContentValuesGroups(values, 1, cGroupsInfo);
                    // SQLite returns -1 when an insert fails. Such groups are left out of the map,
                    // so notes pointing at them fall back to the database lookup.
                    long index = db.insert("table_groups_8",null,values);
                    // Groups are handled before notes so this map is filled by the time notes look
                    // up their group.
                    if (index != -1) map_groups.put(cGroupsInfo.getId(), String.valueOf(index));
                }
            }
            List<CIncSyncGroups.CGroupsInfo> update = incSyncGroups.getUpdate();
            if (update != null && update.size() != 0){
                for (CIncSyncGroups.CGroupsInfo cGroupsInfo : update){
                    // Type 2 also writes id and userid, so the matched row keeps or receives the
                    // server id as given.
                    addContentValuesGroups(values, 2, cGroupsInfo);
                    String whereClause = "id = ?";
                    db.update("table_groups_8", values, whereClause, new String[]{String.valueOf(cGroupsInfo.getId())});
                }
            }
            //删除组
            deleteDatas(db, incSyncGroups.getDelete(), "table_groups_8");
        }

      //更新remind表
        CIncSyncRemind remind = incSyncData.getRemind();
        // Server remind id to local row id for reminds inserted in this batch. It is used by both
        // note inserts and note updates below.
        Map<String, String> map_remind = new HashMap<String,String>();
        if (remind != null){
            List<CRemindInfo> insert = remind.getInsert();
            if (insert != null && insert.size() != 0){
                for (CRemindInfo cRemindInfo : insert){
                    // Remind inserts pass type 2. Types 1 and 2 build the same values, both
                    // including id.
                    addContentValuesRemind(values, 2, cRemindInfo);
                    long index = db.insert("table_remind_3", null, values);
                    if (index != -1) map_remind.put(cRemindInfo.getId(), String.valueOf(index));
                }
            }
            List<CRemindInfo> update = remind.getUpdate();
            if (update != null && update.size() != 0){
                for (CRemindInfo cRemindInfo : update){
                    // Type 3 leaves out id, so the matched row's id is never rewritten.
                    addContentValuesRemind(values, 3, cRemindInfo);
                    String whereClause = "id = ?";
                    db.update("table_remind_3", values, whereClause, new String[]{String.valueOf(cRemindInfo.getId())});
                }
            }
            deleteDatas(db, remind.getDelete(), "table_remind_3");
        }
        
        //更新note表
        CIncSyncNotes notes = incSyncData.getNotes();
        if (notes != null){
        	List<CIncSyncNotes.CNotesInfo> insert = notes.getInsert();
        	if (insert != null && insert.size() != 0){
        		for (CIncSyncNotes.CNotesInfo cNotesInfo : insert){
        			String group_id = cNotesInfo.getGroup_id();//服务器
        			String local_group_id = queryLocalGroupID(db, group_id, map_groups);//数据库
        			// A note whose group exists neither in this batch nor locally is dropped, not
        			// inserted without a group.
        			if (isTextEmpty(local_group_id)) continue;  //本地没有对应的组，跳过
                    cNotesInfo.setLocal_group_id(local_group_id);
                    String remind_id = cNotesInfo.getRemind_id();//服务器
                    // This may be null when the note has no remind or the remind is unknown
                    // locally. The note is still inserted, with a null local_remind_id.
                    String local_remind_id = queryLocalRemindID(db, remind_id, map_remind);//数据库
                    cNotesInfo.setLocal_remind_id(local_remind_id);
        			// Type 1 falls through into type 2, so inserts also get data_type. photos and
        			// picture_size are written twice with the same values.
        			addContentValuesNotes(values, 1, cNotesInfo);
        			db.insert("table_notes_8",null,values);
        		}
        	}
        	List<CIncSyncNotes.CNotesInfo> update = notes.getUpdate();
        	if (update != null && update.size() != 0){
        		for (CIncSyncNotes.CNotesInfo cNotesInfo : update){
        			// Updates refresh only the local remind link. local_group_id is left as
        			// stored, because type 5 does not write it.
        			String local_remind_id = queryLocalRemindID(db, cNotesInfo.getRemind_id(), map_remind);
        			cNotesInfo.setLocal_remind_id(local_remind_id);
        			addContentValuesNotes(values, 5, cNotesInfo);
        			String whereClause = "id = ?";
        			db.update("table_notes_8",values,whereClause, new String[]{String.valueOf(cNotesInfo.getId())});
        		}
        	}
        	deleteDatas(db, notes.getDelete(), "table_notes_8");
        }
        //更新customer表
        CIncSyncCustomers customers = incSyncData.getCustomers();
        if (customers != null){
            // This call is made once per batch that has a customer section, before any customer
            // row is written.
            PolicysUtils.getInstance().checkCalendarID(true);
        	List<CCustomerInfo> insert = customers.getInsert();
        	if (insert != null && insert.size() != 0){
        		for (CCustomerInfo cCustomerInfo : insert) {
        			// Type 1 falls through into type 2, so an insert writes id and then every
        			// field an update writes.
        			addContentValuesCustomer(values, 1, cCustomerInfo);
        			db.insert("table_customers_8",null,values);
        			//更新关联表
        			replaceTableFPPR(db, cCustomerInfo, true,false);
        		}
        	}
        	
    		List<CCustomerInfo> update = customers.getUpdate();
        	if (update != null && update.size() != 0){
        		for (CCustomerInfo cCustomerInfo : update) {
        			addContentValuesCustomer(values, 2, cCustomerInfo);
        			String whereClause = "id = ?";
        			db.update("table_customers_8",values, whereClause, new String[]{String.valueOf(cCustomerInfo.getId())});
        			//更新关联表
        			replaceTableFPPR(db, cCustomerInfo, true,false);
        		}
        	}
        	//删除联系人及关联数据
        	if (!isTextEmpty(customers.getDelete())) {
        		// Unlike deleteDatas, blank entries are not skipped here. An entry like " " is
        		// trimmed to an empty id and still passed on.
        		String[] delID = customers.getDelete().split(",");
        		if (delID != null) {
        			for (String id : delID) {
        				db.delete("table_customers_8", "id = ?", new String[]{id.trim()});
        				//删除customerID关联的相关信息
        				CCustomerInfo info = new CCustomerInfo(id);
        				replaceTableFPPR(db, info, true, false);
        			}
        		}
        	}
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // The helper's database is closed after every sync, so later callers must open it again.
        db.close();
        LogUtils.i("incSyncData db time: "+(System.currentTimeMillis()-db_time));
	}
	
	/**
	 * Type 1 is insert, type 2 is a full update, and type 3 is a partial update that stamps
	 * local_update_time with the current date from DateUtils. local_create_time and
	 * local_update_time copy the server times for types 1 and 2.
	 */
	private void addContentValuesGroups(ContentValues values, int type, CGroupsInfo cGroupsInfo){
        values.clear();
        values.put("type", cGroupsInfo.getType());
        values.put("name", cGroupsInfo.getName());
        values.put("customerid", cGroupsInfo.getCustomer_id());
        values.put("create_time", cGroupsInfo.getCreate_time());
        values.put("update_time", cGroupsInfo.getUpdate_time());
        values.put("iquote", cGroupsInfo.getIquote());
        values.put("icooperate_off",cGroupsInfo.getIcooperate_off());
        values.put("cooperate_goupid", cGroupsInfo.getCooperate_goupid());
        switch (type){
            case 1://insert
                values.put("id", cGroupsInfo.getId());
                values.put("userid", cGroupsInfo.getUser_id());
                values.put("local_create_time", cGroupsInfo.getCreate_time());
                values.put("local_update_time", cGroupsInfo.getUpdate_time());
                values.put("is_share", cGroupsInfo.getShare());
                values.put("offline", cGroupsInfo.getOffline());
                break;
            case 2://update all
            	values.put("id", cGroupsInfo.getId());
                values.put("userid", cGroupsInfo.getUser_id());
                values.put("archive_time", cGroupsInfo.getArchive_time());
                values.put("local_create_time", cGroupsInfo.getCreate_time());
                values.put("local_update_time", cGroupsInfo.getUpdate_time());
                values.put("is_share", cGroupsInfo.getShare());
                values.put("offline", cGroupsInfo.getOffline());
                break;
            case 3://update part
            	values.put("id", cGroupsInfo.getId());
                values.put("archive_time", cGroupsInfo.getArchive_time());
                values.put("local_update_time", DateUtils.getInstance().createDate());
            	break;
        }
	}
	
	/**
	 * The shared columns are written for every type. Only types 1 and 5 are used in this file.
	 * Types 3 and 6 write upload_status from the object. Types 1 and 5 force it to "1", and type 4
	 * forces it to "2".
	 */
	private void addContentValuesNotes(ContentValues values, int type, CNotesInfo cNotesInfo){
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
        // Case 1 has no break. It continues into case 2, and the values from case 2 are added to
        // or overwrite its own.
        switch (type) {
        	case 1://insert
        		values.put("id", cNotesInfo.getId());
        		values.put("group_id", cNotesInfo.getGroup_id());
        		values.put("local_group_id", cNotesInfo.getLocal_group_id());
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
        	case 2://update part
        		values.put("data_type", cNotesInfo.getData_type());
        		values.put("photos", cNotesInfo.getPhotos());
        		values.put("picture_size", cNotesInfo.getPicture_size());
                break;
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
        		
        		values.put("upload_status", cNotesInfo.getUpload_status());
        		
        		values.put("remind_id", cNotesInfo.getRemind_id());
        		break;
        	case 4://update part
        		values.put("local_group_id", cNotesInfo.getLocal_group_id());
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
        		
        		values.put("upload_status", "1");
    	        //提醒相关
    	        values.put("remind_id", cNotesInfo.getRemind_id());
    	        break;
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
	 * Any type other than 1 or 2 leaves the values empty.
	 */
	private void addContentValuesCustomer(ContentValues values, int type, CCustomerInfo cCustomerInfo){
        values.clear();
        switch (type) {
            case 1://insert all
                values.put("id", cCustomerInfo.getId());
            case 2://update part
                values.put("name", cCustomerInfo.getName());
                // Index 0 is stored as pinyin and index 1 as short_pinyin, so the helper must
                // return at least two entries.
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
                // cards was already put above. This second put stores the same value.
                values.put("cards", cCustomerInfo.getCards());
            // Reached by fall-through from case 2. It adds nothing.
            default:
                break;
        }
	}
	
	/**
	 * The columns above the switch are written for every type. Only id depends on type: types 1
	 * and 2 write it, and type 3 does not.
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
	 * The batch map is checked first, then the local_id column of the stored group. If several
	 * rows match, the last one read wins. Returns null when neither source has the id. A null
	 * group_id is passed to the query as the text "null".
	 */
	private String queryLocalGroupID(SQLiteDatabase db, String group_id, Map<String, String> map_groups){
		String local_group_id = map_groups.get(group_id);
		if (isTextEmpty(local_group_id)){
			Cursor cursor = db.query("table_groups_8", null, "id = ?", new String[]{String.valueOf(group_id)}, null, null, null, null);
			while (cursor.moveToNext()){
				local_group_id = cursor.getString(cursor.getColumnIndex("local_id"));
			}
			cursor.close();
		}
		return local_group_id;
	}
    /**
     * An empty server remind id returns null without touching the map or the database. Otherwise
     * the lookup order matches queryLocalGroupID.
     */
    private String queryLocalRemindID(SQLiteDatabase db, String remind_id, Map<String,String> map_remind){
        String local_remind_id = null;
        if (isTextEmpty(remind_id)) return local_remind_id;//如果服务器本身就是空，直接返回
        local_remind_id = map_remind.get(remind_id);
        if (isTextEmpty(local_remind_id)){
            Cursor cursor = db.query("table_remind_3", null, "id = ?", new String[]{remind_id}, null, null, null, null);
            while (cursor.moveToNext()){
                local_remind_id = cursor.getString(cursor.getColumnIndex("local_id"));
            }
            cursor.close();
        }
        return local_remind_id;
    }
    
    /**
     * datas is a comma-separated id list. Entries are trimmed and blank entries are skipped, so
     * "a, ,b" deletes only a and b. A null or blank string deletes nothing.
     */
    private void deleteDatas(SQLiteDatabase db, String datas, String table_name){
    	if (datas != null && datas.trim().length() != 0){
    		String[] arrays_ids = datas.split(",");
    		if (arrays_ids != null && arrays_ids.length != 0){
        		for (String id : arrays_ids) {
        			if (id != null && id.trim().length() != 0){
        				db.delete(table_name, "id = ?", new String[]{id.trim()});
					}
				}
        	}
    	}
    }
}
