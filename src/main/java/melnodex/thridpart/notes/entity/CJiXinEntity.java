/*
 * Carries its own success, msg, systime and synctoken strings rather than extending BaseEntity. It
 * also holds a CDelData with the group_delete and notes_delete strings.
 */
package melnodex.thridpart.notes.entity;

public class CJiXinEntity {

	private String success;
	private String msg;
	private String systime;
	private String synctoken;
	private CDelData data;
	public String getSystime() {
		return systime;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSystime(String systime) {
		this.systime = systime;
	}
	
	public String getSynctoken() {
		return synctoken;
	}
	public void setSynctoken(String synctoken) {
		this.synctoken = synctoken;
	}
	public CDelData getData() {
		return data;
	}
	public void setData(CDelData data) {
		this.data = data;
	}



	/**
	 * An inner class that is not static, so creating one with new needs an enclosing CJiXinEntity
	 * instance.
	 */
	public class CDelData {
		
		private String group_delete;
		private String notes_delete;

		public String getGroup_delete() {
			return group_delete;
		}
		
		public void setGroup_delete(String group_delete) {
			this.group_delete = group_delete;
		}

		public String getNotes_delete() {
			return notes_delete;
		}

		public void setNotes_delete(String notes_delete) {
			this.notes_delete = notes_delete;
		}

	}
}
