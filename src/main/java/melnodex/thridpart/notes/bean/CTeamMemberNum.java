/*
 * Checking with "0".equals(getStatus()) also treats a null status as full.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义团队成员数量实体类
 */
public class CTeamMemberNum {

	private String status;	// "0" 团队未满员, 其他为已满员

	public String getStatus() {
		return status;
	}

}
