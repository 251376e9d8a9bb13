package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

/**
 * Server reply carrying the comments (批注) on an answer.
 */
public class CRecordWordEntity extends BaseEntity {

	private List<CRecordWord> data;

	public List<CRecordWord> getData() {
		return data;
	}

	/**
	 * 批注
	 */
	public static class CRecordWord {

		private String comment_id;			// 批注id
		private String answer_id;			// 所属答案id
		private String sender_id;			// 发送人id
		private String sender_name;			// 发送人姓名
		private String sender_head_photo;	// 发送人头像
		private String comment;				// 批注内容
		private String create_time;			// 创建时间(秒)

		public String getComment_id() {
			return comment_id;
		}

		public void setComment_id(String comment_id) {
			this.comment_id = comment_id;
		}

		public String getAnswer_id() {
			return answer_id;
		}

		public void setAnswer_id(String answer_id) {
			this.answer_id = answer_id;
		}

		public String getSender_id() {
			return sender_id;
		}

		public void setSender_id(String sender_id) {
			this.sender_id = sender_id;
		}

		public String getSender_name() {
			return sender_name;
		}

		public void setSender_name(String sender_name) {
			this.sender_name = sender_name;
		}

		public String getSender_head_photo() {
			return sender_head_photo;
		}

		public void setSender_head_photo(String sender_head_photo) {
			this.sender_head_photo = sender_head_photo;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
