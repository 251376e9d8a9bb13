/*
 * Describes one family member of a customer, but the customer edit page also reuses it as a
 * generic row where id, data_type and name take other meanings; every field is a plain settable
 * string.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义客户家庭成员信息实体类
 * 客户编辑页也用它暂存地址、电话、邮箱行: 此时 id 存放选项数组的资源id, data_type 为类型, name 为内容
 */
public class CFamilyInfo {

    private String id;           //家庭成员在服务器的id
    private String name;         //姓名
    private String data_type;    //关系类型
    private String birthday;     //生日eg：2012-05-02
    private String id_number;    //身份证号
    private String customer_id;  //客户id

    /**
     * Used when every field is filled through setters.
     */
    public CFamilyInfo() {}

    /**
     * 新增的空白行: id 记下类型选项数组的资源id
     */
    public CFamilyInfo(int arrayresid, String data_type) {
        // Leaves name, birthday, id_number and customer_id null; arrayresid 7 becomes id "7", so
        // read it back with Integer.parseInt.
        this.id = String.valueOf(arrayresid);
        this.data_type = data_type;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getData_type() { return data_type; }

    public void setData_type(String data_type) { this.data_type = data_type; }

    public String getBirthday() { return birthday; }

    public void setBirthday(String birthday) { this.birthday = birthday; }

    public String getId_number() { return id_number; }

    public void setId_number(String id_number) { this.id_number = id_number; }

    public String getCustomer_id() { return customer_id; }

    public void setCustomer_id(String customer_id) { this.customer_id = customer_id; }

}
