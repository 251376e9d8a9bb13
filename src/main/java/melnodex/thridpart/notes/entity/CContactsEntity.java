/*
 * Holds a list of CIncSyncCustomers.CCustomerInfo and a systime string on top of BaseEntity. Both
 * are set and read through plain accessors.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CContactsEntity extends BaseEntity {

	private String systime;

	private List<CIncSyncCustomers.CCustomerInfo> list;

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public List<CIncSyncCustomers.CCustomerInfo> getList() {
		return list;
	}

	public void setList(List<CIncSyncCustomers.CCustomerInfo> list) {
		this.list = list;
	}
}
