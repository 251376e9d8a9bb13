/*
 * Declares local database operations for the user row, incremental sync and server time, and
 * customers with their family, policy, property and relation data. It also covers groups, notes,
 * tags and types, reminders, archive, batch records, work reports and search. Only signatures are
 * declared, so each method's storage behaviour lies in its implementation. Many names are
 * overloaded with different parameter lists and return types, so the argument types pick the
 * variant. Paging values are ints in some methods and Strings in others.
 */
package melnodex.thridpart.notes.db;

import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.notes.entity.CCustomerRelationEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 封装数据库对外接口
 */
public interface  IDBSqliteDao {
	
	/** 更新至本地Sqlite数据库文件 */
	abstract void onSqliteUpgrade();
	
	//******************************   用户表  *****************************//
	/** 更新本地User */
	abstract void replaceUser(CUserInfo user);
	
	/** 更新本地User登陆：更新密码！ */
	abstract void replaceUser(String loginAccount, String lastPassword, String nowPassword);
	
	/** 查询本地User表，获取用户userID */
	abstract CUserInfo queryUser(String loginAccount);
	
	//******************************   增量同步  *****************************//
	/**增量同步数据写入本地*/
	public void incSyncData(CIncSyncData incSyncData);

	/**
	 * Returns the sync time as a String rather than a number, so callers handle any parsing.
	 */
	public String querySysTime();
	
	/**更新上次同步的数据*/
	public void updateSyncData(CNotesUpdate cNotesUpdate);
	
	/**
	 * The querySyncData lookups that follow are: one group by user, one by a create/update time
	 * pair, and list forms with deletion flags.
	 */
	public CIncSyncGroups.CGroupsInfo querySyncData(String userId, boolean isSotpTime);
	
	public CIncSyncGroups.CGroupsInfo querySyncData(String create_time, String update_time);
	
	/**
	 * The two list variants differ only by the extra String deleted; both also take the booleans
	 * isDeleted and isSotpTime.
	 */
	public List<CIncSyncGroups.CGroupsInfo> querySyncData(String create_time, String update_time, boolean isDeleted, boolean isSotpTime);
	
	public List<CIncSyncGroups.CGroupsInfo> querySyncData(String create_time, String update_time, String deleted, boolean isDeleted, boolean isSotpTime);
	
	/**
	 * The batch variant takes sotp_time before userId, the reverse of the order in the
	 * single-group lookup.
	 */
	public List<CIncSyncGroups.CGroupsInfo> querySyncDataBatch(String sotp_time, String userId);

	//******************************   增量同步——客户  *****************************//
	/**
	 * 获取本地客户列表，已进行关键字搜索，以及各种形式的过滤！
	 */
	abstract List<CIncSyncCustomers.CCustomerInfo> queryContacts(String loginAccount, String searchContent);
	
	/**查询本地客户列表*/
	abstract List<CIncSyncCustomers.CCustomerInfo> queryContacts(String userId);
	
	/**条件查询本地客户列表*/
	abstract List<CIncSyncCustomers.CCustomerInfo> queryContactsByStatus(int status);
	
	/**
	 * Map form of the customer list; the implementation decides what its String key holds.
	 */
	abstract Map<String, CIncSyncCustomers.CCustomerInfo> queryContactsMap();
	
	/**根据联系人id查询联系人信息*/
	abstract CIncSyncCustomers.CCustomerInfo queryContactsById(int id);


	//******************************   增量同步——分组  *****************************//
	/**查询用户的分组*/
	abstract List<CIncSyncGroups.CGroupsInfo> queryGroups(String userid);
	
	/**根据groupId获取对应的分组！ */
	CIncSyncGroups.CGroupsInfo queryGroupById(String groupId);


    /**
     * There are three createLocalNotes overloads: one note returned as a CNotesInfo, a list
     * returned as a list, and a first/local pair returned as a list.
     */
    abstract CIncSyncNotes.CNotesInfo createLocalNotes(CIncSyncNotes.CNotesInfo notesInfo);

    /** 批量创建本地文件 */
    abstract List<CIncSyncNotes.CNotesInfo> createLocalNotes(List<CIncSyncNotes.CNotesInfo> notesInfos);

    abstract List<CIncSyncNotes.CNotesInfo> createLocalNotes(CIncSyncNotes.CNotesInfo firstInfo, CIncSyncNotes.CNotesInfo localInfo);

	//******************************   增量同步——文件查询  *****************************//
	/**查询本地文件*/
	abstract CIncSyncNotes.CNotesInfo queryNotes(String noteId, boolean isLocalId);

	/**
	 * Unlike queryNotes(String, boolean), this one-argument form takes a group id and returns a
	 * map of notes.
	 */
	abstract Map<String, CIncSyncNotes.CNotesInfo> queryNotes(String groupId);
	
	/**查询分组下的内容*/
	abstract CIncSyncGroups.CGroupsInfo queryGroupInfo(String groupId);
	
	/**
	 * The paging values row and number are Strings here, unlike the int page arguments of the
	 * search methods.
	 */
	abstract List<CIncSyncNotes.CNotesInfo> queryGroupNotes(String local_group_id, String row, String number);
	
	/**查询分组下的内容*/
	abstract List<CIncSyncNotes.CNotesInfo> queryGroupNotes(String local_group_id, String number);

    /**
     * Looks up a group by its name rather than by its id.
     */
    abstract CIncSyncGroups.CGroupsInfo queryGroup(String groupName);

	/** 修改分组名称 */
	abstract void updateGroupsName(CIncSyncGroups.CGroupsInfo newInfo);

	//******************************   增量同步——分组操作   *****************************//
	/**创建本地分组 */
	abstract CIncSyncGroups.CGroupsInfo createLocalGroups(CIncSyncGroups.CGroupsInfo groupsInfo);

	/**更新分组名称 */
	abstract void updateGroupsName(String local_id, String groupId);

	/**删除本地分组 */
	abstract boolean deleteLocalGroups(String userid, String local_id);

	/**删除本地分组 */
	abstract boolean deleteLocalGroups(String local_id);

	/**创建本地分组 */
	abstract CIncSyncGroups.CGroupsInfo createLocalGroups(String commit_data, String userid);

	/**更新本地分组*/
	abstract void updateLocalGroups(CIncSyncGroups.CGroupsInfo cGroupsInfo);

	/**更新分享标记*/
	abstract void updateShareFlag(String groupId, String isShare);
	
	
	//**************文件操作*****************//

	/** 更新本地notes*/
	public void updateNotes(CIncSyncNotes.CNotesInfo cNotesInfo, String localGroupId);
	
	/** 删除本地notes*/
	public void deleteNotes(String noteId, String localId);
	/*****************************
	 * 打标签
	 *****************************/

	/** 查询所有标签 */
	abstract List<ActionTagsListEntity.CActionTagsList> queryTagsList();

	/*** 保存标签列表 */
	abstract    void     replaceTagsList(List<ActionTagsListEntity.CActionTagsList> addTagsList);

	/*** 保存类型列表 */
	abstract void replaceTypeList(CTypeList typeList);

	
	
	//****************************查询notes的todo项*****************//
	/**查询未上传的文件*/
	abstract List<CIncSyncNotes.CNotesInfo> queryNotesInfoDisupload();


    /**查询提醒事项*/
    abstract CRemindInfo queryRemindInfo(String id, boolean isLocal);

    /**获取当前我的提醒事项*/
    abstract List<CRemindInfo> remind2Notification(String userId);

    /**根据不同的字段匹配，获取对应的todo项*/
    abstract List<CRemindInfo> queryRemindList(CRemindInfo todo, String from, int to, boolean finish,boolean asc);

	/**删除提醒事项*/
	abstract void deleteRemind(String todoId, String userId);

	/**更新本地提醒事项*/
	abstract CRemindInfo updateRemind(CRemindInfo update, int update_status);

	/**取消分享*/
	abstract void cancelShare(String userId);

	
	/**返回数据库临时存贮的文件备注*/
	abstract String words2lasttime(String userId);
	
	/**将临时备注存到数据库中*/ 
	abstract void words2replace(String notes_words, String userId);

	/**存取签到信息*/
	abstract List<String> querySignInHistory();

	/**存取签到信息*/
	abstract void replaceSignInHistory(String group_id);

	//******************************  归档  *****************************//
	
	abstract void updateArchive(CArchiveRequest usersId, CArchiveCustomer archiveCustomer);
	
	/**已归档客户*/
	abstract List<CIncSyncCustomers.CCustomerInfo> queryArchive(String userId, int pager);
	
	/**
	 * Returns a LinkedList rather than a List, so callers can use its deque methods.
	 */
	abstract LinkedList<CIncSyncGroups.CGroupsInfo> group2locallist();
	/**查询分组下的图片*/
	abstract List<ImageItem> queryNotesImage(String local_group_id);

    abstract List<CIncSyncNotes.CNotesInfo> queryNotesImage(String groupId, String todoId);

	abstract List<CIncSyncNotes.CNotesInfo> queryNotesLock(String groupId);

	/**
	 * Takes an entryId and returns ImageItem objects, like the single-argument queryNotesImage.
	 */
	abstract List<ImageItem> queryArchiveImage(String entryId);

	public List<CIncSyncCustomers.CCustomerInfo> queryCustomerLink(String customerId);

	/**
	 * A third updateNotes overload, taking a notes id and a create time as Strings and returning
	 * nothing.
	 */
	abstract void updateNotes(String notesId ,String createTime);

    //******************************  联系人-家庭组成员  *****************************//
    /** 查询家庭相关信息 */
    public List<CFamilyInfo> queryFamily(String customerId);

    /**查询联系人的保险信息*/
    List<CPolicysInfo> queryPolicys(String customerId);

    /**查询联系人财产信息*/
    List<CPropertyInfo> queryProperty(String customerId);

    /**查询联系人关系*/
    List<CRelationshipInfo> queryRelationship(String customerId);

	/**查询联系人信息*/
	List<CIncSyncCustomers.CCustomerInfo> queryRelation(String customerId);

	/** 更新客户 */
	abstract void updateCustomer(CIncSyncCustomers.CCustomerInfo customerInfo, boolean isUpdate);

	/**
	 * One-argument updateCustomer; the two-argument form adds the isUpdate flag.
	 */
	abstract void updateCustomer(CIncSyncCustomers.CCustomerInfo customerInfo);

	abstract void updateCustomerIType(CIncSyncCustomers.CCustomerInfo customerInfo);
	
	/**
	 * The stick flag is its own boolean parameter, passed beside the CCustomerInfo argument.
	 */
	abstract void updateCustomerStick(CIncSyncCustomers.CCustomerInfo customerInfo, boolean isStick);

	/**删除联系人操作*/
	abstract String deleteCustomer(String customerId, String userId);

	/**
	 * Takes the old and the new relation as separate objects of the same type.
	 */
	abstract void updateCustomerRelation(CCustomerRelationEntity.CCustomerRelation oldRelation, CCustomerRelationEntity.CCustomerRelation newRelation);
	
	//******************************  批量记录  *****************************//
	
	abstract CBatchRecord updateBatchRecord(CBatchRecord cBatchRecord);
	
	/**
	 * A deletion is addressed by user id, note id and contract id together.
	 */
	abstract void deleteBatchRecord(String userId, String noteId, String contractId);
	
	//******************************  工作报告  *****************************//

	List<CWorkTemplate> report2model(String userId, List<CWorkTemplate> cTemplateEntity);

	/**
	 * Overload of report2model that takes one model and a String flag; the list form returns
	 * templates.
	 */
	void report2model(CWorkModel cWorkModel, String isFlag);

    /**
     * The declared return type is java.lang.Void, whose only value is null.
     */
    Void report2project(String teamId, CWorkJson.CWorkQuestion model);

    /**
     * Unlike the Void overload, this form takes a noteId and a flag and returns a CWorkModel.
     */
    CWorkModel report2project(String noteId,String isFlag, CWorkModel model);
	
	/**
	 * Takes only the search text, unlike queryContacts(String, String), which also takes a login
	 * account.
	 */
	abstract List<CIncSyncCustomers.CCustomerInfo> searchContacts(String searchContent);
	
	//******************************  搜索  *****************************//
	
	abstract List<CJixinSearch> queryJixinSearch(int page, boolean stick, String searchContent);

	/**
	 * Overloads queryArchive by parameter types: two ints here return groups, while (String, int)
	 * returns customers.
	 */
	List<CIncSyncGroups.CGroupsInfo> queryArchive(int page, int pager);

	/**
	 * The group and customer searches share the parameter order (type, searchContent, page,
	 * pager).
	 */
	List<CJixinSearch> queryJixinSearchGroup(int type, String searchContent, int page, int pager);

	List<CJixinSearch> queryJixinSearchCustomer(int type, String searchContent, int page, int pager);

	/**查询分组数量*/
	long querySearchGroupCount(String userId);



	/** 更新本地文件 */
    CIncSyncNotes.CNotesInfo updateLocalNotes(String notesId, String localGroupId, String groupId);

    /**查询最后一张图片路径*/
    String queryLastImagePath(String local_group_id);
    
    /**
     * Takes a whole list of notes at once and returns nothing.
     */
    void updateSujiData(List<CIncSyncNotes.CNotesInfo> notesList);

	void updateCustomerName(CIncSyncCustomers.CCustomerInfo updateData);

	/**通用删除接口*/
	Long[] deleteNotes(CIncSyncNotes.CNotesInfo data, int cancel);

    /**
     * Another updateNotes overload; this one, with an int flag, returns the note.
     */
    CIncSyncNotes.CNotesInfo updateNotes(CIncSyncNotes.CNotesInfo notesInfo, int flag);

    /**批量保存客户*/
    List<CIncSyncCustomers.CCustomerInfo> replaceCustomer(List<CIncSyncCustomers.CCustomerInfo> resultList, String systemTime);

    /**
     * Single-customer form of replaceCustomer with an isRelation flag, returning one CCustomerInfo
     * instead of a list.
     */
    CIncSyncCustomers.CCustomerInfo replaceCustomer(CIncSyncCustomers.CCustomerInfo cCustomerInfo, boolean isRelation);

   /**
    * Two-String overload of updateLocalNotes that returns an array of notes rather than one note.
    */
   CIncSyncNotes.CNotesInfo[] updateLocalNotes(String notes, String notesCreateTime);

    /**查询离线数据*/
    LinkedList<CIncSyncNotes.CNotesInfo> group2localnotes(String localGroupId);

}
