/*
 * Request payload for submitting an answer to a team template question. Every field is a settable
 * string with a matching getter, so the caller fills what it needs and leaves the rest null.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义模板问题答案(提交)实体类
 */
public class CModelQuestion {

	/**
	 * team_id and template_id together pick the template being answered.
	 */
	private String team_id;         // 团队id
	private String template_id;     // 模板id
	private String multiselect;     // 答题时间, 作为 Multiselect 提交
	private String question;        // 问题
	/**
	 * Holds the chosen answer text, paired with question.
	 */
	private String options;         // 答案
	private String contact;         // 联系人
	private String remark;          // 备注
	private String record_group_id; // 关联的记事组id
	/**
	 * A string flag: pass "0" or "1", not a boolean.
	 */
	private String remind;          // 是否提醒 0/1

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	/**
	 * Returns the answer time stored under the multiselect name.
	 */
	public String getMultiselect() {
		return multiselect;
	}

	public void setMultiselect(String multiselect) {
		this.multiselect = multiselect;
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRecord_group_id() {
		return record_group_id;
	}

	public void setRecord_group_id(String record_group_id) {
		this.record_group_id = record_group_id;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

}
