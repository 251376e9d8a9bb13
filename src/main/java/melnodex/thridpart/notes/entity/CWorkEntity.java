/*
 * Holds a list of CWorkTemplate as data on top of BaseEntity, set and read through plain
 * accessors.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

/**
 * <p>访问业务模版 岗位模版</p>
 */
public class CWorkEntity extends BaseEntity {

	private List<CWorkTemplate> data;

	public List<CWorkTemplate> getData() {
		return data;
	}

	public void setData(List<CWorkTemplate> data) {
		this.data = data;
	}
	
}
