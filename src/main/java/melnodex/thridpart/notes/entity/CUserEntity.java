package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.volley.BaseEntity;

/**
 * Server reply carrying the user (login, register, userinfo, edituser, resetpass, wxlogin, bindwx),
 * the type list (bottom bar and tags) and, for WeChat login, the bind code ("0" = not bound).
 */
public class CUserEntity extends BaseEntity {

	private CUserInfo data;
	private CTypeList typelist;
	private String code;

	public CUserInfo getData() {
		return data;
	}

	public CTypeList getTypelist() {
		return typelist;
	}

	public String getCode() {
		return code;
	}

}
