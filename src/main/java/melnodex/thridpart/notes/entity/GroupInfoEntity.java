/*
 * Holds a list of the same CGroupsInfo records that GroupEditEntity carries singly, plus a systime
 * string.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class GroupInfoEntity extends BaseEntity {
	private String systime;
	private List<CIncSyncGroups.CGroupsInfo> data;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public List<CIncSyncGroups.CGroupsInfo> getData() {
		return data;
	}

	/**
	 * The setter stores the given list reference and the getter returns it, so callers share one
	 * list.
	 */
	public void setData(List<CIncSyncGroups.CGroupsInfo> data) {
		this.data = data;
	}
}
