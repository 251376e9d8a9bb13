/*
 * Holds one CRemindInfo as data and a systime string on top of BaseEntity, through plain getters
 * and setters.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.volley.BaseEntity;

public class CRemindEntity extends BaseEntity {

	private String systime;

	private CRemindInfo data;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public CRemindInfo getData() {
		return data;
	}

	public void setData(CRemindInfo data) {
		this.data = data;
	}
	
}
