/*
 * Gathers one incremental sync result into a single object. The constructor copies the server
 * time, the group, note, customer and reminder deltas, and the paging info from an
 * IncSyncDataEntity. The empty constructor and the setters let callers build one piece by piece.
 * page() turns the paging info into a page count.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.entity.IncSyncDataEntity;
import melnodex.thridpart.notes.entity.IncSyncDataEntity.PageInfo;

public class CIncSyncData {
	private CIncSyncGroups mGroups;
	private CIncSyncNotes mNotes;
	private CIncSyncCustomers mCustomers;
	private CIncSyncRemind mRemind;
	private String mSystime;

	private PageInfo pageinfo;

	public CIncSyncData() {
	}

	public CIncSyncData(IncSyncDataEntity mDataEntity) {
		mSystime = mDataEntity.getSystime();
		mGroups = mDataEntity.getGroups();
		mNotes = mDataEntity.getCustomer_notes();
		mCustomers = mDataEntity.getCustomers();
		mRemind = mDataEntity.getRemind();
		pageinfo = mDataEntity.getPageinfo();
	}

	public String getSystime() {
		return mSystime;
	}

	public void setSystime(String systime) {
		mSystime = systime;
	}

	public CIncSyncGroups getGroups() {
		return mGroups;
	}

	public void setGroups(CIncSyncGroups groups) {
		mGroups = groups;
	}

	public CIncSyncNotes getNotes() {
		return mNotes;
	}

	public void setNotes(CIncSyncNotes notes) {
		mNotes = notes;
	}

	public CIncSyncCustomers getCustomers() {
		return mCustomers;
	}

	public void setCustomers(CIncSyncCustomers customers) {
		mCustomers = customers;
	}

	public CIncSyncRemind getRemind() {
		return mRemind;
	}

	public void setRemind(CIncSyncRemind remind) {
		mRemind = remind;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	/**
	 * 获取分页共有多少页
	 * 
	 * @return
	 */
	public int page() {
		// Parses the page count string, so "3" yields 3. A null pageinfo throws
		// NullPointerException, and a null or non-numeric count throws NumberFormatException.
		return Integer.parseInt(pageinfo.getPagecount());
	}
}
