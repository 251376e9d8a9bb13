/*
 * Tallies who answered a template question. The query sets team, template, question, option and
 * date. The reply fills the per-member counts and the sub-teams with their own counts.
 */
package melnodex.thridpart.notes.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义统计答题成员实体类(也作查询的请求条件)
 */
public class CRecordAnswerMembers {

	private String team_id;                       // 团队id
	private String template_id;                   // 模板id
	private String question;                      // 问题
	/**
	 * Singular option here, where CRecordAnswer and CModelQuestion use options.
	 */
	private String option;                        // 答案
	private String date;                          // 日期
	/**
	 * Starts as an empty ArrayList, so iterating a freshly built object yields nothing instead of
	 * throwing; sub_team has no such default and stays null until filled.
	 */
	private List<CAnswerMembersInfo> member = new ArrayList<CAnswerMembersInfo>(); // 答题成员, 默认为空列表
	private List<CAnswerMemberSubteams> sub_team; // 下级团队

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

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<CAnswerMembersInfo> getMember() {
		return member;
	}

	/**
	 * May return null, unlike getMember on a new object.
	 */
	public List<CAnswerMemberSubteams> getSub_team() {
		return sub_team;
	}

	/**
	 * 答题成员
	 */
	public static class CAnswerMembersInfo {

		private String user_id;   // 成员id
		private String user_name; // 成员姓名
		private String head_url;  // 成员头像
		/**
		 * The count is text; parse it with Integer.parseInt before summing, since "3" plus "2"
		 * should give 5, while string concatenation would give "32".
		 */
		private String count;     // 答题次数

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getHead_url() {
			return head_url;
		}

		public String getCount() {
			return count;
		}
	}

	/**
	 * 下级团队
	 */
	public static class CAnswerMemberSubteams {

		private String team_id;        // 团队id
		private String team_name;      // 团队名称
		private String owner_name;     // 负责人姓名
		private String owner_head_url; // 负责人头像
		/**
		 * Answers counted for the sub-team, in the same string form as a member's count.
		 */
		private String count;          // 答题次数

		public String getTeam_id() {
			return team_id;
		}

		public String getTeam_name() {
			return team_name;
		}

		public String getOwner_name() {
			return owner_name;
		}

		public String getOwner_head_url() {
			return owner_head_url;
		}

		public String getCount() {
			return count;
		}
	}

}
