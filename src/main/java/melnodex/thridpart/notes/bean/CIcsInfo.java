/*
 * An absent cnt stays at the int default 0, which hides the entry.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义ICS信息实体类
 */
public class CIcsInfo {

	private int cnt;	// 为1时显示ICS入口

	public int getCnt() {
		return cnt;
	}

}
