/*
 * Carries a single CNotesInfo in data, a list of CNotesInfo, one group record, one CRemindInfo and
 * a systime string, beside BaseEntity's fields.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class NotesUpdateEntity extends BaseEntity {
	/**
	 * Raw text, not parsed here.
	 */
	private String systime;
	private CIncSyncNotes.CNotesInfo data;
	private CIncSyncGroups.CGroupsInfo group;
	private CRemindInfo remind;
	/**
	 * Independent of data: setting one never touches the other, so the single note need not appear
	 * in this list.
	 */
	private List<CIncSyncNotes.CNotesInfo> list;

	public List<CIncSyncNotes.CNotesInfo> getList() {
		return list;
	}

	public void setList(List<CIncSyncNotes.CNotesInfo> list) {
		this.list = list;
	}

	public CIncSyncNotes.CNotesInfo getData() {
		return data;
	}

    public CRemindInfo getRemind() {
        return remind;
    }

    public void setRemind(CRemindInfo remind) {
        this.remind = remind;
    }

    public void setData(CIncSyncNotes.CNotesInfo data) {
		this.data = data;
	}

	public CIncSyncGroups.CGroupsInfo getGroup() {
		return group;
	}

	public void setGroup(CIncSyncGroups.CGroupsInfo group) {
		this.group = group;
	}

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

}
