/*
 * Describes one incremental customer change set: a list of records to insert, a list to update,
 * and a delete value kept as a single string. CCustomerInfo is the record type, and
 * CArchiveCustomer reuses it. Its profile data is all strings. The related familys, propertys,
 * policys and relations each appear twice, once as an underscore-prefixed string and once as a
 * typed list. The two forms are stored independently, so setting one never updates the other.
 */
package melnodex.thridpart.notes.bean;

import java.util.List;

public class CIncSyncCustomers {

    /**
     * insert : [{},{}]
     * update : [{},{}]
     * delete
     */

    private List<CCustomerInfo> insert;
    private List<CCustomerInfo> update;
    /**
     * One string, unlike insert and update, so it cannot carry full records; this class never
     * parses or splits it.
     */
    private String delete;

    /**
     * Returns the stored list itself, so adding to it changes this change set.
     */
    public List<CCustomerInfo> getInsert() {
        return insert;
    }

    public void setInsert(List<CCustomerInfo> insert) {
        this.insert = insert;
    }

    public List<CCustomerInfo> getUpdate() {
        return update;
    }

    public void setUpdate(List<CCustomerInfo> update) {
        this.update = update;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    /**
     * Static, so it can be created without an enclosing CIncSyncCustomers instance, unlike
     * CCityInfo.CCityItem.
     */
    public static class CCustomerInfo {

        /**
         * The only field that a constructor can set; every other field is filled through its
         * setter.
         */
        private String id;
        private String name;
        private String pinyin;
        private String short_pinyin;
        private String itype;
        private String userid;
        private String source;
        private String home_address;
        private String home_area;
        private String office_address;
        private String office_area;
        /**
         * Kept separate from emails below, and likewise tels from phones. No method links either
         * pair, so each getter returns only its own field.
         */
        private String email;
        private String head_url;
        private String tels;
        private String status;
        private String sex;
        /**
         * Dates and times, such as this field and the *_time fields below, are plain strings; no
         * parsing or formatting happens in this class.
         */
        private String birthday;
        private String id_number;
        private String dstatus;
        private String labels;
        /**
         * Numeric-looking values such as salary and child_num are strings too, so they must be
         * parsed before any arithmetic, and they may be null.
         */
        private String salary;
        private String position;
        private String company;
        private String own_town;
        private String married;
        private String is_child;
        private String is_parent;
        private String child_num;
        private String comments;
        private String source_userid;
        private String source_name;
        private String isread;
        private String introducer;
        private String last_talk;
        private String is_promote;
        private String married_remark;
        private String stick_time;
        private String create_time;
        private String update_time;
        private String archive_time;
        private String customer_pic;
        private String card_pic;
        private String address;
        private String phones;
        private String emails;
        /**
         * A per-record time string, separate from the systime fields of CArchiveCustomer and
         * CBatchRecord.
         */
        private String systime;

        /**
         * The underscore fields are string forms kept beside the typed lists below. Nothing here
         * converts between the two, so code that changes one form must update the other itself, or
         * readers of the two forms will see different data.
         */
        private String cards;
        private String _policys;
        private String _familys;
        private String _propertys;
        private String _relations;
        /**
         * These lists start as null and have no default empty value, so a record with no entries
         * and a record that was never filled look the same.
         */
        private List<CFamilyInfo> familys;
        private List<CPropertyInfo> propertys;
        private List<CPolicysInfo> policys;
        private List<CRelationshipInfo> relations;

        /**
         * Leaves every field null.
         */
        public CCustomerInfo() {
        }

        /**
         * Sets only id; every other field, including the four lists, stays null. For example, new
         * CCustomerInfo("7") gives id "7" and a null name.
         */
        public CCustomerInfo(final String customerID) {
            id = customerID;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getShort_pinyin() {
            return short_pinyin;
        }

        public void setShort_pinyin(String short_pinyin) {
            this.short_pinyin = short_pinyin;
        }

        public String getItype() {
            return itype;
        }

        public void setItype(String itype) {
            this.itype = itype;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getHome_address() {
            return home_address;
        }

        public void setHome_address(String home_address) {
            this.home_address = home_address;
        }

        public String getHome_area() {
            return home_area;
        }

        public void setHome_area(String home_area) {
            this.home_area = home_area;
        }

        public String getOffice_address() {
            return office_address;
        }

        public void setOffice_address(String office_address) {
            this.office_address = office_address;
        }

        public String getOffice_area() {
            return office_area;
        }

        public void setOffice_area(String office_area) {
            this.office_area = office_area;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getTels() {
            return tels;
        }

        public void setTels(String tels) {
            this.tels = tels;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getDstatus() {
            return dstatus;
        }

        public void setDstatus(String dstatus) {
            this.dstatus = dstatus;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getOwn_town() {
            return own_town;
        }

        public void setOwn_town(String own_town) {
            this.own_town = own_town;
        }

        public String getMarried() {
            return married;
        }

        public void setMarried(String married) {
            this.married = married;
        }

        public String getIs_child() {
            return is_child;
        }

        public void setIs_child(String is_child) {
            this.is_child = is_child;
        }

        public String getIs_parent() {
            return is_parent;
        }

        public void setIs_parent(String is_parent) {
            this.is_parent = is_parent;
        }

        public String getChild_num() {
            return child_num;
        }

        public void setChild_num(String child_num) {
            this.child_num = child_num;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getSource_userid() {
            return source_userid;
        }

        public void setSource_userid(String source_userid) {
            this.source_userid = source_userid;
        }

        public String getSource_name() {
            return source_name;
        }

        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }

        public String getIsread() {
            return isread;
        }

        public void setIsread(String isread) {
            this.isread = isread;
        }

        public String getIntroducer() {
            return introducer;
        }

        public void setIntroducer(String introducer) {
            this.introducer = introducer;
        }

        public String getLast_talk() {
            return last_talk;
        }

        public void setLast_talk(String last_talk) {
            this.last_talk = last_talk;
        }

        public String getIs_promote() {
            return is_promote;
        }

        public void setIs_promote(String is_promote) {
            this.is_promote = is_promote;
        }

        public String getMarried_remark() {
            return married_remark;
        }

        public void setMarried_remark(String married_remark) {
            this.married_remark = married_remark;
        }

        public String getStick_time() {
            return stick_time;
        }

        public void setStick_time(String stick_time) {
            this.stick_time = stick_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getArchive_time() {
            return archive_time;
        }

        public void setArchive_time(String archive_time) {
            this.archive_time = archive_time;
        }

        public String getCustomer_pic() {
            return customer_pic;
        }

        public void setCustomer_pic(String customer_pic) {
            this.customer_pic = customer_pic;
        }

        public String getCard_pic() {
            return card_pic;
        }

        public void setCard_pic(String card_pic) {
            this.card_pic = card_pic;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhones() {
            return phones;
        }

        public void setPhones(String phones) {
            this.phones = phones;
        }

        public String getEmails() {
            return emails;
        }

        public void setEmails(String emails) {
            this.emails = emails;
        }

        /**
         * Returns the stored list itself, so adding to it changes this record; the string form in
         * _familys is not touched.
         */
        public List<CFamilyInfo> getFamilys() {
            return familys;
        }

        public void setFamilys(List<CFamilyInfo> familys) {
            this.familys = familys;
        }

        public List<CPropertyInfo> getPropertys() {
            return propertys;
        }

        public void setPropertys(List<CPropertyInfo> propertys) {
            this.propertys = propertys;
        }

        public List<CPolicysInfo> getPolicys() {
            return policys;
        }

        public void setPolicys(List<CPolicysInfo> policys) {
            this.policys = policys;
        }

        /**
         * Placed among the list accessors, but it reads the plain string systime.
         */
        public String getSystime() {
            return systime;
        }

        public void setSystime(String systime) {
            this.systime = systime;
        }

        public List<CRelationshipInfo> getRelations() {
            return relations;
        }

        public void setRelations(List<CRelationshipInfo> relations) {
            this.relations = relations;
        }

        /**
         * A plain string with no list counterpart, unlike the four underscore fields.
         */
        public String getCards() {
            return cards;
        }

        public void setCards(String cards) {
            this.cards = cards;
        }

        /**
         * The accessor names keep the field's leading underscore, so get_policys returns the
         * string form while getPolicys returns the typed list; the two must not be confused.
         */
        public String get_policys() {
            return _policys;
        }

        public void set_policys(String _policys) {
            this._policys = _policys;
        }

        public String get_familys() {
            return _familys;
        }

        public void set_familys(String _familys) {
            this._familys = _familys;
        }

        public String get_propertys() {
            return _propertys;
        }

        public void set_propertys(String _propertys) {
            this._propertys = _propertys;
        }

        public String get_relations() {
            return _relations;
        }

        /**
         * The last of the four string forms; like the others, it is independent of its list
         * counterpart set through setRelations.
         */
        public void set_relations(String _relations) {
            this._relations = _relations;
        }
    }
}
