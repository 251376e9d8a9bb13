/*
 * Builds and queues the app's server calls for accounts, notes, customers, teams, work templates,
 * reminders, payments and comments. Every method follows the same path: it wraps the caller's
 * RequestListener in an HttpRequest, picks an endpoint, gets the form parameters from the
 * CNoteHttpPost singleton, and creates a Volley request parsed by Gson through a TypeToken. The
 * request gets a small integer tag and goes onto the one RequestQueue held by HttpManager. The
 * methods return at once, and results reach the caller only through the listener.
 * cancelRequestCode drops every queued request with a given tag, and many unrelated calls share a
 * tag, so they are cancelled together.
 */
package melnodex.thridpart.notes.http;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.pay.PayInfo;
import melnodex.libs.pay.PayInfoEntity;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CMiniProgramEntity;
import melnodex.thridpart.notes.bean.CMiniProgramListEntity;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CStructureRequest;
import melnodex.thridpart.notes.bean.CUserIcsInfo;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.UserConfigEntity;
import melnodex.thridpart.notes.entity.ActionTagsEntity;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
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
import melnodex.thridpart.notes.entity.CRecordAnswerEntity;
import melnodex.thridpart.notes.entity.CRecordAnswerMembersEntity;
import melnodex.thridpart.notes.entity.CRecordUserReportEntity;
import melnodex.thridpart.notes.entity.CRecordWordEntity;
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
import melnodex.thridpart.notes.entity.VerifyCodeEntity;
import melnodex.thridpart.notes.entity.WatchEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.BaseEntity;
import melnodex.thridpart.volley.HttpManager;
import melnodex.thridpart.volley.HttpRequest;
import melnodex.thridpart.volley.HttpRequest.RequestListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.Map;

/**
 * http请求相关的注册登录等相关请求
 */
public class IHttpRequestImpl implements IHttpRequestDao{

	/**
	 * 取消请求
	 */
	@Override
	public void cancelRequestCode(int requestCode) {
		// Cancels every request in the shared queue whose tag matches requestCode, whichever
		// method queued it. Volley compares tags by identity. The small codes used in this class
		// autobox to the JVM's cached Integer instances, so passing 18 matches the 18 set by
		// login, verify, getCode, regist, userinfo, edituser, resetpassword and checkLeader alike.
		// Requests that have already finished are not affected.
		HttpManager.getInstance().getRequestQueue().cancelAll(requestCode);
	}
	
	/**
	 * 发送日志
	 */
	@Override
	public void sendUserLog(String opcategory, String remark,RequestListener<BaseEntity> mListener){
		// The HttpRequest holds the caller's listener, and the request it creates later reports
		// success or failure back to it. Nothing is returned here, so callers must wait for the
		// listener.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/sendUserOpLog";
		// The body is a map of form fields built entirely by CNoteHttpPost. None of the parameter
		// encoding happens in this class, so any new or renamed field belongs in the builder.
		Map<String, String> params = CNoteHttpPost.getInstance().putSendLog(opcategory, remark);
		// The anonymous TypeToken subclass keeps the full reply type at run time, so Gson can
		// parse the reply body into BaseEntity. Every method below repeats this so each reply is
		// parsed into that method's own entity type.
		TypeToken<BaseEntity> mTypeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		// Tag 9 is shared with deleteNotes, batchRecordDelete, team2audit, team2transfer,
		// template2auth and template2authmuitl. Cancelling 9 therefore also cancels any pending
		// log upload.
		request.setTag(9);
		// Adding to the queue is the step that starts the network call. If this line were left
		// out, the listener would never be called.
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 版本检查更新
	 */
	@Override
	public void checkVersion(String userID, RequestListener<CheckVersionEntity> mListener) {
		// Only the user id goes through the builder. The reply is parsed as CheckVersionEntity.
		HttpRequest<CheckVersionEntity> httpRequest = new HttpRequest<CheckVersionEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/checkversion?";
		Map<String, String> params = CNoteHttpPost.getInstance().putCheckVersion(userID);
		TypeToken<CheckVersionEntity> mTypeToken = new TypeToken<CheckVersionEntity>(){};
		Request<CheckVersionEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		// Tag 2 is shared with the one-argument team2delete, so cancelling code 2 stops both a
		// version check and a pending team deletion.
		request.setTag(2);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 登录
	 */
	@Override
	public void login(String tel, String pass, String token, RequestListener<CUserEntity> mListener) {
		// Sends the phone number, password and token to the login endpoint. The reply is parsed
		// into the same CUserEntity that regist, userinfo and the other account calls use.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/login?";
		// putLogin is also used by regist, so login and registration send the same three fields
		// and differ only in the endpoint.
		Map<String, String> params = CNoteHttpPost.getInstance().putLogin(tel, pass, token);
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		// Tag 18 groups the account calls. Cancelling it while a registration is pending also
		// cancels any login, verification, code request, profile load or profile edit.
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 激活
	 */
	@Override
	public void verify(String tel, RequestListener<VerifyCodeEntity> mListener) {
		// verify and getCode both build their body with putVerify(tel) and both reply as
		// VerifyCodeEntity. Only the endpoint tells the server which action is wanted.
		HttpRequest<VerifyCodeEntity> httpRequest = new HttpRequest<VerifyCodeEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/verifyuser?";
		Map<String, String> params = CNoteHttpPost.getInstance().putVerify(tel);
		TypeToken<VerifyCodeEntity> mTypeToken = new TypeToken<VerifyCodeEntity>(){};
		Request<VerifyCodeEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 发送验证码
	 */
	@Override
	public void getCode(String tel, RequestListener<VerifyCodeEntity> mListener) {
		// Same request body as verify, sent to the endpoint that asks for a code. A caller that
		// fires both gets two independent replies on two listeners.
		HttpRequest<VerifyCodeEntity> httpRequest = new HttpRequest<VerifyCodeEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getcode?";
		Map<String, String> params = CNoteHttpPost.getInstance().putVerify(tel);
		TypeToken<VerifyCodeEntity> mTypeToken = new TypeToken<VerifyCodeEntity>(){};
		Request<VerifyCodeEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);
	}	
	
	/**
	 * 注册
	 */
	@Override
	public void regist(String tel, String pass, String token, RequestListener<CUserEntity> mListener) {
		// Identical to login apart from the endpoint, including the putLogin body and tag 18.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/register?";
		Map<String, String> params = CNoteHttpPost.getInstance().putLogin(tel, pass, token);
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	
	/**
	 * 获取用户信息
	 */
	@Override
	public void userinfo(String userid, RequestListener<CUserEntity> mListener) {
		// Loads the profile for userid. The reply type matches login, so a screen can handle
		// either with the same listener code.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/userinfo?";
		Map<String, String> params = CNoteHttpPost.getInstance().putUserinfo(userid);
		TypeToken<CUserEntity> mTypeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);	
	}
	
	
	/**
	 * 编辑用户信息
	 */
	@Override
	public void edituser(CUserInfo cUserInfo, RequestListener<CUserEntity> mListener) {
		// Every field the server should change must already be set on cUserInfo, because
		// putEdituser is the only place the body is built.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/edituser?";
		Map<String, String> params = CNoteHttpPost.getInstance().putEdituser(cUserInfo);
		TypeToken<CUserEntity> mTypeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);	
	}
	
	/**
	 * 重置密码
	 */
	@Override
	public void resetpassword(String userid, String pass, RequestListener<CUserEntity> mListener) {
		// Only userid and the new password are sent, through putResetpassword. The server's answer
		// is parsed as a full CUserEntity.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/resetpass?";
		Map<String, String> params = CNoteHttpPost.getInstance().putResetpassword(userid, pass);
		TypeToken<CUserEntity> mTypeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, mTypeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);	
	}
	
	/**
	 * 日记添加或编辑
	 */
	@Override
	public void addEditNotes(CIncSyncNotes.CNotesInfo cNotesRequest, RequestListener<NotesUpdateEntity> mListener) {
		// One endpoint handles both adding and editing a note. Whatever putNotesUpdate writes from
		// the CNotesInfo decides which action the server takes.
		HttpRequest<NotesUpdateEntity> httpRequest = new HttpRequest<NotesUpdateEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addOrUpdateRecord?";
		Map<String, String> params = CNoteHttpPost.getInstance().putNotesUpdate(cNotesRequest);
		TypeToken<NotesUpdateEntity> typeToken = new TypeToken<NotesUpdateEntity>(){};
		Request<NotesUpdateEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		// Tag 4 is used only here, so cancelRequestCode(4) drops pending note saves and nothing
		// else.
		request.setTag(4);
		HttpManager.getInstance().getRequestQueue().add(request); 
	}
	
	/**
	 * 添加标签
	 */
	@Override
	public void actionTagsADD(ActionTagsListEntity.CActionTagsList cActionTagsList, RequestListener<ActionTagsEntity> mListener) {
		// Posts a single CActionTagsList item. The reply is a single ActionTagsEntity, unlike the
		// String overload below, which replies with the full tag list.
		HttpRequest<ActionTagsEntity> httpRequest = new HttpRequest<ActionTagsEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addActionTag?";
		Map<String, String> params = CNoteHttpPost.getInstance().putActionTagsADD(cActionTagsList);
		TypeToken<ActionTagsEntity> typeToken = new TypeToken<ActionTagsEntity>(){};
		Request<ActionTagsEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		// Tag 6 is shared with work2team, message2count and record2wordsdel.
		request.setTag(6);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 数据增量更新
	 */
	@Override
	public void incSyncData(String type, String time, RequestListener<IncSyncDataEntity> mListener) {
		// Incremental sync without paging: the server receives the type and the time, and the
		// whole change set comes back in one IncSyncDataEntity.
		HttpRequest<IncSyncDataEntity> httpRequest = new HttpRequest<IncSyncDataEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/incSyncData?";
		// The time argument is passed through as a string. Its format is whatever putIncSyncData
		// and the server agree on, and nothing here checks it.
		Map<String, String> params = CNoteHttpPost.getInstance().putIncSyncData(type,time);
		TypeToken<IncSyncDataEntity> typeToken = new TypeToken<IncSyncDataEntity>(){};
		Request<IncSyncDataEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(5);
		HttpManager.getInstance().getRequestQueue().add(request); 
	}
	
	/**
	 * 数据增量更新
	 */
	@Override
	public void incSyncData(String type, String time, String page, RequestListener<IncSyncDataEntity> mListener) {
		// Paged overload: it uses a different endpoint and the three-argument builder that adds
		// page. Callers are expected to keep calling with the next page themselves, because this
		// method sends only one page request.
		HttpRequest<IncSyncDataEntity> httpRequest = new HttpRequest<IncSyncDataEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/incSyncDataNew?";
		Map<String, String> params = CNoteHttpPost.getInstance().putIncSyncData(type,time,page);
		TypeToken<IncSyncDataEntity> typeToken = new TypeToken<IncSyncDataEntity>(){};
		Request<IncSyncDataEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		// Both incSyncData overloads share tag 5, so cancelling 5 stops paged and unpaged sync
		// together.
		request.setTag(5);
		HttpManager.getInstance().getRequestQueue().add(request); 
	}
	
	/**
	 * 获取标签
	 */
	@Override
	public void actionTagsList(RequestListener<ActionTagsListEntity> mListener) {
		// The no-argument putActionTagsList builder supplies whatever base fields the server
		// needs. No id or name is sent.
		HttpRequest<ActionTagsListEntity> httpRequest = new HttpRequest<ActionTagsListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getUserCustomerActionTag?";
		Map<String, String> params = CNoteHttpPost.getInstance().putActionTagsList();
		TypeToken<ActionTagsListEntity> typeToken = new TypeToken<ActionTagsListEntity>(){};
		Request<ActionTagsListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 添加标签
	 */
	@Override
	public void actionTagsADD(String name, RequestListener<ActionTagsListEntity> mListener) {
		// Shares the putTagsList builder with edit and delete. Passing null as the id marks this
		// as a new tag, with only the name sent.
		HttpRequest<ActionTagsListEntity> httpRequest = new HttpRequest<ActionTagsListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addUserCustomerActionTag?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTagsList(null, name);
		TypeToken<ActionTagsListEntity> typeToken = new TypeToken<ActionTagsListEntity>(){};
		Request<ActionTagsListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		// Tags 20, 21 and 22 separate add, edit and delete. Tag 21 is also used by several team
		// calls, so cancelling edits also cancels those.
		request.setTag(20);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 编辑标签
	 */
	@Override
	public void actionTagsEdit(final String id, final String name, RequestListener<ActionTagsListEntity> mListener) {
		// Sends both the id and the new name through putTagsList. The reply is the whole tag list,
		// which lets the screen refresh from one response.
		HttpRequest<ActionTagsListEntity> httpRequest = new HttpRequest<ActionTagsListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editUserCustomerActionTag?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTagsList(id, name);
		TypeToken<ActionTagsListEntity> typeToken = new TypeToken<ActionTagsListEntity>(){};
		Request<ActionTagsListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/***
	 * 删除
	 */
	@Override
	public void actionTagsDelete(final String id, final String name, RequestListener<ActionTagsListEntity> mListener) {
		// Same builder and fields as actionTagsEdit. Only the endpoint and tag 22 make this a
		// delete.
		HttpRequest<ActionTagsListEntity> httpRequest = new HttpRequest<ActionTagsListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delUserCustomerActionTag?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTagsList(id, name);
		TypeToken<ActionTagsListEntity> typeToken = new TypeToken<ActionTagsListEntity>(){};
		Request<ActionTagsListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(22);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 日记本编辑
	 */
	@Override
	public void editGroups(String groupID, String name, String customerID, String type, RequestListener<GroupEditEntity> mListener) {
		// Group edit sends the group id, name, customer id and type. group2add posts to this same
		// endpoint with a different builder, so the body's contents decide whether a group is
		// created or changed.
		HttpRequest<GroupEditEntity> httpRequest = new HttpRequest<GroupEditEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editNotesGroup?";
		Map<String, String> params = CNoteHttpPost.getInstance().putGroupEdit(groupID,name,customerID,type);
		TypeToken<GroupEditEntity> typeToken = new TypeToken<GroupEditEntity>(){};
		Request<GroupEditEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(8);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 删除日记
	 */
	@Override
	public void deleteNotes(String notesID, RequestListener<BaseEntity> mListener) {
		// Deletes one note by id. batchRecordDelete calls the same endpoint with the same builder
		// but passes several ids and expects a BatchRecordEntity reply.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delRecord?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDelRecord(notesID); 
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(9);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 分享记录
	 */
	@Override
	public void shareHistory(ShareHistoryEntity.ShareRequest request, RequestListener<ShareHistoryEntity> mListener) {
		// The parameter named request is the share description. The Volley request is called
		// mRequest so the two do not clash in this method.
		HttpRequest<ShareHistoryEntity> httpRequest = new HttpRequest<ShareHistoryEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/setUserShareHistory?";
		Map<String, String> params = CNoteHttpPost.getInstance().putShareHistory(request);
		TypeToken<ShareHistoryEntity> typeToken = new TypeToken<ShareHistoryEntity>(){};
		Request<ShareHistoryEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		// shareHistory and share2cancel share tag 10, so cancelling one cancels the other.
		mRequest.setTag(10);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 分享撤销
	 */
	@Override
	public void share2cancel(String groupID, RequestListener<BaseEntity> mListener) {
		// Cancels a share by group id. The body is built with putGroupInfo, the same builder
		// group2detail uses to load a group.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delUserShareHistroy?";
		Map<String, String> params = CNoteHttpPost.getInstance().putGroupInfo(groupID);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(10);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 归档到用户
	 */
	@Override
	public void archiveGroups(CArchiveRequest archiveRequest, RequestListener<ArchiveCustomerEntity> mListener) {
		// Moves a notes group under a customer using the fields in archiveRequest. Tag 11 is
		// shared with team2help.
		HttpRequest<ArchiveCustomerEntity> httpRequest = new HttpRequest<ArchiveCustomerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/changeNotesGroupToCustomer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAchiveCustomer(archiveRequest);
		TypeToken<ArchiveCustomerEntity> typeToken = new TypeToken<ArchiveCustomerEntity>(){};
		Request<ArchiveCustomerEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(11);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 客户添加
	 */
	@Override
	public void addCustomer(CIncSyncCustomers.CCustomerInfo cCustomerInfo, RequestListener<CCustomerEntity> mListener) {
		// Sends the whole CCustomerInfo through putAddCustomer. The created customer comes back in
		// CCustomerEntity.
		HttpRequest<CCustomerEntity> httpRequest = new HttpRequest<CCustomerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addcustomer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAddCustomer(cCustomerInfo);
		TypeToken<CCustomerEntity> typeToken = new TypeToken<CCustomerEntity>(){};
		Request<CCustomerEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(12);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 客户编辑
	 */
	@Override
	public void updateCustomer(CIncSyncCustomers.CCustomerInfo cCustomerInfo, RequestListener<CCustomerEntity> mListener) {
		// Full customer edit. customerIType and editCustomerName post to this same endpoint with
		// smaller bodies, and all three use tag 13.
		HttpRequest<CCustomerEntity> httpRequest = new HttpRequest<CCustomerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editcustomer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putUpdateCustomer(cCustomerInfo);
		TypeToken<CCustomerEntity> typeToken = new TypeToken<CCustomerEntity>(){};
		Request<CCustomerEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(13);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 日记本删除
	 */
	@Override
	public void deleteNotesAll(String groupID, RequestListener<GroupEditEntity> mListener) {
		// Deletes a whole notes group by id. Tag 14 is also used by the template delete, copy and
		// status calls, team2message and record2newadd.
		HttpRequest<GroupEditEntity> httpRequest = new HttpRequest<GroupEditEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delNotesGroup?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDeleteNotes(groupID); 
		TypeToken<GroupEditEntity> typeToken = new TypeToken<GroupEditEntity>(){};
		Request<GroupEditEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(14);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 客户删除
	 */
	@Override
	public void deleteCustomer(String customerID, RequestListener<CJiXinEntity> mListener) {
		// This is the only call here whose reply is CJiXinEntity, and it has the only use of tag
		// 15.
		HttpRequest<CJiXinEntity> httpRequest = new HttpRequest<CJiXinEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delcustomer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDeleteCustomer(customerID); 
		TypeToken<CJiXinEntity> typeToken = new TypeToken<CJiXinEntity>(){};
		Request<CJiXinEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(15);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 客户置顶
	 */
	@Override
	public void customerStick(String customerID, boolean isStick, RequestListener<CCustomerEntity> mListener) {
		// isStick picks between the set and remove endpoints. The body (customer id only) and tag
		// 16 are the same either way. For example, isStick false sends the id to the remove
		// endpoint.
		HttpRequest<CCustomerEntity> httpRequest = new HttpRequest<CCustomerEntity>(mListener);
		String url;
		if(isStick){
			url = "http://203.0.113.10:8008/ws/jx/setCustomerSticky?";
		}else{
			url = "http://203.0.113.10:8008/ws/jx/removeCustomerSticky?";
		}
		Map<String, String> params = CNoteHttpPost.getInstance().putCustomerStick(customerID);
		TypeToken<CCustomerEntity> typeToken = new TypeToken<CCustomerEntity>(){};
		Request<CCustomerEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(16);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 客户类型修改
	 */
	@Override
	public void customerIType(String customerID, String Itype, RequestListener<CCustomerEntity> mListener) {
		// Changes only the customer type. It reuses the customer edit endpoint, and
		// putCustomerIType sends just the id and Itype, unlike updateCustomer's full record.
		HttpRequest<CCustomerEntity> httpRequest = new HttpRequest<CCustomerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editcustomer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putCustomerIType(customerID, Itype);
		TypeToken<CCustomerEntity> typeToken = new TypeToken<CCustomerEntity>(){};
		Request<CCustomerEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(13);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 获取ICS用户信息
	 */
	@Override
	public void getIcsUser(String userid, RequestListener<CUserIcsInfo> mListener) {
		// Sends userid through putIcs. Tag 17 is used only here.
		HttpRequest<CUserIcsInfo> httpRequest = new HttpRequest<CUserIcsInfo>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getIcsUser?";
		Map<String, String> params = CNoteHttpPost.getInstance().putIcs(userid);
		TypeToken<CUserIcsInfo> typeToken = new TypeToken<CUserIcsInfo>(){};
		Request<CUserIcsInfo> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(17);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 客户改名
	 */
	@Override
	public void editCustomerName(String customerID, String customerName, RequestListener<CCustomerEntity> mListener) {
		// Another narrow edit on the customer edit endpoint: putCustomerName sends only the id and
		// the new name.
		HttpRequest<CCustomerEntity> httpRequest = new HttpRequest<CCustomerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editcustomer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putCustomerName(customerID, customerName);
		TypeToken<CCustomerEntity> typeToken = new TypeToken<CCustomerEntity>(){};
		Request<CCustomerEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(13);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 是否自动通过
	 */
	@Override
	public void checkLeader(String isCheck, RequestListener<CUserEntity> mListener) {
		// Sends isCheck as a string, exactly as given. Because this uses the account tag 18,
		// cancelling it also cancels a pending login or registration.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/setLeaderIsAddAuto?";
		Map<String, String> params = CNoteHttpPost.getInstance().putCheckleader(isCheck);
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(18);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 批量操作日记-移动
	 */
	@Override
	public void batchRecordMove(String ids, String gids, RequestListener<BatchRecordEntity> mListener) {
		// ids and gids are passed through as single strings. Any joining of several ids has to be
		// done by the caller, not here.
		HttpRequest<BatchRecordEntity> httpRequest = new HttpRequest<BatchRecordEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/BatchMoveRecord?";
		Map<String, String> params = CNoteHttpPost.getInstance().putBatchRecord(ids, gids);
		TypeToken<BatchRecordEntity> typeToken = new TypeToken<BatchRecordEntity>(){};
		Request<BatchRecordEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 批量操作日记-复制
	 */
	@Override
	public void batchRecordCopy(String ids, String gids, RequestListener<BatchRecordEntity> mListener) {
		// Same body and tag 23 as batchRecordMove. Only the endpoint turns a move into a copy.
		HttpRequest<BatchRecordEntity> httpRequest = new HttpRequest<BatchRecordEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/BatchCopyRecord?";
		Map<String, String> params = CNoteHttpPost.getInstance().putBatchRecord(ids, gids);
		TypeToken<BatchRecordEntity> typeToken = new TypeToken<BatchRecordEntity>(){};
		Request<BatchRecordEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 批量操作日记-删除
	 */
	@Override
	public void batchRecordDelete(String ids, RequestListener<BatchRecordEntity> mListener) {
		// Reuses the single-note delete endpoint and builder, but parses the reply as
		// BatchRecordEntity. Tag 9 matches deleteNotes, so both are cancelled together.
		HttpRequest<BatchRecordEntity> httpRequest = new HttpRequest<BatchRecordEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delRecord?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDelRecord(ids);
		TypeToken<BatchRecordEntity> typeToken = new TypeToken<BatchRecordEntity>(){};
		Request<BatchRecordEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(9);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 日程添加
	 */
	@Override
	public void addRemind(CRemindInfo cRemindInfo, RequestListener<CRemindEntity> mListener) {
		// addRemind and editRemind both build their body with putRemindADD. Any difference between
		// create and update comes from the endpoint and the fields set on cRemindInfo.
		HttpRequest<CRemindEntity> httpRequest = new HttpRequest<CRemindEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addRemind?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRemindADD(cRemindInfo);
		TypeToken<CRemindEntity> typeToken = new TypeToken<CRemindEntity>(){};
		Request<CRemindEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(24);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 日程编辑
	 */
	@Override
	public void editRemind(CRemindInfo cRemindInfo, RequestListener<CRemindEntity> mListener) {
		// Same builder and tag 24 as addRemind. The endpoint is the only thing that marks this as
		// an edit.
		HttpRequest<CRemindEntity> httpRequest = new HttpRequest<CRemindEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editRemind?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRemindADD(cRemindInfo);
		TypeToken<CRemindEntity> typeToken = new TypeToken<CRemindEntity>(){};
		Request<CRemindEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(24);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 日程删除
	 */
	@Override
	public void delRemind(String remindIds, RequestListener<CRemindEntity> mListener) {
		// remindIds is one string, so several reminders can be removed in one call if the caller
		// joins their ids. The reply type is shared with add and edit.
		HttpRequest<CRemindEntity> httpRequest = new HttpRequest<CRemindEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delRemind?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRemindDel(remindIds);
		TypeToken<CRemindEntity> typeToken = new TypeToken<CRemindEntity>(){};
		Request<CRemindEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(24);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 签到记录上传
	 */
	@Override
	public void signinAdd(CSignInList cSignInList, RequestListener<CSignInEntity> mListener) {
		// Uploads the sign-in entries held by cSignInList. Tag 25 is shared with importCustomer.
		HttpRequest<CSignInEntity> httpRequest = new HttpRequest<CSignInEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addTeamSign?";
		Map<String, String> params = CNoteHttpPost.getInstance().putSignInADD(cSignInList);
		TypeToken<CSignInEntity> typeToken = new TypeToken<CSignInEntity>(){};
		Request<CSignInEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(25);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 签到记录下载
	 */
	@Override
	public void signinList(int page, int pagesize, RequestListener<CSignInListEntity> mListener) {
		// page and pagesize are ints here. putSignInList turns them into form fields, so the
		// caller picks each page and size, e.g. page 2 with pagesize 20.
		HttpRequest<CSignInListEntity> httpRequest = new HttpRequest<CSignInListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getTeamSignList?";
		Map<String, String> params = CNoteHttpPost.getInstance().putSignInList(page, pagesize);
		TypeToken<CSignInListEntity> typeToken = new TypeToken<CSignInListEntity>(){};
		Request<CSignInListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(26);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 签到设置
	 */
	@Override
	public void signinConfig(CSignInConfig cSignInConfig, RequestListener<CSignInConfigEntity> mListener) {
		// Saves the sign-in settings. It shares tag 26 with signinList and importCustomerList, so
		// cancelling config saves also stops list downloads.
		HttpRequest<CSignInConfigEntity> httpRequest = new HttpRequest<CSignInConfigEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addTeamSignConfig?";
		Map<String, String> params = CNoteHttpPost.getInstance().putSignInConfig(cSignInConfig);
		TypeToken<CSignInConfigEntity> typeToken = new TypeToken<CSignInConfigEntity>(){};
		Request<CSignInConfigEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(26);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 通讯录批量导入
	 */
	@Override
	public void importCustomer(String json, RequestListener<CContactsEntity> mListener) {
		// The contacts arrive already serialized as one JSON string. This method sends it as a
		// single form field and does not parse or check it.
		HttpRequest<CContactsEntity> httpRequest = new HttpRequest<CContactsEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/importContacts?";
		Map<String, String> params = CNoteHttpPost.getInstance().putImportContact(json);
		TypeToken<CContactsEntity> typeToken = new TypeToken<CContactsEntity>(){};
		Request<CContactsEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(25);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 通讯录批量下载
	 */
	@Override
	public void importCustomerList(RequestListener<CContactsEntity> mListener) {
		// Downloads contacts using putImportContactList, the no-argument builder also used by
		// team2list, team2manager, work2team and team2message.
		HttpRequest<CContactsEntity> httpRequest = new HttpRequest<CContactsEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/contacts?";
		Map<String, String> params = CNoteHttpPost.getInstance().putImportContactList();
		TypeToken<CContactsEntity> typeToken = new TypeToken<CContactsEntity>(){};
		Request<CContactsEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(26);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 团队-新建团队
	 */
	@Override
	public void team2create(CStructureRequest request, RequestListener<CStructureADDEntity> mListener) {
		// Creates a team from a CStructureRequest. The reply reuses CStructureADDEntity, which
		// team2member, member2detail and member2edit also return.
		HttpRequest<CStructureADDEntity> httpRequest = new HttpRequest<CStructureADDEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addteam_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamCreate(request);
		TypeToken<CStructureADDEntity> typeToken = new TypeToken<CStructureADDEntity>(){};
		Request<CStructureADDEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-通讯录
	 */
	@Override
	public void team2list(RequestListener<CStruetureListEntity> mListener) {
		// Sends no arguments beyond what putImportContactList adds. team2manager and work2team ask
		// other endpoints for the same CStruetureListEntity shape.
		HttpRequest<CStruetureListEntity> httpRequest = new HttpRequest<CStruetureListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getteamlist_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putImportContactList();
		TypeToken<CStruetureListEntity> typeToken = new TypeToken<CStruetureListEntity>(){};
		Request<CStruetureListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 团队-成员列表
	 */
	@Override
	public void team2member(String team_id,RequestListener<CStructureADDEntity> mListener) {
		// putTeamMember is called with a null member id, so only the team id is sent.
		// member2detail passes a real member id to the same builder.
		HttpRequest<CStructureADDEntity> httpRequest = new HttpRequest<CStructureADDEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getteaminfo_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamMember(team_id,null);
		TypeToken<CStructureADDEntity> typeToken = new TypeToken<CStructureADDEntity>(){};
		Request<CStructureADDEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-二维码邀请
	 */
	@Override
	public void team2invite(String twocode,String remark, RequestListener<BaseEntity> mListener) {
		// No fixed endpoint here: twocode, the content read from the invite code, is used directly
		// as the POST URL. It must therefore be a complete URL. Only remark goes into the body.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamInvite(remark);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(twocode, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-获取用户信息
	 */
	@Override
	public void team2userinfo(String target_userid, RequestListener<CUserEntity> mListener) {
		// Looks up another user by target_userid. Unlike userinfo, this uses tag 13, so cancelling
		// the account tag 18 leaves it running.
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/userinfoNoCheck?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamUserinfo(target_userid);
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(13);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 团队-通知信息
	 */
	@Override
	public void team2help(String data_type, String team_id,RequestListener<CMessageTeamEntity> mListener) {
		// data_type and team_id go through putMessage. Tag 11 is shared with archiveGroups.
		HttpRequest<CMessageTeamEntity> httpRequest = new HttpRequest<CMessageTeamEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getteammgs_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putMessage(data_type,team_id);
		TypeToken<CMessageTeamEntity> typeToken = new TypeToken<CMessageTeamEntity>(){};
		Request<CMessageTeamEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(11);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-我的团队
	 */
	@Override
	public void team2manager(RequestListener<CStruetureListEntity> mListener) {
		// Same body as team2list, sent to the endpoint for the user's own teams. Tag 12 is shared
		// with addCustomer and the template create and detail calls.
		HttpRequest<CStruetureListEntity> httpRequest = new HttpRequest<CStruetureListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getmyteamlist_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putImportContactList();
		TypeToken<CStruetureListEntity> typeToken = new TypeToken<CStruetureListEntity>(){};
		Request<CStruetureListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(12);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 团队-添加下级团队
	 */
	@Override
	public void team2subteam(String pid,String team_ids, RequestListener<BaseEntity> mListener) {
		// pid is the parent team and team_ids the child teams, passed as one string. Tag 23 is
		// shared with the batch note and report calls.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addSubTeams_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamSub(pid,team_ids);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-取消团队关系
	 */
	@Override
	public void team2request(String team_id, RequestListener<BaseEntity> mListener) {
		// Cancels a team relationship using only team_id, because putTeamMember receives a null
		// member id.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/CancelTeamRelationship_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamMember(team_id,null);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-删除团队
	 */
	@Override
	public void team2delete(String team_id, RequestListener<BaseEntity> mListener) {
		// The one-argument team2delete removes a whole team. The two-argument overload below
		// removes a member, and the two use different endpoints and tags (2 here, 21 there).
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delMyTeam_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamMember(team_id,null);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(2);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-设置上级团队
	 */
	@Override
	public void team2super(String pid, String team_id, RequestListener<BaseEntity> mListener) {
		// putTeamSuper sends the parent id pid and the team id. Tag 21 is also used by the other
		// team edits and the action tag edit.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/setParentTeam_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamSuper(pid,team_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-审核取消团队关系请求
	 */
	@Override
	public void team2audit(String msg_id, String audit, RequestListener<BaseEntity> mListener) {
		// Answers a pending cancel-relationship request: msg_id identifies the message and audit
		// carries the decision string.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/auditCancelTeamRelationship_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamAudit(msg_id,audit);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(9);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-退出团队
	 */
	@Override
	public void team2exit(String team_id, RequestListener<BaseEntity> mListener) {
		// Leaving a team needs only the team id. The member is not sent in the body, so the server
		// has to know who is leaving from the base fields the builder adds.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/OutTeam_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamMember(team_id,null);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-转让团队
	 */
	@Override
	public void team2transfer(String team_id, String in_userid, RequestListener<BaseEntity> mListener) {
		// Transfers team_id to in_userid. Tag 9 is shared with deleteNotes and the log upload.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/TransferTeam_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamTeansfer(team_id, in_userid);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(9);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-删除成员
	 */
	@Override
	public void team2delete(String team_id, String d_user_id, RequestListener<BaseEntity> mListener) {
		// Two-argument overload that removes member d_user_id from team_id, separate from the team
		// deletion above.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delmember_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamDelete(team_id, d_user_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-编辑团队
	 */
	@Override
	public void team2input(String team_id, String team_value, int team_type, RequestListener<BaseEntity> mListener) {
		// team_type is an int that putTeamInput turns into a field alongside team_value. Which
		// team attribute team_value changes depends on team_type and the server.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editteam_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamInput(team_id,team_value,team_type);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-审核新成员申请
	 */
	@Override
	public void team2check(String message_id, String type, RequestListener<BaseEntity> mListener) {
		// Approves or rejects a join request identified by message_id, with the decision carried
		// in type.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/checkNewMember?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamCheck(message_id, type);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(21);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 工作-our team
	 */
	@Override
	public void work2team(RequestListener<CStruetureListEntity> mListener) {
		// Loads the teams used on the work screens. The body is only the shared base fields from
		// putImportContactList.
		HttpRequest<CStruetureListEntity> httpRequest = new HttpRequest<CStruetureListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_team_by_userid?";
		Map<String, String> params = CNoteHttpPost.getInstance().putImportContactList();
		TypeToken<CStruetureListEntity> typeToken = new TypeToken<CStruetureListEntity>(){};
		Request<CStruetureListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(6);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-our template
	 */
	@Override
	public void work2template(String team_id, String status, String parent, String user_id,RequestListener<CWorkEntity> mListener) {
		// putTemplate1 takes five values. This call passes null for the last one, whereas
		// template2default passes "1" there.
		HttpRequest<CWorkEntity> httpRequest = new HttpRequest<CWorkEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_template_by_team?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate1(team_id,status,parent,user_id,null);
		TypeToken<CWorkEntity> typeToken = new TypeToken<CWorkEntity>(){};
		Request<CWorkEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-template add & edit
	 */
	@Override
	public void template2create(CWorkModel cWorkModel, RequestListener<CWorkModelEntity> mListener) {
		// Create and edit share this method. The request URL depends on whether the model already
		// carries a template id.
		HttpRequest<CWorkModelEntity> httpRequest = new HttpRequest<CWorkModelEntity>(mListener);
		String url;
		// When StringUtils says the template id is empty, the model is treated as new and goes to
		// the add endpoint. Otherwise it goes to the edit endpoint, and putModel sends the same
		// fields either way.
		if(StringUtils.getInstance().isEmpty(cWorkModel.getTemplate_id())){
			url = "http://203.0.113.10:8008/ws/jx/team_statistics/add_template?";
		}else{
			url = "http://203.0.113.10:8008/ws/jx/team_statistics/edit_template?";
		}
		Map<String, String> params = CNoteHttpPost.getInstance().putModel(cWorkModel);
		TypeToken<CWorkModelEntity> typeToken = new TypeToken<CWorkModelEntity>(){};
		Request<CWorkModelEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(12);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-template detail
	 */
	@Override
	public void template2detail(final String team_id, final String template_id, boolean isDefault, RequestListener<CWorkModelEntity> mListener) {
		// isDefault picks between the default-template detail endpoint and the normal one. Both
		// receive team_id and template_id through putTemplate with a null third value.
		HttpRequest<CWorkModelEntity> httpRequest = new HttpRequest<CWorkModelEntity>(mListener);
		String url;
		if(isDefault){
			url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_default_template_details";
		}else{
			url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_template_details?";
		}
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate(team_id, template_id,null);
		TypeToken<CWorkModelEntity> typeToken = new TypeToken<CWorkModelEntity>(){};
		Request<CWorkModelEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(12);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-template auth
	 */
	@Override
	public void template2auth(String team_id, String template_id, String user_ids, boolean isAuth, RequestListener<BaseEntity> mListener) {
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url;
		// isAuth chooses between granting and revoking. user_ids is passed as the third
		// putTemplate value, so the same call can cover several users if the caller joins their
		// ids.
		if(isAuth){
			url = "http://203.0.113.10:8008/ws/jx/team_statistics/add_template_permission?";
		}else{
			url = "http://203.0.113.10:8008/ws/jx/team_statistics/del_template_permission?";
		}
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate(team_id,template_id,user_ids);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(9);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 工作-表单权限操作
	 */
	@Override
	public void template2authmuitl(String team_id, String template_ids, String member_id, RequestListener<BaseEntity> mListener) {
		// Grants one member permission on several templates at once. Here putTemplate's second and
		// third slots carry template_ids and member_id, reversing the single-template roles used
		// in template2auth.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url;
		url = "http://203.0.113.10:8008/ws/jx/team_statistics/add_muitl_template_permission?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate(team_id,template_ids,member_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(9);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-template delete
	 */
	@Override
	public void template2delete(String team_id, String template_id, RequestListener<BaseEntity> mListener) {
		// Deletes a template with the same team and template body used by detail and copy. Tag 14
		// is shared with note group deletion.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/del_template?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate(team_id, template_id,null);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){}; 
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(14);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-获取默认模板ID
	 */
	@Override
	public void template2default(String team_id, RequestListener<CWorkTempEntity> mListener) {
		// Passes only team_id plus "1" in putTemplate1's last slot. The reply is parsed as
		// CWorkTempEntity rather than the list type that work2template gets.
		HttpRequest<CWorkTempEntity> httpRequest = new HttpRequest<CWorkTempEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_default_template?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate1(team_id,null,null,null,"1");
		TypeToken<CWorkTempEntity> typeToken = new TypeToken<CWorkTempEntity>(){}; 
		Request<CWorkTempEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-默认表单复制
	 */
	@Override
	public void template2copy(String team_id, String template_id, RequestListener<CWorkModelEntity> mListener) {
		// Copies a default template for the team. The reply is a full CWorkModelEntity, so the
		// caller gets the new template's model without a second request.
		HttpRequest<CWorkModelEntity> httpRequest = new HttpRequest<CWorkModelEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/copy_default_template?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate(team_id, template_id,null);
		TypeToken<CWorkModelEntity> typeToken = new TypeToken<CWorkModelEntity>(){}; 
		Request<CWorkModelEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(14);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-表单通知状态
	 */
	@Override
	public void template2status(String team_id, String template_id, String status, RequestListener<BaseEntity> mListener) {
		// The status string is passed through unchanged by putTemplateStatus together with the
		// team and template ids.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/template_setting?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplateStatus(team_id,template_id,status);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){}; 
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(14);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 团队-通知
	 */
	@Override
	public void team2message(RequestListener<CTeamMsgEntity> mListener) {
		// Loads the team message list using the shared no-argument builder. Tag 14 links it to the
		// template and note group deletions.
		HttpRequest<CTeamMsgEntity> httpRequest = new HttpRequest<CTeamMsgEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getMsgList_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putImportContactList();
		TypeToken<CTeamMsgEntity> typeToken = new TypeToken<CTeamMsgEntity>(){};
		Request<CTeamMsgEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(14);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 工作-添加新的记录
	 */
	@Override
	public void record2newadd(CModelQuestion cModelQuestion, RequestListener<BaseEntity> mListener) {
		// Saves a filled-in form: putAnswer turns the CModelQuestion into form fields. The reply
		// is only a BaseEntity, so no created id comes back here.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/add_answer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAnswer(cModelQuestion);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){}; 
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(14);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-查询记录
	 */
	@Override
	public void record2answer(CRecordAnswer record, RequestListener<CRecordAnswerEntity> mListener) {
		// The list query uses putAnswer(record). The overload below adds isMsg and calls the
		// details endpoint instead.
		HttpRequest<CRecordAnswerEntity> httpRequest = new HttpRequest<CRecordAnswerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_answer?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAnswer(record);
		TypeToken<CRecordAnswerEntity> typeToken = new TypeToken<CRecordAnswerEntity>(){}; 
		Request<CRecordAnswerEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);		
	}
	
	/**
	 * 工作-查询记录详情
	 */
	@Override
	public void record2answer(boolean isMsg,CRecordAnswer record, RequestListener<CRecordAnswerEntity> mListener) {
		// Both record2answer overloads parse into CRecordAnswerEntity and share tag 23. isMsg only
		// changes what putAnswer writes into the body.
		HttpRequest<CRecordAnswerEntity> httpRequest = new HttpRequest<CRecordAnswerEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_answer_details?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAnswer(record,isMsg);
		TypeToken<CRecordAnswerEntity> typeToken = new TypeToken<CRecordAnswerEntity>(){}; 
		Request<CRecordAnswerEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);		
	}
	
	/**
	 * 工作-个人数据统计
	 */
	@Override
	public void record2userreport(CRecordUserReport record, RequestListener<CRecordUserReportEntity> mListener) {
		// Personal and team reports send the same putUserReport body. The endpoint decides which
		// report comes back.
		HttpRequest<CRecordUserReportEntity> httpRequest = new HttpRequest<CRecordUserReportEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_user_report?";
		Map<String, String> params = CNoteHttpPost.getInstance().putUserReport(record);
		TypeToken<CRecordUserReportEntity> typeToken = new TypeToken<CRecordUserReportEntity>(){}; 
		Request<CRecordUserReportEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);		
	}
	
	/**
	 * 工作-团队数据统计
	 */
	@Override
	public void record2teamreport(CRecordUserReport record, RequestListener<CRecordUserReportEntity> mListener) {
		// Same body, reply type and tag as record2userreport; only the team report endpoint
		// differs.
		HttpRequest<CRecordUserReportEntity> httpRequest = new HttpRequest<CRecordUserReportEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_team_report?";
		Map<String, String> params = CNoteHttpPost.getInstance().putUserReport(record);
		TypeToken<CRecordUserReportEntity> typeToken = new TypeToken<CRecordUserReportEntity>(){}; 
		Request<CRecordUserReportEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);		
	}

	/**
	 * 工作-个人答案详情（主页面）
	 */
	@Override
	public void record2answermembers(CRecordAnswerMembers record, 
			RequestListener<CRecordAnswerMembersEntity> mListener) {
		// Answer details for the main page. The contact variant below posts the same
		// putAnswerMembers body to a different endpoint.
		HttpRequest<CRecordAnswerMembersEntity> httpRequest = new HttpRequest<CRecordAnswerMembersEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_report_details?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAnswerMembers(record);
		TypeToken<CRecordAnswerMembersEntity> typeToken = new TypeToken<CRecordAnswerMembersEntity>(){}; 
		Request<CRecordAnswerMembersEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);		
	}

	/**
	 * 工作-个人答案详情（联系人）
	 */
	@Override
	public void record2answermemberscontact(CRecordAnswerMembers record, RequestListener<CRecordAnswerMembersEntity> mListener) {
		// Identical to record2answermembers except for the endpoint. Both parse into
		// CRecordAnswerMembersEntity with tag 23.
		HttpRequest<CRecordAnswerMembersEntity> httpRequest = new HttpRequest<CRecordAnswerMembersEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_contact_report_details?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAnswerMembers(record);
		TypeToken<CRecordAnswerMembersEntity> typeToken = new TypeToken<CRecordAnswerMembersEntity>(){}; 
		Request<CRecordAnswerMembersEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(23);
		HttpManager.getInstance().getRequestQueue().add(request);		
	}
	
	/**
	 * 团队-已读
	 */
	@Override
	public void message2read(String dateType, String message_id, RequestListener<BaseEntity> mListener) {
		// Marks message_id as read. dateType is passed first to putRead, and message2count reuses
		// the same builder.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/setiRead_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRead(dateType,message_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-工具未读信息
	 */
	@Override
	public void message2count(RequestListener<CMessageCountEntity> mListener) {
		// Calls putRead with two empty strings to get the unread counts. It uses tag 6, not the
		// tag 27 of the other message calls, so cancelling 27 leaves it running.
		HttpRequest<CMessageCountEntity> httpRequest = new HttpRequest<CMessageCountEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getUserMsgIsRead_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRead("","");
		TypeToken<CMessageCountEntity> typeToken = new TypeToken<CMessageCountEntity>(){};
		Request<CMessageCountEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(6);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-删除消息
	 */
	@Override
	public void message2delete(String message_id, RequestListener<BaseEntity> mListener) {
		// Deletes one message through putDelete. It uses tag 27, like message2read.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delMsg?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDelete(message_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}

	/**
	 *  工作-根据表单ID获取成员列表
	 */
	@Override
	public void template2authlist(String team_id, String template_id, RequestListener<CTeamAuthEntity> mListener) {
		// Lists the members allowed on a template, sending the team and template ids with a null
		// third value to putTemplate.
		HttpRequest<CTeamAuthEntity> httpRequest = new HttpRequest<CTeamAuthEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_team_member_by_template?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplate(team_id,template_id,null);
		TypeToken<CTeamAuthEntity> typeToken = new TypeToken<CTeamAuthEntity>(){};
		Request<CTeamAuthEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 团队-获取成员信息
	 */
	@Override
	public void member2detail(String team_id, String member_id, RequestListener<CStructureADDEntity> mListener) {
		// Fetches one member's details, the only team call that fills putTeamMember's second slot
		// with a real member id.
		HttpRequest<CStructureADDEntity> httpRequest = new HttpRequest<CStructureADDEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getTeamMemberInfo_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamMember(team_id,member_id);
		TypeToken<CStructureADDEntity> typeToken = new TypeToken<CStructureADDEntity>(){};
		Request<CStructureADDEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}

	/**
	 * 团队-编辑成员信息
	 */
	@Override
	public void member2edit(String team_id, CStructureInfo.CStructureMember cStructureMember, RequestListener<CStructureADDEntity> mListener) {
		// putTeamEdit reads the editable member fields from cStructureMember. The updated team
		// structure comes back as CStructureADDEntity.
		HttpRequest<CStructureADDEntity> httpRequest = new HttpRequest<CStructureADDEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/editteammember_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamEdit(team_id,cStructureMember);
		TypeToken<CStructureADDEntity> typeToken = new TypeToken<CStructureADDEntity>(){};
		Request<CStructureADDEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 工作-根据用户ID获取表单列表
	 */
	@Override
	public void member2template(String team_id, String user_id, RequestListener<CWorkEntity> mListener) {
		// Lists the templates linked to user_id inside team_id. The reply uses the same
		// CWorkEntity as work2template.
		HttpRequest<CWorkEntity> httpRequest = new HttpRequest<CWorkEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_user_related_templates?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplateList(team_id,user_id);
		TypeToken<CWorkEntity> typeToken = new TypeToken<CWorkEntity>(){}; 
		Request<CWorkEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 分组详情
	 */
	@Override
	public void group2detail(String group_id, RequestListener<GroupInfoEntity> mListener) {
		// Loads a group's notes by id through putGroupInfo, the builder share2cancel also uses.
		HttpRequest<GroupInfoEntity> httpRequest = new HttpRequest<GroupInfoEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getGroupNotes?";
		Map<String, String> params = CNoteHttpPost.getInstance().putGroupInfo(group_id);
		TypeToken<GroupInfoEntity> typeToken = new TypeToken<GroupInfoEntity>(){};
		Request<GroupInfoEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 联系人关联设置/解除
	 */
	@Override
	public void customer2relation(String customerid, String relationid, boolean isAdd, RequestListener<CCustomerRelationEntity> mListener) {
		// isAdd picks between setting and removing the link between two customers. The body from
		// putRelation is the same in both cases.
		HttpRequest<CCustomerRelationEntity> httpRequest = new HttpRequest<CCustomerRelationEntity>(mListener);
		String url;
		if(isAdd){
			url = "http://203.0.113.10:8008/ws/jx/setCustomerRelation?";
		}else{
			url = "http://203.0.113.10:8008/ws/jx/removeCustomerRelation?";
		}
		Map<String, String> params = CNoteHttpPost.getInstance().putRelation(customerid,relationid);
		TypeToken<CCustomerRelationEntity> typeToken = new TypeToken<CCustomerRelationEntity>(){};
		Request<CCustomerRelationEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-添加评论
	 */
	@Override
	public void record2wordsadd(CRecordWordEntity.CRecordWord cRecordWord, RequestListener<CMessageCountEntity> mListener) {
		// Posts a comment built from CRecordWord. The reply is parsed as CMessageCountEntity, the
		// same type message2count returns.
		HttpRequest<CMessageCountEntity> httpRequest = new HttpRequest<CMessageCountEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/add_comment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRecordWord(cRecordWord);
		TypeToken<CMessageCountEntity> typeToken = new TypeToken<CMessageCountEntity>(){}; 
		Request<CMessageCountEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-评论列表
	 */
	@Override
	public void record2wordslist(String answer_id, RequestListener<CRecordWordEntity> mListener) {
		// The two-argument putRecordWord is called with answer_id and null here, but with
		// sender_id and comment_id in record2wordsdel. What the first slot means depends on the
		// endpoint.
		HttpRequest<CRecordWordEntity> httpRequest = new HttpRequest<CRecordWordEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_comment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRecordWord(answer_id,null);
		TypeToken<CRecordWordEntity> typeToken = new TypeToken<CRecordWordEntity>(){}; 
		Request<CRecordWordEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 工作-删除评论
	 */
	@Override
	public void record2wordsdel(String sender_id, String comment_id, RequestListener<BaseEntity> mListener) {
		// Deletes a comment with the same builder as the comment list. Tag 6 is shared with
		// message2count and work2team.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/del_comment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putRecordWord(sender_id,comment_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){}; 
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(6);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 底部栏校验码检查
	 */
	@Override
	public void check2bottombar(String code, RequestListener<BaseEntity> mListener) {
		// Sends the code through putCheck. user2config also uses this builder, with an empty
		// string.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/check_bottom_code?";
		Map<String, String> params = CNoteHttpPost.getInstance().putCheck(code);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){}; 
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  订单-获取订单
	 */
	@Override
	public void pay2getorder(PayInfo payInfo ,RequestListener<PayInfoEntity> mListener) {
		// Builds the order request from PayInfo through putPay. The reply is parsed as
		// PayInfoEntity, the one reply type here that comes from the pay package.
		HttpRequest<PayInfoEntity> httpRequest = new HttpRequest<PayInfoEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/charge?";
		Map<String, String> params = CNoteHttpPost.getInstance().putPay(payInfo);
		TypeToken<PayInfoEntity> typeToken = new TypeToken<PayInfoEntity>(){}; 
		Request<PayInfoEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 订单-状态查询
	 */
	@Override
	public void pay2checkstatu(String order_no ,RequestListener<BaseEntity> mListener) {
		// Checks one order by order_no. The reply is only a BaseEntity, so any status detail must
		// be read from it by the listener.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/checkcharge?";
		Map<String, String> params = CNoteHttpPost.getInstance().putPayCheck(order_no);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){}; 
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 用户配置
	 */
	@Override
	public void user2config(RequestListener<UserConfigEntity> mListener) {
		// Gets the user configuration by reusing putCheck with an empty string, so the body holds
		// only what that builder adds.
		HttpRequest<UserConfigEntity> httpRequest = new HttpRequest<UserConfigEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getUserConfig?";
		Map<String, String> params = CNoteHttpPost.getInstance().putCheck("");
		TypeToken<UserConfigEntity> typeToken = new TypeToken<UserConfigEntity>(){}; 
		Request<UserConfigEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 微信-获取openid
	 */
	@Override
	public void watch2openid(String code, RequestListener<WatchEntity> mListener) {
		// The URL, with the code inside it, comes entirely from ShareWXUtils. The request is a GET
		// with null parameters, so nothing is sent in a body.
		HttpRequest<WatchEntity> httpRequest = new HttpRequest<WatchEntity>(mListener);
		String url = ShareWXUtils.getInstance().accessTokenUrl(code);
		TypeToken<WatchEntity> typeToken = new TypeToken<WatchEntity>(){}; 
		// createGsonRequestByGet is used here instead of the POST factory used by every server
		// call in this class.
		Request<WatchEntity> request = httpRequest.createGsonRequestByGet(url, null, null, typeToken);
		request.setTag(27);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 微信-获取用户信息
	 */
	@Override
	public void watch2userinfo(String accessToken,String openid, RequestListener<WatchUserEntity> mListener) {
		HttpRequest<WatchUserEntity> httpRequest = new HttpRequest<WatchUserEntity>(mListener);
		// Also a GET request: the access token and openid are placed in the URL by ShareWXUtils,
		// usually from the replies to watch2openid.
		String url = ShareWXUtils.getInstance().userinfoUrl(accessToken,openid);
		TypeToken<WatchUserEntity> typeToken = new TypeToken<WatchUserEntity>(){}; 
		Request<WatchUserEntity> request = httpRequest.createGsonRequestByGet(url, null, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 微信-登录
	 */
	@Override
	public void watch2login(WatchUserEntity entity,RequestListener<CUserEntity> mListener) {
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		// Logs in with the profile in entity. An empty account string is passed to putWatch,
		// whereas watch2bind fills that slot.
		String url = "http://203.0.113.10:8008/ws/jx/wxlogin?";
		Map<String, String> params = CNoteHttpPost.getInstance().putWatch(entity,"");
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){}; 
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 微信-绑定账号登陆
	 */
	@Override
	public void watch2bind(WatchUserEntity entity, String account,
			RequestListener<CUserEntity> mListener) {
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		// Same builder as watch2login, but with the account to bind and a different endpoint. Both
		// return a CUserEntity.
		String url = "http://203.0.113.10:8008/ws/jx/bindwx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putWatch(entity,account);
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){}; 
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * OCR-文字识别
	 */
	@Override
	public void ocr2commonpic(final COcrImageEntity<COcrImageEntity.OcrItemList> imageEntity,
			final RequestListener<COcrImageEntity<COcrImageEntity.OcrItemList>> mListener) {
		// The HttpRequest is created before the parameters exist and is captured by the callback
		// below, so the listener is attached even though sending is delayed.
		HttpRequest<COcrImageEntity<COcrImageEntity.OcrItemList>> httpRequest = new HttpRequest<COcrImageEntity<COcrImageEntity.OcrItemList>>(mListener);
		// getFlag() of 1 selects the first external OCR endpoint; any other value selects the
		// general one.
		String url = imageEntity.getFlag() == 1 ? 
				"https://api.ai.qq.com/fcgi-bin/ocr/ocr_bcocr" : "https://api.ai.qq.com/fcgi-bin/ocr/ocr_generalocr";
		// The parameters are produced asynchronously by imageEntity.params. The request is only
		// built and queued inside onResponseSuccess, so cancelling tag 7 before that point cannot
		// stop it.
		imageEntity.params(new INotesCallback<Map<String,String>>() {
			@Override
			public void onResponseSuccess(Map<String, String> entity) {
				// The nested generic COcrImageEntity<OcrItemList> needs this TypeToken so Gson
				// parses the items into OcrItemList instead of untyped maps.
				TypeToken<COcrImageEntity<COcrImageEntity.OcrItemList>> typeToken = new TypeToken<COcrImageEntity<COcrImageEntity.OcrItemList>>(){}; 
				// The parameter map given to the callback is posted as is, and the url chosen
				// above is the request URL.
				Request<COcrImageEntity<COcrImageEntity.OcrItemList>> request = httpRequest.createGsonRequestByPost(url,entity,null,typeToken);
				request.setTag(7);
				HttpManager.getInstance().getRequestQueue().add(request);
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {

			}
		});
	}

	/**
	 * 速记笔记-转文字
	 */
	@Override
	public void audio2words(String record_id, RequestListener<NotesUpdateEntity> mListener) {
		// Converts a note's audio to text. The record id goes in through putDelRecord, the builder
		// the delete calls use.
		HttpRequest<NotesUpdateEntity> httpRequest = new HttpRequest<NotesUpdateEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/audioToText?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDelRecord(record_id);
		TypeToken<NotesUpdateEntity> typeToken = new TypeToken<NotesUpdateEntity>(){};
		Request<NotesUpdateEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 *  速记笔记-评论列表
	 */
	@Override
	public void suji2comment(String group_id,String page,String pageSize,
			RequestListener<CCommentInfoEntity> mListener) {
		// page and pageSize are strings here, not ints as in signinList, and are passed through
		// putComment with the group id.
		HttpRequest<CCommentInfoEntity> httpRequest = new HttpRequest<CCommentInfoEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getcommentlist?";
		Map<String, String> params = CNoteHttpPost.getInstance().putComment(group_id,page,pageSize);
		TypeToken<CCommentInfoEntity> typeToken = new TypeToken<CCommentInfoEntity>(){};
		Request<CCommentInfoEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  速记笔记-评论添加
	 */
	@Override
	public void suji2addcomment(String recordId, String content, RequestListener<NotesUpdateEntity> mListener) {
		// Adds a comment to recordId. The reply is parsed as NotesUpdateEntity, the same type
		// addEditNotes returns.
		HttpRequest<NotesUpdateEntity> httpRequest = new HttpRequest<NotesUpdateEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addComment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAddComment(recordId,content);
		TypeToken<NotesUpdateEntity> typeToken = new TypeToken<NotesUpdateEntity>(){};
		Request<NotesUpdateEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  速记笔记-发布/隐藏评论
	 */
	@Override
	public void suji2publishcomment(String comment_id, String publish, RequestListener<BaseEntity> mListener) {
		// The publish string decides whether the comment is shown or hidden. It is passed on
		// unchanged by putPublishComment.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/publishcomment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putPublishComment(comment_id,publish);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  速记笔记-删除评论
	 */
	@Override
	public void suji2deletecomment(String comment_id, RequestListener<BaseEntity> mListener) {
		// Deletes a note comment through putDeleteComment. This differs from record2wordsdel,
		// which removes comments on work records.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/delcomment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putDeleteComment(comment_id);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  速记笔记-回复评论
	 */
	@Override
	public void suji2reply(String comment_id, String content, RequestListener<BaseEntity> mListener) {
		// Replies to comment_id using putAddReply. Like the other comment calls here it uses tag
		// 7.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/replytocomment?";
		Map<String, String> params = CNoteHttpPost.getInstance().putAddReply(comment_id,content);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  团队-成员个数
	 */
	@Override
	public void team2membernum(String team_id, RequestListener<CTeamMemberNumEntity> mListener) {
		// Counts a team's members. An empty string fills putTeamMember's member slot, while other
		// team calls pass null there.
		HttpRequest<CTeamMemberNumEntity> httpRequest = new HttpRequest<CTeamMemberNumEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getMebmerNum_jx?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTeamMember(team_id,"");
		TypeToken<CTeamMemberNumEntity> typeToken = new TypeToken<CTeamMemberNumEntity>(){};
		Request<CTeamMemberNumEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 *  工作-合签
	 */
	@Override
	public void report2verifyauth(String team_id, String template_id, String flag, RequestListener<BaseEntity> mListener) {
		// flag is passed through with the team and template ids by putTemplateAuth.
		HttpRequest<BaseEntity> httpRequest = new HttpRequest<BaseEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/template_setting_authenticator?";
		Map<String, String> params = CNoteHttpPost.getInstance().putTemplateAuth(team_id,template_id,flag);
		TypeToken<BaseEntity> typeToken = new TypeToken<BaseEntity>(){};
		Request<BaseEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 *  工作-根据问题查询用户列表
	 */
	@Override
	public void report2answermembers(String team_id, String template_id, String question, RequestListener<CReportMembersEntity> mListener) {
		HttpRequest<CReportMembersEntity> httpRequest = new HttpRequest<CReportMembersEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/team_statistics/query_user_of_the_answer?";
		// The three-argument putAnswerMembers overload sends team, template and question. The
		// reply is a CReportMembersEntity list, not the record-based details.
		Map<String, String> params = CNoteHttpPost.getInstance().putAnswerMembers(team_id,template_id,question);
		TypeToken<CReportMembersEntity> typeToken = new TypeToken<CReportMembersEntity>(){};
		Request<CReportMembersEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 *  工作-团队共享
	 */
	@Override
	public void report2calendarshare(String teamID, String templateID, String question, String type, RequestListener<ShareHistoryEntity> mListener) {
		HttpRequest<ShareHistoryEntity> httpRequest = new HttpRequest<ShareHistoryEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/setTeamShareHistory?";
		// Sends the team, template, question and type through putCalendarShare. The reply type
		// matches shareHistory, though this call uses tag 7 instead of 10.
		Map<String, String> params = CNoteHttpPost.getInstance().putCalendarShare(teamID,templateID,question,type);
		TypeToken<ShareHistoryEntity> typeToken = new TypeToken<ShareHistoryEntity>(){};
		Request<ShareHistoryEntity> mRequest = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		mRequest.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(mRequest);
	}
	
	/**
	 * 日记本添加
	 */
	@Override
	public void group2add(CIncSyncGroups.CGroupsInfo cGroupsInfo,RequestListener<GroupEditEntity> mListener) {
		HttpRequest<GroupEditEntity> httpRequest = new HttpRequest<GroupEditEntity>(mListener);
		// Creates a group on the same endpoint as editGroups, building the body from CGroupsInfo
		// through putNotes. It uses tag 7, not editGroups' tag 8.
		String url = "http://203.0.113.10:8008/ws/jx/editNotesGroup?";
		Map<String, String> params = CNoteHttpPost.getInstance().putNotes(cGroupsInfo);
		TypeToken<GroupEditEntity> typeToken = new TypeToken<GroupEditEntity>(){};
		Request<GroupEditEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 协同笔记
	 */
	@Override
	public void notes2cooperate(String cooperate_groupid,RequestListener<CUserEntity> mListener) {
		HttpRequest<CUserEntity> httpRequest = new HttpRequest<CUserEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getCooperateInfo?";
		// Uses the String overload of putNotes with the cooperation group id, and parses the reply
		// as CUserEntity.
		Map<String, String> params = CNoteHttpPost.getInstance().putNotes(cooperate_groupid);
		TypeToken<CUserEntity> typeToken = new TypeToken<CUserEntity>(){};
		Request<CUserEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 小程序列表
	 */
	@Override
	public void note2getminiapps(RequestListener<CMiniProgramListEntity> mListener) {
		HttpRequest<CMiniProgramListEntity> httpRequest = new HttpRequest<CMiniProgramListEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/getMiniAppsList?";
		// putMiniapps takes no arguments, so the list request carries only the builder's base
		// fields.
		Map<String, String> params = CNoteHttpPost.getInstance().putMiniapps();
		TypeToken<CMiniProgramListEntity> typeToken = new TypeToken<CMiniProgramListEntity>(){};
		Request<CMiniProgramListEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 添加小程序
	 */
	@Override
	public void note2addminiapp(String appid, String group_id,RequestListener<CMiniProgramEntity> mListener) {
		HttpRequest<CMiniProgramEntity> httpRequest = new HttpRequest<CMiniProgramEntity>(mListener);
		String url = "http://203.0.113.10:8008/ws/jx/addMiniAppsGroup?";
		// Links appid to group_id through putMiniapp. The reply is a single CMiniProgramEntity,
		// not the list type.
		Map<String, String> params = CNoteHttpPost.getInstance().putMiniapp(appid, group_id);
		TypeToken<CMiniProgramEntity> typeToken = new TypeToken<CMiniProgramEntity>(){};
		Request<CMiniProgramEntity> request = httpRequest.createGsonRequestByPost(url, params, null, typeToken);
		request.setTag(7);
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	
}
