/*
 * Holds one payment order in both directions. order_type and data_type have setters for the
 * request. The order number, the Alipay string and the WeChat Pay fields have getters only and are
 * read when paying. PayUtils.aliPay takes the charge string, and PayUtils.wechatPay copies the
 * WeChat fields into its request.
 */
package melnodex.libs.pay;

/**
 * 支付订单: 请求时带商品类型与支付方式, 返回时带订单号与支付宝订单串
 */
public class PayInfo {

	private String order_type;	// 商品类型 "1".."4"
	private String data_type;	// 支付方式 aliPay / wechatPay
	private String order_no;	// 订单号
	private String charge;		// 支付宝订单串
	private String partnerid;	// 微信支付: 商户号
	private String prepayid;	// 微信支付: 预支付交易会话ID
	private String noncestr;	// 微信支付: 随机字符串
	private String timestamp;	// 微信支付: 时间戳
	private String sign;		// 微信支付: 签名

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getCharge() {
		return charge;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

}
