/*
 * Holds a list of CMessageTeam as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CMessageTeamEntity extends BaseEntity {

	private List<CMessageTeam> data;

	public List<CMessageTeam> getData() {
		return data;
	}

	public void setData(List<CMessageTeam> data) {
		this.data = data;
	}
}
