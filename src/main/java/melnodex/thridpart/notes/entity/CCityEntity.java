/*
 * Holds a single CCityInfo object in a field named list.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CCityInfo;

public class CCityEntity {

	private CCityInfo list;

	public CCityInfo getList() {
		return list;
	}

	public void setList(CCityInfo list) {
		this.list = list;
	}
	
}
