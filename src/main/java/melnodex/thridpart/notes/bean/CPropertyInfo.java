/*
 * Describes one property item of a customer: its server id, type, owning customer id and a remark,
 * all settable strings.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义客户财产信息实体类
 */
public class CPropertyInfo {

    private String id;           //财产在服务器的id
    private String data_type;    //财产类型
    /**
     * Ties this item to a customer by the same kind of string id that CFamilyInfo and
     * CRelationshipInfo store.
     */
    private String customer_id;  //客户id
    private String remark;       //备注

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getData_type() { return data_type; }

    public void setData_type(String data_type) { this.data_type = data_type; }

    public String getCustomer_id() { return customer_id; }

    public void setCustomer_id(String customer_id) { this.customer_id = customer_id; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

}
