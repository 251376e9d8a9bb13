/*
 * Holds a single CCheckVersion payload through getData and setData, added to the fields BaseEntity
 * carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CCheckVersion;
import melnodex.thridpart.volley.BaseEntity;

public class CheckVersionEntity extends BaseEntity {
	private CCheckVersion data;

	public CCheckVersion getData() {
		return data;
	}

	public void setData(CCheckVersion data) {
		this.data = data;
	}
}
