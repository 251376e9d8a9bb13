/*
 * Holds one group record, a CIncSyncGroups.CGroupsInfo, together with a systime string, beside
 * BaseEntity's fields.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.volley.BaseEntity;

public class GroupEditEntity extends BaseEntity {
	/**
	 * Kept as raw text; no parsing or format check happens here.
	 */
	private String systime;
	private CIncSyncGroups.CGroupsInfo data;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public CIncSyncGroups.CGroupsInfo getData() {
		return data;
	}

	public void setData(CIncSyncGroups.CGroupsInfo data) {
		this.data = data;
	}
}
