/*
 * Response wrapper extending BaseEntity that carries a list of CMiniProgramInfo in data. The list
 * is null, not empty, until setData is called.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CMiniProgramListEntity extends BaseEntity {

	private List<CMiniProgramInfo> data;
	
	public CMiniProgramListEntity() {
		
	}

	public List<CMiniProgramInfo> getData() {
		return data;
	}

	public void setData(List<CMiniProgramInfo> data) {
		this.data = data;
	}
	
}
