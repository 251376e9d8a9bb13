/*
 * Groups the results of one update pass: note info from CIncSyncNotes, group info from
 * CIncSyncGroups, a reminder, and a system time string. Every field starts null and is filled only
 * through its setter, so readers must allow any part to be missing.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;

public class CNotesUpdate {

	private CNotesInfo 	mNotesInfo;
	private CGroupsInfo mGroupsInfo;
	private String 		mSystime;
	private CRemindInfo mRemindInfo;
	
	public CNotesUpdate() {}

	public CNotesInfo getNotesInfo() {
		return mNotesInfo;
	}

	public void setNotesInfo(CNotesInfo notesInfo) {
		this.mNotesInfo = notesInfo;
	}

	public CGroupsInfo getGroupsInfo() {
		return mGroupsInfo;
	}

	public void setGroupsInfo(CGroupsInfo groupsInfo) {
		this.mGroupsInfo = groupsInfo;
	}

	public String getSystime() {
		return mSystime;
	}

	public void setSystime(String systime) {
		this.mSystime = systime;
	}

	public CRemindInfo getRemindInfo() {
		return mRemindInfo;
	}

	public void setRemindInfo(CRemindInfo remindInfo) {
		this.mRemindInfo = remindInfo;
	}

}
