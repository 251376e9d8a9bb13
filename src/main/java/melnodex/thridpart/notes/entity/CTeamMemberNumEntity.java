/*
 * Holds one CTeamMemberNum as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CTeamMemberNum;
import melnodex.thridpart.volley.BaseEntity;

public class CTeamMemberNumEntity extends BaseEntity {

	private CTeamMemberNum data;

	public CTeamMemberNum getData() {
		return data;
	}

	public void setData(CTeamMemberNum data) {
		this.data = data;
	}
	
}
