/*
 * Holds a list of CRecordAnswer as data on top of what BaseEntity carries, through plain
 * accessors.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CRecordAnswerEntity extends BaseEntity {

	private List<CRecordAnswer> data;

	public List<CRecordAnswer> getData() {
		return data;
	}

	public void setData(List<CRecordAnswer> data) {
		this.data = data;
	}
	
}
