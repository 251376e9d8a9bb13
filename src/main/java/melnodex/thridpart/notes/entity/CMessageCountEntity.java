/*
 * Wraps one CMessageCount as data on top of BaseEntity. The inner class holds the msgcnt,
 * create_time, comment_id and new_member_cnt fields, all as strings, so callers parse any numbers
 * themselves.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.BaseEntity;

public class CMessageCountEntity extends BaseEntity {

	private CMessageCount data;

	public CMessageCount getData() {
		return data;
	}

	public void setData(CMessageCount data) {
		this.data = data;
	}

	/**
	 * An inner class that is not static, so creating one with new needs an enclosing
	 * CMessageCountEntity instance.
	 */
	public class CMessageCount {

		private String msgcnt;
		private String create_time;
		private String comment_id;
		private String new_member_cnt;// 新增团队成员数
		
		public String getMsgcnt() {
			return msgcnt;
		}
		public void setMsgcnt(String msgcnt) {
			this.msgcnt = msgcnt;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getComment_id() {
			return comment_id;
		}
		public void setComment_id(String comment_id) {
			this.comment_id = comment_id;
		}
		public String getNew_member_cnt() {
			return new_member_cnt;
		}
		public void setNew_member_cnt(String new_member_cnt) {
			this.new_member_cnt = new_member_cnt;
		}
	}
}
