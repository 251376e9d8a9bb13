/*
 * Declares, without implementing, the remote operations the notes module can request. Each is a
 * void method that takes its inputs followed by a RequestListener typed with the entity the result
 * arrives as. No method returns a value, so callers get any outcome only through the listener they
 * pass, and code that needs the result must continue inside that callback. The interface extends
 * BaseRequestDao, so an implementation must also supply whatever that base declares. Inputs are
 * plain strings and primitives or beans that bundle many fields, and several names are overloaded
 * with different parameter lists or listener types.
 */
package melnodex.thridpart.notes.http;

import melnodex.libs.pay.PayInfo;
import melnodex.libs.pay.PayInfoEntity;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CMiniProgramEntity;
import melnodex.thridpart.notes.bean.CMiniProgramListEntity;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureMember;
import melnodex.thridpart.notes.bean.CStructureRequest;
import melnodex.thridpart.notes.bean.CUserIcsInfo;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.UserConfigEntity;
import melnodex.thridpart.notes.entity.ActionTagsEntity;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;
import melnodex.thridpart.notes.entity.ArchiveCustomerEntity;
import melnodex.thridpart.notes.entity.BatchRecordEntity;
import melnodex.thridpart.notes.entity.CCommentInfoEntity;
import melnodex.thridpart.notes.entity.CContactsEntity;
import melnodex.thridpart.notes.entity.CCustomerEntity;
import melnodex.thridpart.notes.entity.CCustomerRelationEntity;
import melnodex.thridpart.notes.entity.CJiXinEntity;
import melnodex.thridpart.notes.entity.CMessageCountEntity;
import melnodex.thridpart.notes.entity.CMessageTeamEntity;
import melnodex.thridpart.notes.entity.COcrImageEntity;
import melnodex.thridpart.notes.entity.COcrImageEntity.OcrItemList;
import melnodex.thridpart.notes.entity.CRecordAnswerEntity;
import melnodex.thridpart.notes.entity.CRecordAnswerMembersEntity;
import melnodex.thridpart.notes.entity.CRecordUserReportEntity;
import melnodex.thridpart.notes.entity.CRecordWordEntity;
import melnodex.thridpart.notes.entity.CRecordWordEntity.CRecordWord;
import melnodex.thridpart.notes.entity.CRemindEntity;
import melnodex.thridpart.notes.entity.CReportMembersEntity;
import melnodex.thridpart.notes.entity.CSignInConfigEntity;
import melnodex.thridpart.notes.entity.CSignInEntity;
import melnodex.thridpart.notes.entity.CSignInListEntity;
import melnodex.thridpart.notes.entity.CStructureADDEntity;
import melnodex.thridpart.notes.entity.CStruetureListEntity;
import melnodex.thridpart.notes.entity.CTeamAuthEntity;
import melnodex.thridpart.notes.entity.CTeamMemberNumEntity;
import melnodex.thridpart.notes.entity.CTeamMsgEntity;
import melnodex.thridpart.notes.entity.CUserEntity;
import melnodex.thridpart.notes.entity.CWorkEntity;
import melnodex.thridpart.notes.entity.CWorkModelEntity;
import melnodex.thridpart.notes.entity.CWorkTempEntity;
import melnodex.thridpart.notes.entity.CheckVersionEntity;
import melnodex.thridpart.notes.entity.GroupEditEntity;
import melnodex.thridpart.notes.entity.GroupInfoEntity;
import melnodex.thridpart.notes.entity.IncSyncDataEntity;
import melnodex.thridpart.notes.entity.NotesUpdateEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareRequest;
import melnodex.thridpart.notes.entity.VerifyCodeEntity;
import melnodex.thridpart.notes.entity.WatchEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.volley.BaseEntity;
import melnodex.thridpart.volley.BaseRequestDao;
import melnodex.thridpart.volley.HttpRequest.RequestListener;

/**
 * Every method declared below returns void and takes its RequestListener as the last parameter; an
 * added operation that keeps this shape can be called the same way as the rest.
 */
public interface IHttpRequestDao extends BaseRequestDao {
    /**
     * getVerifyCode
     */
    public void getCode(String phone, RequestListener<VerifyCodeEntity> listener);

    /**
     * codeVerify
     */
    public void verify(String phone, RequestListener<VerifyCodeEntity> listener);

    /**
     * regist
     */
    public void regist(String phone, String password, String code,
                       RequestListener<CUserEntity> listener);

    /**
     * login
     */
    public void login(String phone, String password, String VendorId,
                      RequestListener<CUserEntity> listener);

    /**
     * Unlike regist, this takes no code argument, only the phone and the new password; it delivers
     * the same CUserEntity type as regist and login.
     */
    public void resetpassword(String phone, String password,
                              RequestListener<CUserEntity> listener);

    /**
     * edituser
     */
    public void edituser(CUserInfo cUserInfo,
                         RequestListener<CUserEntity> listener);

    /**
     * group2add
     */
    public void group2add(CGroupsInfo cGroupsInfo,
                          RequestListener<GroupEditEntity> listener);

    /**
     * group2detail
     */
    public void group2detail(String userId, RequestListener<GroupInfoEntity> listener);

    /**
     * editGroups
     */
    public void editGroups(String groupId, String name, String icon, String color,
                           RequestListener<GroupEditEntity> listener);

    /**
     * addEditNotes
     */
    public void addEditNotes(CNotesInfo cNotesInfo,
                             RequestListener<NotesUpdateEntity> listener);

    /**
     * Delivers the plain BaseEntity rather than a dedicated entity type, as do many operations
     * below, such as message2read, the team and template status calls, and the suji reply calls.
     */
    public void deleteNotes(String noteId, RequestListener<BaseEntity> listener);

    /**
     * Its listener type, CUserIcsInfo, comes from the bean package rather than the entity package;
     * so does UserConfigEntity used by user2config.
     */
    public void getIcsUser(String userId, RequestListener<CUserIcsInfo> listener);

    /**
     * userinfo, checkLeader and team2userinfo each take a single userId and all deliver
     * CUserEntity.
     */
    public void userinfo(String userId, RequestListener<CUserEntity> listener);

    /**
     * The version is passed as a String, so any comparison of versions is left to the
     * implementation or the server.
     */
    public void checkVersion(String version,
                             RequestListener<CheckVersionEntity> listener);

    public void checkLeader(String userId,
                            RequestListener<CUserEntity> listener);

    /**
     * updateTime is passed as a String and not as a number or date; the caller must format it.
     */
    public void incSyncData(String updateTime, String userId,
                            RequestListener<IncSyncDataEntity> listener);

    /**
     * Overload that adds a noteId to the inputs of the method above; both deliver
     * IncSyncDataEntity, so one listener implementation can serve either call.
     */
    public void incSyncData(String updateTime, String userId, String noteId,
                            RequestListener<IncSyncDataEntity> listener);

    /**
     * editRemind and addRemind take the same CRemindInfo bean and deliver CRemindEntity; delRemind
     * instead needs only an id string.
     */
    public void editRemind(CRemindInfo cRemindInfo,
                           RequestListener<CRemindEntity> listener);

    /**
     * Takes a groupId and delivers GroupEditEntity, the same type that group2add and editGroups
     * deliver.
     */
    public void deleteNotesAll(String groupId,
                               RequestListener<GroupEditEntity> listener);

    public void delRemind(String dlId, RequestListener<CRemindEntity> listener);

    public void addRemind(CRemindInfo cRemindInfo,
                          RequestListener<CRemindEntity> listener);

    /**
     * The parameter is named userId, and the result arrives as CJiXinEntity.
     */
    public void deleteCustomer(String userId,
                               RequestListener<CJiXinEntity> listener);

    /**
     * Takes no argument besides the listener, so whatever else the request needs must come from
     * the implementation itself; message2count, actionTagsList, importCustomerList, team2list,
     * team2manager, team2message, work2template's sibling work2team and note2getminiapps share
     * this shape.
     */
    public void user2config(RequestListener<UserConfigEntity> listener);

    /**
     * Both the log text and the error text are plain strings; the reply is a BaseEntity.
     */
    public void sendUserLog(String log, String err, RequestListener<BaseEntity> listener);

    /**
     * addCustomer and updateCustomer take the same CCustomerInfo bean and deliver CCustomerEntity;
     * the method name alone decides which operation is requested.
     */
    public void addCustomer(CCustomerInfo cCustomerInfo,
                            RequestListener<CCustomerEntity> listener);

    public void updateCustomer(CCustomerInfo cCustomerInfo,
                               RequestListener<CCustomerEntity> listener);

    /**
     * One boolean selects between two operations on the same pair of customer ids; the meaning of
     * true and false is fixed by the implementation, so callers must match it.
     */
    public void customer2relation(String customerid_from, String customerid_to,
                                  boolean addOrDel,
                                  RequestListener<CCustomerRelationEntity> listener);

    /**
     * The status is passed as a String, not an enum, so its allowed values are not checked by the
     * type system.
     */
    public void message2read(String messageUserId, String status,
                             RequestListener<BaseEntity> listener);

    public void message2count(RequestListener<CMessageCountEntity> listener);

    public void message2delete(String messageId,
                               RequestListener<BaseEntity> listener);

    public void signinConfig(CSignInConfig cSignInConfig,
                             RequestListener<CSignInConfigEntity> listener);

    /**
     * Paging is given by two ints, page and pagesize; their valid ranges and whether page starts
     * at zero or one are not fixed by this declaration.
     */
    public void signinList(int page, int pagesize,
                           RequestListener<CSignInListEntity> listener);

    public void signinAdd(CSignInList cSignInList,
                          RequestListener<CSignInEntity> listener);

    /**
     * The input and the listener use the same generic COcrImageEntity<OcrItemList> type, so one
     * object type serves as both request and reply.
     */
    public void ocr2commonpic(COcrImageEntity<OcrItemList> cOcrImageEntity,
                              RequestListener<COcrImageEntity<OcrItemList>> listener);

    public void actionTagsList(RequestListener<ActionTagsListEntity> listener);

    /**
     * Edit, add-by-name and delete all deliver the full ActionTagsListEntity.
     */
    public void actionTagsEdit(String tagId, String tagName,
                               RequestListener<ActionTagsListEntity> listener);

    public void actionTagsADD(String tagName,
                              RequestListener<ActionTagsListEntity> listener);

    /**
     * Deletion takes a tagOrder in addition to the tagId.
     */
    public void actionTagsDelete(String tagOrder, String tagId,
                                 RequestListener<ActionTagsListEntity> listener);

    /**
     * Overload of actionTagsADD that takes a CActionTagsList bean; picking this overload also
     * changes the listener type to ActionTagsEntity instead of ActionTagsListEntity.
     */
    public void actionTagsADD(CActionTagsList cActionTagsList,
                              RequestListener<ActionTagsEntity> listener);

    public void importCustomerList(
            RequestListener<CContactsEntity> listener);

    /**
     * The whole customer list is passed as one String, so the caller must encode it in the form
     * the implementation expects.
     */
    public void importCustomer(String customerList,
                               RequestListener<CContactsEntity> listener);

    public void archiveGroups(CArchiveRequest cArchiveRequest,
                              RequestListener<ArchiveCustomerEntity> listener);

    /**
     * Record ids are passed together as a single String; move and copy below add a target groupId
     * and all three deliver BatchRecordEntity.
     */
    public void batchRecordDelete(String ids,
                                  RequestListener<BatchRecordEntity> listener);

    public void batchRecordMove(String ids, String groupId,
                                RequestListener<BatchRecordEntity> listener);

    public void batchRecordCopy(String ids, String groupId,
                                RequestListener<BatchRecordEntity> listener);

    public void team2list(RequestListener<CStruetureListEntity> listener);

    public void team2userinfo(String userId,
                              RequestListener<CUserEntity> listener);

    /**
     * selected is an int, while the team and qrcode values are strings.
     */
    public void team2input(String team_id, String qrcode, int selected,
                           RequestListener<BaseEntity> listener);

    public void team2transfer(String teamId, String memberid,
                              RequestListener<BaseEntity> listener);

    public void team2manager(RequestListener<CStruetureListEntity> listener);

    public void team2check(String teamId, String memberid,
                           RequestListener<BaseEntity> listener);

    public void team2message(RequestListener<CTeamMsgEntity> listener);

    public void team2audit(String teamId, String memberId,
                           RequestListener<BaseEntity> listener);

    public void team2request(String member_id,
                             RequestListener<BaseEntity> listener);

    public void team2super(String teamId, String memberId,
                           RequestListener<BaseEntity> listener);

    public void team2exit(String teamId,
                          RequestListener<BaseEntity> listener);

    /**
     * Overloaded with the two-argument team2delete below, which takes only a teamId; the presence
     * of memberId decides which is called.
     */
    public void team2delete(String teamId, String memberId,
                            RequestListener<BaseEntity> listener);

    /**
     * user_id_list is one String holding the list, as in team2help; its separator is not fixed by
     * this declaration.
     */
    public void team2invite(String team_id, String user_id_list,
                            RequestListener<BaseEntity> listener);

    public void team2subteam(String teamId, String name,
                             RequestListener<BaseEntity> listener);

    public void team2delete(String teamId,
                            RequestListener<BaseEntity> listener);

    public void team2membernum(String team_id,
                               RequestListener<CTeamMemberNumEntity> listener);

    public void team2help(String help_info, String user_id_list,
                          RequestListener<CMessageTeamEntity> listener);

    /**
     * team2create, team2member, member2detail and member2edit all deliver CStructureADDEntity, so
     * one listener type handles the replies of creation, listing and member edits.
     */
    public void team2create(CStructureRequest cStructureRequest,
                            RequestListener<CStructureADDEntity> listener);

    public void team2member(String teamId,
                            RequestListener<CStructureADDEntity> listener);

    public void member2detail(String team_id, String member_id,
                              RequestListener<CStructureADDEntity> listener);

    public void member2edit(String teamId, CStructureMember cStructureMember,
                            RequestListener<CStructureADDEntity> listener);

    public void work2team(RequestListener<CStruetureListEntity> listener);

    /**
     * The month is passed as a String alongside the type, user and team ids; member2template
     * delivers the same CWorkEntity type.
     */
    public void work2template(String type, String user_id, String team_id,
                              String month, RequestListener<CWorkEntity> listener);

    public void member2template(String team_id, String user_id,
                                RequestListener<CWorkEntity> listener);

    /**
     * record2teamreport and record2userreport take the same CRecordUserReport bean and deliver the
     * same entity type; only the method chosen differs.
     */
    public void record2teamreport(CRecordUserReport cRecordUserReport,
                                  RequestListener<CRecordUserReportEntity> listener);

    public void record2userreport(CRecordUserReport cRecordUserReport,
                                  RequestListener<CRecordUserReportEntity> listener);

    public void share2cancel(String share_user_id,
                             RequestListener<BaseEntity> listener);

    public void shareHistory(ShareRequest shareRequest,
                             RequestListener<ShareHistoryEntity> listener);

    /**
     * Takes report, user and month as three strings and delivers CReportMembersEntity.
     */
    public void report2answermembers(String report_id,String user_id,String month,
                                     RequestListener<CReportMembersEntity> listener);

    public void record2answer(CRecordAnswer cRecordAnswer,
                              RequestListener<CRecordAnswerEntity> listener);

    /**
     * Overload of record2answer with a leading isTemplate flag; both forms take the same bean and
     * deliver CRecordAnswerEntity.
     */
    public void record2answer(boolean isTemplate,CRecordAnswer cRecordAnswer,
                              RequestListener<CRecordAnswerEntity> listener);

    public void record2newadd(CModelQuestion cModelQuestion,
                              RequestListener<BaseEntity> listener);

    public void record2wordsdel(String record_user_id, String word_id,
                                RequestListener<BaseEntity> listener);

    /**
     * Delivers CMessageCountEntity, the same type message2count delivers.
     */
    public void record2wordsadd(CRecordWord cRecordWord,
                                RequestListener<CMessageCountEntity> listener);

    public void record2wordslist(String record_user_id,
                                 RequestListener<CRecordWordEntity> listener);

    /**
     * The type is passed as a String, while customerStick below takes its choice as a boolean.
     */
    public void customerIType(String customerId, String type,
                              RequestListener<CCustomerEntity> listener);

    public void customerStick(String customerId, boolean sticks,
                              RequestListener<CCustomerEntity> listener);

    public void template2default(String teamId,
                                 RequestListener<CWorkTempEntity> listener);

    public void template2create(CWorkModel cWorkModel,
                                RequestListener<CWorkModelEntity> listener);

    public void template2copy(String orderId, String name,
                              RequestListener<CWorkModelEntity> listener);

    /**
     * teamFlag is a String here and in template2delete, but a boolean in template2detail, so
     * callers must pass it in the form each signature declares.
     */
    public void template2status(String orderId, String state, String teamFlag,
                                RequestListener<BaseEntity> listener);

    public void template2delete(String orderId, String teamFlag,
                                RequestListener<BaseEntity> listener);

    /**
     * mPageState is passed as a String alongside the order id.
     */
    public void template2detail(String orderId,String mPageState, boolean teamFlag,
                                RequestListener<CWorkModelEntity> listener);

    public void template2authmuitl(String orderId, String authUserId,
                                   String relateTeac,
                                   RequestListener<BaseEntity> listener);

    /**
     * The duration is given as a String named minute, and isAuth chooses between the two outcomes
     * of the call.
     */
    public void template2auth(String orderId, String userId, String minute,
                              boolean isAuth, RequestListener<BaseEntity> listener);

    public void template2authlist(String orderId, String authUserId,
                                  RequestListener<CTeamAuthEntity> listener);

    /**
     * Both the request and reply types come from the melnodex.libs.pay package rather than the
     * notes beans.
     */
    public void pay2getorder(PayInfo payEntity,
                             RequestListener<PayInfoEntity> listener);

    /**
     * Takes only the order number and delivers a BaseEntity.
     */
    public void pay2checkstatu(String orderNum,
                               RequestListener<BaseEntity> listener);

    /**
     * Delivers CCommentInfoEntity, while the reply, publish and delete calls below deliver
     * BaseEntity and suji2addcomment delivers NotesUpdateEntity.
     */
    public void suji2comment(String notesID, String userName,
                             String telePhone, RequestListener<CCommentInfoEntity> listener);

    public void suji2reply(String notesID, String sujiId,
                           RequestListener<BaseEntity> listener);

    public void suji2publishcomment(String notesID, String sujiId,
                                    RequestListener<BaseEntity> listener);

    /**
     * NotesUpdateEntity is also the reply type of addEditNotes and audio2words.
     */
    public void suji2addcomment(String notesID, String sujiId,
                                RequestListener<NotesUpdateEntity> listener);

    public void suji2deletecomment(String sujiId,
                                   RequestListener<BaseEntity> listener);

    public void notes2cooperate(String notesId,
                                RequestListener<CUserEntity> listener);

    /**
     * The audio file is identified by a String, not passed as a file or stream.
     */
    public void audio2words(String audioFile,RequestListener<NotesUpdateEntity> listener);

    /**
     * Delivers ShareHistoryEntity, the same type shareHistory delivers.
     */
    public void report2calendarshare(String report_id,String teamid,String share_user_id,String share_type,RequestListener<ShareHistoryEntity> listener);

    public void check2bottombar(String user_id,RequestListener<BaseEntity> listener);

    public void report2verifyauth(String reportId,String memberId,String user_id,RequestListener<BaseEntity> listener);

    /**
     * The mini app is passed as a String together with the notes id, and the reply is a
     * CMiniProgramEntity.
     */
    public void note2addminiapp(String notesId,String miniApp,RequestListener<CMiniProgramEntity> listener);

    public void note2getminiapps(RequestListener<CMiniProgramListEntity> listener);

    /**
     * Takes only a code string and delivers WatchEntity.
     */
    public void watch2openid(String code,RequestListener<WatchEntity> listener);

    /**
     * Takes openId and sessionKey as strings and delivers WatchUserEntity, the type that
     * watch2bind and watch2login take as input.
     */
    public void watch2userinfo(String openId,String sessionKey,RequestListener<WatchUserEntity> listener);

    /**
     * watch2bind and watch2login both deliver CUserEntity, the same type as login and regist; bind
     * also takes a phone string.
     */
    public void watch2bind(WatchUserEntity userInfo,String phone,RequestListener<CUserEntity> listener);

    public void watch2login(WatchUserEntity userInfo,RequestListener<CUserEntity> listener);

    /**
     * Delivers CCustomerEntity, as addCustomer, updateCustomer, customerIType and customerStick
     * do.
     */
    public void editCustomerName(String customerId,String cusName,
                              RequestListener<CCustomerEntity> listener);

    /**
     * This and record2answermembers below take the same CRecordAnswerMembers bean and deliver
     * CRecordAnswerMembersEntity; only the method chosen differs.
     */
    public void record2answermemberscontact(CRecordAnswerMembers recordAnswerMembers,RequestListener<CRecordAnswerMembersEntity> listener);

    public void record2answermembers(CRecordAnswerMembers recordAnswerMembers,RequestListener<CRecordAnswerMembersEntity> listener);
}
