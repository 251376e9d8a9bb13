/*
 * Holds a list of CTeamMsgInfo as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CTeamMsgInfo;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CTeamMsgEntity extends BaseEntity {

	private List<CTeamMsgInfo> data;

	public List<CTeamMsgInfo> getData() {
		return data;
	}

	public void setData(List<CTeamMsgInfo> data) {
		this.data = data;
	}
	
}
