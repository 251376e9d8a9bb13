/*
 * Request data with a team's parent id, name, remark and audit value, matching four fields of
 * CStructureInfo. Every field starts null and is filled only through its setter.
 */
package melnodex.thridpart.notes.bean;

public class CStructureRequest {
	
	private String pid;
	private String team_name;
	private String team_remark;
	private String team_audit;
	
	public CStructureRequest(){
		
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getTeam_remark() {
		return team_remark;
	}

	public void setTeam_remark(String team_remark) {
		this.team_remark = team_remark;
	}

	public String getTeam_audit() {
		return team_audit;
	}

	public void setTeam_audit(String team_audit) {
		this.team_audit = team_audit;
	}
	
}
