/*
 * Sign-in settings for a user: crew name and expected head count. team_name and default_num can be
 * set; user_id can only be read.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义签到配置实体类
 */
public class CSignInConfig {

	private String user_id;		// 用户id
	private String team_name;	// 班组名称
	private String default_num;	// 应到人数

	public String getUser_id() {
		return user_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getDefault_num() {
		return default_num;
	}

	public void setDefault_num(String default_num) {
		this.default_num = default_num;
	}

}
