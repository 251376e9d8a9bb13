/*
 * Holds the user's profile and account state as strings: identity, contacts, company, flags,
 * feature switches and the sync token. Every field has a getter and setter, so one type serves
 * reading the profile, editing it locally, and the slimmed update built by the three-argument
 * constructor.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义用户信息实体类
 */
public class CUserInfo {

	private String id;	// 用户在服务器的id
	private String username;	// 账号(手机号)
	private String realname;	// 真实姓名
	/**
	 * Holds whatever string the caller sets; nothing here hashes it, so pass the already hashed
	 * value.
	 */
	private String password;	// 密码(md5)
	private String nickname;	// 昵称
	/**
	 * The fields from here through system_msg_new are stored and returned unchanged; nothing in
	 * this class reads or combines them.
	 */
	private String hx_uuid;
	private String leader_id;
	private String email;
	private String mobile1;
	private String mobile2;
	private String weichat;
	private String qq;
	private String company;	// 公司
	private String position;	// 职位
	private String is_leader;
	private String head_url;	// 头像
	/**
	 * Strings "0" and "1", so compare with equals, not as numbers or booleans.
	 */
	private String sex;	// 性别 0女 1男
	private String share;
	private String is_remind;
	private String cipher;
	/**
	 * A code string, the same form CMessageTeam carries for an applicant's city.
	 */
	private String city_code;	// 城市编码
	/**
	 * A date string; CFamilyInfo uses the form 2012-05-02 for the same kind of field.
	 */
	private String birthday;	// 生日
	private String mcnt;
	private String is_tag_dynamic;
	private String is_need_validate;
	private String is_modify_password;
	private String system_msg_new;
	/**
	 * Time of the last change as text, settable so a local copy can track it.
	 */
	private String update_time;	// 更新时间
	/**
	 * Business card as a string; no format is checked here.
	 */
	private String visiting_card;	// 名片
	/**
	 * Split on the comma: "1,0" enables more features but not locking, and "1,1" enables both. A
	 * value without a comma has no second switch to read.
	 */
	private String experience;	// 功能开关 "a,b": a为1可使用更多功能, b为1可使用加锁功能
	/**
	 * Only set through setSyncToken; no constructor fills it.
	 */
	private String syncToken;	// 同步标签, 取自登录返回的synctoken

	/**
	 * Leaves all fields null for filling through setters.
	 */
	public CUserInfo() {}

	/**
	 * 修改用户信息时使用: 只带用户ID、真实姓名和头像
	 */
	public CUserInfo(String id, String realname, String head_url) {
		// Every other field stays null; set more through setters before use if they should change
		// too.
		this.id = id;
		this.realname = realname;
		this.head_url = head_url;
	}

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public String getUsername() { return username; }

	public void setUsername(String username) { this.username = username; }

	public String getRealname() { return realname; }

	public void setRealname(String realname) { this.realname = realname; }

	public String getPassword() { return password; }

	public void setPassword(String password) { this.password = password; }

	public String getNickname() { return nickname; }

	public void setNickname(String nickname) { this.nickname = nickname; }

	public String getHx_uuid() { return hx_uuid; }

	public void setHx_uuid(String hx_uuid) { this.hx_uuid = hx_uuid; }

	public String getLeader_id() { return leader_id; }

	public void setLeader_id(String leader_id) { this.leader_id = leader_id; }

	public String getEmail() { return email; }

	public void setEmail(String email) { this.email = email; }

	public String getMobile1() { return mobile1; }

	public void setMobile1(String mobile1) { this.mobile1 = mobile1; }

	public String getMobile2() { return mobile2; }

	public void setMobile2(String mobile2) { this.mobile2 = mobile2; }

	public String getWeichat() { return weichat; }

	public void setWeichat(String weichat) { this.weichat = weichat; }

	public String getQq() { return qq; }

	public void setQq(String qq) { this.qq = qq; }

	public String getCompany() { return company; }

	public void setCompany(String company) { this.company = company; }

	public String getPosition() { return position; }

	public void setPosition(String position) { this.position = position; }

	public String getIs_leader() { return is_leader; }

	public void setIs_leader(String is_leader) { this.is_leader = is_leader; }

	public String getHead_url() { return head_url; }

	public void setHead_url(String head_url) { this.head_url = head_url; }

	public String getSex() { return sex; }

	public void setSex(String sex) { this.sex = sex; }

	public String getShare() { return share; }

	public void setShare(String share) { this.share = share; }

	public String getIs_remind() { return is_remind; }

	public void setIs_remind(String is_remind) { this.is_remind = is_remind; }

	public String getCipher() { return cipher; }

	public void setCipher(String cipher) { this.cipher = cipher; }

	public String getCity_code() { return city_code; }

	public void setCity_code(String city_code) { this.city_code = city_code; }

	public String getBirthday() { return birthday; }

	public void setBirthday(String birthday) { this.birthday = birthday; }

	public String getMcnt() { return mcnt; }

	public void setMcnt(String mcnt) { this.mcnt = mcnt; }

	public String getIs_tag_dynamic() { return is_tag_dynamic; }

	public void setIs_tag_dynamic(String is_tag_dynamic) { this.is_tag_dynamic = is_tag_dynamic; }

	public String getIs_need_validate() { return is_need_validate; }

	public void setIs_need_validate(String is_need_validate) { this.is_need_validate = is_need_validate; }

	public String getIs_modify_password() { return is_modify_password; }

	public void setIs_modify_password(String is_modify_password) { this.is_modify_password = is_modify_password; }

	public String getSystem_msg_new() { return system_msg_new; }

	public void setSystem_msg_new(String system_msg_new) { this.system_msg_new = system_msg_new; }

	public String getUpdate_time() { return update_time; }

	public void setUpdate_time(String update_time) { this.update_time = update_time; }

	public String getVisiting_card() { return visiting_card; }

	public void setVisiting_card(String visiting_card) { this.visiting_card = visiting_card; }

	public String getExperience() { return experience; }

	/**
	 * Stores the switch text as given, with no check that it has two parts.
	 */
	public void setExperience(String experience) { this.experience = experience; }

	public String getSyncToken() { return syncToken; }

	public void setSyncToken(String syncToken) { this.syncToken = syncToken; }

}
