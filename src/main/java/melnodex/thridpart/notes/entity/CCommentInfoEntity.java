/*
 * Holds a list of CCommentInfo as data on top of what BaseEntity carries.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CCommentInfo;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CCommentInfoEntity extends BaseEntity {

	private List<CCommentInfo> data;

	public List<CCommentInfo> getData() {
		return data;
	}

	public void setData(List<CCommentInfo> data) {
		this.data = data;
	}
}
