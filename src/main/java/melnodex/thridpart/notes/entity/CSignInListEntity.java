/*
 * Holds a list of CSignInList records, one CSignInConfig and a systime string on top of
 * BaseEntity. All three are read and written through plain accessors, and the config sits beside
 * the list rather than inside any record.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CSignInListEntity extends BaseEntity {

	private String systime;
	private List<CSignInList> data;
	private CSignInConfig signconfig;// 签到配置
	
	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public List<CSignInList> getData() {
		return data;
	}

	public void setData(List<CSignInList> data) {
		this.data = data;
	}

	public CSignInConfig getSignconfig() {
		return signconfig;
	}

	public void setSignconfig(CSignInConfig signconfig) {
		this.signconfig = signconfig;
	}

}
