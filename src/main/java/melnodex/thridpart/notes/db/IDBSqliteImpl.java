package melnodex.thridpart.notes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDBSqliteImpl implements IDBSqliteDao {

	private CSqliteBDOpenHelper mSqliteBDOpenHelper;

	private boolean isTextEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	private boolean isListEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/** 检查表中是否已有该列 */
	private boolean isExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean exists = false;
		Cursor cursor = null;
		try {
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

	public IDBSqliteImpl(Context context, String dbSuffix) {
		mSqliteBDOpenHelper = new CSqliteBDOpenHelper(context, dbSuffix);
	}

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
				// local_id is joined into the WHERE clause unquoted, so it only matches if it is a
				// bare numeric literal.
				db.update("table_notes_8", values, "local_id" + " = " + local_id, null);
			}
			cursor.close();
		}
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
		CUserInfo cUserInfo = null;
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (!isTextEmpty(userID)) {
			selection = "id" + " = ?";
			selectionArgs = new String[] { userID };
		}
		String orderBy = "local_update_time" + " DESC";
		Cursor cursor = db.query("table_user_9", null, selection, selectionArgs, null, null, orderBy, "1");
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
		values.put("local_update_time", DateUtils.getInstance().createDate());
		values.put("hx_uuid", cUserInfo.getHx_uuid());
		values.put("visiting_card", cUserInfo.getVisiting_card());
		values.put("experience", cUserInfo.getExperience());
		db.replace("table_user_9", null, values);
		db.close();
	}
	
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
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		if (cTypeList != null) {
			List<ActionTagsListEntity.CActionTagsList> taglist = cTypeList.getTaglist();
			if (!isListEmpty(taglist)) {
				// 保留已有标签的排序号
				Map<String, String> map_index = new HashMap<>();
				Cursor cursor = db.query("table_labels_8", null, null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					String tag_id = cursor.getString(cursor.getColumnIndex("id"));
					String tags_index = cursor.getString(cursor.getColumnIndex("tags_index"));
					map_index.put(tag_id, tags_index);
				}
				cursor.close();
				db.delete("table_labels_8", null, null);
				int maxIndex = 0;
				if (map_index.size() != 0) {
					for (ActionTagsListEntity.CActionTagsList cActionTagsList : taglist) {
						String index = map_index.get(cActionTagsList.getId());
						if (index != null && index.trim().length() != 0) {
							// Only indexes of tags that are still in the new list count toward the
							// maximum. For example, kept indexes "0003" and "0007" leave maxIndex
							// at 7, so the first new tag gets "0008". A non-numeric stored index
							// makes parseInt throw before anything is inserted.
							maxIndex = Math.max(maxIndex, Integer.parseInt(index));
						}
						// This also overwrites any index the caller set on the tag, with null when
						// the tag is new here.
						cActionTagsList.setIndex(index);
					}
				}
				for (ActionTagsListEntity.CActionTagsList cActionTagsList : taglist) {
					values.clear();
					values.put("id", cActionTagsList.getId());
					values.put("name", cActionTagsList.getName());
					values.put("create_time", cActionTagsList.getCreate_time());
					values.put("delete_time", cActionTagsList.getDelete_time());
					if (isTextEmpty(cActionTagsList.getIndex())) {
						// 新标签排在最后
						maxIndex++;
						// Zero-padding to four digits keeps the text sort in queryTagsList in
						// numeric order: 7 becomes "0007" and 12 becomes "0012", so "0007" sorts
						// first. Values from 10000 upward are five digits long and sort out of
						// numeric order.
						String index = String.format("%04d", maxIndex);
						values.put("tags_index", index);
					} else {
						values.put("tags_index", cActionTagsList.getIndex());
					}
					db.insert("table_labels_8", null, values);
				}
			} else {
				db.delete("table_labels_8", null, null);
			}
		} else {
			db.delete("table_labels_8", null, null);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	@Override
	public void replaceTagsList(List<ActionTagsListEntity.CActionTagsList> list) {
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		db.beginTransaction();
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

	@Override
	public List<ActionTagsListEntity.CActionTagsList> queryTagsList() {
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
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
		// The user ID is joined into the WHERE clause unquoted. Returns null when no row matches.
		String selection = "userid" + " = " + CNoteHttpPost.getInstance().getUserID();
		SQLiteDatabase db = mSqliteBDOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("table_systime_18", null, selection, null, null, null, null, "1");
		String systime = null;
		while (cursor.moveToNext()) {
			systime = cursor.getString(cursor.getColumnIndex("systime"));
		}
		cursor.close();
		db.close();
		return systime;
	}

}
