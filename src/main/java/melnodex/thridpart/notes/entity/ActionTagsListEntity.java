/*
 * Parses the server's reply holding the full action tag list. Each tag also has two fields, index
 * and customerID, that the app fills locally, so one type serves both the wire data and the local
 * sort and customer link.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

/**
 * Server reply carrying the user's whole action tag list (get/add/edit/delete tag).
 */
public class ActionTagsListEntity extends BaseEntity {

	/**
	 * Null until filled; callers must check before iterating.
	 */
	private List<CActionTagsList> list;

	public List<CActionTagsList> getList() {
		return list;
	}

	/**
	 * 行动标签
	 */
	public static class CActionTagsList {

		/**
		 * Numeric text; parse it before comparing or sorting by id.
		 */
		private String id;			// 标签在服务器的id(数字)
		private String name;		// 标签名称
		private String create_time;
		/**
		 * Deletion time as text, settable so a local copy can record removal.
		 */
		private String delete_time;
		private String index;		// 本地排序(tags_index), 不来自服务器
		private String customerID;	// 设置标签时所属客户, 只在本地使用

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getDelete_time() {
			return delete_time;
		}

		public void setDelete_time(String delete_time) {
			this.delete_time = delete_time;
		}

		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public String getCustomerID() {
			return customerID;
		}

		public void setCustomerID(String customerID) {
			this.customerID = customerID;
		}
	}
}
