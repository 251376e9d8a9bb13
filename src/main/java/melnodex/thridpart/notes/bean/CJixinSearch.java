/*
 * Wraps one search item: an int type plus either a customer or a group, depending on which
 * constructor is used, while the other reference stays null. The class does not check that the
 * type value matches the field that was set, so callers read the getter that fits the type.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;

public class CJixinSearch {
	private int mType;
	private CCustomerInfo mCustomer;
	private CGroupsInfo mGroups;

	public CJixinSearch() {

	}

	public CJixinSearch(int type) {
		mType = type;
	}

	public CJixinSearch(int type, CGroupsInfo groups) {
		mType = type;
		mGroups = groups;
	}

	public CJixinSearch(int type, CCustomerInfo mCustomer) {
		this.mType = type;
		this.mCustomer = mCustomer;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public CCustomerInfo getCustomer() {
		return mCustomer;
	}

	public void setCustomer(CCustomerInfo customer) {
		this.mCustomer = customer;
	}

	public CGroupsInfo getGroups() {
		return mGroups;
	}

	public void setGroups(CGroupsInfo groups) {
		this.mGroups = groups;
	}

}
