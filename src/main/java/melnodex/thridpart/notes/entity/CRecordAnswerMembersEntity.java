/*
 * Holds one CRecordAnswerMembers as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.volley.BaseEntity;

public class CRecordAnswerMembersEntity extends BaseEntity {

	private CRecordAnswerMembers data;

	public CRecordAnswerMembers getData() {
		return data;
	}

	public void setData(CRecordAnswerMembers data) {
		this.data = data;
	}

}
