/*
 * Gathers the parts of one sync result: group, note, customer and reminder batches in their
 * CIncSync wrapper types, lists of family, policy, property and relationship records, a systime
 * string and paging details. Each field is set and read only through plain accessors, so no field
 * depends on another and any of them stays null until set. The nested PageInfo keeps its paging
 * values as strings and leaves any conversion to callers.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CIncSyncRemind;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

/**
 * 增量返回值实体类
 *
 */
public class IncSyncDataEntity extends BaseEntity {
    /**
     * Stored as text with no parsing, separate from the sync sections below.
     */
    private String systime;
    /**
     * The four sync sections come in wrapper types, while the four record kinds after them are
     * held as plain lists.
     */
    private CIncSyncGroups groups;
    private CIncSyncNotes customer_notes;
    private CIncSyncCustomers customers;
    private CIncSyncRemind remind;
    private List<CFamilyInfo> family;
    private List<CPolicysInfo> policys;
    private List<CPropertyInfo> property;
    private List<CRelationshipInfo> relationship;
    /**
     * Paging details for this result; null unless set.
     */
    private PageInfo pageinfo;

    public CIncSyncGroups getGroups() {
        return groups;
    }

    public void setGroups(CIncSyncGroups groups) {
        this.groups = groups;
    }


    /**
     * The accessor names keep the underscore of customer_notes, so the property name matches the
     * field.
     */
    public CIncSyncNotes getCustomer_notes() {
        return customer_notes;
    }

    public void setCustomer_notes(CIncSyncNotes customer_notes) {
        this.customer_notes = customer_notes;
    }

    public CIncSyncCustomers getCustomers() {
        return customers;
    }

    public void setCustomers(CIncSyncCustomers customers) {
        this.customers = customers;
    }

    public CIncSyncRemind getRemind() {
        return remind;
    }

    public void setRemind(CIncSyncRemind remind) {
        this.remind = remind;
    }

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public List<CFamilyInfo> getFamily() {
        return family;
    }

    public void setFamily(List<CFamilyInfo> family) {
        this.family = family;
    }

    public List<CPolicysInfo> getPolicys() {
        return policys;
    }

    public void setPolicys(List<CPolicysInfo> policys) {
        this.policys = policys;
    }

    public List<CPropertyInfo> getProperty() {
        return property;
    }

    public void setProperty(List<CPropertyInfo> property) {
        this.property = property;
    }

    public List<CRelationshipInfo> getRelationship() {
        return relationship;
    }

    public void setRelationship(List<CRelationshipInfo> relationship) {
        this.relationship = relationship;
    }

    public PageInfo getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(PageInfo pageinfo) {
        this.pageinfo = pageinfo;
    }

    /**
     * Inner, not static, so a new PageInfo built directly needs an enclosing IncSyncDataEntity
     * instance.
     */
    public class PageInfo {
        /**
         * All five values are strings set independently; nothing here computes pagecount from
         * datacount and limit or checks that any value is numeric.
         */
        private String page;
        private String offset;
        private String limit;
        private String pagecount;
        private String datacount;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getPagecount() {
            return pagecount;
        }

        public void setPagecount(String pagecount) {
            this.pagecount = pagecount;
        }

        public String getDatacount() {
            return datacount;
        }

        public void setDatacount(String datacount) {
            this.datacount = datacount;
        }
    }
}
