/*
 * Holds a list of CStructureInfo as data on top of BaseEntity. It also holds two image URL
 * strings, zy_img_url and report_img_url, each with its own plain getter and setter.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CStruetureListEntity extends BaseEntity {

	private List<CStructureInfo> data;
	private String zy_img_url;
	private String report_img_url;

	public List<CStructureInfo> getData() {
		return data;
	}

	public void setData(List<CStructureInfo> data) {
		this.data = data;
	}

	public String getZy_img_url() {
		return zy_img_url;
	}

	public void setZy_img_url(String zy_img_url) {
		this.zy_img_url = zy_img_url;
	}

	public String getReport_img_url() {
		return report_img_url;
	}

	public void setReport_img_url(String report_img_url) {
		this.report_img_url = report_img_url;
	}

}
