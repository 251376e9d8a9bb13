package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.JiXinEntity;

/**
 * WeChat sns/oauth2/access_token reply: access token and openid, or errcode/errmsg on failure.
 */
public class WatchEntity {

	private String access_token;
	private String openid;
	private String errcode;
	private String errmsg;

	public WatchEntity() {
	}

	/**
	 * Wraps a transport failure: no openid, the failure's code and message as errcode/errmsg.
	 */
	public WatchEntity(JiXinEntity entity) {
		errcode = entity.getCode();
		errmsg = entity.getMsg();
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

}
