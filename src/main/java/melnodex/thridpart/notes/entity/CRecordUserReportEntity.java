/*
 * Holds one CRecordUserReport as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.volley.BaseEntity;

public class CRecordUserReportEntity extends BaseEntity {

	private CRecordUserReport data;

	public CRecordUserReport getData() {
		return data;
	}

	public void setData(CRecordUserReport data) {
		this.data = data;
	}
}
