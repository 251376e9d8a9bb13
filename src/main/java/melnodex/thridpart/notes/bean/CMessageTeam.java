/*
 * Carries one team message from the server: its type code, title, key/value content lines, and the
 * applicant and template ids it refers to. Only type and iread have setters, so callers can mark a
 * message read or retag it locally.
 */
package melnodex.thridpart.notes.bean;

import java.util.List;

/**
 * 定义团队消息实体类
 */
public class CMessageTeam {

	private String _id;                     // 消息id
	/**
	 * Codes are strings, so compare with equals, e.g. "4001".equals(getType()), not numerically.
	 */
	private String type;                    // 消息类型 1001~1010,2001,2003,4000(未审核),4001(同意),4002(拒绝)...
	private String title;                   // 标题
	/**
	 * Stays null unless filled; no default list is created here.
	 */
	private List<CMessageTeamInfo> content; // 内容 [{key,value}]
	private String create_time;             // 创建时间
	private String iread;                   // 是否已读 0:未读 1:已读
	private String team_id;                 // 团队id
	private String team_name;               // 团队名称
	private String template_id;             // 模板id
	private String template_type;           // 模板类型
	private String answer_id;               // 答案id
	private String inman_id;                // 申请人id
	private String member_id;               // 成员id
	private String user_name;               // 申请人姓名
	private String head_url;                // 申请人头像
	private String sex;                     // 申请人性别
	private String city_code;               // 申请人城市编码
	private String click_name;              // 操作名称
	private String remark;                  // 备注
	/**
	 * Same CWorkExtraData type that CRecordAnswer uses for its extra data.
	 */
	private CWorkExtraData extra_data;      // 附加信息

	public String get_id() {
		return _id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the held list itself, so a caller's changes show up in this message.
	 */
	public List<CMessageTeamInfo> getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getIread() {
		return iread;
	}

	/**
	 * Lets the app flip the flag, e.g. to "1", without a new server object.
	 */
	public void setIread(String iread) {
		this.iread = iread;
	}

	public String getTeam_id() {
		return team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public String getTemplate_type() {
		return template_type;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public String getInman_id() {
		return inman_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public String getSex() {
		return sex;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getClick_name() {
		return click_name;
	}

	public String getRemark() {
		return remark;
	}

	public CWorkExtraData getExtra_data() {
		return extra_data;
	}

	/**
	 * 消息内容的一行: 标题和内容
	 */
	public static class CMessageTeamInfo {

		/**
		 * Rows can be created without an enclosing CMessageTeam because their class is static.
		 */
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

}
