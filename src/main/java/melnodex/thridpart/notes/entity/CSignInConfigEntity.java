/*
 * Holds one CSignInConfig as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.volley.BaseEntity;

public class CSignInConfigEntity extends BaseEntity{
	private CSignInConfig data;

	public CSignInConfig getData() {
		return data;
	}

	public void setData(CSignInConfig data) {
		this.data = data;
	}
	
}
