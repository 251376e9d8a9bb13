/*
 * Holds one CIncSyncGroups.CGroupsInfo as data plus a systime string, on top of what BaseEntity
 * carries, through plain getters and setters.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.volley.BaseEntity;

public class ActionTagsEntity extends BaseEntity {

	private CIncSyncGroups.CGroupsInfo data;
	private String systime;

	public CIncSyncGroups.CGroupsInfo getData() {
		return data;
	}

	public void setData(CIncSyncGroups.CGroupsInfo data) {
		this.data = data;
	}

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}
}
