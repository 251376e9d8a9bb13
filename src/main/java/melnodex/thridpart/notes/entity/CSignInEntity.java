/*
 * Holds one CSignInList as data and a systime string on top of BaseEntity, through plain getters
 * and setters.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.volley.BaseEntity;

public class CSignInEntity extends BaseEntity {

	private String systime;

	private CSignInList data;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public CSignInList getData() {
		return data;
	}

	public void setData(CSignInList data) {
		this.data = data;
	}

}
