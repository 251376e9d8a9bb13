/*
 * Response wrapper extending BaseEntity that carries one CMiniProgramInfo in data, which stays
 * null until setData is called.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.volley.BaseEntity;

public class CMiniProgramEntity extends BaseEntity {

	private CMiniProgramInfo data;
	
	public CMiniProgramEntity () {}

	public CMiniProgramInfo getData() {
		return data;
	}

	public void setData(CMiniProgramInfo data) {
		this.data = data;
	}
	
}
