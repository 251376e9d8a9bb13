/*
 * Bundles a time string, a group and one customer record, reusing the customer type nested in
 * CIncSyncCustomers. It only stores and returns values, and each field stays null until its setter
 * is called.
 */
package melnodex.thridpart.notes.bean;

public class CArchiveCustomer {

    /**
     * systime
     * group : {}
     * customer : {}
     */

    private String systime;
    /**
     * Typed as the outer CIncSyncGroups, while CBatchRecord holds the nested
     * CIncSyncGroups.CGroupsInfo instead, so the two group fields are not interchangeable.
     */
    private CIncSyncGroups group;
    private CIncSyncCustomers.CCustomerInfo customer;

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public CIncSyncGroups getGroup() {
        return group;
    }

    public void setGroup(CIncSyncGroups group) {
        this.group = group;
    }

    public CIncSyncCustomers.CCustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CIncSyncCustomers.CCustomerInfo customer) {
        this.customer = customer;
    }
}
