/*
 * Holds a list of CReportMemberInfo as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CReportMembersEntity extends BaseEntity{

	private List<CReportMemberInfo> data;

	public List<CReportMemberInfo> getData() {
		return data;
	}

	public void setData(List<CReportMemberInfo> data) {
		this.data = data;
	}
	
}
