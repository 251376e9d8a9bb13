/*
 * Serializable carrier for four string fields (contact, remark, record_group_id and remind) that
 * can be filled straight from a CModelQuestion. CWorkModel keeps one as its extra_data and wraps
 * it for Gson output.
 */
package melnodex.thridpart.notes.bean;

import java.io.Serializable;

public class CWorkExtraData implements Serializable {

    /**
     * Fixed at 1, so Java serialization keeps accepting stored instances as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String contact;
    private String remark;
    private String record_group_id;
    private String remind;

    public CWorkExtraData() {
    }

    /**
     * Copies the four matching getters of question; a null question throws NullPointerException.
     */
    public CWorkExtraData(CModelQuestion question) {
        this.contact = question.getContact();
        this.remark = question.getRemark();
        this.record_group_id = question.getRecord_group_id();
        this.remind = question.getRemind();
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRecord_group_id() {
        return record_group_id;
    }

    public void setRecord_group_id(String record_group_id) {
        this.record_group_id = record_group_id;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
