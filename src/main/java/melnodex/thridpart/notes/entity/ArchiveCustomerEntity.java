/*
 * Holds one CArchiveCustomer as data and a systime string on top of BaseEntity, read and written
 * through plain accessors.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.volley.BaseEntity;

public class ArchiveCustomerEntity extends BaseEntity {

	private String systime;
	private CArchiveCustomer data;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public CArchiveCustomer getData() {
		return data;
	}

	public void setData(CArchiveCustomer data) {
		this.data = data;
	}
}
