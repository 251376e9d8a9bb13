/*
 * Holds a user id and a verification code as plain strings beside BaseEntity's fields.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.BaseEntity;

public class VerifyCodeEntity extends BaseEntity {
	private String userid;
	private String verifycode;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Accessor names use VerifyCode while the field is verifycode.
	 */
	public String getVerifyCode() {
		return verifycode;
	}

	public void setVerifyCode(String verifycode) {
		this.verifycode = verifycode;
	}

}
