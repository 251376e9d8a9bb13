/*
 * Models the group part of an incremental sync: lists of CGroupsInfo to insert and to update, plus
 * deletions carried in one string. CGroupsInfo holds one group record with every value kept as a
 * string. It also has two extra references, a customer and a list of image notes, which no
 * constructor fills and which are attached through setters. The constructors cover a bare local
 * record (local id and name) and one that also carries the server id and customer id; every other
 * field starts null.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;

import java.util.List;

public class CIncSyncGroups {
	private List<CGroupsInfo> insert;
	private List<CGroupsInfo> update;
	/**
	 * Deletions arrive as a single String, not as a list like insert and update, and this class
	 * does not parse it.
	 */
	private String delete;

	/**
	 * Getters and setters pass values straight through with no conversion or checks, so
	 * numeric-looking fields such as notes_number or edit_num must be parsed by the caller.
	 */
	public static class CGroupsInfo {

		private String archive_time;
		private String user_id;
		private String update_time;
		private String customer_id;
		private String local_create_time;
		private String local_update_time;
		private String local_id;
		private String type;
		private String name;
		private String id;
		private String create_time;
		private String uploda_status;
		private String share;
		private String last_text;
		private String last_type;
		private String notes_number;
		private String edit_num;
		private String systime;
		private String error_msg;
		private String offline;//未读数量
		private String iquote;
		private String cooperate_goupid;
		private String icooperate_off;

		/**
		 * Null until setCustomerInfo is called; none of the constructors set it.
		 */
		private CCustomerInfo customerInfo;
		/**
		 * Holds CNotesInfo entries from the notes model; null until setListImage is called.
		 */
		private List<CNotesInfo> list_images;

		public CGroupsInfo() {

		}

		/**
		 * Only local_id and name are set; id, customer_id and all other fields stay null.
		 */
		public CGroupsInfo(String local_id, String name) {
			this.local_id = local_id;
			this.name = name;
		}

		/**
		 * groupID is stored in id and customerID in customer_id; the remaining fields stay null.
		 */
		public CGroupsInfo(String local_id, String groupID, String name,
				String customerID) {
			this.local_id = local_id;
			this.id = groupID;
			this.name = name;
			this.customer_id = customerID;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public String getCustomer_id() {
			return customer_id;
		}

		public void setCustomer_id(String customer_id) {
			this.customer_id = customer_id;
		}

		public String getLocal_create_time() {
			return local_create_time;
		}

		public void setLocal_create_time(String local_create_time) {
			this.local_create_time = local_create_time;
		}

		public String getLocal_update_time() {
			return local_update_time;
		}

		public void setLocal_update_time(String local_update_time) {
			this.local_update_time = local_update_time;
		}

		public String getArchive_time() {
			return archive_time;
		}

		public void setArchive_time(String archive_time) {
			this.archive_time = archive_time;
		}

		public String getLocal_id() {
			return local_id;
		}

		public void setLocal_id(String local_id) {
			this.local_id = local_id;
		}

		/**
		 * The accessor pair is named EditNum while the field is edit_num, so a search by field
		 * name will not find these methods; getLastText, getListImages and getLastType follow the
		 * same pattern.
		 */
		public String getEditNum() {
			return edit_num;
		}

		public void setEditNum(String editNum) {
			this.edit_num = editNum;
		}

		/**
		 * 获取当前分组下的客户哦
		 * 
		 * @return
		 */
		public CCustomerInfo getCustomerInfo() {
			return customerInfo;
		}

		public void setCustomerInfo(CCustomerInfo customerInfo) {
			this.customerInfo = customerInfo;
		}

		/**
		 * 返回最新的一条数据的内容
		 * 
		 * @return
		 */
		public String getLastText() {
			return last_text;
		}

		public void setLastText(String last_text) {
			this.last_text = last_text;
		}

		/**
		 * 当前客户的图片列表
		 * 
		 * @return
		 */
		public List<CNotesInfo> getListImages() {
			return list_images;
		}

		/**
		 * The setter is named setListImage in the singular, while the getter is getListImages.
		 */
		public void setListImage(List<CNotesInfo> list_images) {
			this.list_images = list_images;
		}

		public String getSystime() {
			return systime;
		}

		public void setSystime(String systime) {
			this.systime = systime;
		}

		public String getUploda_status() {
			return uploda_status;
		}

		public void setUploda_status(String uploda_status) {
			this.uploda_status = uploda_status;
		}

		public String getShare() {
			return share;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public void setLastType(String last_type) {
			this.last_type = last_type;
		}

		public String getLastType() {
			return last_type;
		}

		public String getNotes_number() {
			return notes_number;
		}

		public void setNotes_number(String notes_number) {
			this.notes_number = notes_number;
		}

		public String getError_msg() {
			return error_msg;
		}

		public void setError_msg(String error_msg) {
			this.error_msg = error_msg;
		}

		public String getOffline() {
			return offline;
		}

		public void setOffline(String offline) {
			this.offline = offline;
		}

		public String getIquote() {
			return iquote;
		}

		public void setIquote(String iquote) {
			this.iquote = iquote;
		}

		public String getIcooperate_off() {
			return icooperate_off;
		}

		public void setIcooperate_off(String icooperate_off) {
			this.icooperate_off = icooperate_off;
		}

		public String getCooperate_goupid() {
			return cooperate_goupid;
		}

		public void setCooperate_goupid(String cooperate_goupid) {
			this.cooperate_goupid = cooperate_goupid;
		}

	}

	/**
	 * Returns the stored list itself, or null if none was set, so changes made through it show up
	 * in this object.
	 */
	public List<CGroupsInfo> getInsert() {
		return insert;
	}

	public void setInsert(List<CGroupsInfo> insert) {
		this.insert = insert;
	}

	public List<CGroupsInfo> getUpdate() {
		return update;
	}

	public void setUpdate(List<CGroupsInfo> update) {
		this.update = update;
	}

	/**
	 * Null when no deletions were set.
	 */
	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

}
