/*
 * Holds one insurance policy record as strings: server id, owning customer id, name, type,
 * expiration date and reminder settings. The no-argument constructor leaves every field null. The
 * two-argument one sets customer and type and starts the reminder flags and repeat period at "0".
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义保单信息实体类
 */
public class CPolicysInfo {

    private String id;           //保单在服务器的id
    private String customer_id;  //客户id
    private String policy_name;  //保单名称，如：有效保单、满期保单、失效保单等
    private String policy_type;  //保单类型，如eg：车险、寿险、意外险、农险、家财险等
    private String expiration_time;  //到期时间eg：2012-05-02
    /**
     * Both reminder flags are strings; the only value this class itself assigns them is "0", in
     * the two-argument constructor.
     */
    private String remind;
    private String is_remind;
    private String repeat_period;  //客户的可能购买时间

    public CPolicysInfo() {}
    /**
     * Builds a new policy for a customer. id, policy_name and expiration_time stay null until set,
     * so code that stores the policy must fill them or tolerate null.
     */
    public CPolicysInfo(String _customer_id, String _policy_type) {
        customer_id = _customer_id;
        policy_type = _policy_type;

        is_remind = "0";
        remind = "0";
        repeat_period = "0";
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCustomer_id() { return customer_id; }

    public void setCustomer_id(String customer_id) { this.customer_id = customer_id; }

    public String getPolicy_name() { return policy_name; }

    public void setPolicy_name(String policy_name) { this.policy_name = policy_name; }

    public String getExpiration_time() { return expiration_time; }

    public void setExpiration_time(String expiration_time) { this.expiration_time = expiration_time; }

    public String getRemind() { return remind; }

    public void setRemind(String remind) { this.remind = remind; }

    public String getIs_remind() { return is_remind; }

    public void setIs_remind(String is_remind) { this.is_remind = is_remind; }

    public String getPolicy_type() { return policy_type; }

    public void setPolicy_type(String policy_type) { this.policy_type = policy_type; }

    public String getRepeat_period() { return repeat_period; }

    public void setRepeat_period(String repeat_period) { this.repeat_period = repeat_period; }

}
