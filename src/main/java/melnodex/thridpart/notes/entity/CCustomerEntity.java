/*
 * Holds one CIncSyncCustomers.CCustomerInfo as data and a systime string on top of BaseEntity,
 * through plain accessors.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.volley.BaseEntity;

public class CCustomerEntity extends BaseEntity {

	private String systime;
	private CIncSyncCustomers.CCustomerInfo data;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public CIncSyncCustomers.CCustomerInfo getData() {
		return data;
	}

	public void setData(CIncSyncCustomers.CCustomerInfo data) {
		this.data = data;
	}
}
