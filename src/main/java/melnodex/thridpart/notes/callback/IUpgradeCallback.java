/*
 * Single-method listener with no arguments and no result for implementers.
 */
package melnodex.thridpart.notes.callback;

public interface IUpgradeCallback {

	/**
	 * 升级本地Sqlite数据库文件后回调
	 */
	abstract void onUpgradeSqlite();

}
