/*
 * Holds one CStructureInfo as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.volley.BaseEntity;

public class CStructureADDEntity extends BaseEntity {

	private CStructureInfo data;

	public CStructureInfo getData() {
		return data;
	}

	public void setData(CStructureInfo data) {
		this.data = data;
	}
}
