/*
 * Wraps each server endpoint behind one method that takes a caller callback, hands the shared
 * request DAO an anonymous listener, and turns the raw response entity into the object the caller
 * receives. Most listeners follow the same order: pass the response's sync token to
 * onSendBoardcastToLogin, send an exact "0" success code back through their own onRequestFailure,
 * and otherwise deliver the payload. A null callback is allowed everywhere, and the request is
 * still sent. Some methods also write state that other code reads: SharedUtils preference keys and
 * image URLs on the CNoteHttpPost singleton. The login, registration, verification, version, ocr
 * and watch methods skip the token check, and some use other success rules.
 */
package melnodex.thridpart.notes;

import android.content.Intent;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.libs.alpush.ALPushManager;
import melnodex.libs.pay.PayInfo;
import melnodex.libs.pay.PayInfoEntity;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CCheckVersion;
import melnodex.thridpart.notes.bean.CCommentInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.notes.bean.CMiniProgramEntity;
import melnodex.thridpart.notes.bean.CMiniProgramInfo;
import melnodex.thridpart.notes.bean.CMiniProgramListEntity;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureMember;
import melnodex.thridpart.notes.bean.CStructureRequest;
import melnodex.thridpart.notes.bean.CTeamMemberNum;
import melnodex.thridpart.notes.bean.CTeamMsgInfo;
import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.bean.CUserIcsInfo;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.bean.UserConfigEntity;
import melnodex.thridpart.notes.bean.UserConfigEntity.UserConfig;
import melnodex.thridpart.notes.callback.IActionTagsCallback;
import melnodex.thridpart.notes.callback.IContactsCallback;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.callback.IUserCallback;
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
import melnodex.thridpart.notes.entity.CMessageCountEntity.CMessageCount;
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
import melnodex.thridpart.notes.entity.CWorkTempEntity.CWorkTemp;
import melnodex.thridpart.notes.entity.CheckVersionEntity;
import melnodex.thridpart.notes.entity.GroupEditEntity;
import melnodex.thridpart.notes.entity.GroupInfoEntity;
import melnodex.thridpart.notes.entity.IncSyncDataEntity;
import melnodex.thridpart.notes.entity.NotesUpdateEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareHistory;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareRequest;
import melnodex.thridpart.notes.entity.VerifyCodeEntity;
import melnodex.thridpart.notes.entity.WatchEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.notes.http.IHttpRequestDao;
import melnodex.thridpart.notes.http.IHttpRequestImpl;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.BaseEntity;
import melnodex.thridpart.volley.HttpRequest;
import melnodex.thridpart.volley.HttpRequest.RequestListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.Collections;
import java.util.List;

/**
 * Holds no per-request state of its own; every public method is independent, so calls can be
 * issued in any order. The only state shared across calls lives in the SharedUtils and
 * CNoteHttpPost singletons touched below.
 */
public class CNotesNetwork {

	/**
	 * Each CNotesNetwork instance builds its own IHttpRequestImpl at construction, and every
	 * endpoint method delegates the actual HTTP call to this object.
	 */
	private IHttpRequestDao mHttpRequestDao = new IHttpRequestImpl();

	/**
	 * 是否发送登录超时广播
	 * 
	 * @param sync_token
	 */
	private void onSendBoardcastToLogin(String sync_token) {
		// A null or empty token is ignored, so responses that carry no sync token can never
		// trigger the logout broadcast below.
		if (StringUtils.getInstance().isEmpty(sync_token) == false) {
			// Only a non-empty token that CNoteHttpPost does not accept leads to logout; an
			// accepted token leaves stored credentials untouched.
			if (CNoteHttpPost.getInstance().checkSyncToken(sync_token) == false) {
				// Both stored keys are cleared before the broadcast is sent, so any receiver that
				// reads these preferences while handling the intent already sees empty values.
				SharedUtils.getInstance().putString("app_account", "");
				SharedUtils.getInstance().putString("app_userid", "");

				// The action string is the only link to whatever receiver handles it; a receiver
				// registered for a different string would never see this logout signal.
				Intent intent = new Intent(
						"melnodex.libs.activity.action.BOARDCAST_SYNCTOKEN");

				// Sent through the application context, so the broadcast goes out even when no
				// activity is in front.
				BaseApplication.getContext().sendBroadcast(intent);
			}
		}
	}

	/**
	 * 上传操作日志
	 * 
	 * @param opcategory
	 * @param remark
	 */
	public void sendUserLog(String opcategory, String remark) {

		// The listener's methods are empty: the result is discarded, failures are silent, and the
		// sync token is not checked for this call.
		mHttpRequestDao.sendUserLog(opcategory, remark,
				new HttpRequest.RequestListener<BaseEntity>() {

					@Override
					public void onRequestSuccess(BaseEntity response) {
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
					}
				});
	}

	/**
	 * 增量数据同步
	 * 
	 * @param type
	 * @param systime
	 * @param tcallback
	 */
	public void incSyncData(String type, String systime,
			final INotesCallback<CIncSyncData> tcallback) {
		// Captured before the request is queued so the logged figure covers the full round trip,
		// not just response handling.
		final long http_time = System.currentTimeMillis();

		mHttpRequestDao.incSyncData(type, systime,
				new HttpRequest.RequestListener<IncSyncDataEntity>() {

					@Override
					public void onRequestSuccess(IncSyncDataEntity response) {

						// Elapsed milliseconds: a request started at 1000 with a response at 1350
						// logs 350.
						LogUtils.i("incSyncData http time: "
								+ (System.currentTimeMillis() - http_time));

						// The token check comes before the success check, so even a response the
						// server marks as failed can log the user out.
						onSendBoardcastToLogin(response.getSynctoken());

						// Only the exact string "0" is a failure; null, "1" or any other code such
						// as "2" falls through to the success branch.
						if ("0".equals(response.getSuccess())) {
							// Calls this same listener's onRequestFailure, so server rejections
							// and transport errors reach the caller through one path with a
							// JiXinEntity.
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							// The callback may be null; the request has still been made and the
							// token still checked.
							if (tcallback != null) {
								// The whole response entity is wrapped in CIncSyncData rather than
								// extracting one field, so the caller receives everything the sync
								// returned.
								tcallback
										.onResponseSuccess(new CIncSyncData(
												response));
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 同步分页数据
	 * 
	 * @param type
	 * @param systime
	 * @param page
	 * @param tcallback
	 */
	public void incSyncData(String type, String systime, String page,
			final INotesCallback<CIncSyncData> tcallback) {

		// Paged variant: same flow as the two-argument overload, with the page string passed
		// through to the DAO unchanged.
		final long http_time = System.currentTimeMillis();

		mHttpRequestDao.incSyncData(type, systime, page,
				new HttpRequest.RequestListener<IncSyncDataEntity>() {

					@Override
					public void onRequestSuccess(IncSyncDataEntity response) {

						LogUtils.i("incSyncData http time: "
								+ (System.currentTimeMillis() - http_time));

						// As in the unpaged overload, a rejected token clears credentials even if
						// this page then reports failure.
						onSendBoardcastToLogin(response.getSynctoken());

						// An exact "0" turns into a failure; anything else, including a missing
						// code, delivers the page.
						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback
										.onResponseSuccess(new CIncSyncData(
												response));
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 检测版本更新
	 * 
	 * @param package_name
	 * @param tcallback
	 */
	public void checkVersion(String package_name,
			final INotesCallback<CCheckVersion> tcallback) {

		// Version checks do not call onSendBoardcastToLogin, so a stale token here never forces
		// logout.
		mHttpRequestDao.checkVersion(package_name,
				new HttpRequest.RequestListener<CheckVersionEntity>() {

					@Override
					public void onRequestSuccess(CheckVersionEntity response) {
						// An exact "0" is rerouted to failure with the server message; every other
						// code delivers the data.
						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								// Only the data part of the response reaches the caller, not the
								// surrounding entity.
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	};

	/**
	 * 登录接口
	 * 
	 * @param account
	 * @param password
	 * @param third_info
	 * @param loginCallback
	 */
	public void login(String account, String password, String third_info,
			final ILoginCallback<CLoginResult> loginCallback) {

		// Login does not run the sync-token check, since a logout broadcast during login would act
		// on credentials that are being replaced.
		mHttpRequestDao.login(account, password, third_info,
				new HttpRequest.RequestListener<CUserEntity>() {

					@Override
					public void onRequestSuccess(CUserEntity response) {

						// Uses the usual rule: exactly "0" fails, any other code counts as a
						// successful login.
						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							// Any exception while reading the bottom bar, for example when the
							// response has no type list, is swallowed so the login still succeeds
							// and the previously stored value stays in place.
							try {
								String bottom_bar = response.getTypelist()
										.getBottom_bar();

								// Written to preferences before the callback runs, so code
								// triggered by onLoginSuccess can already read the new bottom bar
								// value.
								SharedUtils.getInstance().putString(
										"app_bottombar", bottom_bar);
							} catch (Exception e) {
							}

							if (loginCallback != null) {
								// CLoginResult is built from the full user entity.
								loginCallback.onLoginSuccess(new CLoginResult(
										response));
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						// Transport errors and "0" responses both end here as onLoginFailure.
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 检查用户是否已存在
	 * 
	 * @param account
	 * @param loginCallback
	 */
	public void verify(String account, final ILoginCallback<String> loginCallback) {

		// Every reply the server sends is treated as success here; only transport errors reach
		// onLoginFailure.
		mHttpRequestDao.verify(account,
				new HttpRequest.RequestListener<VerifyCodeEntity>() {
					@Override
					public void onRequestSuccess(VerifyCodeEntity response) {
						if (loginCallback != null) {

							// Only the exact code "1" means the account exists; "0", null or any
							// other code counts as not existing.
							boolean has_exist = "1".equals(response
									.getSuccess());

							// The caller tells the cases apart by the argument: the user id when
							// the account exists, null otherwise.
							loginCallback.onLoginSuccess(has_exist ? response
									.getUserid() : null);
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 获取验证码
	 * 
	 * @param account
	 * @param loginCallback
	 */
	public void getCode(String account,
			final ILoginCallback<String> loginCallback) {

		// Verification codes use a positive check, unlike most methods in this class.
		mHttpRequestDao.getCode(account,
				new HttpRequest.RequestListener<VerifyCodeEntity>() {

					@Override
					public void onRequestSuccess(VerifyCodeEntity response) {

						// Anything other than exactly "1", including null or "2", is a failure; a
						// code of "2" would count as success under the usual "0" rule.
						if ("1".equals(response.getSuccess()) == false) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (loginCallback != null) {
								// The verification code from the response is passed to the caller
								// as the success value.
								loginCallback.onLoginSuccess(response
										.getVerifyCode());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 注册接口
	 * 
	 * @param account
	 * @param password
	 * @param verify
	 * @param loginCallback
	 */
	public void regist(String account, String password, String verify,
			final ILoginCallback<CLoginResult> loginCallback) {

		// Registration skips the token check and, like getCode, accepts only the exact code "1".
		mHttpRequestDao.regist(account, password, verify,
				new HttpRequest.RequestListener<CUserEntity>() {
					@Override
					public void onRequestSuccess(CUserEntity response) {
						// A missing or unexpected code fails here rather than being treated as
						// success.
						if ("1".equals(response.getSuccess()) == false) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (loginCallback != null) {
								// The new account's entity is wrapped the same way as in login,
								// but no bottom bar is stored.
								loginCallback.onLoginSuccess(new CLoginResult(
										response));
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userid
	 * @param loginCallback
	 */
	public void userinfo(String userid,
			final ILoginCallback<CLoginResult> loginCallback) {

		// User info lookups skip the token check, so an invalid token cannot clear stored
		// credentials through this call.
		mHttpRequestDao.userinfo(userid,
				new HttpRequest.RequestListener<CUserEntity>() {

					@Override
					public void onRequestSuccess(CUserEntity response) {

						// Exactly "0" fails; other codes deliver a CLoginResult.
						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (loginCallback != null) {
								loginCallback.onLoginSuccess(new CLoginResult(
										response));
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 编辑用户信息
	 * 
	 * @param userInfo
	 * @param loginCallback
	 */
	public void edituser(CUserInfo userInfo,
			final ILoginCallback<CLoginResult> loginCallback) {

		// Unlike login, regist and userinfo, editing the user runs the token check first.
		mHttpRequestDao.edituser(userInfo,
				new HttpRequest.RequestListener<CUserEntity>() {
					@Override
					public void onRequestSuccess(CUserEntity response) {

						// A rejected token clears stored credentials and broadcasts logout even if
						// the edit itself then succeeds.
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (loginCallback != null) {
								loginCallback.onLoginSuccess(new CLoginResult(
										response));
							}
						}

					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 重设密码接口
	 * 
	 * @param account
	 * @param new_password
	 * @param loginCallback
	 */
	public void resetpassword(String account, String new_password,
			final ILoginCallback<CLoginResult> loginCallback) {

		// Password reset skips the token check and uses the "0" failure rule.
		mHttpRequestDao.resetpassword(account, new_password,
				new HttpRequest.RequestListener<CUserEntity>() {

					@Override
					public void onRequestSuccess(CUserEntity response) {

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (loginCallback != null) {
								loginCallback.onLoginSuccess(new CLoginResult(
										response));
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (loginCallback != null) {
							loginCallback.onLoginFailure(entity);
						}
					}

				});
	}

	/**
	 * 增加/编辑 随记
	 * 
	 * @param notesInfo
	 *            (随记对象)
	 * @param tcallback
	 */
	public void addEditNotes(CNotesInfo notesInfo,
			final INotesCallback<CNotesUpdate> tcallback) {

		// Note creation and edit share one endpoint; the result merges several response parts into
		// one CNotesUpdate.
		mHttpRequestDao.addEditNotes(notesInfo,
				new HttpRequest.RequestListener<NotesUpdateEntity>() {
					@Override
					public void onRequestSuccess(NotesUpdateEntity response) {

						// The token is checked before the success code, as in the other note and
						// team calls.
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							// The update object is assembled even when the callback is null,
							// though it is only delivered when one exists.
							CNotesUpdate notesUpdate = new CNotesUpdate();

							// The server time is carried along so the caller receives it with the
							// note.
							notesUpdate.setSystime(response.getSystime());

							// 分组对象
							notesUpdate.setGroupsInfo(response.getGroup());

							// 随记对象
							List<CNotesInfo> list = response.getList();

							// Only the first list element is used, and the rest are ignored; a
							// null or empty list leaves the note unset unless data is present.
							if (list != null && list.size() > 0) {
								notesUpdate.setNotesInfo(list.get(0));
							}

							// data 存在时优先使用
							CNotesInfo tempNotes = response.getData();

							// A non-null data object overrides the list element: with list [A, B]
							// and data C, the caller receives C.
							if (tempNotes != null) {
								notesUpdate.setNotesInfo(tempNotes);
							}

							// 提醒对象
							notesUpdate.setRemindInfo(response.getRemind());

							// Group, note and remind objects may each be null; the callback
							// receives whatever the server included.
							if (tcallback != null) {
								tcallback.onResponseSuccess(notesUpdate);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 标签管理 -- 提交标签并返回分组(沿用本地分组的本地字段)
	 * 
	 * @param pkGroupsInfo
	 * @param action_tags
	 * @param tcallback
	 */
	public void actionTagsADD(final CGroupsInfo pkGroupsInfo,
			CActionTagsList action_tags,
			final INotesCallback<CGroupsInfo> tcallback) {
		// Sends the tags and returns the server's group after grafting on the local fields of the
		// group the caller passed in.
		mHttpRequestDao
				.actionTagsADD(action_tags,
						new HttpRequest.RequestListener<ActionTagsEntity>() {

							@Override
							public void onRequestSuccess(
									ActionTagsEntity response) {

								// The token is checked before looking at the success code.
								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {

									if (tcallback != null) {

										// The server group comes from the response data and must
										// be non-null here, since setters are called on it
										// directly.
										CGroupsInfo groupsInfo = response
												.getData();

										// The local id is taken from pkGroupsInfo, so the caller's
										// local record identity carries over; pkGroupsInfo must
										// therefore be non-null.
										groupsInfo.setLocal_id(pkGroupsInfo
												.getLocal_id());

										// Local creation time comes from the caller's copy, not
										// the server, so the local timestamps stay as they were.
										groupsInfo
												.setLocal_create_time(pkGroupsInfo
														.getLocal_create_time());
										// Local update time is likewise kept from the local group.
										groupsInfo
												.setLocal_update_time(pkGroupsInfo
														.getLocal_update_time());

										// The response's server time is stamped onto the group
										// before it is delivered.
										groupsInfo.setSystime(response
												.getSystime());

										tcallback.onResponseSuccess(groupsInfo);
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});
	}

	/**
	 * 标签管理 -- 查询标签列表
	 * 
	 * @param tcallback
	 */
	public void actionTagsList(
			final INotesCallback<List<CActionTagsList>> tcallback) {
		// Fetches the tag list and delivers it sorted.
		mHttpRequestDao
				.actionTagsList(new HttpRequest.RequestListener<ActionTagsListEntity>() {

					@Override
					public void onRequestSuccess(ActionTagsListEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {

								// The list is taken from the response and is sorted in place, so
								// the response entity ends up holding the same ordered list.
								List<CActionTagsList> list = response.getList();

								// Ordering is whatever the IActionTagsCallback comparator defines;
								// the server's order is not kept.
								Collections.sort(list,
										new IActionTagsCallback());

								tcallback.onResponseSuccess(list);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 标签管理 -- 增加标签
	 * 
	 * @param tagName
	 * @param tcallback
	 */
	public void actionTagsADD(String tagName,
			final INotesTagsCallback<CTypeList> tcallback) {
		// Tag addition reports through INotesTagsCallback's HTTP success and failure methods
		// rather than the usual INotesCallback pair.
		mHttpRequestDao
				.actionTagsADD(tagName,
						new HttpRequest.RequestListener<ActionTagsListEntity>() {

							@Override
							public void onRequestSuccess(
									ActionTagsListEntity response) {

								// The same token is checked here and again below to choose the
								// failure code.
								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {

									// 无 synctoken 时按 "1" 回传失败
									String datatime = response.getSynctoken();

									// A null, empty or whitespace-only token (trim makes "  "
									// blank) yields code "1"; a token such as "abc" keeps the
									// server's "0".
									if (datatime == null
											|| datatime.trim().length() == 0) {
										onRequestFailure(new JiXinEntity("1",
												response.getMsg()));
									} else {
										onRequestFailure(new JiXinEntity(
												response.getSuccess(),
												response.getMsg()));
									}

								} else {
									if (tcallback != null) {

										// The returned tag list is wrapped in a fresh CTypeList as
										// its taglist.
										CTypeList typeList = new CTypeList();

										typeList.setTaglist(response.getList());

										// onResponseHttpSuccess delivers the wrapped list.
										tcallback.onResponseHttpSuccess(typeList);
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseHttpFailure(entity);
								}
							}
						});
	}

	/**
	 * 标签管理 -- 编辑标签
	 * 
	 * @param id
	 * @param tagName
	 * @param tcallback
	 */
	public void actionTagsEdit(String id, String tagName,
			final INotesTagsCallback<CTypeList> tcallback) {
		// Editing a tag follows the plain "0" rule, with no token-based change of the failure code
		// as in addition.
		mHttpRequestDao
				.actionTagsEdit(id, tagName,
						new HttpRequest.RequestListener<ActionTagsListEntity>() {

							@Override
							public void onRequestSuccess(
									ActionTagsListEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {

										// As with addition, the full tag list from the response is
										// wrapped in a new CTypeList.
										CTypeList typeList = new CTypeList();

										typeList.setTaglist(response.getList());

										tcallback.onResponseHttpSuccess(typeList);
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseHttpFailure(entity);
								}
							}
						});
	}

	/**
	 * 标签管理 -- 删除标签
	 * 
	 * @param id
	 * @param tagName
	 * @param tcallback
	 */
	public void actionTagsDelete(String id, String tagName,
			final INotesTagsCallback<CTypeList> tcallback) {
		// Deletion sends both the id and the tag name to the DAO.
		mHttpRequestDao
				.actionTagsDelete(id, tagName,
						new HttpRequest.RequestListener<ActionTagsListEntity>() {

							@Override
							public void onRequestSuccess(
									ActionTagsListEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								// Exactly "0" fails; other codes deliver the updated tag list.
								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {

										CTypeList typeList = new CTypeList();

										typeList.setTaglist(response.getList());

										tcallback.onResponseHttpSuccess(typeList);
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseHttpFailure(entity);
								}
							}
						});
	}

	/**
	 * 编辑分组
	 * 
	 * @param groups_id
	 * @param groups_name
	 * @param customer_id
	 * @param type
	 * @param tcallback
	 */
	public void editGroups(String groups_id, String groups_name,
			String customer_id, String type,
			final INotesCallback<CGroupsInfo> tcallback) {

		// Group edits send id, name, customer id and type together to one endpoint.
		mHttpRequestDao
				.editGroups(groups_id, groups_name, customer_id,
						type,
						new HttpRequest.RequestListener<GroupEditEntity>() {

							@Override
							public void onRequestSuccess(GroupEditEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {

										// Response data must be non-null, since the server time is
										// stamped on it before delivery.
										CGroupsInfo groupsInfo = response
												.getData();

										// The server time is copied onto the group so it travels
										// with the returned object.
										groupsInfo.setSystime(response
												.getSystime());

										tcallback.onResponseSuccess(groupsInfo);
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});

	}

	/**
	 * 删除笔记
	 * 
	 * @param notesInfo
	 * @param tcallback
	 */
	public void deleteNotes(final CNotesInfo notesInfo,
			final INotesDelCallback<CNotesInfo> tcallback) {

		// The id is read right away, before the request is queued, so notesInfo must be non-null
		// when this method is called.
		mHttpRequestDao.deleteNotes(notesInfo.getId(),
				new HttpRequest.RequestListener<BaseEntity>() {

					@Override
					public void onRequestSuccess(BaseEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								// On success the caller gets back the same notesInfo object it
								// passed in, not anything from the server response.
								tcallback.onNotesDelSuccess(notesInfo);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							// Failures go to onNotesDelFailure with the JiXinEntity.
							tcallback.onNotesDelFailure(entity);
						}
					}
				});
	}

	/**
	 * 获取客户分享历史信息
	 * 
	 * @param shareRequest
	 * @param callback
	 */
	public void shareHistory(ShareRequest shareRequest,
			final INotesCallback<ShareHistory> callback) {

		// Delivers only the share history data, after the token and code checks.
		mHttpRequestDao.shareHistory(shareRequest,
				new HttpRequest.RequestListener<ShareHistoryEntity>() {

					@Override
					public void onRequestSuccess(ShareHistoryEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (callback != null) {
								callback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 分享取消
	 * 
	 * @param customer_id
	 * @param callback
	 */
	public void share2cancel(String customer_id,
			final INotesCallback<Void> callback) {

		// Success carries no payload; the Void callback receives null.
		mHttpRequestDao.share2cancel(customer_id,
				new HttpRequest.RequestListener<BaseEntity>() {

					@Override
					public void onRequestSuccess(BaseEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								callback.onResponseSuccess(null);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 客户归档
	 * 
	 * @param archiveRequest
	 * @param callback
	 */
	public void archiveCustomer(CArchiveRequest archiveRequest,
			final INotesCallback<CArchiveCustomer> callback) {

		// Archiving a customer goes through the DAO's archiveGroups call.
		mHttpRequestDao.archiveGroups(archiveRequest,
				new HttpRequest.RequestListener<ArchiveCustomerEntity>() {

					@Override
					public void onRequestSuccess(ArchiveCustomerEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							// Response data must be non-null; the server time is set on it even
							// when no callback is registered.
							CArchiveCustomer archiveCustomer = response
									.getData();

							archiveCustomer.setSystime(response.getSystime());

							if (callback != null) {
								callback.onResponseSuccess(archiveCustomer);
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 增加客户
	 * 
	 * @param cCustomerInfo
	 * @param callback
	 */
	public void addCustomer(CCustomerInfo cCustomerInfo,
			final INotesCallback<CCustomerInfo> callback) {

		// Adds a customer and returns the server's copy with the server time attached.
		mHttpRequestDao.addCustomer(cCustomerInfo,
				new HttpRequest.RequestListener<CCustomerEntity>() {
					@Override
					public void onRequestSuccess(CCustomerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								// The data object is only read when a callback exists, so a null
								// data object matters only in that case.
								CCustomerInfo customerInfo = response.getData();

								// The response's server time is copied onto the returned customer.
								customerInfo.setSystime(response.getSystime());

								callback.onResponseSuccess(customerInfo);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 客户编辑
	 * 
	 * @param cCustomerInfo
	 * @param callback
	 */
	public void updateCustomer(CCustomerInfo cCustomerInfo,
			final INotesCallback<CCustomerInfo> callback) {

		// Same shape as addCustomer but against the update endpoint.
		mHttpRequestDao.updateCustomer(cCustomerInfo,
				new HttpRequest.RequestListener<CCustomerEntity>() {
					@Override
					public void onRequestSuccess(CCustomerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								CCustomerInfo customerInfo = response.getData();

								// As in addCustomer, the server time is stamped onto the returned
								// customer.
								customerInfo.setSystime(response.getSystime());

								callback.onResponseSuccess(customerInfo);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 删除分组下全部随记
	 * 
	 * @param groupID
	 * @param tcallback
	 */
	public void deleteNotes(String groupID,
			final INotesDelCallback<String> tcallback) {

		// This overload takes a group id string and calls deleteNotesAll, unlike the CNotesInfo
		// overload, which deletes a single note.
		mHttpRequestDao.deleteNotesAll(groupID,
				new HttpRequest.RequestListener<GroupEditEntity>() {

					@Override
					public void onRequestSuccess(GroupEditEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {

								// Only the server time string is delivered on success.
								tcallback
										.onNotesDelSuccess(response.getSystime());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onNotesDelFailure(entity);
						}
					}
				});
	}

	/**
	 * 删除客户
	 * 
	 * @param customer_id
	 * @param tcallback
	 */
	public void deleteCustomer(String customer_id,
			final INotesDelCallback<CJiXinEntity> tcallback) {

		// The raw CJiXinEntity response is itself the success value.
		mHttpRequestDao.deleteCustomer(customer_id,
				new HttpRequest.RequestListener<CJiXinEntity>() {

					@Override
					public void onRequestSuccess(CJiXinEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {

								// The caller receives the whole entity, including its token and
								// code fields.
								tcallback.onNotesDelSuccess(response);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onNotesDelFailure(entity);
						}
					}
				});
	}

	/**
	 * 客户置顶
	 * 
	 * @param customer_id
	 * @param is_look
	 * @param callback
	 */
	public void customerStick(String customer_id, boolean is_look,
			final INotesCallback<CCustomerInfo> callback) {

		// The boolean is_look flag is passed through to the DAO unchanged.
		mHttpRequestDao.customerStick(customer_id, is_look,
				new HttpRequest.RequestListener<CCustomerEntity>() {
					@Override
					public void onRequestSuccess(CCustomerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (callback != null) {
								CCustomerInfo customerInfo = response.getData();

								// The server time is stamped onto the returned customer, as in the
								// other customer calls.
								customerInfo.setSystime(response.getSystime());

								callback.onResponseSuccess(customerInfo);
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 客户修改状态
	 * 
	 * @param customer_id
	 * @param itype
	 * @param callback
	 */
	public void customerIType(String customer_id, String itype,
			final INotesCallback<CCustomerInfo> callback) {

		// The itype string is forwarded as given; this method does not validate it.
		mHttpRequestDao.customerIType(customer_id, itype,
				new HttpRequest.RequestListener<CCustomerEntity>() {
					@Override
					public void onRequestSuccess(CCustomerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (callback != null) {
								CCustomerInfo customerInfo = response.getData();

								customerInfo.setSystime(response.getSystime());

								callback.onResponseSuccess(customerInfo);
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 查询用户 ICS 信息
	 * 
	 * @param user_id
	 * @param countcallback
	 */
	public void getIcsUser(String user_id,
			final INotesCallback<CUserIcsInfo> countcallback) {

		// The response type CUserIcsInfo is both the transport entity and the value delivered to
		// the caller.
		mHttpRequestDao.getIcsUser(user_id,
				new HttpRequest.RequestListener<CUserIcsInfo>() {
					@Override
					public void onRequestSuccess(CUserIcsInfo response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							// The code is concatenated with an empty string, so JiXinEntity always
							// receives a String.
							onRequestFailure(new JiXinEntity(response
									.getSuccess()
									+ "", response.getMsg()));
						} else {
							if (countcallback != null) {
								// The whole response object is passed on, not just a data field.
								countcallback.onResponseSuccess(response);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (countcallback != null) {
							countcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 编辑客户名称
	 * 
	 * @param customer_id
	 * @param customer_name
	 * @param callback
	 */
	public void editCustomerName(String customer_id, String customer_name,
			final INotesCallback<CCustomerInfo> callback) {

		// Renames a customer and returns the updated record with the server time set.
		mHttpRequestDao.editCustomerName(customer_id, customer_name,
				new HttpRequest.RequestListener<CCustomerEntity>() {
					@Override
					public void onRequestSuccess(CCustomerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (callback != null) {
								CCustomerInfo customerInfo = response.getData();

								customerInfo.setSystime(response.getSystime());

								callback.onResponseSuccess(customerInfo);
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 查询负责人
	 * 
	 * @param team_id
	 * @param callback
	 */
	public void checkLeader(String team_id,
			final INotesCallback<CUserInfo> callback) {

		// Delivers the leader's CUserInfo from the response data.
		mHttpRequestDao.checkLeader(team_id,
				new HttpRequest.RequestListener<CUserEntity>() {
					@Override
					public void onRequestSuccess(CUserEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (callback != null) {
								callback.onResponseSuccess(response.getData());
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 批量代办移动
	 * 
	 * @param ids
	 * @param groupids
	 * @param tcallback
	 */
	public void batchRecordMove(String ids, String groupids,
			final INotesCallback<CBatchRecord> tcallback) {

		// The ids and group ids are passed as single strings exactly as supplied; how multiple
		// values are joined is up to the caller.
		mHttpRequestDao.batchRecordMove(ids, groupids,
				new HttpRequest.RequestListener<BatchRecordEntity>() {
					@Override
					public void onRequestSuccess(BatchRecordEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {
								// Builds a CBatchRecord from four response parts: list, group,
								// server time and deletions.
								CBatchRecord cBatchRecord = new CBatchRecord();

								cBatchRecord.setList(response.getList());
								cBatchRecord.setGroup(response.getGroup());
								cBatchRecord.setSystime(response.getSystime());
								cBatchRecord.setDelete(response.getDelete());

								// Any of these parts may be null; the record is delivered as
								// assembled.
								tcallback.onResponseSuccess(cBatchRecord);
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 批量代办复制
	 * 
	 * @param ids
	 * @param groupids
	 * @param tcallback
	 */
	public void batchRecordCopy(String ids, String groupids,
			final INotesCallback<CBatchRecord> tcallback) {

		// Copy uses the same result assembly as move, only against a different endpoint.
		mHttpRequestDao.batchRecordCopy(ids, groupids,
				new HttpRequest.RequestListener<BatchRecordEntity>() {
					@Override
					public void onRequestSuccess(BatchRecordEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {
								// The four response parts are copied into a fresh CBatchRecord
								// exactly as in the move case.
								CBatchRecord cBatchRecord = new CBatchRecord();

								cBatchRecord.setList(response.getList());
								cBatchRecord.setGroup(response.getGroup());
								cBatchRecord.setSystime(response.getSystime());
								cBatchRecord.setDelete(response.getDelete());

								tcallback.onResponseSuccess(cBatchRecord);
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 批量代办删除
	 * 
	 * @param ids
	 * @param tcallback
	 */
	public void batchRecordDelete(String ids,
			final INotesCallback<String> tcallback) {

		// Batch delete returns only the server time string, not a CBatchRecord.
		mHttpRequestDao.batchRecordDelete(ids,
				new HttpRequest.RequestListener<BatchRecordEntity>() {
					@Override
					public void onRequestSuccess(BatchRecordEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {
								tcallback.onResponseSuccess(response
										.getSystime());
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 添加提醒
	 * 
	 * @param remindInfo
	 * @param callback
	 */
	public void addRemind(CRemindInfo remindInfo,
			final INotesCallback<CRemindInfo> callback) {

		// Adds a remind and returns the server's copy with the server time set.
		mHttpRequestDao.addRemind(remindInfo,
				new HttpRequest.RequestListener<CRemindEntity>() {

					@Override
					public void onRequestSuccess(CRemindEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								CRemindInfo data = response.getData();

								// Response data must be non-null when a callback exists, since the
								// server time is set on it directly.
								data.setSystime(response.getSystime());

								callback.onResponseSuccess(data);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}

				});

	}

	/**
	 * 编辑提醒
	 * 
	 * @param remindInfo
	 * @param callback
	 */
	public void editRemind(CRemindInfo remindInfo,
			final INotesCallback<CRemindInfo> callback) {

		// Editing a remind mirrors addRemind against the edit endpoint.
		mHttpRequestDao.editRemind(remindInfo,
				new HttpRequest.RequestListener<CRemindEntity>() {

					@Override
					public void onRequestSuccess(CRemindEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								CRemindInfo data = response.getData();

								// The response's server time is stamped on the edited remind
								// before delivery.
								data.setSystime(response.getSystime());

								callback.onResponseSuccess(data);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}

				});

	}

	/**
	 * 删除提醒
	 * 
	 * @param ids
	 * @param callback
	 *            (返回服务器系统时间)
	 */
	public void delRemind(String ids, final INotesCallback<String> callback) {

		// Deletion delivers only the server time string.
		mHttpRequestDao.delRemind(ids,
				new HttpRequest.RequestListener<CRemindEntity>() {

					@Override
					public void onRequestSuccess(CRemindEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								callback.onResponseSuccess(response
										.getSystime());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}

				});

	}

	/**
	 * 签到添加
	 * 
	 * @param signList
	 * @param callback
	 */
	public void signinAdd(final CSignInList signList,
			final INotesCallback<CSignInList> callback) {

		// Delivers the server's sign-in record from the response data rather than the object
		// passed in.
		mHttpRequestDao.signinAdd(signList,
				new HttpRequest.RequestListener<CSignInEntity>() {

					@Override
					public void onRequestSuccess(CSignInEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								callback.onResponseSuccess(response.getData());
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}

				});
	}

	/**
	 * 获取签到记录
	 * 
	 * @param page
	 * @param page_size
	 * @param callback
	 */
	public void signinList(int page, int page_size,
			final INotesCallback<List<CSignInList>> callback) {

		// Page and page size go to the DAO as ints.
		mHttpRequestDao.signinList(page, page_size,
				new HttpRequest.RequestListener<CSignInListEntity>() {

					@Override
					public void onRequestSuccess(CSignInListEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							// The sign-in config is optional in the response; when absent, no
							// preferences are written.
							CSignInConfig config = response.getSignconfig();
							if (config != null) {
								// Keys are suffixed with the config's user id, so settings from
								// different users are kept apart: user id "42" gives
								// "app_signin_num_42" and "app_signin_name_42".
								String key_num = "app_signin_num_"
										+ config.getUser_id();
								String key_name = "app_signin_name_"
										+ config.getUser_id();

								// Both values are stored before the callback runs and are written
								// even when the callback is null.
								SharedUtils.getInstance().putString(key_num,
										config.getDefault_num());
								SharedUtils.getInstance().putString(key_name,
										config.getTeam_name());
							}

							if (callback != null) {
								// The caller receives the record list; the config part reaches
								// other code only through preferences.
								callback.onResponseSuccess(response.getData());
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}

				});
	}

	/**
	 * 修改签到设置
	 * 
	 * @param config
	 * @param callback
	 */
	public void signinConfig(CSignInConfig config,
			final INotesCallback<CSignInConfig> callback) {

		// Sends the new sign-in settings and delivers the server's stored config.
		mHttpRequestDao.signinConfig(config,
				new HttpRequest.RequestListener<CSignInConfigEntity>() {

					@Override
					public void onRequestSuccess(CSignInConfigEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								callback.onResponseSuccess(response.getData());
							}

						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}

				});
	}

	/**
	 * 导入通讯录
	 * 
	 * @param phone_contacts
	 * @param tcallback
	 */
	public void importCustomer(String phone_contacts,
			final IContactsCallback<List<CCustomerInfo>, String> tcallback) {
		// The contacts go to the DAO as one string.
		mHttpRequestDao
				.importCustomer(phone_contacts,
						new HttpRequest.RequestListener<CContactsEntity>() {

							@Override
							public void onRequestSuccess(
									CContactsEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									// Success uses onQueryExistContacts with the list and the
									// server time, while failure uses this callback's
									// onResponseFailure.
									if (tcallback != null) {
										// exist_contacts
										tcallback.onQueryExistContacts(response
												.getList(), response
												.getSystime());
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});
	}

	/**
	 * 导入通讯录 (查询已存在同事)
	 * 
	 * @param callback
	 */
	public void importCustomerList(
			final INotesCallback<List<CCustomerInfo>> callback) {
		// Queries existing contacts with no arguments and delivers the list directly.
		mHttpRequestDao
				.importCustomerList(new HttpRequest.RequestListener<CContactsEntity>() {

					@Override
					public void onRequestSuccess(CContactsEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (callback != null) {
								// exist_contacts
								callback.onResponseSuccess(response.getList());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (callback != null) {
							callback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 新建团队
	 */
	public void team2create(CStructureRequest request,
			final INotesCallback<CStructureInfo> tcallback) {

		// Creates a team from the request and delivers the server's CStructureInfo.
		mHttpRequestDao
				.team2create(request,
						new HttpRequest.RequestListener<CStructureADDEntity>() {

							@Override
							public void onRequestSuccess(
									CStructureADDEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {
										tcallback.onResponseSuccess(response
												.getData());
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});

	}

	/**
	 * 团队2.0 -- 获取团队列表
	 * 
	 * @param tcallback
	 */
	public void team2list(final INotesCallback<List<CStructureInfo>> tcallback) {

		// Fetching the team list also refreshes two image URLs held by CNoteHttpPost.
		mHttpRequestDao
				.team2list(new HttpRequest.RequestListener<CStruetureListEntity>() {

					@Override
					public void onRequestSuccess(CStruetureListEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							// The URLs are stored on the singleton before the callback runs, even
							// when the callback is null, so later readers of CNoteHttpPost see
							// them.
							CNoteHttpPost.getInstance().setZyImageUrl(
									response.getZy_img_url());

							CNoteHttpPost.getInstance().setWorkImageUrl(
									response.getReport_img_url());

							if (tcallback != null) {
								// The team list itself goes to the caller unchanged.
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 获取团队成员列表
	 * 
	 * @param team_id
	 * @param tcallback
	 */
	public void team2member(String team_id,
			final INotesCallback<CStructureInfo> tcallback) {

		// Delivers the team structure, including members, for one team id.
		mHttpRequestDao
				.team2member(team_id,
						new HttpRequest.RequestListener<CStructureADDEntity>() {

							@Override
							public void onRequestSuccess(
									CStructureADDEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {
										tcallback.onResponseSuccess(response
												.getData());
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});
	}

	/**
	 * 团队2.0 -- 团队邀请发送
	 * 
	 * @param two_code
	 * @param remark
	 * @param tcallback
	 */
	public void team2invite(String two_code, String remark,
			final INotesCallback<Void> tcallback) {

		// Invitations return no payload; success gives null.
		mHttpRequestDao
				.team2invite(two_code, remark,
						new HttpRequest.RequestListener<BaseEntity>() {

							@Override
							public void onRequestSuccess(BaseEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {
										tcallback.onResponseSuccess(null);
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});
	}

	/**
	 * 团队2.0 -- 查看用户信息
	 * 
	 * @param target_userid
	 * @param tcallback
	 */
	public void team2userinfo(String target_userid,
			final INotesCallback<CUserInfo> tcallback) {

		// Looks up another user by target id and delivers the data part.
		mHttpRequestDao
				.team2userinfo(target_userid,
						new HttpRequest.RequestListener<CUserEntity>() {

							@Override
							public void onRequestSuccess(CUserEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {
										tcallback.onResponseSuccess(response
												.getData());
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});
	}

	/**
	 * 团队2.0 -- 消息提示接口
	 * 
	 * @param data_type
	 * @param team_id
	 * @param tcallback
	 */
	public void team2help(String data_type, String team_id,
			final INotesCallback<List<CMessageTeam>> tcallback) {

		// Both the data type and the team id are forwarded unchanged; the message list comes from
		// response data.
		mHttpRequestDao
				.team2help(data_type, team_id,
						new HttpRequest.RequestListener<CMessageTeamEntity>() {

							@Override
							public void onRequestSuccess(
									CMessageTeamEntity response) {

								onSendBoardcastToLogin(response.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(response
											.getSuccess(), response.getMsg()));
								} else {
									if (tcallback != null) {
										tcallback.onResponseSuccess(response
												.getData());
									}
								}
							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});

	}

	/**
	 * 团队2.0 -- 查询成员管理团队
	 * 
	 * @param tcallback
	 */
	public void team2manager(
			final INotesCallback<List<CStructureInfo>> tcallback) {

		// Same entity type as team2list, but this call stores no image URLs.
		mHttpRequestDao
				.team2manager(new HttpRequest.RequestListener<CStruetureListEntity>() {

					@Override
					public void onRequestSuccess(CStruetureListEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 划分 / 修改 / 取消 子团队
	 * 
	 * @param pid
	 * @param team_ids
	 * @param tcallback
	 */
	public void team2subteam(String pid, String team_ids,
			final INotesCallback<Void> tcallback) {

		// Both ids are forwarded as strings; success carries no payload.
		mHttpRequestDao.team2subteam(pid, team_ids,

				new HttpRequest.RequestListener<BaseEntity>() {

					@Override
					public void onRequestSuccess(BaseEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(null);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 申请加入团队
	 * 
	 * @param team_id
	 * @param tcallback
	 */
	public void team2request(String team_id,
			final INotesCallback<Void> tcallback) {

		// A join request returns nothing on success.
		mHttpRequestDao.team2request(team_id,

				new HttpRequest.RequestListener<BaseEntity>() {

					@Override
					public void onRequestSuccess(BaseEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						// A "0" success code is routed to the failure path once the token has
						// been checked, as in the rest of the class.
						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(null);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 删除团队
	 * 
	 * @param team_id
	 * @param tcallback
	 */
	public void team2delete(String team_id,
			final INotesCallback<Void> tcallback) {
		// This overload takes only a team id; the two-argument overload removes a member instead.
		mHttpRequestDao.team2delete(team_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 设置 / 取消 超级权限
	 * 
	 * @param pid
	 * @param team_id
	 * @param tcallback
	 */
	public void team2super(String pid, String team_id,
			final INotesCallback<Void> tcallback) {

		// Forwards pid and team id; success carries no payload.
		mHttpRequestDao.team2super(pid, team_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 审核通过 / 拒绝
	 * 
	 * @param message_id
	 * @param type
	 * @param tcallback
	 */
	public void team2audit(String message_id, String type,
			final INotesCallback<Void> tcallback) {

		// The decision type is passed through as a string, and the result is empty.
		mHttpRequestDao.team2audit(message_id, type,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 退出团队
	 * 
	 * @param team_id
	 * @param tcallback
	 */
	public void team2exit(String team_id, final INotesCallback<Void> tcallback) {

		// Leaving a team delivers null on success.
		mHttpRequestDao.team2exit(team_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 转让管理员
	 * 
	 * @param team_id
	 * @param in_userid
	 * @param tcallback
	 */
	public void team2transfer(String team_id, String in_userid,
			final INotesCallback<Void> tcallback) {

		// Forwards the team id and the receiving user id.
		mHttpRequestDao.team2transfer(team_id, in_userid,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 删除团队成员
	 * 
	 * @param team_id
	 * @param del_mem_id
	 * @param tcallback
	 */
	public void team2delete(String team_id, String del_mem_id,
			final INotesCallback<Void> tcallback) {

		// The second argument names the member to remove.
		mHttpRequestDao.team2delete(team_id, del_mem_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 团队信息录入
	 * 
	 * @param team_id
	 * @param team_name
	 * @param type
	 * @param tcallback
	 */
	public void team2input(String team_id, String team_name, int type,
			final INotesCallback<Void> tcallback) {

		// The type is passed as an int here, unlike most string parameters in this class.
		mHttpRequestDao.team2input(team_id, team_name, type,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 消息处理
	 * 
	 * @param message_id
	 * @param type
	 * @param tcallback
	 */
	public void team2check(String message_id, String type,
			final INotesCallback<Void> tcallback) {

		// Message handling returns no payload.
		mHttpRequestDao.team2check(message_id, type,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 新建模板 -- 可以分配组织
	 * 
	 * @param tcallback
	 */
	public void work2team(final INotesCallback<List<CStructureInfo>> tcallback) {

		// Takes no arguments and delivers the structure list from the response data.
		mHttpRequestDao
				.work2team(new HttpRequest.RequestListener<CStruetureListEntity>() {

					@Override
					public void onRequestSuccess(CStruetureListEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {

							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 获取模板列表
	 * 
	 * @param team_id
	 * @param status
	 * @param parent
	 * @param user_id
	 * @param tcallback
	 */
	public void work2template(String team_id, String status,
			String parent, String user_id,
			final INotesCallback<List<CWorkTemplate>> tcallback) {

		// All four filters are forwarded as strings; the template list comes back as data.
		mHttpRequestDao.work2template(team_id, status, parent, user_id,

		new HttpRequest.RequestListener<CWorkEntity>() {

			@Override
			public void onRequestSuccess(CWorkEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {

					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 创建\编辑模板
	 * 
	 * @param workModel
	 * @param tcallback
	 */
	public void template2create(CWorkModel workModel,
			final INotesCallback<CWorkModel> tcallback) {
		// One endpoint covers both create and edit; the caller receives the server's CWorkModel.
		mHttpRequestDao.template2create(workModel,

		new HttpRequest.RequestListener<CWorkModelEntity>() {

			@Override
			public void onRequestSuccess(CWorkModelEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 模板获取详情
	 * 
	 * @param team_id
	 * @param template_id
	 * @param is_default
	 * @param tcallback
	 */
	public void template2detail(String team_id, String template_id,
			boolean is_default, final INotesCallback<CWorkModel> tcallback) {

		// The is_default flag is forwarded to the DAO unchanged.
		mHttpRequestDao.template2detail(team_id, template_id, is_default,

		new HttpRequest.RequestListener<CWorkModelEntity>() {

			@Override
			public void onRequestSuccess(CWorkModelEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 分配多个模板
	 * 
	 * @param team_id
	 * @param template_ids
	 * @param user_ids
	 * @param tcallback
	 */
	public void template2authmuitl(String team_id, String template_ids,
			String user_ids, final INotesCallback<Void> tcallback) {

		// Template and user id strings are passed as supplied; success carries no payload.
		mHttpRequestDao.template2authmuitl(team_id, template_ids, user_ids,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 快速分配模板
	 * 
	 * @param team_id
	 * @param template_id
	 * @param user_ids
	 * @param is_auth_team
	 * @param tcallback
	 */
	public void template2auth(String team_id, String template_id,
			String user_ids, boolean is_auth_team,
			final INotesCallback<Void> tcallback) {

		// The is_auth_team flag is forwarded together with the ids.
		mHttpRequestDao.template2auth(team_id, template_id, user_ids,
				is_auth_team,

				new HttpRequest.RequestListener<BaseEntity>() {

					@Override
					public void onRequestSuccess(BaseEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(null);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 删除模板
	 * 
	 * @param team_id
	 * @param template_id
	 * @param tcallback
	 */
	public void template2delete(String team_id, String template_id,
			final INotesCallback<Void> tcallback) {

		// Delivers null on success.
		mHttpRequestDao.template2delete(team_id, template_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 获取默认模板
	 * 
	 * @param team_id
	 * @param tcallback
	 */
	public void template2default(String team_id,
			final INotesCallback<CWorkTemp> tcallback) {

		// The default template arrives as a CWorkTemp inside CWorkTempEntity.
		mHttpRequestDao.template2default(team_id,

		new HttpRequest.RequestListener<CWorkTempEntity>() {

			@Override
			public void onRequestSuccess(CWorkTempEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 复制模板
	 * 
	 * @param team_id
	 * @param template_id
	 * @param tcallback
	 */
	public void template2copy(String team_id, String template_id,
			final INotesCallback<CWorkModel> tcallback) {

		// The copied template is returned as a CWorkModel, the same type as create and detail.
		mHttpRequestDao.template2copy(team_id, template_id,

		new HttpRequest.RequestListener<CWorkModelEntity>() {

			@Override
			public void onRequestSuccess(CWorkModelEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 模板阶段 - 草稿\正式
	 */
	public void template2status(String team_id, String template_id,
			String status, final INotesCallback<Void> tcallback) {

		// The status string is forwarded without checks; success carries no payload.
		mHttpRequestDao.template2status(team_id, template_id, status,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 获取团队消息
	 * 
	 * @param tcallback
	 */
	public void team2message(
			final INotesCallback<List<CTeamMsgInfo>> tcallback) {

		// Delivers the team message list from response data.
		mHttpRequestDao
				.team2message(new HttpRequest.RequestListener<CTeamMsgEntity>() {

					@Override
					public void onRequestSuccess(CTeamMsgEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	// /////////团队2.0(多选答案)///////////////

	/**
	 * 团队2.0 -- 多选答案 -- 提交题目
	 */
	public void record2newadd(CModelQuestion question,
			final INotesCallback<Void> tcallback) {

		// The question object goes to the DAO as is; success gives null.
		mHttpRequestDao.record2newadd(question,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 多选答案 -- 答题
	 */
	public void record2answer(CRecordAnswer answer,
			final INotesCallback<List<CRecordAnswer>> tcallback) {

		// Returns the answer list the server sends back.
		mHttpRequestDao.record2answer(answer,
				new HttpRequest.RequestListener<CRecordAnswerEntity>() {

					@Override
					public void onRequestSuccess(CRecordAnswerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * Overload that also forwards an isobject flag to the DAO; response handling matches the
	 * single-argument version.
	 */
	public void record2answer(boolean isobject, CRecordAnswer answer,
			final INotesCallback<List<CRecordAnswer>> tcallback) {

		mHttpRequestDao.record2answer(isobject, answer,
				new HttpRequest.RequestListener<CRecordAnswerEntity>() {

					@Override
					public void onRequestSuccess(CRecordAnswerEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {

								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 多选答案 -- 个人答题情况查询
	 */
	public void record2userreport(CRecordUserReport report,
			final INotesCallback<CRecordUserReport> tcallback) {

		// The report object is sent as the query, and the server's report replaces it in the
		// callback.
		mHttpRequestDao.record2userreport(report,
				new HttpRequest.RequestListener<CRecordUserReportEntity>() {

					@Override
					public void onRequestSuccess(
							CRecordUserReportEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 多选答案 -- 团队统计回答情况
	 */
	public void record2teamreport(CRecordUserReport report,
			final INotesCallback<CRecordUserReport> tcallback) {

		// Uses the same entity and callback types as the personal report, against the team
		// endpoint.
		mHttpRequestDao.record2teamreport(report,
				new HttpRequest.RequestListener<CRecordUserReportEntity>() {

					@Override
					public void onRequestSuccess(
							CRecordUserReportEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 多选答案 -- 查询答题成员通讯录
	 */
	public void record2answerMembersContact(CRecordAnswerMembers members,
			final INotesCallback<CRecordAnswerMembers> tcallback) {

		// The public name is camel-cased, while the DAO method it calls is all lower case.
		mHttpRequestDao.record2answermemberscontact(members,
				new HttpRequest.RequestListener<CRecordAnswerMembersEntity>() {

					@Override
					public void onRequestSuccess(
							CRecordAnswerMembersEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 多选答案 -- 查询成员答题情况
	 */
	public void record2answerMembers(CRecordAnswerMembers members,
			final INotesCallback<CRecordAnswerMembers> tcallback) {

		// Same handling as the contact query, against the members endpoint.
		mHttpRequestDao.record2answermembers(members,
				new HttpRequest.RequestListener<CRecordAnswerMembersEntity>() {

					@Override
					public void onRequestSuccess(
							CRecordAnswerMembersEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 消息阅读状态
	 * 
	 * @param date_type
	 * @param msg_id
	 * @param tcallback
	 */
	public void message2read(String date_type, String msg_id,
			final INotesCallback<Void> tcallback) {

		// Marks a message read; success gives null.
		mHttpRequestDao.message2read(date_type, msg_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 系统消息数量(失败时回传 0)
	 * 
	 * @param tcallback
	 */
	public void message2count(final ALPushManager.IMessageCallback tcallback) {

		// Reports counts through ALPushManager.IMessageCallback, which has a single method for
		// both outcomes.
		mHttpRequestDao
				.message2count(new HttpRequest.RequestListener<CMessageCountEntity>() {

					@Override
					public void onRequestSuccess(CMessageCountEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							// Response data must be non-null, since its getters are called without
							// a check.
							CMessageCount countInfo = response.getData();

							// Both counts start at 0 and keep that value if parsing fails.
							int msgcnt = 0;
							int new_member_cnt = 0;

							try {
								// Null or non-numeric text throws and is swallowed: "12" gives 12,
								// while "" or "abc" leaves 0.
								msgcnt = Integer.parseInt(countInfo.getMsgcnt());
							} catch (Exception e) {
							}

							try {
								// Parsed on its own, so one bad field does not reset the other
								// count.
								new_member_cnt = Integer.parseInt(countInfo
										.getNew_member_cnt());
							} catch (Exception e) {
							}

							if (tcallback != null) {
								// Delivered as two ints even when the code was not "0" but the
								// fields were empty.
								tcallback.onMessageSystem(msgcnt,
										new_member_cnt);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							// Failures are reported as a success-style call with both counts 0, so
							// the caller cannot tell an error from no messages.
							tcallback.onMessageSystem(0, 0);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 删除系统消息
	 * 
	 * @param data_id
	 * @param tcallback
	 */
	public void message2delete(String data_id,
			final INotesCallback<Void> tcallback) {

		// Deletes a system message by id; success gives null.
		mHttpRequestDao.message2delete(data_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	//////////////////////////////////////////////////////////////////////// 权限列表
	/**
	 * 获取某个模板权限列表
	 */
	public void template2authlist(String team_id, String template_id,
			final INotesCallback<CStructureInfo> tcallback) {

		// The permission list for one template comes back as a CStructureInfo.
		mHttpRequestDao.template2authlist(team_id, template_id,
				new HttpRequest.RequestListener<CTeamAuthEntity>() {

					@Override
					public void onRequestSuccess(CTeamAuthEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {
								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 团队2.0 -- 查询成员信息
	 * 
	 * @param team_id
	 * @param member_id
	 * @param tcallback
	 */
	public void member2detail(String team_id, String member_id,
			final INotesCallback<CStructureInfo> tcallback) {

		// Delivers one member's details wrapped in CStructureInfo.
		mHttpRequestDao.member2detail(team_id, member_id,

		new HttpRequest.RequestListener<CStructureADDEntity>() {

			@Override
			public void onRequestSuccess(CStructureADDEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 团队2.0 -- 编辑成员信息
	 * 
	 * @param team_id
	 * @param member
	 * @param tcallback
	 */
	public void member2edit(String team_id, CStructureMember member,
			final INotesCallback<CStructureInfo> tcallback) {

		// The edited member is sent, and the server's updated structure is returned.
		mHttpRequestDao.member2edit(team_id, member,

		new HttpRequest.RequestListener<CStructureADDEntity>() {

			@Override
			public void onRequestSuccess(CStructureADDEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 获取指定成员的模板列表
	 * 
	 * @param team_id
	 * @param user_id
	 * @param tcallback
	 */
	public void member2template(String team_id, String user_id,
			final INotesCallback<List<CWorkTemplate>> tcallback) {

		// Uses the same CWorkEntity response as work2template but filtered to one user.
		mHttpRequestDao.member2template(team_id, user_id,

		new HttpRequest.RequestListener<CWorkEntity>() {

			@Override
			public void onRequestSuccess(CWorkEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 获取分组详情
	 * 
	 * @param group_id
	 * @param tcallback
	 */
	public void record2group(String group_id,
			final INotesCallback<List<CGroupsInfo>> tcallback) {

		// Named record2group, but it calls the DAO's group2detail and delivers a list of groups.
		mHttpRequestDao.group2detail(group_id,
				new HttpRequest.RequestListener<GroupInfoEntity>() {
					@Override
					public void onRequestSuccess(GroupInfoEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {

								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 客户关联
	 * 
	 * @param customer_id
	 * @param relation_id
	 * @param is_agree
	 * @param tcallback
	 */
	public void customer2relation(String customer_id, String relation_id,
			boolean is_agree,
			final INotesCallback<CCustomerRelationEntity> tcallback) {

		// The is_agree flag is forwarded, and the result type is the entity itself.
		mHttpRequestDao.customer2relation(customer_id, relation_id, is_agree,
				new HttpRequest.RequestListener<CCustomerRelationEntity>() {

					@Override
					public void onRequestSuccess(
							CCustomerRelationEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {

								// The whole response entity is passed through, not a data field.
								tcallback.onResponseSuccess(response);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/*************************************************** 批阅 ************************************************/

	/**
	 * 批注 -- 批注新增
	 * 
	 * @param recordWord
	 * @param tcallback
	 */
	public void record2wordsadd(CRecordWord recordWord,
			final INotesCallback<CRecordWord> tcallback) {

		// The response reuses CMessageCountEntity, from which only the comment id and creation
		// time are read.
		mHttpRequestDao.record2wordsadd(recordWord,

		new HttpRequest.RequestListener<CMessageCountEntity>() {

			@Override
			public void onRequestSuccess(CMessageCountEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {

					if (tcallback != null) {

						// Response data must be non-null, since its getters are called directly.
						CMessageCount countInfo = response.getData();

						// The server's comment id and creation time are written into the caller's
						// recordWord object.
						recordWord.setComment_id(countInfo.getComment_id());
						recordWord
								.setCreate_time(countInfo.getCreate_time());

						// The caller gets back its own object, now updated, rather than a new one.
						tcallback.onResponseSuccess(recordWord);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 批注 -- 批注列表
	 * 
	 * @param answer_id
	 * @param tcallback
	 */
	public void record2wordslist(String answer_id,
			final INotesCallback<List<CRecordWord>> tcallback) {

		// Delivers the comment list for one answer id.
		mHttpRequestDao.record2wordslist(answer_id,

		new HttpRequest.RequestListener<CRecordWordEntity>() {

			@Override
			public void onRequestSuccess(CRecordWordEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {

						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 批注 -- 批注删除
	 * 
	 * @param sender_id
	 * @param comment_id
	 * @param tcallback
	 */
	public void record2wordsdel(String sender_id, String comment_id,
			final INotesCallback<Void> tcallback) {

		// Both the sender id and the comment id are sent; success gives null.
		mHttpRequestDao.record2wordsdel(sender_id, comment_id,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 底部栏校验
	 * 
	 * @param is_flash
	 * @param tcallback
	 */
	public void check2bottombar(String is_flash,
			final INotesCallback<Void> tcallback) {

		// The is_flash string is forwarded; success carries no payload and stores nothing.
		mHttpRequestDao.check2bottombar(is_flash,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 获取订单信息
	 * 
	 * @param appInfo
	 * @param tcallback
	 */
	public void pay2getorder(PayInfo appInfo,
			final INotesCallback<PayInfo> tcallback) {

		// Delivers the server's PayInfo, not the appInfo passed in.
		mHttpRequestDao.pay2getorder(appInfo,

		new HttpRequest.RequestListener<PayInfoEntity>() {

			@Override
			public void onRequestSuccess(PayInfoEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 检测订单状态是否支付成功
	 * 
	 * @param order_no
	 * @param tcallback
	 */
	public void pay2checkstatu(String order_no,
			final INotesCallback<Void> tcallback) {

		// Any code other than "0" counts as paid; success gives null.
		mHttpRequestDao.pay2checkstatu(order_no,

		new HttpRequest.RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 功能配置
	 * 
	 * @param tcallback
	 */
	public void user2config(
			final IUserCallback<UserConfig> tcallback) {
		// Reports through IUserCallback's onUserSuccess and onUserFailure.
		mHttpRequestDao
				.user2config(new HttpRequest.RequestListener<UserConfigEntity>() {

					@Override
					public void onRequestSuccess(UserConfigEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							// The usual "0" rule decides between onUserSuccess and onUserFailure.
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {
								tcallback.onUserSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onUserFailure(entity);
						}
					}
				});
	}

	/**
	 * 授权码获取openid(失败也通过成功回调返回)
	 * 
	 * @param temp_code
	 * @param callBack
	 */
	public void watch2openid(String temp_code,
			final INotesCallback<WatchEntity> callBack) {

		// No token or success-code check is made; whatever entity arrives is delivered.
		mHttpRequestDao.watch2openid(temp_code,

		new HttpRequest.RequestListener<WatchEntity>() {

			@Override
			public void onRequestSuccess(WatchEntity response) {
				if (callBack != null) {
					callBack.onResponseSuccess(response);
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				// Failures are wrapped in a WatchEntity and routed to onRequestSuccess, so the
				// caller's onResponseFailure is never called by this method.
				onRequestSuccess(new WatchEntity(entity));
			}
		});
	}

	/**
	 * 获取用户信息(失败也通过成功回调返回)
	 * 
	 * @param access_token
	 * @param open_id
	 * @param callBack
	 */
	public void watch2userinfo(String access_token, String open_id,
			final INotesCallback<WatchUserEntity> callBack) {

		// Same pattern as watch2openid: no checks, and failures are delivered as success.
		mHttpRequestDao.watch2userinfo(access_token, open_id,

		new HttpRequest.RequestListener<WatchUserEntity>() {

			@Override
			public void onRequestSuccess(WatchUserEntity response) {
				if (callBack != null) {
					callBack.onResponseSuccess(response);
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				// The failure entity is converted into a WatchUserEntity and passed to the success
				// path.
				onRequestSuccess(new WatchUserEntity(entity));
			}
		});
	}

	/**
	 * 第三方账号登录
	 * 
	 * @param watchInfo
	 * @param callBack
	 */
	public void watch2login(final WatchUserEntity watchInfo,
			final ILoginCallback<CLoginResult> callBack) {

		// Third-party login skips the token check, like the password login.
		mHttpRequestDao.watch2login(watchInfo,

		new HttpRequest.RequestListener<CUserEntity>() {

			@Override
			public void onRequestSuccess(CUserEntity response) {

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {

					// As in login, exceptions while reading the bottom bar are swallowed and the
					// stored value is left as it was.
					try {
						String bottom_bar = response.getTypelist()
								.getBottom_bar();

						SharedUtils.getInstance().putString("app_bottombar",
								bottom_bar);
					} catch (Exception e) {
					}

					if (callBack != null) {
						// The result carries both the server user entity and the third-party info
						// passed in.
						callBack.onLoginSuccess(new CLoginResult(response,
								watchInfo));
					}

				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (callBack != null) {
					callBack.onLoginFailure(entity);
				}
			}
		});
	}

	/**
	 * 第三方账号绑定
	 * 
	 * @param watchInfo
	 * @param account
	 * @param callBack
	 */
	public void watch2bind(final WatchUserEntity watchInfo, String account,
			final ILoginCallback<CLoginResult> callBack) {

		// Binding follows the login flow but keeps no third-party info in the result.
		mHttpRequestDao.watch2bind(watchInfo, account,

		new HttpRequest.RequestListener<CUserEntity>() {

			@Override
			public void onRequestSuccess(CUserEntity response) {

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {

					try {
						String bottom_bar = response.getTypelist()
								.getBottom_bar();

						SharedUtils.getInstance().putString("app_bottombar",
								bottom_bar);
					} catch (Exception e) {
					}

					if (callBack != null) {
						// The second CLoginResult argument is null here, unlike watch2login.
						callBack.onLoginSuccess(new CLoginResult(response, null));
					}

				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (callBack != null) {
					callBack.onLoginFailure(entity);
				}
			}
		});
	}

	/**
	 * 识别普通图片OCR
	 * 
	 * @param postEntity
	 * @param iNotesCallback
	 */
	public void ocr2commonpic(COcrImageEntity<OcrItemList> postEntity,
			final INotesCallback<OcrItemList> iNotesCallback) {
		// OCR uses a different success rule from the rest of this class and skips the token check.
		mHttpRequestDao.ocr2commonpic(postEntity,
				new RequestListener<COcrImageEntity<OcrItemList>>() {
					@Override
					public void onRequestSuccess(
							COcrImageEntity<OcrItemList> entity) {
						// Here "0" means success; any other ret value becomes a failure with the
						// server message.
						if ("0".equals(entity.getRet())) {
							// Data must be non-null, since isEmpty is called on it directly.
							if (entity.getData().isEmpty()) {
								// An empty result counts as a failure, with a string resource id
								// in place of a server message.
								onRequestFailure(new JiXinEntity(entity.getRet(), R.string.notes_ocr_failure));
							} else {
								if (iNotesCallback != null) {
									iNotesCallback.onResponseSuccess(entity.getData());
								}
							}
						} else {
							// A non-"0" ret is passed to the failure path together with its
							// message.
							onRequestFailure(new JiXinEntity(entity.getRet(), entity.getMsg()));
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (iNotesCallback != null) {
							iNotesCallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 语音转换文字
	 * 
	 * @param data_id
	 * @param iNotesCallback
	 */
	public void audio2words(String data_id,
			final INotesCallback<CNotesUpdate> iNotesCallback) {
		// Delivers the converted note wrapped in a CNotesUpdate.
		mHttpRequestDao.audio2words(data_id,
				new RequestListener<NotesUpdateEntity>() {
					@Override
					public void onRequestSuccess(NotesUpdateEntity entity) {

						onSendBoardcastToLogin(entity.getSynctoken());

						if ("0".equals(entity.getSuccess())) {
							onRequestFailure(new JiXinEntity(entity
									.getSuccess(), entity.getMsg()));
						} else {
							if (iNotesCallback != null) {

								// Only the server time and note are set; group and remind stay
								// unset, unlike addEditNotes.
								CNotesUpdate updateInfo = new CNotesUpdate();

								updateInfo.setSystime(entity.getSystime());
								updateInfo.setNotesInfo(entity.getData());

								iNotesCallback.onResponseSuccess(updateInfo);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (iNotesCallback != null) {
							iNotesCallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 评论 -- 获取列表
	 * 
	 * @param group_id
	 * @param page
	 * @param page_size
	 * @param iNotesCallback
	 */
	public void suji2comment(String group_id, String page, String page_size,
			final INotesCallback<List<CCommentInfo>> iNotesCallback) {

		// Page and page size are strings here, unlike signinList.
		mHttpRequestDao.suji2comment(group_id, page, page_size,

		new RequestListener<CCommentInfoEntity>() {
			@Override
			public void onRequestSuccess(CCommentInfoEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (iNotesCallback != null) {
						iNotesCallback.onResponseSuccess(response.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (iNotesCallback != null) {
					iNotesCallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 评论 -- 评论
	 */
	public void suji2addcomment(String _id, String content,
			final INotesCallback<CNotesInfo> iNotesCallback) {
		// Delivers the updated note from the response data.
		mHttpRequestDao.suji2addcomment(_id, content,
				new RequestListener<NotesUpdateEntity>() {
					@Override
					public void onRequestSuccess(NotesUpdateEntity response) {

						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (iNotesCallback != null) {
								iNotesCallback.onResponseSuccess(response
										.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (iNotesCallback != null) {
							iNotesCallback.onResponseFailure(entity);
						}
					}
				});
	}

	// 评论公开状态设置
	public void suji2publishcomment(String _id, String publish,
			final INotesCallback<Void> iNotesCallback) {

		// The publish flag is passed as a string; success gives null.
		mHttpRequestDao.suji2publishcomment(_id, publish,

		new RequestListener<BaseEntity>() {
			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (iNotesCallback != null) {
						iNotesCallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (iNotesCallback != null) {
					iNotesCallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 评论 -- 评论删除
	 * 
	 * @param _id
	 * @param iNotesCallback
	 */
	public void suji2deletecomment(String _id,
			final INotesCallback<Void> iNotesCallback) {

		// Deletes a comment by id; success gives null.
		mHttpRequestDao.suji2deletecomment(_id,

		new RequestListener<BaseEntity>() {
			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (iNotesCallback != null) {
						iNotesCallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (iNotesCallback != null) {
					iNotesCallback.onResponseFailure(entity);
				}
			}
		});
	}

	// 评论回复
	public void suji2reply(String _id, String content,
			final INotesCallback<Void> iNotesCallback) {

		// Reply content is sent with the comment id; success carries no payload.
		mHttpRequestDao.suji2reply(_id, content,

		new RequestListener<BaseEntity>() {
			@Override
			public void onRequestSuccess(BaseEntity response) {

				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {
					if (iNotesCallback != null) {
						iNotesCallback.onResponseSuccess(null);
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (iNotesCallback != null) {
					iNotesCallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 获取团队成员数量
	 * 
	 * @param team_id
	 * @param tcallback
	 */
	public void team2membernum(String team_id,
			final INotesCallback<CTeamMemberNum> tcallback) {

		// Delivers the member count object from response data.
		mHttpRequestDao
				.team2membernum(team_id,
						new RequestListener<CTeamMemberNumEntity>() {

							@Override
							public void onRequestSuccess(
									CTeamMemberNumEntity response) {
								onSendBoardcastToLogin(response
										.getSynctoken());

								if ("0".equals(response.getSuccess())) {
									onRequestFailure(new JiXinEntity(
											response.getSuccess(), response
													.getMsg()));
								} else {

									if (tcallback != null) {

										tcallback.onResponseSuccess(response
												.getData());
									}
								}

							}

							@Override
							public void onRequestFailure(JiXinEntity entity) {
								if (tcallback != null) {
									tcallback.onResponseFailure(entity);
								}
							}
						});
	}

	/**
	 * 报表权限校验
	 * 
	 * @param team_id
	 * @param template_id
	 * @param flag
	 * @param tcallback
	 */
	public void report2verifyauth(String team_id, String template_id, String flag,
			final INotesCallback<Void> tcallback) {

		// A verification result without payload: any code but "0" counts as authorised.
		mHttpRequestDao.report2verifyauth(team_id, template_id, flag,

		new RequestListener<BaseEntity>() {

			@Override
			public void onRequestSuccess(BaseEntity response) {
				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {

					if (tcallback != null) {

						tcallback.onResponseSuccess(null);
					}
				}

			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 数据报表 -- 查看答题人员信息
	 */
	public void report2answermembers(String team_id, String template_id,
			String question, final INotesCallback<List<CReportMemberInfo>> tcallback) {

		// Forwards the team, template and question ids and delivers the member list.
		mHttpRequestDao.report2answermembers(team_id, template_id, question,

		new RequestListener<CReportMembersEntity>() {

			@Override
			public void onRequestSuccess(CReportMembersEntity response) {
				onSendBoardcastToLogin(response.getSynctoken());

				if ("0".equals(response.getSuccess())) {
					onRequestFailure(new JiXinEntity(response.getSuccess(),
							response.getMsg()));
				} else {

					if (tcallback != null) {

						tcallback.onResponseSuccess(response.getData());
					}
				}

			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 数据报表 -- 分享
	 * 
	 * @param team_id
	 * @param template_id
	 * @param question
	 * @param type
	 * @param tcallback
	 */
	public void report2calendarshare(String team_id, String template_id,
			String question, String type,
			final INotesCallback<ShareHistory> tcallback) {

		// Returns a ShareHistory, the same type shareHistory delivers.
		mHttpRequestDao.report2calendarshare(team_id, template_id, question,
				type,

				new RequestListener<ShareHistoryEntity>() {

					@Override
					public void onRequestSuccess(ShareHistoryEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {

								tcallback.onResponseSuccess(response.getData());
							}
						}

					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 分组增加
	 * 
	 * @param groupsInfo
	 * @param tcallback
	 */
	public void group2add(CGroupsInfo groupsInfo,
			final INotesCallback<CGroupsInfo> tcallback) {
		// Response data must be non-null when a callback exists, since setSystime is called on it.
		mHttpRequestDao.group2add(groupsInfo,
				new RequestListener<GroupEditEntity>() {

					@Override
					public void onRequestSuccess(GroupEditEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {
							if (tcallback != null) {

								CGroupsInfo pkGroupsInfo = response.getData();

								// The server time is stamped onto the new group before delivery.
								pkGroupsInfo
										.setSystime(response.getSystime());

								tcallback.onResponseSuccess(pkGroupsInfo);
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 协作分组获取用户信息
	 * 
	 * @param cooperate_groupid
	 * @param tcallback
	 */
	public void notes2cooperate(String cooperate_groupid,
			final INotesCallback<CUserInfo> tcallback) {

		// Delivers the user info tied to a cooperate group id.
		mHttpRequestDao.notes2cooperate(cooperate_groupid,
				new RequestListener<CUserEntity>() {

					@Override
					public void onRequestSuccess(CUserEntity response) {
						onSendBoardcastToLogin(response.getSynctoken());

						if ("0".equals(response.getSuccess())) {
							onRequestFailure(new JiXinEntity(response
									.getSuccess(), response.getMsg()));
						} else {

							if (tcallback != null) {

								tcallback.onResponseSuccess(response.getData());
							}
						}
					}

					@Override
					public void onRequestFailure(JiXinEntity entity) {
						if (tcallback != null) {
							tcallback.onResponseFailure(entity);
						}
					}
				});
	}

	/**
	 * 获取小程序列表
	 * @param tcallback
	 */
	public void note2getminiapps(final INotesCallback<List<CMiniProgramInfo>> tcallback) {
		// Fetches the mini program list with the usual token check and "0" rule.
		mHttpRequestDao.note2getminiapps(new RequestListener<CMiniProgramListEntity>() {
			@Override
			public void onRequestSuccess(CMiniProgramListEntity entity) {
				onSendBoardcastToLogin(entity.getSynctoken());
				if ("0".equals(entity.getSuccess())) {
					onRequestFailure(new JiXinEntity(entity.getSuccess(), entity.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(entity.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}

	/**
	 * 绑定小程序与分组
	 * @param app_id
	 * @param group_id
     * @param tcallback
     */
	public void note2addminiapp(String app_id, String group_id, final INotesCallback<CMiniProgramInfo> tcallback) {
		// Binds an app id to a group and delivers the resulting CMiniProgramInfo.
		mHttpRequestDao.note2addminiapp(app_id, group_id, new RequestListener<CMiniProgramEntity>() {
			@Override
			public void onRequestSuccess(CMiniProgramEntity entity) {
				onSendBoardcastToLogin(entity.getSynctoken());
				if ("0".equals(entity.getSuccess())) {
					onRequestFailure(new JiXinEntity(entity.getSuccess(), entity.getMsg()));
				} else {
					if (tcallback != null) {
						tcallback.onResponseSuccess(entity.getData());
					}
				}
			}

			@Override
			public void onRequestFailure(JiXinEntity entity) {
				if (tcallback != null) {
					tcallback.onResponseFailure(entity);
				}
			}
		});
	}
}
