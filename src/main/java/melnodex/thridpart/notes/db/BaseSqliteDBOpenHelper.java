/*
 * Wraps SQLiteOpenHelper so a database comes either from the framework's default location or from
 * a file created under FileUtils.getDatabaseFile(). The constructor makes that choice once and
 * keeps the file in mFileDataBase. Both getters branch on it and then call onCreate, so subclass
 * table creation must be safe to repeat. onCreate and onUpgrade do nothing here.
 */
package melnodex.thridpart.notes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import melnodex.thridpart.utils.FileUtils;

import java.io.File;

public class BaseSqliteDBOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * 不为空时直接打开该数据库文件，为空时使用默认数据库
	 */
	private File mFileDataBase;
	
	public BaseSqliteDBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Passes false, so helpers built this way get a file under FileUtils.getDatabaseFile()
		// rather than the default location.
		this(context, name, factory, version, false);
	}

	/**
	 * @param context
	 * @param name 数据库名称
	 * @param factory
	 * @param version
	 * @param isDatabaseFile true:使用默认数据库位置；false:在FileUtils.getDatabaseFile()目录下创建数据库文件；
	 */
	public BaseSqliteDBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,boolean isDatabaseFile) {
		super(context, name, factory, version);
		mFileDataBase = isDatabaseFile ? null	: FileUtils.createNewFile(FileUtils.getDatabaseFile(), name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 给表新增一个TEXT列
	 * @param db
	 * @param table
	 * @param column
	 */
	public  void onAlter(SQLiteDatabase db,String table,String column) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("ALTER TABLE ").append(table).append(" ADD COLUMN ").append(column).append(" TEXT").append(";");
		db.execSQL(sBuilder.toString());
	}

	/**
	 *	有数据库文件时打开该文件，否则使用默认数据库；每次获取后都会调用onCreate建表
	 */
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase mDatabase = null;
		if(mFileDataBase==null)
			mDatabase = super.getWritableDatabase();
		else
			mDatabase = SQLiteDatabase.openOrCreateDatabase(mFileDataBase, null);// 打开或创建数据库。
		// Runs on every get, including the file branch, which the helper's own create and upgrade
		// callbacks never cover because the file is opened directly.
		onCreate(mDatabase);
		return mDatabase;
	}

	/**
	 *	有数据库文件时打开该文件，否则使用默认数据库；每次获取后都会调用onCreate建表
	 */
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase mDatabase = null;
		if(mFileDataBase==null)
			mDatabase = super.getReadableDatabase();
		else
			mDatabase = SQLiteDatabase.openOrCreateDatabase(mFileDataBase, null);// 打开或创建数据库。
		onCreate(mDatabase);
		return mDatabase;
	}
}
