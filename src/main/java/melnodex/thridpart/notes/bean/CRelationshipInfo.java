/*
 * Links a customer to a related customer by their ids; the server id has a getter only, while both
 * customer ids can be set.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义客户关系信息实体类
 */
public class CRelationshipInfo {

    private String id;                    //关系在服务器的id
    private String customer_id;           //客户id
    private String customer_relation_id;  //关系客户id

    public String getId() { return id; }

    public String getCustomer_id() { return customer_id; }

    public void setCustomer_id(String customer_id) { this.customer_id = customer_id; }

    public String getCustomer_relation_id() { return customer_relation_id; }

    public void setCustomer_relation_id(String customer_relation_id) { this.customer_relation_id = customer_relation_id; }

}
