/*
 * Serves both as the server's record of one template answer and as the filter sent when querying
 * answers. Fields used to ask (ids, question, options, date, paging) have setters. Fields only the
 * server fills, such as names, head_url, last_time, comment_flag, extra_data and comments, have
 * getters only.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.entity.CRecordWordEntity;

import java.util.List;

/**
 * 定义模板答案实体类(也作查询答案的请求条件)
 */
public class CRecordAnswer {

	private String answer_id;                             // 答案id
	private String team_id;                               // 团队id
	private String team_name;                             // 团队名称
	private String template_id;                           // 模板id
	private String template_name;                         // 模板名称
	private String user_id;                               // 答题人id
	private String user_name;                             // 答题人姓名
	private String head_url;                              // 答题人头像
	private String question;                              // 问题
	private String options;                               // 答案
	/**
	 * The answer's date when read, and a date filter when the object is used as a query.
	 */
	private String date;                                  // 日期
	/**
	 * Seconds as a string; convert with Long.parseLong and multiply by 1000 before building a
	 * java.util.Date.
	 */
	private String last_time;                             // 最后更新时间(秒)
	private String comment_flag;                          // 评论标记
	/**
	 * Same CWorkExtraData type that CMessageTeam carries.
	 */
	private CWorkExtraData extra_data;                    // 附加信息
	/**
	 * Reuses the annotation row type of CRecordWordEntity, so any change there alters the shape of
	 * this list too.
	 */
	private List<CRecordWordEntity.CRecordWord> comments; // 批注列表
	/**
	 * Paging values are text, so callers pass numbers through String.valueOf, e.g. 20 becomes
	 * "20".
	 */
	private String page_size;                             // 请求: 每页条数
	private String page_index;                            // 请求: 页码

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLast_time() {
		return last_time;
	}

	public String getComment_flag() {
		return comment_flag;
	}

	public CWorkExtraData getExtra_data() {
		return extra_data;
	}

	/**
	 * Returns the held list itself, or null when none was filled.
	 */
	public List<CRecordWordEntity.CRecordWord> getComments() {
		return comments;
	}

	public String getPage_size() {
		return page_size;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

	public String getPage_index() {
		return page_index;
	}

	public void setPage_index(String page_index) {
		this.page_index = page_index;
	}

}
