/*
 * Holds one batch result: a list of note records, one group, and separate delete and time strings.
 * It reuses the nested types of CIncSyncNotes and CIncSyncGroups, and it only stores and returns
 * values, with everything null until set.
 */
package melnodex.thridpart.notes.bean;

import java.util.List;

public class CBatchRecord {

    /**
     * list : [{},{}]
     * group : {}
     * delete
     * systime
     */

    private List<CIncSyncNotes.CNotesInfo> list;
    private CIncSyncGroups.CGroupsInfo group;
    /**
     * A single string rather than a list, unlike list above; this class does not parse it.
     */
    private String delete;
    private String systime;

    public List<CIncSyncNotes.CNotesInfo> getList() {
        return list;
    }

    public void setList(List<CIncSyncNotes.CNotesInfo> list) {
        this.list = list;
    }

    public CIncSyncGroups.CGroupsInfo getGroup() {
        return group;
    }

    public void setGroup(CIncSyncGroups.CGroupsInfo group) {
        this.group = group;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }
}
