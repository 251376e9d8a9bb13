package melnodex.thridpart.notes.entity;

import melnodex.thridpart.volley.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The response payload is a ShareHistory, which also carries every ShareRequest field through
 * inheritance.
 */
public class ShareHistoryEntity extends BaseEntity {
	private ShareHistory data;

	/**
	 * @return the data
	 */
	public ShareHistory getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ShareHistory data) {
		this.data = data;
	}

	/**
	 * 	@功能描述：[分享通知请求包]
	 */
	public static class ShareRequest {
		private String group_id;
		private String type;
		private String recordids;
		private String show_card;
		private String remark;
		private String dstatus;
		private String viewtype;
		private String visiting_card;
		private String time_type;

		/**
		 * This leaves every field null.
		 */
		public ShareRequest() {
		}

		/**
		 * Defaults showCard to "0", then delegates with dstatus and remark left null.
		 */
		public ShareRequest(String groupID, String type, String recordids) {
			this(groupID, type, recordids, "0");
		}

		/**
		 * Delegates to the six-argument form, leaving dstatus and remark null.
		 */
		public ShareRequest(String groupID, String type, String recordids, String showCard) {
			this(groupID, type, recordids, showCard, null, null);
		}

		/**
		 * Only this constructor sets viewtype. Here dstatus, remark, visiting_card and time_type
		 * stay null.
		 */
		public ShareRequest(String groupID, String _type, String _recordids, String _showCard, String _viewtype) {
			group_id = groupID;
			type = _type;
			recordids = _recordids;
			show_card = _showCard;
			viewtype = _viewtype;
		}

		/**
		 * @param groupID
		 *            分组ID
		 * @param _type
		 *            分享类型
		 * @param _recordids
		 *            笔记、客户Id
		 * @param showCard
		 *            分享权限
		 * @param _dstatus
		 *            分享到移动端 0-默认分享到名片 1-分享到移动端
		 * @param _remark
		 *            分享备注
		 */
		public ShareRequest(String groupID, String _type, String _recordids, String showCard, String _dstatus, String _remark) {
			// The viewtype, visiting_card and time_type fields stay null here.
			group_id = groupID;
			type = _type;
			recordids = _recordids;
			show_card = showCard;
			dstatus = _dstatus;
			remark = _remark;
		}

		/**
		 * @param groupID
		 *            分组ID
		 * @param _type
		 *            分享类型
		 * @param _recordids
		 *            笔记、客户Id
		 * @param showCard
		 *            分享权限
		 * @param _dstatus
		 *            分享到移动端 0-默认分享到名片 1-分享到移动端
		 * @param _remark
		 *            分享备注
		 * @param card 名片数ID
		 */
		public ShareRequest(String groupID, String _type, String _recordids, String showCard, String _dstatus, String _remark,
							String card) {
			// This is the six-argument form plus visiting_card. viewtype and time_type stay null.
			group_id = groupID;
			type = _type;
			recordids = _recordids;
			show_card = showCard;
			dstatus = _dstatus;
			remark = _remark;
			visiting_card = card;
		}

		/**
		 * @param groupID
		 *            分组ID
		 * @param _type
		 *            分享类型
		 * @param _recordids
		 *            笔记、客户Id
		 * @param showCard
		 *            分享权限
		 * @param _dstatus
		 *            分享到移动端 0-默认分享到名片 1-分享到移动端
		 * @param _remark
		 *            分享备注
		 * @param card 名片数ID
		 * @param _time_type
		 * 			 时间处理0-当前时间，1-原时间 2-时间间隔
		 */
		public ShareRequest(String groupID, String _type, String _recordids, String showCard, String _dstatus, String _remark, String card, String _time_type) {
			// This sets every field except viewtype, which only the five-argument constructor or
			// setViewtype sets.
			group_id = groupID;
			type = _type;
			recordids = _recordids;
			show_card = showCard;
			dstatus = _dstatus;
			remark = _remark;
			visiting_card = card;
			time_type = _time_type;
		}

		/**
		 * @return the group_id
		 */
		public String getGroup_id() {
			return group_id;
		}

		/**
		 * @param group_id
		 *            the group_id to set
		 */
		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @return the recordids
		 */
		public String getRecordids() {
			return recordids;
		}

		/**
		 * @param recordids
		 *            the recordids to set
		 */
		public void setRecordids(String recordids) {
			this.recordids = recordids;
		}

		/**
		 * @return the show_card
		 */
		public String getShow_card() {
			return show_card;
		}

		/**
		 * @param show_card
		 *            the show_card to set
		 */
		public void setShow_card(String show_card) {
			this.show_card = show_card;
		}

		/**
		 * @return the remark
		 */
		public String getRemark() {
			return remark;
		}

		/**
		 * @param remark
		 *            the remark to set
		 */
		public void setRemark(String remark) {
			this.remark = remark;
		}

		/**
		 * @return the dstatus
		 */
		public String getDstatus() {
			return dstatus;
		}

		/**
		 * @param dstatus
		 *            the dstatus to set
		 */
		public void setDstatus(String dstatus) {
			this.dstatus = dstatus;
		}

		/**
		 * @return 笔记或者客户的类型
		 */
		public String getViewtype() {
			return viewtype;
		}

		/**
		 * @param viewtype
		 *            笔记或者客户的类型
		 */
		public void setViewtype(String viewtype) {
			this.viewtype = viewtype;
		}

		/**
		 * 返回:分享名片ID集合 （选择名片分享的用户id）
		 * @return
		 */
		public String getVisiting_card() {
			return visiting_card;
		}

		/**
		 * 设置:分享名片ID集合 （选择名片分享的用户id）
		 * @param visiting_card
		 */
		public void setVisiting_card(String visiting_card) {
			this.visiting_card = visiting_card;
		}

		public String getTime_type() {
			return time_type;
		}

		public void setTime_type(String time_type) {
			this.time_type = time_type;
		}
	}

	/**
	 * 	@功能描述：[分享通知历史实体类]
	 */
	public static class ShareHistory extends ShareRequest {
		private String share_time;
		private String share_title;
		private String id;
		private String review_count;
		private String view_type;
		private String share_url_key;
		private String card_default;
		/**
		 * This may be null when not set. Each element wraps a single visiting_card value.
		 */
		private List<CardList> cardlist;

		/**
		 * @return 分享ID
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            分享ID
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return 分享URL 4Key 用于隐藏URL
		 */
		public String getShare_url_key() {
			return share_url_key;
		}

		/**
		 * @param share_url_key
		 *            分享URL 4Key 用于隐藏URL
		 */
		public void setShare_url_key(String share_url_key) {
			this.share_url_key = share_url_key;
		}

		/**
		 * @return 分享标题
		 */
		public String getShare_title() {
			return share_title;
		}

		/**
		 * @param share_title
		 *            分享标题
		 */
		public void setShare_title(String share_title) {
			this.share_title = share_title;
		}

		/**
		 * @return 浏览数
		 */
		public String getReview_count() {
			return review_count;
		}

		/**
		 * @param review_count
		 *            浏览数
		 */
		public void setReview_count(String review_count) {
			this.review_count = review_count;
		}

		/**
		 * @return 笔记 or客户
		 */
		public String getView_type() {
			return view_type;
		}

		/**
		 * @param view_type
		 *            笔记 or客户
		 */
		public void setView_type(String view_type) {
			this.view_type = view_type;
		}

		/**
		 * @return 分享时间
		 */
		public String getShare_time() {
			return share_time;
		}

		/**
		 * @param share_time
		 *            分享时间
		 */
		public void setShare_time(String share_time) {
			this.share_time = share_time;
		}

		/**
		 * @return the cardlist
		 */
		public List<CardList> getCardlist() {
			return cardlist;
		}

		/**
		 * @param cardlist
		 *            the cardlist to set
		 */
		public void setCardlist(List<CardList> cardlist) {
			this.cardlist = cardlist;
		}

		/**
		 * @return the card_default
		 */
		public String getCard_default() {
			return card_default;
		}

		/**
		 * @param card_default
		 *            the card_default to set
		 */
		public void setCard_default(String card_default) {
			this.card_default = card_default;
		}

	}

	/**
	 * This is Serializable with a fixed serialVersionUID of 1L. Change that value only if the
	 * serialized form changes incompatibly.
	 */
	public static class CardList implements Serializable {

		private static final long serialVersionUID = 1L;
		private String visiting_card;

		/**
		 * This no-argument constructor leaves visiting_card null.
		 */
		public CardList() {
		}

		public CardList(String card) {
			this.visiting_card = card;
		}

		public String getVisiting_card() {
			return visiting_card;
		}

		public void setVisiting_card(String visiting_card) {
			this.visiting_card = visiting_card;
		}

	}

}
