/*
 * Acts as the single entry point between screens and two backends: a network client built at
 * construction and a per-account local database built by init. Many methods just forward to one
 * backend. The compound ones chain the two, usually sending a request first and, on success,
 * writing the server's reply to the database, which then answers the caller's callback. A few run
 * the other way, saving locally before uploading, or reading a local value (sync time, a stored
 * note or group) before the request. Because the database stays null until init runs, every
 * database-backed method needs init with the logged-in account first.
 */
package melnodex.thridpart.notes;

import android.content.Intent;

import com.google.gson.Gson;

import melnodex.app.BaseApplication;
import melnodex.libs.alpush.ALPushManager.IMessageCallback;
import melnodex.libs.loader.NotesUploadTask;
import melnodex.libs.loader.NotesUploadTask.INotesTaskCallback;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.pay.PayInfo;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CCheckVersion;
import melnodex.thridpart.notes.bean.CCommentInfo;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.notes.bean.CMiniProgramInfo;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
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
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.bean.UserConfigEntity.UserConfig;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.notes.callback.IContactsCallback;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.callback.INotesDeleteCallback;
import melnodex.thridpart.notes.callback.ISearchCallback;
import melnodex.thridpart.notes.callback.ISettingsCallback;
import melnodex.thridpart.notes.callback.IUpgradeCallback;
import melnodex.thridpart.notes.callback.IUserCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;
import melnodex.thridpart.notes.entity.CCustomerRelationEntity;
import melnodex.thridpart.notes.entity.CJiXinEntity;
import melnodex.thridpart.notes.entity.COcrImageEntity;
import melnodex.thridpart.notes.entity.COcrImageEntity.OcrItemList;
import melnodex.thridpart.notes.entity.CRecordWordEntity.CRecordWord;
import melnodex.thridpart.notes.entity.CWorkTempEntity.CWorkTemp;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareHistory;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareRequest;
import melnodex.thridpart.notes.entity.WatchEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one network client and one account-bound database and routes each call to one or both of
 * them. Callers never see either backend directly.
 */
public class CNotesManager {
	/**
	 * The one shared instance, created lazily by getInstance. Every caller goes through it,
	 * including the nested callback in updateNotes, so all of them share the same network client
	 * and database.
	 */
	private static CNotesManager instance = null;

	/**
	 * Network client. The constructor sets it and each init replaces it with a fresh one, so it is
	 * non-null from the first getInstance on.
	 */
	private CNotesNetwork mNotesNetwork = null;
	/**
	 * Local store for the logged-in account. It stays null until init runs, so each method that
	 * forwards to it must not be called before init.
	 */
	private CNotesDatabase mNotesDatabase = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 * Creating it does not open the database; that waits for init.
	 */
	public static CNotesManager getInstance() {
		if (instance == null) {
			instance = new CNotesManager();
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the manager. Only the network client is
	 * built here because the database needs an account name.
	 */
	private CNotesManager() {
		mNotesNetwork = new CNotesNetwork();
	}

	/**
	 * Returns true when both backends exist or can be rebuilt from the account saved under the
	 * app_account key. When either is missing and no account is saved, it fires an intent with the
	 * action below and returns false so the caller can stop.
	 */
	private boolean checkNotesModelNull() {
		if (mNotesDatabase == null || mNotesNetwork == null) {
			final String localAccount = SharedUtils.getInstance().getString("app_account", null);
			if (!StringUtils.getInstance().isEmpty(localAccount)) {
				// A saved account is enough to rebuild both backends without asking the user
				// again.
				init(localAccount);

			} else {
				// The intent names only an action, so the activity that declares that action
				// handles it.
				BaseApplication.getContext().startActivity(new Intent("melnodex.libs.activity.action.MelnodexActivity"));
				return false;
			}
		}

		return true;
	}

	/**
	 * Binds the manager to one account by replacing both references: a new network client and a
	 * database opened on the application context for that account. A later call with another
	 * account leaves the manager pointing at the new database only.
	 */
	public void init(String loginAccount) {
		mNotesNetwork = new CNotesNetwork();
		mNotesDatabase = new CNotesDatabase(BaseApplication.getContext(), loginAccount);
	}

	/**
	 * The calls from here to resetpassword use only the network client, so they work before init
	 * has run.
	 */
	public void sendUserLog(String opcategory, String remark) {
		mNotesNetwork.sendUserLog(opcategory, remark);
	}

	public void checkVersion(String userID, INotesCallback<CCheckVersion> callback) {
		mNotesNetwork.checkVersion(userID, callback);
	}

	public void login(String account, String password, String token, ILoginCallback<CLoginResult> callback) {
		mNotesNetwork.login(account, password, token, callback);
	}

	public void verify(String account, ILoginCallback<String> callback) {
		mNotesNetwork.verify(account, callback);
	}

	public void getCode(String account, ILoginCallback<String> callback) {
		mNotesNetwork.getCode(account, callback);
	}

	public void regist(String account, String password, String token, ILoginCallback<CLoginResult> callback) {
		mNotesNetwork.regist(account, password, token, callback);
	}

	public void userinfo(String userid, ILoginCallback<CLoginResult> callback) {
		mNotesNetwork.userinfo(userid, callback);
	}

	public void edituser(CUserInfo cUserInfo, ILoginCallback<CLoginResult> callback) {
		mNotesNetwork.edituser(cUserInfo, callback);
	}

	public void resetpassword(String userid, String password, ILoginCallback<CLoginResult> callback) {
		mNotesNetwork.resetpassword(userid, password, callback);
	}

	/**
	 * From here on, user, type and tag storage goes to the database, so init must have run. These
	 * overloads write locally only and send no request.
	 */
	public void replaceUser(String userID, String name, String syncToken) {
		mNotesDatabase.replaceUser(userID, name, syncToken);
	}

	public void replaceUser(CUserInfo cUserInfo) {
		mNotesDatabase.replaceUser(cUserInfo);
	}

	public void queryUser(String userID, IUserCallback<CUserInfo> callback) {
		mNotesDatabase.queryUser(userID, callback);
	}

	public void replaceTypeList(CTypeList cTypeList) {
		mNotesDatabase.replaceTypeList(cTypeList);
	}

	/**
	 * Tag lists are stored and read locally; actionTagsList further down fetches them from the
	 * server instead.
	 */
	public void replaceTagsList(List<CActionTagsList> list, INotesTagsCallback<List<CActionTagsList>> callback) {
		mNotesDatabase.replaceTagsList(list, callback);
	}

	public void queryTagsList(INotesTagsCallback<List<CActionTagsList>> callback) {
		mNotesDatabase.queryTagsList(callback);
	}

	public void querySystime(INotesCallback<String> callback) {
		mNotesDatabase.querySysTime(callback);
	}

	/**
	 * Incremental sync in three steps: read the last sync time from the local database, ask the
	 * server for changes of this data type since then, and merge the reply into the database,
	 * which then answers the caller. The caller's callback is reached only through the success
	 * path of the time lookup.
	 */
	public void incSyncData(final String datatype, final INotesCallback<CIncSyncData> callback) {
		INotesCallback<String> callback_systime = new INotesCallback<String>() {

			@Override
			public void onResponseSuccess(String systime) {
				// This resolves to the private three-argument overload, not to this method, so
				// there is no recursion.
				incSyncData(datatype, systime, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		
		mNotesDatabase.querySysTime(callback_systime);
	}

	/**
	 * Hands the locally stored sync time to the caller. A null callback is allowed and the value
	 * is then dropped.
	 */
	public void systime(final INotesCallback<String> callback) {
		INotesCallback<String> callback_systime = new INotesCallback<String>() {

			@Override
			public void onResponseSuccess(String systime) {

				if (callback != null) {
					callback.onResponseSuccess(systime);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				
			}
		};
		
		mNotesDatabase.querySysTime(callback_systime);
	}

	/**
	 * Network half of the sync. The reply goes to the database's incSyncData together with the
	 * caller's callback, so the caller hears back only after the merge. A request failure skips
	 * the database and goes to the caller directly.
	 */
	private void incSyncData(String datatype, String systime, final INotesCallback<CIncSyncData> callback) {
		INotesCallback<CIncSyncData> callback_sync = new INotesCallback<CIncSyncData>() {

			@Override
			public void onResponseSuccess(CIncSyncData cIncSyncData) {
				mNotesDatabase.incSyncData(cIncSyncData, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.incSyncData(datatype, systime, callback_sync);
	}

	/**
	 * Paged variant. Unlike the two-argument form it does not read the sync time from the
	 * database, so the caller supplies the time used for the request.
	 */
	public void incSyncData(String datatype, String systime, String page, final INotesCallback<CIncSyncData> callback) {
		INotesCallback<CIncSyncData> callback_sync = new INotesCallback<CIncSyncData>() {

			@Override
			public void onResponseSuccess(CIncSyncData cIncSyncData) {
				mNotesDatabase.incSyncData(cIncSyncData, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.incSyncData(datatype, systime, page, callback_sync);
	}

	public void querySyncData(final String localGroupID, boolean isArchive, INotesCallback<CIncSyncGroups.CGroupsInfo> callback) {
		mNotesDatabase.querySyncData(localGroupID, isArchive, callback);
	}
	
	/**
	 * Runs the same database query as the no-argument overload below, but with the caller's time,
	 * limit and archive flag and false as the last flag. The other overload passes null, null,
	 * true, true.
	 */
	public void querySyncData(final String localCreateTime, final String limit, final boolean isArchive, final INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback) {
		mNotesDatabase.querySyncData(localCreateTime, limit, isArchive, false, callback);
	}
	
	public void querySyncData(final INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback) {
		mNotesDatabase.querySyncData(null, null, true, true, callback);
	}
	
	/**
	 * The keyword string is forwarded unchanged along with the group id.
	 */
	public void querySyncDataBatch(final String groupID, String keyworks, final INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback) {
		mNotesDatabase.querySyncDataBatch(groupID, keyworks, callback);
	}
	

	public void querySyncData(final String customerID, final String localCreateTime, String limit, final INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback) {
		mNotesDatabase.querySyncData(customerID, localCreateTime, limit, callback);
	}

	public void querySyncData(final String customerID, final String localGroupID, final INotesCallback<CIncSyncGroups.CGroupsInfo> callback) {
		mNotesDatabase.querySyncData(customerID, localGroupID, callback);
	}

	public void queryNotesImage(final String localCreateTime, String localID, final INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.queryNotesImage(localCreateTime, localID, callback);
	}

	public void queryGroupNotes(final String localGroupID, final String value, final INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.queryGroupNotes(localGroupID, value, callback);
	}
	
	public void queryGroupNotes(final String localGroupID, final String idx, final String limit, final INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.queryGroupNotes(localGroupID, idx, limit, callback);
	}

	/**
	 * Shortcut that creates the local group with a null customer id.
	 */
	public void createLocalGroups(String localGroupID, INotesCallback<CIncSyncGroups.CGroupsInfo> callback) {
		createLocalGroups(localGroupID, null, callback);
	}

	public void createLocalGroups(String localGroupID, String customerID, INotesCallback<CIncSyncGroups.CGroupsInfo> callback) {
		mNotesDatabase.createLocalGroups(localGroupID, customerID, callback);
	}

	public void deleteLocalGroups(String localGroupID, INotesCallback<Boolean> callback) {
		mNotesDatabase.deleteLocalGroups(localGroupID, callback);
	}

	/**
	 * Three creation forms follow: a single note, a picture note paired with its OCR text note,
	 * and a list. Each one hands the result to a callback typed to match.
	 */
	public void createLocalNotes(CIncSyncNotes.CNotesInfo cNotesInfo, INotesCallback<CIncSyncNotes.CNotesInfo> callback) {
		mNotesDatabase.createLocalNotes(cNotesInfo, callback);
	}
	
	public void createLocalNotes(CIncSyncNotes.CNotesInfo pic, CIncSyncNotes.CNotesInfo ocr, INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.createLocalNotes(pic, ocr, callback);
	}
	
	public void createLocalNotes(List<CIncSyncNotes.CNotesInfo> list, INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.createLocalNotes(list, callback);
	}

	public void updateSyncData(CNotesUpdate cNotesUpdate, INotesCallback<CNotesUpdate> callback) {
		mNotesDatabase.updateSyncData(cNotesUpdate, callback);
	}
	
	/**
	 * Looks up the stored group by local id, then runs the request overload below with that
	 * record. Only a successful lookup continues.
	 */
	public void editGroupTitle(final String localGroupID, final IEditCallback<CIncSyncGroups.CGroupsInfo> callback) {
		IGroupCallback<CIncSyncGroups.CGroupsInfo> callback_group = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
				editGroupTitle(cGroupsInfo, callback);
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {
			}
		};
		
		mNotesDatabase.queryGroup(localGroupID, callback_group);
	}

	/**
	 * Sends the new title to the server and records the outcome locally either way. Success stores
	 * the server's group with upload status 1 and the flag true. Failure stores a new object
	 * holding only the local id and the requested name, with status 2, the server message and the
	 * flag false. The database call answers the caller on both paths.
	 */
	public void editGroupTitle(final CIncSyncGroups.CGroupsInfo request, final IEditCallback<CIncSyncGroups.CGroupsInfo> callback) {
		INotesCallback<CIncSyncGroups.CGroupsInfo> callback_edit = new INotesCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
				// The server reply is tagged with the request's local id, so that id is carried
				// into the database update.
				cGroupsInfo.setLocal_id(request.getLocal_id());
				cGroupsInfo.setUploda_status("1");

				mNotesDatabase.updateGroupsName(cGroupsInfo, true, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				CIncSyncGroups.CGroupsInfo cGroupsInfo = new CIncSyncGroups.CGroupsInfo(request.getLocal_id(), request.getName());
				cGroupsInfo.setUploda_status("2");
				cGroupsInfo.setError_msg(entity.getMsg());

				mNotesDatabase.updateGroupsName(cGroupsInfo, false, callback);
			}
		};

		mNotesNetwork.editGroups(request.getId(), request.getName(), request.getCustomer_id(), request.getType(), callback_edit);
	}

	/**
	 * The int type is forwarded to the database unchanged; the INotesTaskCallback overload further
	 * down takes a different route.
	 */
	public void updateNotes(CIncSyncNotes.CNotesInfo cNotesInfo, int type, INotesCallback<CIncSyncNotes.CNotesInfo> callback) {
		mNotesDatabase.updateNotes(cNotesInfo, type, callback);
	}

	/**
	 * Deletes a note. With no server id (null or blank), only the local copy is removed, with mode
	 * 3. Otherwise the server delete runs first and the local copy is removed with mode 2 only
	 * after it succeeds. A server failure leaves the local copy untouched and goes to
	 * onDeleteFailure. Example: an id of "  " trims to length 0 and takes the local-only path.
	 */
	public void deleteNotes(final CIncSyncNotes.CNotesInfo cNotesInfo, final INotesDeleteCallback callback) {
		final String serverID = cNotesInfo.getId();
		if (serverID == null || serverID.trim().length() == 0) {
			this.mNotesDatabase.deleteNotes(cNotesInfo, 3, callback);

		} else {
			INotesDelCallback<CIncSyncNotes.CNotesInfo> callback_notes = new INotesDelCallback<CIncSyncNotes.CNotesInfo>() {

				@Override
				public void onNotesDelSuccess(CNotesInfo t) {
					mNotesDatabase.deleteNotes(cNotesInfo, 2, callback);
				}

				@Override
				public void onNotesDelFailure(JiXinEntity entity) {
					if (callback != null) {
						callback.onDeleteFailure(entity);
					}
				}
			};
			mNotesNetwork.deleteNotes(cNotesInfo, callback_notes);
		}
	}

	/**
	 * Resolves a local id to its stored note (isLocal true), then deletes through the object
	 * overload, which chooses between server-then-local and local-only deletion.
	 */
	public void deleteNotes(final String localID, final INotesDeleteCallback callback) {
		INotesCallback<CIncSyncNotes.CNotesInfo> cb_notes = new INotesCallback<CNotesInfo>() {

			@Override
			public void onResponseSuccess(CNotesInfo cNotesInfo) {
				deleteNotes(cNotesInfo, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		
		mNotesDatabase.queryNotes(localID, true, cb_notes);
	}

	public void queryNotes(String localID, boolean isLocal, INotesCallback<CIncSyncNotes.CNotesInfo> callback) {
		mNotesDatabase.queryNotes(localID, isLocal, callback);
	}

	public void queryNotes(String recordIds, INotesCallback<Map<String, CNotesInfo>> callback) {
		mNotesDatabase.queryNotes(recordIds, callback);
	}

	/**
	 * Acts only on notes whose data type is "10" and whose picture size is non-empty; any other
	 * note returns without calling the callback. For those notes, picture_size is used as the id
	 * of another note, looked up with isLocal false. That note has its text cleared, goes through
	 * NotesUploadTask.notesImage, and is written back to the database when the task reports; the
	 * database answers the caller.
	 */
	public void updateNotes(final CIncSyncNotes.CNotesInfo cNotesInfo, final INotesTaskCallback callback) {
		if ("10".equals(cNotesInfo.getData_type())) {
			if (!StringUtils.getInstance().isEmpty(cNotesInfo.getPicture_size())) {
				INotesCallback<CIncSyncNotes.CNotesInfo> cb_notes = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

					@Override
					public void onResponseSuccess(final CNotesInfo cNotesInfo) {
						// This parameter shadows the outer note. The null case therefore reports
						// null, and the branch below works on the looked-up note, not on the
						// argument.
						if (cNotesInfo == null) {
							if (callback != null) {
								callback.onNotesTaskUpdate(cNotesInfo);
							}

						} else {
							// The text is emptied before the image task sees the note. This
							// emptied note is what gets saved afterwards; the task's own result
							// object is not passed on.
							cNotesInfo.setNotes("");

							new NotesUploadTask().notesImage(cNotesInfo, new INotesTaskCallback() {

								@Override
								public void onNotesTaskUpdate(CNotesInfo result) {
									mNotesDatabase.updateNotes(cNotesInfo, callback);
								}
							});
						}
					}

					@Override
					public void onResponseFailure(JiXinEntity entity) {
					}
				};

				// Goes through getInstance rather than this. Both refer to the same singleton.
				CNotesManager.getInstance().queryNotes(cNotesInfo.getPicture_size(), false, cb_notes);
			}
		}
	}

	public void queryNotesImage(String localGroupID, INotesCallback<List<ImageItem>> callback) {
		mNotesDatabase.queryNotesImage(localGroupID, callback);
	}

	public void queryNotesLock(String localID, INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.queryNotesLock(localID, callback);
	}

	/**
	 * Network only; whatever update the server returns is passed to the caller without being
	 * stored here.
	 */
	public void addEditNotes(CIncSyncNotes.CNotesInfo cNotesRequest, INotesCallback<CNotesUpdate> callback) {
		mNotesNetwork.addEditNotes(cNotesRequest, callback);
	}

	public void actionTagsList(INotesCallback<List<CActionTagsList>> callback) {
		mNotesNetwork.actionTagsList(callback);
	}

	/**
	 * Adds a tag on the server, then replaces the local type list with the returned one. The
	 * database call answers the caller, so the caller's HTTP failure method fires only when the
	 * request itself fails.
	 */
	public void actionTagsADD(String name, final INotesTagsCallback<List<CActionTagsList>> callback) {
		INotesTagsCallback<CTypeList> callback_add = new INotesTagsCallback<CTypeList>() {

			@Override
			public void onResponseHttpSuccess(CTypeList cTypeList) {
				mNotesDatabase.replaceTypeList(cTypeList, callback);
			}

			@Override
			public void onResponseHttpFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseHttpFailure(entity);
				}
			}

			@Override
			public void onResponseDBSuccess(CTypeList t) {
			}
		};

		mNotesNetwork.actionTagsADD(name, callback_add);
	}

	/**
	 * Same pattern as adding: a server change, then the returned type list replaces the local one
	 * and the database answers the caller.
	 */
	public void actionTagsEdit(String id, String name, final INotesTagsCallback<List<CActionTagsList>> callback) {
		INotesTagsCallback<CTypeList> callback_edit = new INotesTagsCallback<CTypeList>() {

			@Override
			public void onResponseHttpSuccess(CTypeList cTypeList) {
				mNotesDatabase.replaceTypeList(cTypeList, callback);
			}

			@Override
			public void onResponseHttpFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseHttpFailure(entity);
				}
			}

			@Override
			public void onResponseDBSuccess(CTypeList t) {
			}
		};

		mNotesNetwork.actionTagsEdit(id, name, callback_edit);
	}

	/**
	 * Deletion follows the same path as add and edit. The server's returned list, not the deleted
	 * id, is what reaches the database.
	 */
	public void actionTagsDelete(final String id, String name, final INotesTagsCallback<List<CActionTagsList>> callback) {
		INotesTagsCallback<CTypeList> callback_delete = new INotesTagsCallback<CTypeList>() {

			@Override
			public void onResponseHttpSuccess(CTypeList cTypeList) {
				mNotesDatabase.replaceTypeList(cTypeList, callback);
			}

			@Override
			public void onResponseHttpFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseHttpFailure(entity);
				}
			}

			@Override
			public void onResponseDBSuccess(CTypeList t) {
			}
		};

		mNotesNetwork.actionTagsDelete(id, name, callback_delete);
	}

	/**
	 * Attaches a tag to a group in two stages. The group is first created locally, and only the
	 * created record, not the argument, goes to executeActionTags for the server call.
	 */
	public void actionTagsADD(final CIncSyncGroups.CGroupsInfo groups, final CActionTagsList tags, final INotesTagsCallback<CIncSyncGroups.CGroupsInfo> callback) {
		INotesCallback<CIncSyncGroups.CGroupsInfo> cb_create = new INotesCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
				executeActionTags(cGroupsInfo, tags, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		
		this.mNotesDatabase.createLocalGroups(groups, cb_create);
	}

	/**
	 * Sends the tag to the server, then writes the returned group locally before telling the
	 * caller. updateLocalGroups takes no callback, so the caller's notice does not wait on any
	 * answer from it.
	 */
	private void executeActionTags(CIncSyncGroups.CGroupsInfo groups, CActionTagsList tags, final INotesTagsCallback<CIncSyncGroups.CGroupsInfo> callback) {
		INotesCallback<CIncSyncGroups.CGroupsInfo> callback_add = new INotesCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
				mNotesDatabase.updateLocalGroups(cGroupsInfo);
				if (callback != null) {
					callback.onResponseHttpSuccess(cGroupsInfo);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseHttpFailure(entity);
				}
			}
		};

		mNotesNetwork.actionTagsADD(groups, tags, callback_add);
	}

	/**
	 * The time-and-limit form reads archived customers. The limit-and-offset overload further down
	 * reads groups instead.
	 */
	public void queryArchive(String archiveTime, int limit, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryArchive(archiveTime, limit, callback);
	}

	public void queryContacts(String itype, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryContacts(itype, callback);
	}

	public void queryContacts(String itype, String like, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryContacts(itype, like, callback);
	}

	public void queryCustomerLink(String customerID, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryCustomerLink(customerID, callback);
	}

	public void queryContactsByStatus(int status, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryContactsByStatus(status, callback);
	}

	public void queryContactsById(int id, INotesCallback<CIncSyncCustomers.CCustomerInfo> callback) {

		mNotesDatabase.queryContactsById(id, callback);
	}

	public void searchContacts(String key, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.searchContacts(key, callback);
	}

	/**
	 * Archives on the server, then the database applies both the original request and the server
	 * reply and answers the caller. A request failure goes straight to onArchiveResponseFailure.
	 */
	public void archiveCustomer(final CArchiveRequest archiveRequest, final IArchiveCallback<CArchiveCustomer> callback) {
		INotesCallback<CArchiveCustomer> callback_archive = new INotesCallback<CArchiveCustomer>() {

			@Override
			public void onResponseSuccess(CArchiveCustomer archiveCustomer) {
				mNotesDatabase.updateArchive(archiveRequest, archiveCustomer, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onArchiveResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.archiveCustomer(archiveRequest, callback_archive);
	}

	public void shareHistory(final ShareRequest shareRequest, final INotesCallback<ShareHistory> callback) {
		INotesCallback<ShareHistory> callback_share = new INotesCallback<ShareHistory>() {

			@Override
			public void onResponseSuccess(ShareHistory share) {
				// When the share flag is stored, the group id and type come from the original
				// request, not from the server reply.
				String groupID = shareRequest.getGroup_id();
				String type = shareRequest.getType();

				mNotesDatabase.updateShareFlag(groupID, share, type, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.shareHistory(shareRequest, callback_share);
	}

	/**
	 * On success, the local cancel is started with the caller's callback, and the caller's
	 * onResponseSuccess is then invoked here as well with the Void result.
	 */
	public void share2cancel(final String groupId, final INotesCallback<Void> callback) {
		INotesCallback<Void> cb = new INotesCallback<Void>() {

			@Override
			public void onResponseSuccess(Void t) {
				mNotesDatabase.updateCancelShare(groupId, callback);
				if (callback != null) {
					callback.onResponseSuccess(t);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.share2cancel(groupId, cb);
	}

	/**
	 * Non-archive shortcut that passes false for the archive flag.
	 */
	public void addCustomer(final CCustomerInfo cCustomerInfo, final INotesCallback<CCustomerInfo> callback) {
		addCustomer(cCustomerInfo, false, callback);
	}

	/**
	 * Creates the customer on the server and stores the server's copy, not the argument, locally
	 * with the archive flag. The database call answers the caller.
	 */
	public void addCustomer(final CCustomerInfo cCustomerInfo, final boolean iaArchive, final INotesCallback<CCustomerInfo> callback) {
		INotesCallback<CCustomerInfo> callback_add = new INotesCallback<CCustomerInfo>() {

			@Override
			public void onResponseSuccess(CCustomerInfo customerInfo) {
				mNotesDatabase.replaceCustomer(customerInfo, iaArchive, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.addCustomer(cCustomerInfo, callback_add);
	}

	public void queryArchive(int limit, int offset, INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback) {
		mNotesDatabase.queryArchive(limit, offset, callback);
	}

	public void replaceCustomer(CIncSyncCustomers.CCustomerInfo customer, INotesCallback<CCustomerInfo> callback) {
		mNotesDatabase.replaceCustomer(customer, false, callback);
	}

	/**
	 * Sends the whole list as one JSON string built by Gson. The reply brings back a contact list
	 * and a server time, and both go to the database replace, which answers the caller.
	 */
	public void importCustomer(List<CIncSyncCustomers.CCustomerInfo> list, final INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		IContactsCallback<List<CCustomerInfo>, String> cb_contacts = new IContactsCallback<List<CCustomerInfo>, String>() {

			@Override
			public void onQueryExistContacts(List<CCustomerInfo> list, String systime) {
				mNotesDatabase.replaceCustomer(list, systime, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};
		mNotesNetwork.importCustomer(new Gson().toJson(list), cb_contacts);
	}

	/**
	 * Fetches from the server only; nothing is stored here.
	 */
	public void importCustomerList(INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesNetwork.importCustomerList(callback);
	}

	/**
	 * Updates on the server first. The customer object the server returns, not the argument, is
	 * what the database stores.
	 */
	public void updateCustomer(final CCustomerInfo cCustomerInfo, final INotesCallback<CCustomerInfo> callback) {
		INotesCallback<CCustomerInfo> cb_update = new INotesCallback<CCustomerInfo>() {

			@Override
			public void onResponseSuccess(CCustomerInfo customerInfo) {
				mNotesDatabase.updateCustomer(customerInfo, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.updateCustomer(cCustomerInfo, cb_update);
	}

	/**
	 * Local-only update with no callback. needUpdateRelations is passed through to the database as
	 * given.
	 */
	public void updateCustomer(final CCustomerInfo cCustomerInfo, boolean needUpdateRelations) {
		this.mNotesDatabase.updateCustomer(cCustomerInfo, needUpdateRelations, null);
	}

	public void queryFamily(String customer_id, final INotesCallback<List<CFamilyInfo>> callback) {
		mNotesDatabase.queryFamily(customer_id, callback);
	}

	public void queryPolicys(String customer_id, final INotesCallback<List<CPolicysInfo>> callback) {
		mNotesDatabase.queryPolicys(customer_id, callback);
	}

	public void queryProperty(String customer_id, final INotesCallback<List<CPropertyInfo>> callback) {
		mNotesDatabase.queryProperty(customer_id, callback);
	}

	public void queryRelationship(String customer_id, final INotesCallback<List<CRelationshipInfo>> callback) {
		mNotesDatabase.queryRelationship(customer_id, callback);
	}

	public void queryRelation(String customer_id, final INotesCallback<List<CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryRelation(customer_id, callback);
	}

	/**
	 * Deletes a group's notes. With no server group id (null or blank), only the local delete
	 * runs, with a null time. Otherwise the server delete runs first and the time it returns goes
	 * to the local delete. Example: groupID "" goes local-only, while "42" waits for the server.
	 */
	public void deleteNotes(final String localGroupID, final String groupID, final INotesDelCallback<String> callback) {
		if (groupID == null || groupID.trim().length() == 0) {
			this.mNotesDatabase.deleteNotes(localGroupID, null, callback);

		} else {
			INotesDelCallback<String> cb_delete = new INotesDelCallback<String>() {

				@Override
				public void onNotesDelSuccess(String systime) {
					mNotesDatabase.deleteNotes(localGroupID, systime, callback);
				}

				@Override
				public void onNotesDelFailure(JiXinEntity entity) {
					if (callback != null) {
						callback.onNotesDelFailure(entity);
					}
				}
			};

			mNotesNetwork.deleteNotes(groupID, cb_delete);
		}
	}

	/**
	 * Has the same two paths as the notes delete above. The server step is the same
	 * mNotesNetwork.deleteNotes call with the group id. Only the local step differs: it removes
	 * the group through deleteLocalGroups, with the server time or null.
	 */
	public void deleteGroups(final String localGroupID, final String groupID, final INotesDelCallback<String> callback) {
		if (groupID == null || groupID.trim().length() == 0) {
			this.mNotesDatabase.deleteLocalGroups(localGroupID, null, callback);

		} else {
			INotesDelCallback<String> cb_delete = new INotesDelCallback<String>() {

				@Override
				public void onNotesDelSuccess(String systime) {
					mNotesDatabase.deleteLocalGroups(localGroupID, systime, callback);
				}

				@Override
				public void onNotesDelFailure(JiXinEntity entity) {
					if (callback != null) {
						callback.onNotesDelFailure(entity);
					}
				}
			};
			
			mNotesNetwork.deleteNotes(groupID, cb_delete);
		}
	}

	/**
	 * Always asks the server first and has no local-only path. The server's entity is passed to
	 * the database delete together with the customer id.
	 */
	public void deleteCustomer(final String customerId, final INotesDelCallback<String> callback) {
		INotesDelCallback<CJiXinEntity> cb_delete = new INotesDelCallback<CJiXinEntity>() {

			@Override
			public void onNotesDelSuccess(CJiXinEntity t) {
				mNotesDatabase.deleteCustomer(customerId, t, callback);
			}

			@Override
			public void onNotesDelFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onNotesDelFailure(entity);
				}
			}
		};
		
		mNotesNetwork.deleteCustomer(customerId, cb_delete);
	}

	/**
	 * Type 2 searches customers; every other type searches groups. The type value is still passed
	 * through, and limit and offset page the results.
	 */
	public void queryJixinSearch(String value, int type, int limit, int offset, ISearchCallback callback) {
		if (type == 2) {
			mNotesDatabase.queryJixinSearchCustomer(type, value, limit, offset, callback);

		} else {
			mNotesDatabase.queryJixinSearchGroup(type, value, limit, offset, callback);
		}
	}

	/**
	 * Unpaged group search; isGroup is forwarded as given.
	 */
	public void queryJixinSearch(String value, int type, boolean isGroup, ISearchCallback callback) {
		mNotesDatabase.queryJixinSearchGroup(type, isGroup, value, callback);
	}

	public void queryJixinSearchGroupCount(String value, ISearchCallback callback) {
		mNotesDatabase.queryJixinSearchGroupCount(value, callback);
	}

	public void queryContactsMap(INotesCallback<Map<String, CIncSyncCustomers.CCustomerInfo>> callback) {
		mNotesDatabase.queryContactsMap(callback);
	}

	public void queryArchiveImage(String customerID, INotesCallback<List<ImageItem>> callback) {
		mNotesDatabase.queryArchiveImage(customerID, callback);
	}

	/**
	 * Server first. The stored customer comes from the server reply, and failures go to
	 * onStickFailure rather than a generic failure method.
	 */
	public void customerStick(final String customerID, final boolean isStick, final ISettingsCallback callback) {
		INotesCallback<CIncSyncCustomers.CCustomerInfo> callback_stick = new INotesCallback<CCustomerInfo>() {

			@Override
			public void onResponseSuccess(CCustomerInfo cCustomerInfo) {
				mNotesDatabase.customerStick(cCustomerInfo, isStick, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onStickFailure(entity);
				}
			}
		};

		mNotesNetwork.customerStick(customerID, isStick, callback_stick);
	}

	/**
	 * Same shape as customerStick, but only the server's customer goes to the database; the itype
	 * argument does not. Failures go to onITypeFailure.
	 */
	public void customerIType(final String customerID, final String itype, final ISettingsCallback callback) {
		INotesCallback<CIncSyncCustomers.CCustomerInfo> callback_itype = new INotesCallback<CCustomerInfo>() {

			@Override
			public void onResponseSuccess(CCustomerInfo cCustomerInfo) {
				mNotesDatabase.customerIType(cCustomerInfo, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onITypeFailure(entity);
				}
			}
		};

		mNotesNetwork.customerIType(customerID, itype, callback_itype);
	}

	/**
	 * Network only. It adapts the INotesCallback result to IUserCallback's success and failure
	 * methods and skips both when callback is null.
	 */
	public void getIcsUser(String userid, final IUserCallback<CUserIcsInfo> callback) {
		INotesCallback<CUserIcsInfo> callback_ics = new INotesCallback<CUserIcsInfo>() {

			@Override
			public void onResponseSuccess(CUserIcsInfo ics) {
				if (callback != null) {
					callback.onUserSuccess(ics);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onUserFailure(entity);
				}
			}
		};

		mNotesNetwork.getIcsUser(userid, callback_ics);
	}

	public void updateSujiData(INotesCallback<Void> callback) {
		mNotesDatabase.updateSujiData(callback);
	}

	/**
	 * Renames on the server. The customer record the server returns is what customerName stores
	 * locally.
	 */
	public void editCustomerName(final String customerID, String customerName, final INotesCallback<CIncSyncCustomers.CCustomerInfo> callback) {
		INotesCallback<CIncSyncCustomers.CCustomerInfo> callback_name = new INotesCallback<CCustomerInfo>() {

			@Override
			public void onResponseSuccess(CCustomerInfo cCustomerInfo) {
				mNotesDatabase.customerName(cCustomerInfo, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.editCustomerName(customerID, customerName, callback_name);
	}

	public void queryGroup(String localGroupID, IGroupCallback<CIncSyncGroups.CGroupsInfo> callback) {
		mNotesDatabase.queryGroup(localGroupID, callback);
	}

	public void queryGroupById(String serverId, IGroupCallback<CIncSyncGroups.CGroupsInfo> callback) {
		mNotesDatabase.queryGroupById(serverId, callback);
	}

	/**
	 * The server's returned user is stored locally, and the database call answers the caller.
	 */
	public void checkLeader(String check, final INotesCallback<CUserInfo> callback) {
		INotesCallback<CUserInfo> callback_check = new INotesCallback<CUserInfo>() {

			@Override
			public void onResponseSuccess(CUserInfo cUserInfo) {
				mNotesDatabase.replaceUser(cUserInfo, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.checkLeader(check, callback_check);
	}

	/**
	 * Database-only upgrade step; like the other database calls, it needs init first.
	 */
	public void onSqliteUpgrade(IUpgradeCallback callback) {
		mNotesDatabase.onSqliteUpgrade(callback);
	}

	/**
	 * Move and copy end the same way: the server's batch result is applied locally by
	 * updateBatchRecord, which answers the caller.
	 */
	public void batchRecordMove(String ids, String groupids, final INotesCallback<CBatchRecord> callback) {
		INotesCallback<CBatchRecord> callback_move = new INotesCallback<CBatchRecord>() {

			@Override
			public void onResponseSuccess(CBatchRecord cBatchRecord) {
				mNotesDatabase.updateBatchRecord(cBatchRecord, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.batchRecordMove(ids, groupids, callback_move);
	}

	public void batchRecordCopy(String ids, String groupids, final INotesCallback<CBatchRecord> callback) {
		INotesCallback<CBatchRecord> callback_copy = new INotesCallback<CBatchRecord>() {

			@Override
			public void onResponseSuccess(CBatchRecord cBatchRecord) {
				mNotesDatabase.updateBatchRecord(cBatchRecord, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.batchRecordCopy(ids, groupids, callback_copy);
	}

	/**
	 * Deletes on the server first. The local delete starts only after the server succeeds, and it
	 * receives both id lists and the server's time.
	 */
	public void batchRecordDelete(final String ids, final String localIds, final INotesCallback<String> callback) {
		INotesCallback<String> callback_delete = new INotesCallback<String>() {

			@Override
			public void onResponseSuccess(String systime) {
				mNotesDatabase.deleteBatchRecord(ids, localIds, systime, callback);

			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.batchRecordDelete(ids, callback_delete);
	}

	/**
	 * Two local updates told apart by their arguments: photos with picture size returning one
	 * note, or text returning an array of notes.
	 */
	public void updateLocalNotes(String localID, String photos, String pictureSize, final INotesCallback<CIncSyncNotes.CNotesInfo> callback) {
		mNotesDatabase.updateLocalNotes(localID, photos, pictureSize, callback);
	}

	public void updateLocalNotes(String localID, String textual, final INotesCallback<CIncSyncNotes.CNotesInfo[]> callback) {
		mNotesDatabase.updateLocalNotes(localID, textual, callback);
	}

	public void queryLastImagePath(String localGroupID, INotesCallback<String> callback) {
		mNotesDatabase.queryLastImagePath(localGroupID, callback);
	}

	/**
	 * Defaults the keyword to an empty string. The next overload forwards it with a null reminder.
	 */
	public void queryRemindList(int type, boolean hidedone, boolean onlymonth, INotesCallback<List<CRemindInfo>> callback) {
		queryRemindList("", type, hidedone, onlymonth, callback);
	}

	public void queryRemindList(String keywords, int type, boolean hidedone, boolean onlymonth, INotesCallback<List<CRemindInfo>> callback) {
		mNotesDatabase.queryRemindList(null, keywords, type, hidedone, onlymonth, callback);
	}

	/**
	 * Filters by a reminder object instead of keywords, so keywords go as null here; the keyword
	 * overload sends a null reminder instead.
	 */
	public void queryRemindList(CRemindInfo cRemindInfo, int type, boolean hidedone, boolean onlymonth, INotesCallback<List<CRemindInfo>> callback) {
		mNotesDatabase.queryRemindList(cRemindInfo, null, type, hidedone, onlymonth, callback);
	}

	/**
	 * Default form that includes notes (hasNotes true).
	 */
	public void queryRemindInfo(String localRemindID, INotesCallback<CRemindInfo> callback) {
		queryRemindInfo(localRemindID, true, callback);
	}

	public void queryRemindInfo(String localRemindID, boolean hasNotes, INotesCallback<CRemindInfo> callback) {
		mNotesDatabase.queryRemindInfo(localRemindID, hasNotes, callback);
	}

	/**
	 * Saves locally first with mode 0, then uploads. The upload uses the saved object returned by
	 * the database, not the argument.
	 */
	public void editRemind(final CRemindInfo cRemindInfo, final INotesCallback<CRemindInfo> callback) {
		INotesCallback<CRemindInfo> callback_db = new INotesCallback<CRemindInfo>() {

			@Override
			public void onResponseSuccess(CRemindInfo cRemindInfo) {
				editRemindToHTTP(cRemindInfo, callback);

			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		
		this.mNotesDatabase.updateRemind(cRemindInfo, 0, callback_db);
	}

	/**
	 * An empty server id sends the reminder to addRemind; otherwise it goes to editRemind. On
	 * success the server id and time are copied onto the reminder, its upload status becomes 1,
	 * and it is saved again with mode 1, which answers the caller.
	 */
	private void editRemindToHTTP(final CRemindInfo cRemindInfo, final INotesCallback<CRemindInfo> callback) {
		INotesCallback<CRemindInfo> cb_remind = new INotesCallback<CRemindInfo>() {

			@Override
			public void onResponseSuccess(CRemindInfo cRemind) {
				cRemindInfo.setId(cRemind.getId());
				cRemindInfo.setSystime(cRemind.getSystime());
				cRemindInfo.setUpload_status("1");

				mNotesDatabase.updateRemind(cRemindInfo, 1, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// the local copy is already saved, so report it as success
				if (callback != null) {
					callback.onResponseSuccess(cRemindInfo);
				}
			}
		};
		
		// Example: with id "" the request is addRemind. Once a success has copied the server id,
		// say "7", a later call takes editRemind.
		if (StringUtils.getInstance().isEmpty(cRemindInfo.getId())) {
			this.mNotesNetwork.addRemind(cRemindInfo, cb_remind);

		} else {
			this.mNotesNetwork.editRemind(cRemindInfo, cb_remind);
		}
	}

	/**
	 * Empty remote ids mean local-only deletion with a null time. Otherwise the server delete runs
	 * and its time goes to the local delete. A server failure skips the local delete and reaches
	 * the caller.
	 */
	public void delRemind(final String remindIds, final String localRemindIds, final INotesCallback<Void> callback) {
		if (StringUtils.getInstance().isEmpty(remindIds)) {
			this.mNotesDatabase.deleteRemind(localRemindIds, null, callback);

		} else {
			INotesCallback<String> cb_delete = new INotesCallback<String>() {

				@Override
				public void onResponseSuccess(String systime) {
					mNotesDatabase.deleteRemind(localRemindIds, systime, callback);

				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					if (callback != null) {
						callback.onResponseFailure(entity);
					}
				}
			};
			
			this.mNotesNetwork.delRemind(remindIds, cb_delete);
		}
	}

	public void queryGroups(String keywords, INotesCallback<List<CGroupsInfo>> callback) {
		mNotesDatabase.queryGroups(keywords, callback);
	}

	/**
	 * Reads the saved account on every call, even when the database already exists. The id and
	 * callback go unchanged to the database's remind2Notification.
	 */
	public void remind2Notification(String id, INotesCallback<List<CRemindInfo>> callback) {
		// The alarm receiver can run in a fresh process where init has not run yet: the database
		// is then opened for the saved account. With no saved account this does nothing.
		String account = SharedUtils.getInstance().getString("app_account", null);
		if (mNotesDatabase == null && !StringUtils.getInstance().isEmpty(account)) {
			init(account);
		}
		if (mNotesDatabase != null) {
			mNotesDatabase.remind2Notification(id, callback);
		}
	}

	/**
	 * Sign-in records and settings go to the server; only the history string below is kept
	 * locally.
	 */
	public void signinAdd(CSignInList cSignInList, INotesCallback<CSignInList> callback) {
		mNotesNetwork.signinAdd(cSignInList, callback);

	}

	public void signinList(int page, int pagesize, INotesCallback<List<CSignInList>> callback) {
		mNotesNetwork.signinList(page, pagesize, callback);
	}

	public void signinConfig(CSignInConfig cSignInConfig, INotesCallback<CSignInConfig> callback) {
		mNotesNetwork.signinConfig(cSignInConfig, callback);
	}

	/**
	 * Local only; it stores one history string, which querySignInHistory reads back as a list.
	 */
	public void replaceSignInHistory(String history) {
		mNotesDatabase.replaceSignInHistory(history);
	}

	public void querySignInHistory(INotesCallback<List<String>> callback) {
		mNotesDatabase.querySignInHistory(callback);
	}

	/**
	 * From here to record2group, every method except template2create only forwards to the network
	 * client. None of them touch the database or depend on init.
	 */
	public void team2create(CStructureRequest cStructureRequest, INotesCallback<CStructureInfo> callback) {
		mNotesNetwork.team2create(cStructureRequest, callback);
	}

	public void team2list(INotesCallback<List<CStructureInfo>> callback) {
		mNotesNetwork.team2list(callback);
	}

	public void team2member(String team_id, INotesCallback<CStructureInfo> callback) {
		mNotesNetwork.team2member(team_id, callback);
	}

	public void team2invite(String twocode, String remark, INotesCallback<Void> callback) {
		mNotesNetwork.team2invite(twocode, remark, callback);

	}

	public void team2userinfo(String target_userid, INotesCallback<CUserInfo> callback) {
		mNotesNetwork.team2userinfo(target_userid, callback);
	}

	public void team2manager(INotesCallback<List<CStructureInfo>> callback) {
		mNotesNetwork.team2manager(callback);
	}

	public void team2subteam(String pid, String team_ids, INotesCallback<Void> callback) {
		mNotesNetwork.team2subteam(pid, team_ids, callback);
	}

	public void team2request(String team_id, INotesCallback<Void> callback) {
		mNotesNetwork.team2request(team_id, callback);
	}

	public void team2delete(String team_id, INotesCallback<Void> callback) {
		mNotesNetwork.team2delete(team_id, callback);
	}

	public void team2super(String pid, String team_id, INotesCallback<Void> callback) {
		mNotesNetwork.team2super(pid, team_id, callback);
	}

	public void team2audit(String msg_id, String audit, INotesCallback<Void> callback) {
		mNotesNetwork.team2audit(msg_id, audit, callback);
	}

	public void team2exit(String team_id, INotesCallback<Void> callback) {
		mNotesNetwork.team2exit(team_id, callback);
	}

	public void team2transfer(String team_id, String in_userid, INotesCallback<Void> callback) {
		mNotesNetwork.team2transfer(team_id, in_userid, callback);
	}

	/**
	 * Differs from the two-argument team2delete only by passing d_user_id on to the network
	 * client.
	 */
	public void team2delete(String team_id, String d_user_id, INotesCallback<Void> callback) {
		mNotesNetwork.team2delete(team_id, d_user_id, callback);
	}

	public void team2input(String team_id, String team_value, int team_type, INotesCallback<Void> callback) {
		mNotesNetwork.team2input(team_id, team_value, team_type, callback);
	}

	public void team2check(String message_id, String type, INotesCallback<Void> callback) {
		mNotesNetwork.team2check(message_id, type, callback);
	}

	/**
	 * Shortcut that passes a null user id.
	 */
	public void work2template(String team_id, String status, String parent, INotesCallback<List<CWorkTemplate>> callback) {
		work2templateauth(team_id, status, parent, null, callback);
	}

	public void work2templateauth(String team_id, String status, String parent, String user_id, INotesCallback<List<CWorkTemplate>> callback) {
		mNotesNetwork.work2template(team_id, status, parent, user_id, callback);
	}

	/**
	 * Creates or saves a template on the server. If the model has no template id, the server reply
	 * goes straight to the caller. Otherwise the model is stored through report2model with the
	 * reply's update time, and that call answers the caller.
	 */
	public void template2create(final CWorkModel cWorkModel, final INotesCallback<CWorkModel> callback) {
		INotesCallback<CWorkModel> callback_create = new INotesCallback<CWorkModel>() {

			@Override
			public void onResponseSuccess(CWorkModel t) {
				if (StringUtils.getInstance().isEmpty(cWorkModel.getTemplate_id())) {
					if (callback != null) {
						callback.onResponseSuccess(t);
					}

				} else {
					mNotesDatabase.report2model(cWorkModel, t.getUpdate_time(), callback);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.template2create(cWorkModel, callback_create);
	}

	/**
	 * Non-default detail: isDefault is false.
	 */
	public void template2detail(String team_id, String template_id, INotesCallback<CWorkModel> callback) {
		template2detaildef(team_id, template_id, false, callback);
	}

	public void template2detaildef(String team_id, String template_id, boolean isDefault, INotesCallback<CWorkModel> callback) {
		mNotesNetwork.template2detail(team_id, template_id, isDefault, callback);
	}

	public void template2authmuitl(String team_id, String template_ids, String member_id, INotesCallback<Void> callback) {
		mNotesNetwork.template2authmuitl(team_id, template_ids, member_id, callback);
	}

	/**
	 * Grant and revoke share one network call and are told apart only by the true or false flag.
	 */
	public void template2auth(String team_id, String template_id, String user_ids, INotesCallback<Void> callback) {
		mNotesNetwork.template2auth(team_id, template_id, user_ids, true, callback);
	}

	public void template2disauth(String team_id, String template_id, String user_ids, INotesCallback<Void> callback) {
		mNotesNetwork.template2auth(team_id, template_id, user_ids, false, callback);
	}

	public void template2delete(String team_id, String template_id, INotesCallback<Void> callback) {
		mNotesNetwork.template2delete(team_id, template_id, callback);
	}

	public void template2default(String team_id, INotesCallback<CWorkTemp> callback) {
		mNotesNetwork.template2default(team_id, callback);
	}

	public void template2copy(String team_id, String template_id, INotesCallback<CWorkModel> callback) {
		mNotesNetwork.template2copy(team_id, template_id, callback);
	}

	public void template2status(String team_id, String template_id, String status, INotesCallback<Void> callback) {
		mNotesNetwork.template2status(team_id, template_id, status, callback);

	}

	public void record2newadd(CModelQuestion cModelQuestion, INotesCallback<Void> callback) {
		mNotesNetwork.record2newadd(cModelQuestion, callback);

	}

	public void record2answer(CRecordAnswer cRecordAnswer, INotesCallback<List<CRecordAnswer>> callback) {
		mNotesNetwork.record2answer(cRecordAnswer, callback);

	}

	public void record2answer(boolean isMsg, CRecordAnswer cRecordAnswer, INotesCallback<List<CRecordAnswer>> callback) {
		mNotesNetwork.record2answer(isMsg, cRecordAnswer, callback);
	}

	public void record2userreport(CRecordUserReport cRecordUserReport, INotesCallback<CRecordUserReport> callback) {
		mNotesNetwork.record2userreport(cRecordUserReport, callback);

	}

	public void record2teamreport(CRecordUserReport cRecordUserReport, INotesCallback<CRecordUserReport> callback) {
		mNotesNetwork.record2teamreport(cRecordUserReport, callback);

	}

	public void record2answermembers(CRecordAnswerMembers cRecordAnswerMembers, INotesCallback<CRecordAnswerMembers> callback) {
		mNotesNetwork.record2answerMembers(cRecordAnswerMembers, callback);

	}

	public void record2answermemberscontact(CRecordAnswerMembers cRecordAnswerMembers, INotesCallback<CRecordAnswerMembers> callback) {
		mNotesNetwork.record2answerMembersContact(cRecordAnswerMembers, callback);
	}

	public void record2group(String group_id, INotesCallback<List<CGroupsInfo>> callback) {
		mNotesNetwork.record2group(group_id, callback);
	}

	public void team2message(INotesCallback<List<CTeamMsgInfo>> callback) {
		mNotesNetwork.team2message(callback);
	}

	/**
	 * The second network argument is fixed to null.
	 */
	public void message2teamhelp(String data_type, INotesCallback<List<CMessageTeam>> callback) {
		mNotesNetwork.team2help(data_type, null, callback);
	}

	public void message2read(String dateType, String message_id, INotesCallback<Void> callback) {
		mNotesNetwork.message2read(dateType, message_id, callback);
	}

	public void message2count(IMessageCallback callback) {
		mNotesNetwork.message2count(callback);
	}

	public void message2delete(String message_id, INotesCallback<Void> callback) {
		mNotesNetwork.message2delete(message_id, callback);
	}

	public void template2authlist(String team_id, String template_id, INotesCallback<CStructureInfo> callback) {
		mNotesNetwork.template2authlist(team_id, template_id, callback);
	}

	public void member2detail(String team_id, String member_id, INotesCallback<CStructureInfo> callback) {
		mNotesNetwork.member2detail(team_id, member_id, callback);
	}

	public void member2edit(String team_id, CStructureMember member, INotesCallback<CStructureInfo> callback) {
		mNotesNetwork.member2edit(team_id, member, callback);
	}

	public void member2template(String team_id, String user_id, INotesCallback<List<CWorkTemplate>> callback) {
		mNotesNetwork.member2template(team_id, user_id, callback);
	}

	/**
	 * Database query; it needs init like the other local reads.
	 */
	public void notes2disupload(INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback) {
		mNotesDatabase.notes2disupload(callback);
	}

	/**
	 * Adds or removes a link between two customers on the server. The database then applies both
	 * parts of the reply, getData and getRdata, and answers the caller.
	 */
	public void customer2relation(String customerid, String relationid, final boolean isAdd, final INotesCallback<Void> callback) {
		INotesCallback<CCustomerRelationEntity> callback_relation = new INotesCallback<CCustomerRelationEntity>() {

			@Override
			public void onResponseSuccess(CCustomerRelationEntity t) {
				mNotesDatabase.customer2relation(t.getData(), t.getRdata(), callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if(callback != null){
					callback.onResponseFailure(entity);
				}
			}
		};
		
		mNotesNetwork.customer2relation(customerid, relationid, isAdd, callback_relation);
	}

	public void record2wordsadd(CRecordWord cRecordWord, INotesCallback<CRecordWord> callback) {
		mNotesNetwork.record2wordsadd(cRecordWord, callback);
	}

	public void record2wordslist(String answer_id, INotesCallback<List<CRecordWord>> callback) {
		mNotesNetwork.record2wordslist(answer_id, callback);
	}

	public void record2wordsdel(String sender_id, String comment_id, INotesCallback<Void> callback) {
		mNotesNetwork.record2wordsdel(sender_id, comment_id, callback);
	}

	/**
	 * Stores a create time for an answer id locally. words2lasttime reads it back by the same
	 * answer id.
	 */
	public void words2replace(String answer_id, String create_time) {
		mNotesDatabase.words2replace(answer_id, create_time);
	}

	public void words2lasttime(String answer_id, INotesCallback<String> callback) {
		mNotesDatabase.words2lasttime(answer_id, callback);
	}

	/**
	 * Both group reads return LinkedLists straight from the database.
	 */
	public void group2locallist(INotesCallback<LinkedList<CGroupsInfo>> callback) {
		mNotesDatabase.group2locallist(callback);
	}

	public void group2localnotes(String localGroupID, INotesCallback<LinkedList<CNotesInfo>> callback) {
		mNotesDatabase.group2localnotes(localGroupID, callback);
	}

	public void check2bottombar(String code, INotesCallback<Void> callback) {
		mNotesNetwork.check2bottombar(code, callback);
	}

	/**
	 * Payment calls are network only; no order state is stored here.
	 */
	public void pay2getorder(PayInfo payInfo, INotesCallback<PayInfo> callback) {
		mNotesNetwork.pay2getorder(payInfo, callback);
	}

	public void pay2checkstatu(String order_no, INotesCallback<Void> callback) {
		mNotesNetwork.pay2checkstatu(order_no, callback);

	}

	public void user2config(IUserCallback<UserConfig> callback) {
		mNotesNetwork.user2config(callback);

	}

	/**
	 * Second stage of watch2login. An empty openid in the first reply fails at once, with that
	 * reply wrapped in a JiXinEntity. Otherwise the user-info request uses the reply's access
	 * token and openid. A user-info reply that still has an openid goes to the network login,
	 * which answers the caller.
	 */
	private void watch2userinfo(final WatchEntity entity, final ILoginCallback<CLoginResult> callback) {
		if (StringUtils.getInstance().isEmpty(entity.getOpenid())) {
			if (callback != null) {
				callback.onLoginFailure(new JiXinEntity(entity));
			}

		} else {
			INotesCallback<WatchUserEntity> cb_userinfo = new INotesCallback<WatchUserEntity>() {

				// This parameter shadows the outer entity, so the check and the login below use
				// the user-info reply.
				@Override
				public void onResponseSuccess(WatchUserEntity entity) {
					if (StringUtils.getInstance().isEmpty(entity.getOpenid())) {
						if (callback != null) {
							callback.onLoginFailure(new JiXinEntity(entity));
						}

					} else {
						mNotesNetwork.watch2login(entity, callback);
					}
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					if (callback != null) {
						callback.onLoginFailure(entity);
					}
				}
			};

			mNotesNetwork.watch2userinfo(entity.getAccess_token(), entity.getOpenid(), cb_userinfo);
		}
	}

	/**
	 * Entry point of the code-based login. The code is exchanged for an openid reply, then
	 * watch2userinfo finishes the chain. A failure at any network stage reaches onLoginFailure.
	 */
	public void watch2login(String code, final ILoginCallback<CLoginResult> callback) {
		INotesCallback<WatchEntity> cb_openid = new INotesCallback<WatchEntity>() {

			@Override
			public void onResponseSuccess(WatchEntity watchEntity) {
				watch2userinfo(watchEntity, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onLoginFailure(entity);
				}
			}
		};

		mNotesNetwork.watch2openid(code, cb_openid);
	}

	public void watch2bind(WatchUserEntity watchUserEntity, String phone, ILoginCallback<CLoginResult> callback) {
		mNotesNetwork.watch2bind(watchUserEntity, phone, callback);
	}

	public void ocr2commonpic(COcrImageEntity<OcrItemList> entity, INotesCallback<OcrItemList> callback) {
		mNotesNetwork.ocr2commonpic(entity, callback);
	}

	/**
	 * Asks the server to convert a note's audio, identified by its server id. The text from the
	 * reply replaces the note's text, and the note is saved with the reply's time. The same note
	 * object is then returned to the caller.
	 */
	public void audio2words(final CNotesInfo cNotesInfo, final INotesCallback<CNotesInfo> callback) {
		INotesCallback<CNotesUpdate> cb_audio = new INotesCallback<CNotesUpdate>() {

			@Override
			public void onResponseSuccess(CNotesUpdate t) {
				cNotesInfo.setNotes(t.getNotesInfo().getNotes());
				// This database update takes no callback, so the caller is notified right after it
				// is started.
				mNotesDatabase.updateNotes(cNotesInfo, t.getSystime());

				if (callback != null) {
					callback.onResponseSuccess(cNotesInfo);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.audio2words(cNotesInfo.getId(), cb_audio);
	}

	/**
	 * Comment calls are network only; the page and page size strings are forwarded unchanged.
	 */
	public void suji2comment(String group_id, String page, String pageSize, INotesCallback<List<CCommentInfo>> callback) {
		mNotesNetwork.suji2comment(group_id, page, pageSize, callback);
	}

	public void suji2addcomment(String recordId, String content, INotesCallback<CNotesInfo> callback) {
		mNotesNetwork.suji2addcomment(recordId, content, callback);
	}

	public void suji2publishcomment(String _id, String publish, INotesCallback<Void> callback) {
		mNotesNetwork.suji2publishcomment(_id, publish, callback);
	}

	public void suji2deletecomment(String _id, INotesCallback<Void> callback) {
		mNotesNetwork.suji2deletecomment(_id, callback);
	}

	public void suji2reply(String _id, String content, INotesCallback<Void> callback) {
		mNotesNetwork.suji2reply(_id, content, callback);
	}

	public void team2membernum(String team_id, INotesCallback<CTeamMemberNum> callback) {
		mNotesNetwork.team2membernum(team_id, callback);
	}

	/**
	 * Report permission, member and calendar calls go to the server only.
	 */
	public void report2verifyauth(String teamId, String templeteId, String flag, final INotesCallback<Void> callback) {
		mNotesNetwork.report2verifyauth(teamId, templeteId, flag, callback);
	}

	public void report2answermembers(final String teamID, final String templateID, String question, final INotesCallback<List<CReportMemberInfo>> callback) {
		mNotesNetwork.report2answermembers(teamID, templateID, question, callback);
	}

	public void report2calendarshare(final String teamID, final String templateID, String question, String type, final INotesCallback<ShareHistory> callback) {
		mNotesNetwork.report2calendarshare(teamID, templateID, question, type, callback);
	}

	/**
	 * These report calls store models and projects in the local database, not on the server.
	 */
	public void report2model(String teamID, List<CWorkTemplate> list, INotesCallback<List<CWorkTemplate>> callback) {
		mNotesDatabase.report2model(teamID, list, callback);
	}

	public void report2project(String teamID, String templateID, CWorkModel cWorkModel, INotesCallback<CWorkModel> callback) {
		mNotesDatabase.report2project(teamID, templateID, cWorkModel, callback);
	}

	/**
	 * Shortcut that passes a null callback.
	 */
	public void report2project(String templateID, CWorkQuestion cWorkQuestion) {
		report2project(templateID, cWorkQuestion, null);
	}

	public void report2project(String templateID, CWorkQuestion cWorkQuestion, INotesCallback<Void> callback) {
		mNotesDatabase.report2project(templateID, cWorkQuestion, callback);
	}

	/**
	 * Creates the group on the server. The local id is captured before the request and set on the
	 * server's reply. That reply is written with updateLocalGroups before the caller is told.
	 */
	public void group2add(CGroupsInfo cGroupsInfo, final INotesCallback<CGroupsInfo> callback) {
		final String localGroupID = cGroupsInfo.getLocal_id();

		INotesCallback<CGroupsInfo> callback_shot = new INotesCallback<CGroupsInfo>() {

			@Override
			public void onResponseSuccess(CGroupsInfo cGroupsInfo) {
				cGroupsInfo.setLocal_id(localGroupID);
				mNotesDatabase.updateLocalGroups(cGroupsInfo);

				if (callback != null) {
					callback.onResponseSuccess(cGroupsInfo);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if (callback != null) {
					callback.onResponseFailure(entity);
				}
			}
		};

		mNotesNetwork.group2add(cGroupsInfo, callback_shot);
	}

	/**
	 * Saves an audio note locally and, once saved, passes the stored note and its local group id
	 * to NotesUploadUtils.executeTask with no callback. The method itself reports nothing to its
	 * caller.
	 */
	public void notes2audio(final CNotesInfo cNotesInfo) {
		INotesCallback<CNotesInfo> callback = new INotesCallback<CNotesInfo>() {

			@Override
			public void onResponseSuccess(CNotesInfo cNotesInfo) {
				final String localGroupID = cNotesInfo.getLocal_group_id();
				NotesUploadUtils.getInstance().executeTask(localGroupID, cNotesInfo, null);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {

			}
		};

		this.mNotesDatabase.createLocalNotes(cNotesInfo, callback);
	}

	/**
	 * Network only; it returns a user for the cooperate group id.
	 */
	public void notes2cooperate(String cooperate_groupid, INotesCallback<CUserInfo> callback) {
		mNotesNetwork.notes2cooperate(cooperate_groupid, callback);
	}
	
	// mini apps
	public void note2getminiapps(INotesCallback<List<CMiniProgramInfo>> callback){
		// Fetches the mini-app list from the server; nothing is cached locally.
		mNotesNetwork.note2getminiapps(callback);
	}
	
	public void note2addminiapp(String appid, String group_id, INotesCallback<CMiniProgramInfo> callback){
		// Links a mini app to a group on the server only.
		mNotesNetwork.note2addminiapp(appid, group_id, callback);
	}
}
