/*
 * Lists one answer option of a report together with the members who chose it, each with name, head
 * image, answer time and an optional remark.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.utils.DateUtils;

import java.util.List;

/**
 * 定义报表答题人员实体类: 一个答案(options)及选了它的成员
 */
public class CReportMemberInfo {

	private String options;					// 答案
	private List<CReportMemberBean> user;	// 选此答案的成员

	public String getOptions() {
		return options;
	}

	public List<CReportMemberBean> getUser() {
		return user;
	}

	/**
	 * 答题成员
	 */
	public static class CReportMemberBean {

		private String user_name;					// 成员姓名
		private String head_url;					// 成员头像
		private String create_time;					// 答题时间(秒)
		/**
		 * Stays null unless filled; check it before calling getRemark.
		 */
		private CReportMemberExtraData extra_data;	// 附加信息

		public String getUser_name() {
			return user_name;
		}

		public String getHead_url() {
			return head_url;
		}

		public CReportMemberExtraData getExtra_data() {
			return extra_data;
		}

		/**
		 * 答题时间, 年月日 时分; 无法解析时为空
		 */
		public String time() {
			// Formats on every call with nothing cached; the raw seconds string goes straight to
			// the DateUtils singleton.
			return DateUtils.getInstance().ymd2second(create_time);
		}

		/**
		 * 答题附加信息
		 */
		public static class CReportMemberExtraData {

			private String remark;	// 备注

			public String getRemark() {
				return remark;
			}
		}
	}
}
