/*
 * Gathers the parts of a login response from a CUserEntity: its type list, its code (kept as the
 * watch code) and its user info. The entity's sync token is copied into that user info. The second
 * constructor or setWatchUser can also attach a WatchUserEntity.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.entity.CUserEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;

public class CLoginResult {
	private CUserInfo 		mUserInfo;
	private CTypeList 		mTypeList;
	private String 			mWatchCode;
	private WatchUserEntity mWatchUser;

	public CLoginResult() {}

	/**
	 * The sync token is copied only when getData() returns user info. Otherwise mUserInfo stays
	 * null and the token is dropped. The two-argument constructor below behaves the same way.
	 */
	public CLoginResult(CUserEntity cUser) {
		mTypeList = cUser.getTypelist();
		mWatchCode = cUser.getCode();
		mUserInfo = cUser.getData();
		if (mUserInfo != null) {
			mUserInfo.setSyncToken(cUser.getSynctoken());
		}
	}
	
	public CLoginResult(CUserEntity cUser, WatchUserEntity watchUser) {
		mTypeList = cUser.getTypelist();
		mWatchCode = cUser.getCode();
		mWatchUser = watchUser;
		mUserInfo = cUser.getData();
		if (mUserInfo != null) {
			mUserInfo.setSyncToken(cUser.getSynctoken());
		}
	}

	public CUserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(CUserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public CTypeList getTypeList() {
		return mTypeList;
	}

	public void setTypeList(CTypeList typeList) {
		mTypeList = typeList;
	}

	public String getWatchCode() {
		return mWatchCode;
	}

	public void setWatchCode(String watchCode) {
		mWatchCode = watchCode;
	}

	public WatchUserEntity getWatchUser() {
		return mWatchUser;
	}

	public void setWatchUser(WatchUserEntity watchUser) {
		mWatchUser = watchUser;
	}

}
