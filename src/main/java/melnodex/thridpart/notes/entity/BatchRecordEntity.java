/*
 * Holds a list of CIncSyncNotes.CNotesInfo, one CIncSyncGroups.CGroupsInfo, and the delete and
 * systime strings on top of BaseEntity. Each field has its own plain getter and setter.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class BatchRecordEntity extends BaseEntity {

	private List<CIncSyncNotes.CNotesInfo> list;
	private CIncSyncGroups.CGroupsInfo group;
	public List<CIncSyncNotes.CNotesInfo> getList() {
		return list;
	}
	public void setList(List<CIncSyncNotes.CNotesInfo> list) {
		this.list = list;
	}
	public CIncSyncGroups.CGroupsInfo getGroup() {
		return group;
	}
	public void setGroup(CIncSyncGroups.CGroupsInfo group) {
		this.group = group;
	}
	/**
	 * delete is kept as a raw string; any parsing of it is left to callers.
	 */
	private String delete;
	private String systime;
	public String getDelete() {
		return delete;
	}
	public void setDelete(String delete) {
		this.delete = delete;
	}
	public String getSystime() {
		return systime;
	}
	public void setSystime(String systime) {
		this.systime = systime;
	}
	
}
