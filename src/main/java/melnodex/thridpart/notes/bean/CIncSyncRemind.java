/*
 * Carries the reminder changes of one incremental sync: CRemindInfo lists to insert and to update,
 * and deletions as a single string, the same shape as the group and note deltas.
 */
package melnodex.thridpart.notes.bean;

import java.util.List;

public class CIncSyncRemind {
	private List<CRemindInfo> insert;
	private List<CRemindInfo> update;
	private String delete;

	public List<CRemindInfo> getInsert() {
		return insert;
	}

	public void setInsert(List<CRemindInfo> insert) {
		this.insert = insert;
	}

	public List<CRemindInfo> getUpdate() {
		return update;
	}

	public void setUpdate(List<CRemindInfo> update) {
		this.update = update;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

}
