/*
 * Defines the per-account notes database: its file name, its version and every table it creates.
 * The constructor builds the name from AppContext's DB title plus the login account and takes the
 * base class's file branch, so the database lives under FileUtils.getDatabaseFile(). The base
 * getters call onCreate on every open, so onCreate runs again and again; each CREATE uses IF NOT
 * EXISTS and each DROP uses IF EXISTS, so every run after the first changes nothing. An existing
 * table is never altered here: a table with a new numeric suffix is created beside it, and the
 * listed old suffixes are dropped.
 */
package melnodex.thridpart.notes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import melnodex.app.AppContext;

/** 
 *	DataBase Create!
 */
public class CSqliteBDOpenHelper extends BaseSqliteDBOpenHelper{
	/** db version */
	private static final int 	MBAPP_DATABASE_VERSION = 8;
	
	/** table name */
	public static final String TABLE_USER = "table_user_9";

	public static final String TABLE_GROUPS = "table_groups_8";

	public static final String TABLE_NOTES = "table_notes_8";

	public static final String TABLE_CUSTOMERS = "table_customers_8";
	
	public static final String TABLE_FAMILY = "table_family_8";
	
	public static final String TABLE_POLICYS = "table_policys_8";
	
	public static final String TABLE_PROPERTY = "table_property_8";
	
	public static final String TABLE_RELATION = "table_relation_8";
	
	public static final String TABLE_ARCHIVE = "table_archive_8";
	/***打标签*/
	public static final String TABLE_LABELS = "table_labels_8";
	
	public static final String TABLE_RECORDS = "table_records_1";
	
	public static final String TABLE_REPORT = "table_report_3";

	public static final String TABLE_PROJECT = "table_project_3";
	/***记录新增*/
	public static final String TABLE_ARRIVING = "table_arriving_1";
	/***服务器时间*/
	public static final String TABLE_SYSTIME = "table_systime_18";
	/***提醒*/
	public static final String TABLE_REMIND = "table_remind_3";
	

	/**
	 * With DB title "notes_" and account "u1" the file is "notes_u1.db", and a null account puts
	 * "null" into the name. The version is passed on, but the base file branch opens the file
	 * directly and never compares it.
	 */
	public CSqliteBDOpenHelper(Context context, String loginAccount) {
		super(context, AppContext.getInstance().getDBTitle()+loginAccount+".db", null, MBAPP_DATABASE_VERSION);
	}

	/**
	 * Both base getters call this on every open, not only when the file is new, so every statement
	 * here must be safe to repeat.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**创建users表*/
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER
				+ "(id text UNIQUE,username text,realname text,password text,nickname text,hx_uuid text,leader_id text,email text,mobile1 text,mobile2 text,weichat text,qq text,company text,position text,is_leader text,head_url text,sex text,share text,is_remind text,cipher text,city_code text,birthday text,mcnt text,is_tag_dynamic text,is_need_validate text,is_modify_password text,synctoken text,system_msg_new text,update_time text,local_update_time text);");

		// The UNIQUE userid keeps at most one stored systime per user.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SYSTIME + "(userid text UNIQUE,systime text);");

		/** 分组表 */
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUPS
				+ "(local_id integer primary key autoincrement,id text UNIQUE,type text,name text,userid text,customerid text,create_time text,update_time text,archive_time text,upload_status text,is_share text,local_create_time text,local_update_time text);");

		// Rows carry an autoincrement local_id beside the UNIQUE server id; SQLite lets many rows
		// hold NULL in a UNIQUE column, so several notes can lack an id at once.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTES
				+ "(local_id integer primary key autoincrement,id text UNIQUE,group_id text,local_group_id text,userid text,upload_status text,status text,dstatus text,data_type text,notes text,photos text,picture_size text,audio_url text,audio_length text,rl text,remind_time text,done_nexttime text,is_boldface text,is_title text,url_title text,url_img text,url_path text,create_time text,update_time text,local_create_time text,local_update_time text);");

		// Customers have no local_id column; the UNIQUE text id is their only key.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOMERS
				+ "(id text UNIQUE,name text,pinyin text,short_pinyin text,userid text,itype text,home_address text,home_area text,office_address text,office_area text,email text,head_url text,tels text,status text,sex text,birthday text,id_number text,dstatus text,labels text,salary text,position text,company text,own_town text,married text,married_remark text,is_child text,child_num text,is_parent text,comments text,source text,source_userid text,source_name text,isread text,introducer text,last_talk text,is_promote text,customer_pic text,card_pic text,cards text,address text,phones text,emails text,stick_time text,create_time text,update_time text);");

		// The family, policy, property and relation tables have no unique column, so inserting the
		// same data twice adds duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY
				+ "(id text,name text,data_type text,birthday text,id_number text,customerid text);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_POLICYS
				+ "(id text,customerid text,policy_name text,policy_type text,repeat_period text,remind text,is_remind text,event_id text,expiration_time text);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROPERTY
				+ "(id text,data_type text,customerid text,remark text);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RELATION
				+ "(id text,customerid text,customer_relation_id text);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ARCHIVE
				+ "(id text UNIQUE,userid text,archive_time text);");
		/****打标签*/
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LABELS
				+ "(id text UNIQUE,name text,tags_index text,create_time text,delete_time text);");

        // Reminders follow the notes pattern: an autoincrement local key, a UNIQUE server id and
        // an upload_status column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REMIND
                + "(local_id integer primary key autoincrement,id text UNIQUE,title text,description text,customer_id text,idx text,remind_date text,remind_time text,remind_way text,remind_cycle text,finish text,upload_status text,create_time text,update_time text);");

		// The UNIQUE name allows one update_time row per name.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ARRIVING
				+ "(local_id integer primary key autoincrement,name text UNIQUE,update_time text);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECORDS
				+ "(local_id integer primary key autoincrement,answer_id text UNIQUE,create_time text);");

		// template_id is UNIQUE here, while the project table below keys on its own id, so one
		// template can appear in several project rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REPORT
				+ "(team_id text,template_id text UNIQUE,template_md5 text,flag text);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROJECT
				+ "(id text UNIQUE,team_id text,template_id text,template_key text,template_md5 text,flag text);");

        // 删除旧版本的表
        db.execSQL("DROP TABLE IF EXISTS table_systime_8;");
        // Every name dropped here except table_template_1 is an earlier suffix of a table this
        // class still creates; for example table_systime_8 through _17 come before
        // table_systime_18.
        db.execSQL("DROP TABLE IF EXISTS table_systime_9;");
        db.execSQL("DROP TABLE IF EXISTS table_remind_1;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_10;");
        db.execSQL("DROP TABLE IF EXISTS table_remind_2;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_11;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_12;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_13;");
        db.execSQL("DROP TABLE IF EXISTS table_template_1;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_14;");
        db.execSQL("DROP TABLE IF EXISTS table_user_8;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_15;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_16;");
        db.execSQL("DROP TABLE IF EXISTS table_systime_17;");
        db.execSQL("DROP TABLE IF EXISTS table_report_1;");
        db.execSQL("DROP TABLE IF EXISTS table_report_2;");
        db.execSQL("DROP TABLE IF EXISTS table_project_1;");
        db.execSQL("DROP TABLE IF EXISTS table_project_2;");
	}

	
	/**
	 * Empty, so raising the version runs no migration; table changes come only from onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
