/*
 * Describes a team in an organization structure: parent id, owner, audit value and member list,
 * plus nested types for a member and a member's sub-team. The helper checks compare the owner with
 * the user id from the CNoteHttpPost singleton and inspect the parent id. The team id may be held
 * in _id or in team_id, and newInfo sets both. Members can be copied into entries bound to one
 * sub-team by newInfo and matched against a search key by hasKeywords.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;

import java.util.List;

public class CStructureInfo {
	
	private String pid;
	/**
	 * Read by isChoose and set by the two-argument constructor. team_id is a separate field that
	 * only newInfo keeps in step with it.
	 */
	private String _id;
	private String team_name;//结果列表里面结构为team_name
	private String team_remark;
	private String team_audit;
	private String owner_id;
	private String create_time;
	private String update_time;
	private String last_team_name;
	private String last_owner_id;
	private String last_owner_name;
	private String team_id;//部门列表中结构为team_id
	private String member_invisible;
	private List<CStructureMember> member;
	
	public CStructureInfo(){
		
	}
	public CStructureInfo(String name){
		team_name = name;
	}
	public CStructureInfo(String _id, String team_name){
		this._id = _id;
		this.team_name = team_name;
	}
	
	
	
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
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
	public String getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getLast_team_name() {
		return last_team_name;
	}
	public void setLast_team_name(String last_team_name) {
		this.last_team_name = last_team_name;
	}
	public String getLast_owner_id() {
		return last_owner_id;
	}
	public void setLast_owner_id(String last_owner_id) {
		this.last_owner_id = last_owner_id;
	}
	public String getLast_owner_name() {
		return last_owner_name;
	}
	public void setLast_owner_name(String last_owner_name) {
		this.last_owner_name = last_owner_name;
	}
	public List<CStructureMember> getMember() {
		return member;
	}
	public void setMember(List<CStructureMember> member) {
		this.member = member;
	}
	public String getTeam_id() {
		return team_id;
	}
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getMember_invisible() {
		return member_invisible;
	}
	public void setMember_invisible(String member_invisible) {
		this.member_invisible = member_invisible;
	}
	
	/**
	 * True only when owner_id is set and equals the user id from the CNoteHttpPost singleton. A
	 * null owner gives false, not an exception.
	 */
	public boolean isLeader() {
		return this.owner_id != null && this.owner_id.equals(CNoteHttpPost.getInstance().getUserID());
	}
	
	/**
	 * A parent exists only when pid is non-null, not blank after trimming, and not "0". So null,
	 * "", "  " and "0" all mean a top-level team.
	 */
	public boolean hasSuperTeam() {
		return this.pid != null && this.pid.trim().length() != 0 && !"0".equals(this.pid);
	}
	
	/**
	 * Compares against _id, not team_id. A null or blank teamId is never a match, even when _id is
	 * also null.
	 */
	public boolean isChoose(String teamId) {
		return teamId != null && teamId.trim().length() != 0 && teamId.equals(this._id);
	}
	
	/**
	 * Changes and returns this object rather than a copy. Both id fields get teamId, the name is
	 * replaced, and the owner becomes the current user id, so isLeader() is true afterwards unless
	 * that id is null.
	 */
	public CStructureInfo newInfo(String teamId, String name) {
		this._id = teamId;
		this.team_id = teamId;
		this.team_name = name;
		this.owner_id = CNoteHttpPost.getInstance().getUserID();
		return this;
	}
	
	/**
	 * A team member. subteams is a list of sub-teams, while subTeam and subType mark a copy made
	 * by newInfo for one sub-team; subType defaults to 0.
	 */
	public static class CStructureMember {
		private String user_id;//成员用user_id
		private String owner;
		private String user_name;
		private String realname;
		private String head_url;
		private String flag;
		private String homepage;
		private String homepage_title;
		private List<CStructureSubTeam> subteams;
		private CStructureSubTeam subTeam;
		private int subType;
		
		public CStructureMember() {}
		public CStructureMember(String user_id, String user_name) {
			this.user_id = user_id;
			this.user_name = user_name;
		}
		public CStructureMember(int subType) {
			this.subType = subType;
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
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getOwner() {
			return owner;
		}
		public void setOwner(String owner) {
			this.owner = owner;
		}
		public List<CStructureSubTeam> getSubteams() {
			return subteams;
		}
		public void setSubteams(List<CStructureSubTeam> subteams) {
			this.subteams = subteams;
		}
		public CStructureSubTeam getSubTeam() {
			return subTeam;
		}
		public void setSubTeam(CStructureSubTeam subTeam) {
			this.subTeam = subTeam;
		}
		public int getSubType() {
			return subType;
		}
		public void setSubType(int subType) {
			this.subType = subType;
		}
		public String getRealname() {
			return realname;
		}
		public void setRealname(String realname) {
			this.realname = realname;
		}
		public String getHead_url() {
			return head_url;
		}
		public void setHead_url(String head_url) {
			this.head_url = head_url;
		}
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getHomepage() {
			return homepage;
		}
		public void setHomepage(String homepage) {
			this.homepage = homepage;
		}
		public String getHomepage_title() {
			return homepage_title;
		}
		public void setHomepage_title(String homepage_title) {
			this.homepage_title = homepage_title;
		}
		
		/**
		 * Copies owner, user_id, user_name, realname and head_url into a new member bound to
		 * subTeam, with subType 1. flag, the homepage fields and subteams are not copied and stay
		 * null.
		 */
		public CStructureMember newInfo(CStructureSubTeam subTeam) {
			CStructureMember ret = new CStructureMember();
			ret.setSubType(1);
			ret.setSubTeam(subTeam);
			ret.setOwner(this.owner);
			ret.setUser_id(this.user_id);
			ret.setUser_name(this.user_name);
			ret.setRealname(this.realname);
			ret.setHead_url(this.head_url);
			return ret;
		}
		
		/**
		 * Same copy as the one-argument version, but uses the caller's subType instead of 1.
		 */
		public CStructureMember newInfo(CStructureSubTeam subTeam, int subType) {
			CStructureMember ret = new CStructureMember();
			ret.setSubType(subType);
			ret.setSubTeam(subTeam);
			ret.setOwner(this.owner);
			ret.setUser_id(this.user_id);
			ret.setUser_name(this.user_name);
			ret.setRealname(this.realname);
			ret.setHead_url(this.head_url);
			return ret;
		}
		
		/**
		 * Searches realname when StringUtils finds it non-empty, otherwise user_name; a null name
		 * gives false. For example, realname "Sales lead" matches key "lead" and user_name is not
		 * checked.
		 */
		public boolean hasKeywords(String key) {
			if (StringUtils.getInstance().isEmpty(this.realname)) {
				return user_name != null && user_name.contains(key);
			} else {
				return realname != null && realname.contains(key);
			}
		}
	}
	
	/**
	 * Sub-team reference holding only its id and display name; newInfo attaches it to member
	 * copies.
	 */
	public static class CStructureSubTeam {
		private String team_id;
		private String subteams_name;
		
		public String getTeam_id() {
			return team_id;
		}
		public void setTeam_id(String team_id) {
			this.team_id = team_id;
		}
		public String getSubteams_name() {
			return subteams_name;
		}
		public void setSubteams_name(String subteams_name) {
			this.subteams_name = subteams_name;
		}
		
		
	}
	
}
