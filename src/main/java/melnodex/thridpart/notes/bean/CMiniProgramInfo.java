/*
 * Read-only pair of mini program id and name; there are no setters.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义小程序信息实体类
 */
public class CMiniProgramInfo {

	private String id;	// 小程序id

	public String getId() {
		return id;
	}

	private String name;	// 小程序名称

	public String getName() {
		return name;
	}

}
