/*
 * Holds one CWorkModel payload through getData and setData, added to whatever BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.volley.BaseEntity;

public class CWorkModelEntity extends BaseEntity {
	private CWorkModel data;

	public CWorkModel getData() {
		return data;
	}

	public void setData(CWorkModel data) {
		this.data = data;
	}
}
