package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.JiXinEntity;

import java.io.Serializable;

/**
 * WeChat sns/userinfo reply: the WeChat user's profile, or errcode/errmsg on failure.
 * Serializable, as it is handed to the bind screen in an Intent.
 */
public class WatchUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String openid;
	private String nickname;
	private String sex;
	private String province;
	private String city;
	private String headimgurl;
	private String unionid;
	private String errcode;
	private String errmsg;

	public WatchUserEntity() {
	}

	/**
	 * Wraps a transport failure: no openid, the failure's code and message as errcode/errmsg.
	 */
	public WatchUserEntity(JiXinEntity entity) {
		errcode = entity.getCode();
		errmsg = entity.getMsg();
	}

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

}
