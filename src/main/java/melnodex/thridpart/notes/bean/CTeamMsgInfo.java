/*
 * One message category summary with four read-only strings; parse msgcnt, e.g. "5", before doing
 * arithmetic.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义团队消息分类实体类(每类消息的名称、最新标题和未读数)
 */
public class CTeamMsgInfo {

	private String data_type;	// 消息类型 1:入队申请 2:工作 4:客户 ...
	private String type_name;	// 类型名称
	private String title;		// 最新消息标题
	private String msgcnt;		// 未读数

	public String getData_type() {
		return data_type;
	}

	public String getType_name() {
		return type_name;
	}

	public String getTitle() {
		return title;
	}

	public String getMsgcnt() {
		return msgcnt;
	}

}
