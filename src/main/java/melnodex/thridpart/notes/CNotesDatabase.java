/*
 * Wraps each call on an IDBSqliteDao in a CTask queued on one TaskExecutor, so callers on the UI
 * side get results through callbacks instead of waiting on database work. Each public method
 * captures its arguments as finals and runs one DAO call inside doInBackground. It then returns
 * either the DAO's answer or an object the caller supplied, and onPostExecute hands its result to
 * the caller's callback when that callback is non-null. Both fields are set when the object is
 * built and are shared by every task. Nothing in this class orders one task after another, so a
 * read that must see an earlier write should be started from that write's callback. Methods
 * without a callback parameter report nothing: their onPostExecute is empty.
 */
package melnodex.thridpart.notes;

import android.content.Context;

import melnodex.libs.loader.NotesUploadTask.INotesTaskCallback;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CPropertyInfo;
import melnodex.thridpart.notes.bean.CRelationshipInfo;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CTypeList;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.callback.INotesDeleteCallback;
import melnodex.thridpart.notes.callback.ISearchCallback;
import melnodex.thridpart.notes.callback.ISettingsCallback;
import melnodex.thridpart.notes.callback.IUpgradeCallback;
import melnodex.thridpart.notes.callback.IUserCallback;
import melnodex.thridpart.notes.db.IDBSqliteDao;
import melnodex.thridpart.notes.db.IDBSqliteImpl;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;
import melnodex.thridpart.notes.entity.CCustomerRelationEntity.CCustomerRelation;
import melnodex.thridpart.notes.entity.CJiXinEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareHistory;
import melnodex.thridpart.task.CTask;
import melnodex.thridpart.task.CTask.TaskExecutorCallback;
import melnodex.thridpart.task.TaskExecutor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 客户小记数据库。<BR>
 * 内部使用异步线程操作到外部，UI不需要新建子线程，直接调用接口获取回调即可。
 */
public class CNotesDatabase {
	/** 数据库接口 */
	private IDBSqliteDao		mDBSqliteDao;
	/** 异步线程 */
	private TaskExecutor		mTaskExecutor	= new TaskExecutor();

	/**
	 * 创建数据库实例。
	 * 
	 * @param context
	 * @param account
	 *            登录账号
	 */
	public CNotesDatabase(final Context context, final String account) {
		// The context and login account go only to the DAO; the rest of this class never reads
		// them, and every method below works through this one DAO instance.
		mDBSqliteDao = new IDBSqliteImpl(context, account);
	}

	/**
	 * 存储到数据库。
	 * 
	 * @param cUserInfo
	 *            登录用户信息
	 */
	public void replaceUser(final CUserInfo cUserInfo) {
		// No callback is taken, the task result is null and onPostExecute is empty, so the caller
		// never learns whether the write finished.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.replaceUser(cUserInfo);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {

			}
		}));
	}

	/**
	 * 存储到数据库。
	 * 
	 * @param cUserInfo
	 *            登录用户信息
	 * @param callback
	 *            回调
	 */
	public void replaceUser(final CUserInfo cUserInfo, final INotesCallback<CUserInfo> callback) {
		// The write is the same as in the callback-less overload, but the task result is the
		// caller's own cUserInfo object rather than anything read back from the database, so the
		// callback sees exactly what was passed in.
		mTaskExecutor.addTask(new CTask<CUserInfo>(0, new TaskExecutorCallback<CUserInfo>() {

			@Override
			public CUserInfo doInBackground() {
				mDBSqliteDao.replaceUser(cUserInfo);
				return cUserInfo;
			}

			@Override
			public void onPostExecute(CUserInfo result) {
				// A null callback is allowed: the write still runs and only the notification is
				// skipped; every callback-taking method in this class uses the same guard.
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * update user info to db
	 */
	public void replaceUser(final String userID, final String name, final String sysTime) {
		// The three fields go straight to the DAO without building a CUserInfo; nothing is
		// reported back.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.replaceUser(userID, name, sysTime);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {

			}
		}));
	}

	/**
	 * 查询当前用户信息。
	 * 
	 * @param userID
	 *            用户id
	 * @param callback
	 *            回调
	 */
	public void queryUser(final String userID, final IUserCallback<CUserInfo> callback) {
		// The row is looked up by userID in the background and delivered through
		// IUserCallback.onUserSuccess rather than the generic INotesCallback used by most methods
		// here.
		mTaskExecutor.addTask(new CTask<CUserInfo>(0, new TaskExecutorCallback<CUserInfo>() {

			@Override
			public CUserInfo doInBackground() {
				return mDBSqliteDao.queryUser(userID);
			}

			@Override
			public void onPostExecute(CUserInfo result) {
				if (null != callback) {
					callback.onUserSuccess(result);
				}
			}
		}));
	}

	/**
	 * 存储系统类型到数据库。
	 * 
	 * @param cTypeList
	 *            系统类型列表
	 */
	public void replaceTypeList(final CTypeList cTypeList) {
		// Stores the whole type list; unlike the overload below it neither extracts nor reports
		// the tag list.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.replaceTypeList(cTypeList);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {

			}
		}));
	}

	/**
	 * 存储系统类型到数据库。
	 * 
	 * @param cTypeList
	 *            系统类型列表
	 */
	public void replaceTypeList(final CTypeList cTypeList, final INotesTagsCallback<List<CActionTagsList>> callback) {
		// Stores the full type list, then takes the task result from cTypeList.getTaglist(), so
		// only the tag part reaches the callback.
		mTaskExecutor.addTask(new CTask<List<CActionTagsList>>(0, new TaskExecutorCallback<List<CActionTagsList>>() {

			@Override
			public List<CActionTagsList> doInBackground() {
				mDBSqliteDao.replaceTypeList(cTypeList);
				// getTaglist() is called after the write with no null check, so cTypeList must be
				// non-null by the time the task runs.
				return cTypeList.getTaglist();
			}

			@Override
			public void onPostExecute(List<CActionTagsList> result) {
				if (null != callback) {
					// This path reports through onResponseHttpSuccess, while replaceTagsList and
					// queryTagsList report through onResponseDBSuccess, so one INotesTagsCallback
					// can tell a list saved with a type list apart from one written or read
					// directly.
					callback.onResponseHttpSuccess(result);
				}
			}
		}));
	}

	/**
	 * 存储用户行为轴集合。
	 * 
	 * @param list
	 *            行为轴列表
	 */
	public void replaceTagsList(final List<CActionTagsList> list, final INotesTagsCallback<List<CActionTagsList>> callback) {
		// Writes the tag list and hands the same list object back as the result, not a fresh read
		// from the database.
		mTaskExecutor.addTask(new CTask<List<CActionTagsList>>(0, new TaskExecutorCallback<List<CActionTagsList>>() {

			@Override
			public List<CActionTagsList> doInBackground() {
				mDBSqliteDao.replaceTagsList(list);
				return list;
			}

			@Override
			public void onPostExecute(List<CActionTagsList> result) {
				if (null != callback) {
					callback.onResponseDBSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询用户行为轴。
	 */
	public void queryTagsList(final INotesTagsCallback<List<CActionTagsList>> callback) {
		// Reads the stored tags with no filter argument; the result goes through
		// onResponseDBSuccess like replaceTagsList, so one callback can serve both.
		mTaskExecutor.addTask(new CTask<List<CActionTagsList>>(0, new TaskExecutorCallback<List<CActionTagsList>>() {

			@Override
			public List<CActionTagsList> doInBackground() {
				return mDBSqliteDao.queryTagsList();
			}

			@Override
			public void onPostExecute(List<CActionTagsList> result) {
				if (null != callback) {
					callback.onResponseDBSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询上次同步时间。
	 * 
	 * @param callback
	 *            回调
	 */
	public void querySysTime(final INotesCallback<String> callback) {
		// The stored sync time comes back as the DAO's string; no parsing or default is applied
		// here.
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				return mDBSqliteDao.querySysTime();
			}

			@Override
			public void onPostExecute(String result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 存储增量同步数据到本地库。
	 * 
	 * @param cIncSyncData
	 *            增量同步数据
	 */
	public void incSyncData(final CIncSyncData cIncSyncData, final INotesCallback<CIncSyncData> callback) {
		// Stores the incremental sync payload and echoes the same CIncSyncData object to the
		// callback after the DAO call returns.
		mTaskExecutor.addTask(new CTask<CIncSyncData>(0, new TaskExecutorCallback<CIncSyncData>() {

			@Override
			public CIncSyncData doInBackground() {
				mDBSqliteDao.incSyncData(cIncSyncData);
				return cIncSyncData;
			}

			@Override
			public void onPostExecute(CIncSyncData result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询本地小记列表（分组）。
	 * 
	 * @param localGroupID
	 *            客户小记表主键id
	 * @param callback
	 *            回调接口
	 */
	public void querySyncData(final String localGroupID, final boolean isArchive, final INotesCallback<CGroupsInfo> callback) {
		// Looks up a single group by its local id; isArchive is forwarded unchanged.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.querySyncData(localGroupID, isArchive);
			}

			@Override
			public void onPostExecute(CGroupsInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询本地小记列表（分组）。
	 * 
	 * @param localCreateTime
	 *            上次最后一个小记创建时间
	 * @param limit
	 *            查询条数
	 * @param callback
	 *            请求回调
	 */
	public void querySyncData(final String localCreateTime, final String limit, final boolean isArchive, final boolean isServer, final INotesCallback<List<CGroupsInfo>> callback) {
		// Paged list query: localCreateTime and limit are passed through as strings, so the caller
		// formats both, and this is the only method that calls the DAO's four-argument
		// querySyncData with both flags chosen by the caller.
		mTaskExecutor.addTask(new CTask<List<CGroupsInfo>>(0, new TaskExecutorCallback<List<CGroupsInfo>>() {

			@Override
			public List<CGroupsInfo> doInBackground() {
				return mDBSqliteDao.querySyncData(localCreateTime, limit, isArchive, isServer);
			}

			@Override
			public void onPostExecute(List<CGroupsInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * Fetches groups for groupID and keyworks in one DAO call and reports the list through
	 * onResponseSuccess; both strings are passed through unchanged, including null or empty
	 * values.
	 */
	public void querySyncDataBatch(final String groupID, final String keyworks, final INotesCallback<List<CGroupsInfo>> callback) {
		mTaskExecutor.addTask(new CTask<List<CGroupsInfo>>(0, new TaskExecutorCallback<List<CGroupsInfo>>() {

			@Override
			public List<CGroupsInfo> doInBackground() {
				return mDBSqliteDao.querySyncDataBatch(groupID, keyworks);
			}

			@Override
			public void onPostExecute(List<CGroupsInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询客户的小记列表（分组）。
	 * 
	 * @param customerID
	 *            客户id
	 * @param localCreateTime
	 *            上次最后一个小记创建时间
	 * @param limit
	 *            查询条数
	 * @param callback
	 *            请求回调
	 */
	public void querySyncData(final String customerID, final String localCreateTime, final String limit, final INotesCallback<List<CGroupsInfo>> callback) {
		// Customer-scoped paging calls the DAO's five-argument querySyncData with the literals
		// true and false after limit; unlike the overload above, callers of this one cannot set
		// those two flags.
		mTaskExecutor.addTask(new CTask<List<CGroupsInfo>>(0, new TaskExecutorCallback<List<CGroupsInfo>>() {

			@Override
			public List<CGroupsInfo> doInBackground() {
				return mDBSqliteDao.querySyncData(customerID, localCreateTime, limit, true, false);
			}

			@Override
			public void onPostExecute(List<CGroupsInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 根据分组id查询客户分组信息。
	 * 
	 * @param customerID
	 *            客户id
	 * @param localGroupID
	 *            本地分组id
	 * @param callback
	 *            回调
	 */
	public void querySyncData(final String customerID, final String localGroupID, final INotesCallback<CGroupsInfo> callback) {
		// With two strings and a callback this overload yields one CGroupsInfo rather than a list;
		// the querySyncData overloads differ only by argument count and types, so adding a String
		// parameter to any of them can change which one a call binds to.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.querySyncData(customerID, localGroupID);
			}

			@Override
			public void onPostExecute(CGroupsInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询小记图片列表。
	 * 
	 * @param localCreateTime
	 *            创建时间
	 * @param localID
	 *            小记本地id
	 * @param callback
	 *            回调接口
	 */
	public void queryNotesImage(final String localCreateTime, final String localID, final INotesCallback<List<CNotesInfo>> callback) {
		// Passes creation time and note local id to the DAO and returns a CNotesInfo list; the
		// ImageItem overload below takes only a group id.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.queryNotesImage(localCreateTime, localID);
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询组内小记列表（非分组）。
	 */
	public void queryGroupNotes(final String groupId, final String value, final INotesCallback<List<CNotesInfo>> callback) {
		// Unpaged: every note the DAO returns for groupId and value arrives in one list through
		// one callback.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.queryGroupNotes(groupId, value);
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 分页查询组内小记列表（非分组）。
	 */
	public void queryGroupNotes(final String groupId, final String idx, final String limit, final INotesCallback<List<CNotesInfo>> callback) {
		// Paged variant: idx and limit are strings passed through untouched, and nothing here
		// advances idx, so the caller works out the next page from the results.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.queryGroupNotes(groupId, idx, limit);
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 创建客户一个分组。
	 * 
	 * @param guid
	 *            本地分组id
	 * @param customerID
	 *            客户id
	 * @param callback
	 *            回调
	 */
	public void createLocalGroups(final String guid, final String customerID, final INotesCallback<CGroupsInfo> callback) {
		// Creates the group from guid and customerID; the callback gets the CGroupsInfo the DAO
		// returns rather than one built here.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.createLocalGroups(guid, customerID);
			}

			@Override
			public void onPostExecute(CGroupsInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 删除本地分组。
	 */
	public void deleteLocalGroups(final String localGroupID, final INotesCallback<Boolean> callback) {
		// The Boolean is the DAO's own answer, delivered unchanged, so the caller can check it to
		// see whether the delete was reported as done.
		mTaskExecutor.addTask(new CTask<Boolean>(0, new TaskExecutorCallback<Boolean>() {

			@Override
			public Boolean doInBackground() {
				return mDBSqliteDao.deleteLocalGroups(localGroupID);
			}

			@Override
			public void onPostExecute(Boolean result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 删除本地分组。
	 */
	public void deleteLocalGroups(final String itemID, final String closeTime, final INotesDelCallback<String> callback) {
		// This overload's task result is always null, so no id comes back; a caller that needs the
		// deleted id must keep itemID itself.
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				mDBSqliteDao.deleteLocalGroups(itemID, closeTime);
				return null;
			}

			@Override
			public void onPostExecute(String result) {
				if (null != callback) {
					callback.onNotesDelSuccess(result);
				}
			}
		}));
	}

	/**
	 * 创建客户分组。
	 * 
	 * @param groupsInfo
	 *            客户分组信息
	 */
	public void createLocalGroups(final CGroupsInfo groupsInfo, final INotesCallback<CGroupsInfo> callback) {
		// Persists a group the caller built and reports whatever CGroupsInfo the DAO returns.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.createLocalGroups(groupsInfo);
			}

			// This parameter shadows the captured groupsInfo, so the callback receives the DAO's
			// return value, not the object the caller passed.
			@Override
			public void onPostExecute(CGroupsInfo groupsInfo) {
				if (null != callback) {
					callback.onResponseSuccess(groupsInfo);
				}
			}
		}));
	}

	/**
	 * 更新客户小记表。
	 * 
	 * @param groupsInfo
	 *            客户分组信息
	 */
	public void updateLocalGroups(final CGroupsInfo groupsInfo) {
		// The task is typed CGroupsInfo but its result is always null and onPostExecute is empty,
		// so the update is never reported.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				mDBSqliteDao.updateLocalGroups(groupsInfo);
				return null;
			}

			@Override
			public void onPostExecute(CGroupsInfo groupsInfo) {

			}
		}));
	}

	/**
	 * 本地创建小记。
	 * 
	 * @param notesInfo
	 *            小记信息
	 */
	public void createLocalNotes(final CNotesInfo notesInfo, final INotesCallback<CNotesInfo> callback) {
		// Creates one note; the onPostExecute parameter shadows the captured notesInfo, so the
		// callback gets the note the DAO returned, not the caller's object.
		mTaskExecutor.addTask(new CTask<CNotesInfo>(0, new TaskExecutorCallback<CNotesInfo>() {

			@Override
			public CNotesInfo doInBackground() {
				return mDBSqliteDao.createLocalNotes(notesInfo);
			}

			@Override
			public void onPostExecute(CNotesInfo notesInfo) {
				if (null != callback) {
					callback.onResponseSuccess(notesInfo);
				}
			}
		}));
	}

	/**
	 * 本地创建图片小记及其识别文字小记。
	 */
	public void createLocalNotes(final CNotesInfo pic, final CNotesInfo ocr, final INotesCallback<List<CNotesInfo>> callback) {
		// The picture note and its recognised-text note go to the DAO in one call inside one task;
		// the list handed back is whatever the DAO builds from the pair.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.createLocalNotes(pic, ocr);
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 本地创建小记。
	 * 
	 * @param notesInfos
	 *            小记列表
	 */
	public void createLocalNotes(final List<CNotesInfo> notesInfos, final INotesCallback<List<CNotesInfo>> callback) {
		// Batch creation: the whole list goes to the DAO in one task, and the callback gets the
		// DAO's returned list.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.createLocalNotes(notesInfos);
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 存储同步更新的数据到本地库。
	 */
	public void updateSyncData(final CNotesUpdate infos, final INotesCallback<CNotesUpdate> callback) {
		// The DAO call returns nothing that is kept; doInBackground yields null.
		mTaskExecutor.addTask(new CTask<CNotesUpdate>(0, new TaskExecutorCallback<CNotesUpdate>() {

			@Override
			public CNotesUpdate doInBackground() {
				mDBSqliteDao.updateSyncData(infos);
				return null;
			}

			@Override
			public void onPostExecute(CNotesUpdate result) {
				if (null != callback) {
					// infos, not result, is passed here, because result is always null; switching
					// to result would hand callers null.
					callback.onResponseSuccess(infos);
				}
			}
		}));
	}

	/**
	 * 修改分组标题。
	 */
	public void updateGroupsName(final CGroupsInfo notesInfo, final boolean isRet, final IEditCallback<CGroupsInfo> callback) {
		// isRet has no link to the database write: the new name is stored first either way, and
		// isRet alone picks the callback.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				mDBSqliteDao.updateGroupsName(notesInfo);
				return notesInfo;
			}

			@Override
			public void onPostExecute(CGroupsInfo result) {
				if (null != callback) {
					// Example: with isRet false, notesInfo's name is still written, and then
					// onEditFailure is called with that same object.
					if (isRet) {
						callback.onEditSuccess(result);
					} else {
						callback.onEditFailure(result);
					}
				}
			}
		}));
	}

	/**
	 * 修改小记。
	 */
	public void updateNotes(final CNotesInfo notesInfo, final int codeIn, final INotesCallback<CNotesInfo> callback) {
		// codeIn is passed through to the DAO unchanged; the callback gets the note the DAO
		// returns.
		mTaskExecutor.addTask(new CTask<CNotesInfo>(0, new TaskExecutorCallback<CNotesInfo>() {

			@Override
			public CNotesInfo doInBackground() {
				return mDBSqliteDao.updateNotes(notesInfo, codeIn);
			}

			@Override
			public void onPostExecute(CNotesInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 修改小记。
	 */
	public void updateNotes(final CNotesInfo notesInfo, final String closeTime) {
		// Saves the edit with closeTime; the returned notesInfo goes nowhere because onPostExecute
		// is empty.
		mTaskExecutor.addTask(new CTask<CNotesInfo>(0, new TaskExecutorCallback<CNotesInfo>() {

			@Override
			public CNotesInfo doInBackground() {
				mDBSqliteDao.updateNotes(notesInfo, closeTime);
				return notesInfo;
			}

			@Override
			public void onPostExecute(CNotesInfo result) {

			}
		}));
	}

	/**
	 * 删除小记。
	 */
	public void deleteNotes(final CNotesInfo notesInfo, final int codeIn, final INotesDeleteCallback callback) {
		// The Long[] the DAO returns is ignored; onDeleteSuccess always receives the caller's
		// notesInfo, whatever the array holds.
		mTaskExecutor.addTask(new CTask<Long[]>(0, new TaskExecutorCallback<Long[]>() {

			@Override
			public Long[] doInBackground() {
				return mDBSqliteDao.deleteNotes(notesInfo, codeIn);
			}

			@Override
			public void onPostExecute(Long[] result) {
				if (null != callback) {
					callback.onDeleteSuccess(notesInfo);
				}
			}
		}));
	}

	/**
	 * 修改分组内的小记。
	 */
	public void updateNotes(final CNotesInfo notesInfo, final INotesTaskCallback callback) {
		// The group id and note list are read off notesInfo inside the task, so changes made to
		// that object after this call but before the task runs are what the DAO receives.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.updateNotes(notesInfo.getLocal_group_id(), notesInfo.getNotes());
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (null != callback) {
					// The callback gets the same notesInfo rather than a re-read, through
					// INotesTaskCallback.onNotesTaskUpdate.
					callback.onNotesTaskUpdate(notesInfo);
				}
			}
		}));
	}

	/**
	 * 查询分组对应的本地图片路径。
	 */
	public void queryNotesImage(final String localGroupID, final INotesCallback<List<ImageItem>> callback) {
		// Returns ImageItem entries, the type from the loader.album package, for one local group,
		// rather than CNotesInfo like the two-string overload above.
		mTaskExecutor.addTask(new CTask<List<ImageItem>>(0, new TaskExecutorCallback<List<ImageItem>>() {

			@Override
			public List<ImageItem> doInBackground() {
				return mDBSqliteDao.queryNotesImage(localGroupID);
			}

			@Override
			public void onPostExecute(List<ImageItem> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询分组内锁定的小记列表。
	 */
	public void queryNotesLock(final String localGroupID, final INotesCallback<List<CNotesInfo>> callback) {
		// Lists the locked notes of a local group as the DAO selects them; no filtering happens
		// here.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.queryNotesLock(localGroupID);
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询入档客户列表。
	 */
	public void queryArchive(final String archiveTime, final int limit, final INotesCallback<List<CCustomerInfo>> callback) {
		// archiveTime and limit go straight to the DAO; this overload yields customers, while the
		// (int, int) overload further down yields groups.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryArchive(archiveTime, limit);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 按类型查询联系人列表。
	 */
	public void queryContacts(final String itype, final INotesCallback<List<CCustomerInfo>> callback) {
		// itype is passed through as a string, and the DAO's customer list for it is reported
		// unchanged.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryContacts(itype);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}
	
	/**
	 * 关联客户查询。
	 */
	public void queryCustomerLink(final String id, final INotesCallback<List<CCustomerInfo>> callback) {
		// Looks up customers linked to id and reports the list unchanged.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryCustomerLink(id);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 按类型和关键字查询联系人列表。
	 */
	public void queryContacts(final String itype, final String like, final INotesCallback<List<CCustomerInfo>> callback) {
		// The two-string overload adds the like keyword to the itype filter; the one-string
		// overload above takes no keyword.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryContacts(itype, like);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 按状态查询联系人列表。
	 */
	public void queryContactsByStatus(final int status, final INotesCallback<List<CCustomerInfo>> callback) {
		// status is an int forwarded unchanged; the DAO decides which customers each value
		// selects.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryContactsByStatus(status);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 按id查询联系人。
	 */
	public void queryContactsById(final int id, final INotesCallback<CCustomerInfo> callback) {
		// Takes an int id, unlike the String ids used by most other lookups here, and returns a
		// single CCustomerInfo.
		mTaskExecutor.addTask(new CTask<CCustomerInfo>(0, new TaskExecutorCallback<CCustomerInfo>() {

			@Override
			public CCustomerInfo doInBackground() {
				return mDBSqliteDao.queryContactsById(id);
			}

			@Override
			public void onPostExecute(CCustomerInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 本地修改档案。
	 * 
	 * @param cArchiveRequest
	 *            修改参数
	 * @param cArchive
	 *            修改数据
	 */
	public void updateArchive(final CArchiveRequest cArchiveRequest, final CArchiveCustomer cArchive, final IArchiveCallback<CArchiveCustomer> callback) {
		// Writes the change described by cArchiveRequest and cArchive, then reports the caller's
		// cArchive object through onArchiveResponseSuccess.
		mTaskExecutor.addTask(new CTask<CArchiveCustomer>(0, new TaskExecutorCallback<CArchiveCustomer>() {

			@Override
			public CArchiveCustomer doInBackground() {
				mDBSqliteDao.updateArchive(cArchiveRequest, cArchive);
				return cArchive;
			}

			@Override
			public void onPostExecute(CArchiveCustomer result) {
				if (null != callback) {
					callback.onArchiveResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新客户信息。
	 * 
	 * @param customerInfo
	 *            客户信息
	 * @param isArchive
	 *            是否入档
	 */
	public void replaceCustomer(final CCustomerInfo customerInfo, final boolean isArchive, final INotesCallback<CCustomerInfo> callback) {
		// isArchive is forwarded with the customer; the callback gets the CCustomerInfo the DAO
		// returns, which need not be the object passed in.
		mTaskExecutor.addTask(new CTask<CCustomerInfo>(0, new TaskExecutorCallback<CCustomerInfo>() {

			@Override
			public CCustomerInfo doInBackground() {
				return mDBSqliteDao.replaceCustomer(customerInfo, isArchive);
			}

			@Override
			public void onPostExecute(CCustomerInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新联系人列表。
	 * 
	 * @param customer
	 *            联系人列表
	 */
	public void replaceCustomer(final List<CCustomerInfo> customer, final String sysTime, final INotesCallback<List<CCustomerInfo>> callback) {
		// Bulk replace of customers together with a sync time string; the callback gets the DAO's
		// returned list.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.replaceCustomer(customer, sysTime);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询分组入档分组信息。
	 * 
	 * @param limit
	 *            查询条数
	 * @param offset
	 *            偏移量
	 */
	public void queryArchive(final int limit, final int offset, final INotesCallback<List<CGroupsInfo>> callback) {
		// limit and offset are ints passed unchanged; the caller advances offset, for example from
		// 0 to 20 after a first page with limit 20.
		mTaskExecutor.addTask(new CTask<List<CGroupsInfo>>(0, new TaskExecutorCallback<List<CGroupsInfo>>() {

			@Override
			public List<CGroupsInfo> doInBackground() {
				return mDBSqliteDao.queryArchive(limit, offset);
			}

			@Override
			public void onPostExecute(List<CGroupsInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新客户信息。
	 * 
	 * @param customer
	 *            联系人信息
	 */
	public void updateCustomer(final CCustomerInfo customer, final INotesCallback<CCustomerInfo> callback) {
		// Delegates with needUpdateRelations false, so the DAO is told not to update relations
		// unless the three-argument overload is used.
		updateCustomer(customer, false, callback);
	}
	
	/**
	 * 更新客户信息。
	 * 
	 * @param customer
	 *            联系人信息
	 * @param needUpdateRelations
	 *            是否更新客户关系
	 */
	public void updateCustomer(final CCustomerInfo customer, final boolean needUpdateRelations, final INotesCallback<CCustomerInfo> callback) {
		// Once the DAO update returns, the callback gets back the caller's customer object, not a
		// re-read row.
		mTaskExecutor.addTask(new CTask<CCustomerInfo>(0, new TaskExecutorCallback<CCustomerInfo>() {

			@Override
			public CCustomerInfo doInBackground() {
				mDBSqliteDao.updateCustomer(customer, needUpdateRelations);
				return customer;
			}

			@Override
			public void onPostExecute(CCustomerInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询家人列表。
	 */
	public void queryFamily(final String customer_id, final INotesCallback<List<CFamilyInfo>> callback) {
		// Family entries for customer_id are reported as the DAO returns them.
		mTaskExecutor.addTask(new CTask<List<CFamilyInfo>>(0, new TaskExecutorCallback<List<CFamilyInfo>>() {

			@Override
			public List<CFamilyInfo> doInBackground() {
				return mDBSqliteDao.queryFamily(customer_id);
			}

			@Override
			public void onPostExecute(List<CFamilyInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询客户保单列表。
	 */
	public void queryPolicys(final String customer_id, final INotesCallback<List<CPolicysInfo>> callback) {
		// Policy entries for customer_id are reported as the DAO returns them.
		mTaskExecutor.addTask(new CTask<List<CPolicysInfo>>(0, new TaskExecutorCallback<List<CPolicysInfo>>() {

			@Override
			public List<CPolicysInfo> doInBackground() {
				return mDBSqliteDao.queryPolicys(customer_id);
			}

			@Override
			public void onPostExecute(List<CPolicysInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询客户财务表。
	 */
	public void queryProperty(final String customer_id, final INotesCallback<List<CPropertyInfo>> callback) {
		// Property entries for customer_id are reported as the DAO returns them.
		mTaskExecutor.addTask(new CTask<List<CPropertyInfo>>(0, new TaskExecutorCallback<List<CPropertyInfo>>() {

			@Override
			public List<CPropertyInfo> doInBackground() {
				return mDBSqliteDao.queryProperty(customer_id);
			}

			@Override
			public void onPostExecute(List<CPropertyInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询客户关系表。
	 */
	public void queryRelationship(final String customer_id, final INotesCallback<List<CRelationshipInfo>> callback) {
		// Yields CRelationshipInfo records, whereas queryRelation below yields related customers
		// as CCustomerInfo.
		mTaskExecutor.addTask(new CTask<List<CRelationshipInfo>>(0, new TaskExecutorCallback<List<CRelationshipInfo>>() {

			@Override
			public List<CRelationshipInfo> doInBackground() {
				return mDBSqliteDao.queryRelationship(customer_id);
			}

			@Override
			public void onPostExecute(List<CRelationshipInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询关系列表。
	 */
	public void queryRelation(final String customer_id, final INotesCallback<List<CCustomerInfo>> callback) {
		// Returns related customers as CCustomerInfo, not the CRelationshipInfo records of
		// queryRelationship.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryRelation(customer_id);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 删除分组内的小记。
	 */
	public void deleteNotes(final String localGroupID, final String systime, final INotesDelCallback<String> callback) {
		// Deletes the group's notes with systime and returns localGroupID as the result, so
		// onNotesDelSuccess can tell which group was cleared.
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				mDBSqliteDao.deleteNotes(localGroupID, systime);
				return localGroupID;
			}

			@Override
			public void onPostExecute(String result) {
				if (null != callback) {
					callback.onNotesDelSuccess(result);
				}
			}
		}));
	}

	/**
	 * 删除联系人。
	 */
	public void deleteCustomer(final String customerId, final CJiXinEntity t, final INotesDelCallback<String> callback) {
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				// t.getSystime() is called inside the background task, not when this method is
				// called, so t must be non-null and its sync time is read when the task runs.
				return mDBSqliteDao.deleteCustomer(customerId, t.getSystime());
			}

			@Override
			public void onPostExecute(String result) {
				// Unlike the group delete with closeTime, the result here is the string the DAO
				// returns.
				if (null != callback) {
					callback.onNotesDelSuccess(result);
				}
			}
		}));
	}

	/**
	 * 小记分组搜索。
	 */
	public void queryJixinSearchGroup(final int type, final String key, final int limit, final int offset, final ISearchCallback callback) {
		// limit and offset page through grouped search results, which go to onSearchGroup.
		mTaskExecutor.addTask(new CTask<List<CJixinSearch>>(0, new TaskExecutorCallback<List<CJixinSearch>>() {

			@Override
			public List<CJixinSearch> doInBackground() {
				return mDBSqliteDao.queryJixinSearchGroup(type, key, limit, offset);
			}

			@Override
			public void onPostExecute(List<CJixinSearch> result) {
				if (null != callback) {
					callback.onSearchGroup(result);
				}
			}
		}));
	}

	/**
	 * 小记搜索。
	 */
	public void queryJixinSearchGroup(final int type, final boolean isGroup, final String key, final ISearchCallback callback) {
		// Despite the shared name this overload calls queryJixinSearch, not queryJixinSearchGroup,
		// and has no paging; its results still go to onSearchGroup, so one handler serves both.
		mTaskExecutor.addTask(new CTask<List<CJixinSearch>>(0, new TaskExecutorCallback<List<CJixinSearch>>() {

			@Override
			public List<CJixinSearch> doInBackground() {
				return mDBSqliteDao.queryJixinSearch(type, isGroup, key);
			}

			@Override
			public void onPostExecute(List<CJixinSearch> result) {
				if (null != callback) {
					callback.onSearchGroup(result);
				}
			}
		}));
	}

	/**
	 * 客户搜索。
	 */
	public void queryJixinSearchCustomer(final int type, final String key, final int limit, final int offset, final ISearchCallback callback) {
		// Customer results go to onSearchCustomer, so one ISearchCallback can run group and
		// customer searches and tell them apart.
		mTaskExecutor.addTask(new CTask<List<CJixinSearch>>(0, new TaskExecutorCallback<List<CJixinSearch>>() {

			@Override
			public List<CJixinSearch> doInBackground() {
				return mDBSqliteDao.queryJixinSearchCustomer(type, key, limit, offset);
			}

			@Override
			public void onPostExecute(List<CJixinSearch> result) {
				if (null != callback) {
					callback.onSearchCustomer(result);
				}
			}
		}));
	}

	/**
	 * 搜索联系人。
	 */
	public void searchContacts(final String key, final INotesCallback<List<CCustomerInfo>> callback) {
		// Searches contacts by key and returns the DAO's list unchanged.
		mTaskExecutor.addTask(new CTask<List<CCustomerInfo>>(0, new TaskExecutorCallback<List<CCustomerInfo>>() {

			@Override
			public List<CCustomerInfo> doInBackground() {
				return mDBSqliteDao.searchContacts(key);
			}

			@Override
			public void onPostExecute(List<CCustomerInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 本地修改分享标记。
	 * 
	 * @param groupID
	 *            小记主键id
	 * @param cShare
	 *            分享历史
	 * @param type
	 *            分享类型
	 */
	public void updateShareFlag(final String groupID, final ShareHistory cShare, final String type, final INotesCallback<ShareHistory> callback) {
		// Only groupID and type reach the DAO; cShare is never written and is returned untouched,
		// so the caller gets it back once the flag is saved.
		mTaskExecutor.addTask(new CTask<ShareHistory>(0, new TaskExecutorCallback<ShareHistory>() {

			@Override
			public ShareHistory doInBackground() {

				mDBSqliteDao.updateShareFlag(groupID, type);
				return cShare;
			}

			@Override
			public void onPostExecute(ShareHistory result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 取消分享。
	 * 
	 * @param groupId
	 *            小记主键id
	 */
	public void updateCancelShare(final String groupId, final INotesCallback<Void> callback) {
		// Clears the share state of groupId through the DAO's cancelShare; the callback receives a
		// null Void result.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.cancelShare(groupId);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 小记分组搜索结果数量。
	 */
	public void queryJixinSearchGroupCount(final String key, final ISearchCallback callback) {
		// Counts grouped search hits for key; the Long goes to onSearchGroupCount, separate from
		// the list callbacks.
		mTaskExecutor.addTask(new CTask<Long>(0, new TaskExecutorCallback<Long>() {

			@Override
			public Long doInBackground() {
				return mDBSqliteDao.querySearchGroupCount(key);
			}

			@Override
			public void onPostExecute(Long result) {
				if (null != callback) {
					callback.onSearchGroupCount(result);
				}
			}
		}));
	}

	/**
	 * 查询本地客户列表。
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void queryContactsMap(final INotesCallback<Map<String, CCustomerInfo>> callback) {
		// The map and its keys come as the DAO builds them; nothing is re-keyed here.
		mTaskExecutor.addTask(new CTask<Map<String, CCustomerInfo>>(0, new TaskExecutorCallback<Map<String, CCustomerInfo>>() {

			@Override
			public Map<String, CCustomerInfo> doInBackground() {
				return mDBSqliteDao.queryContactsMap();
			}

			@Override
			public void onPostExecute(Map<String, CCustomerInfo> cCustomerMap) {
				if (null != callback) {
					callback.onResponseSuccess(cCustomerMap);
				}
			}
		}));
	}

	/**
	 * 查询入档小记图片列表。
	 * 
	 * @param customerID
	 *            客户ID
	 * @param callback
	 *            回调接口
	 */
	public void queryArchiveImage(final String customerID, final INotesCallback<List<ImageItem>> callback) {
		// Archive images for one customer, returned as ImageItem like the group image query.
		mTaskExecutor.addTask(new CTask<List<ImageItem>>(0, new TaskExecutorCallback<List<ImageItem>>() {

			@Override
			public List<ImageItem> doInBackground() {
				return mDBSqliteDao.queryArchiveImage(customerID);
			}

			@Override
			public void onPostExecute(List<ImageItem> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 客户名片置顶。
	 * 
	 * @param customer
	 *            客户信息
	 * @param isStick
	 *            是否置顶
	 * @param callback
	 *            回调接口
	 */
	public void customerStick(final CCustomerInfo customer, final boolean isStick, final ISettingsCallback callback) {
		// isStick is forwarded to updateCustomerStick, and the caller's customer object comes back
		// through onStickSuccess.
		mTaskExecutor.addTask(new CTask<CCustomerInfo>(0, new TaskExecutorCallback<CCustomerInfo>() {

			@Override
			public CCustomerInfo doInBackground() {
				mDBSqliteDao.updateCustomerStick(customer, isStick);
				return customer;
			}

			@Override
			public void onPostExecute(CCustomerInfo cCustomerData) {
				if (null != callback) {
					callback.onStickSuccess(cCustomerData);
				}
			}
		}));
	}

	/**
	 * 名片分类。
	 * 
	 * @param customer
	 *            客户信息
	 * @param callback
	 *            回调接口
	 */
	public void customerIType(final CCustomerInfo customer, final ISettingsCallback callback) {
		// Only the customer object reaches the DAO, so the new type must already be set on it;
		// onITypeSuccess receives that same object.
		mTaskExecutor.addTask(new CTask<CCustomerInfo>(0, new TaskExecutorCallback<CCustomerInfo>() {

			@Override
			public CCustomerInfo doInBackground() {
				mDBSqliteDao.updateCustomerIType(customer);
				return customer;
			}

			@Override
			public void onPostExecute(CCustomerInfo cCustomerData) {
				if (null != callback) {
					callback.onITypeSuccess(cCustomerData);
				}
			}
		}));
	}

	/**
	 * 更新速记数据到本地数据库。
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void updateSujiData(final INotesCallback<Void> callback) {
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				// The list handed to updateSujiData is always null; this method takes no data from
				// its caller, and the callback only signals that the task ran.
				List<CNotesInfo> sysTime = null;
				mDBSqliteDao.updateSujiData(sysTime);
				return null;
			}

			@Override
			public void onPostExecute(Void cCustomerData) {
				if (null != callback) {
					callback.onResponseSuccess(cCustomerData);
				}
			}
		}));
	}

	/**
	 * 更新客户姓名。
	 * 
	 * @param customer
	 *            客户信息
	 * @param callback
	 *            回调接口
	 */
	public void customerName(final CCustomerInfo customer, final INotesCallback<CCustomerInfo> callback) {
		// The new name is carried by the customer object, and the same object is reported back.
		mTaskExecutor.addTask(new CTask<CCustomerInfo>(0, new TaskExecutorCallback<CCustomerInfo>() {

			@Override
			public CCustomerInfo doInBackground() {
				mDBSqliteDao.updateCustomerName(customer);
				return customer;
			}

			@Override
			public void onPostExecute(CCustomerInfo cCustomerData) {
				if (null != callback) {
					callback.onResponseSuccess(cCustomerData);
				}
			}
		}));
	}

	/**
	 * 查询数据库分组。
	 * 
	 * @param guid
	 *            本地分组id
	 * @param callback
	 *            回调
	 */
	public void queryGroup(final String guid, final IGroupCallback<CGroupsInfo> callback) {
		// Looks up a group by local guid and reports it through
		// IGroupCallback.onQueryGroupSuccess.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.queryGroup(guid);
			}

			@Override
			public void onPostExecute(CGroupsInfo cGroupsInfo) {
				if (null != callback) {
					callback.onQueryGroupSuccess(cGroupsInfo);
				}
			}
		}));
	}

	/**
	 * 查询数据库分组。
	 * 
	 * @param id
	 *            服务器小记主键id
	 * @param callback
	 *            回调
	 */
	public void queryGroupById(final String id, final IGroupCallback<CGroupsInfo> callback) {
		// Uses the same callback method as queryGroup but is keyed by the server id, so a caller
		// sharing one IGroupCallback cannot tell which lookup produced a result.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.queryGroupById(id);
			}

			@Override
			public void onPostExecute(CGroupsInfo cGroupsInfo) {
				if (null != callback) {
					callback.onQueryGroupSuccess(cGroupsInfo);
				}
			}
		}));
	}

	/**
	 * 查询小记。
	 * 
	 * @param localID
	 *            小记id
	 * @param isLocal
	 *            是否本地id
	 * @param callback
	 *            回调
	 */
	public void queryNotes(final String localID, final boolean isLocal, final INotesCallback<CNotesInfo> callback) {
		// isLocal tells the DAO whether localID is a local or a server id; the same string is
		// passed either way.
		mTaskExecutor.addTask(new CTask<CNotesInfo>(0, new TaskExecutorCallback<CNotesInfo>() {

			@Override
			public CNotesInfo doInBackground() {
				return mDBSqliteDao.queryNotes(localID, isLocal);
			}

			@Override
			public void onPostExecute(CNotesInfo cNoteInfo) {
				if (null != callback) {
					callback.onResponseSuccess(cNoteInfo);
				}
			}
		}));
	}

	/**
	 * 查询小记列表。
	 * 
	 * @param recordIds
	 *            记录id
	 * @param callback
	 *            回调
	 */
	public void queryNotes(final String recordIds, final INotesCallback<Map<String, CNotesInfo>> callback) {
		// recordIds is one string passed whole; the DAO returns a map of notes, keyed as it builds
		// it.
		mTaskExecutor.addTask(new CTask<Map<String, CNotesInfo>>(0, new TaskExecutorCallback<Map<String, CNotesInfo>>() {

			@Override
			public Map<String, CNotesInfo> doInBackground() {
				return mDBSqliteDao.queryNotes(recordIds);
			}

			@Override
			public void onPostExecute(Map<String, CNotesInfo> cNoteInfo) {
				if (null != callback) {
					callback.onResponseSuccess(cNoteInfo);
				}
			}
		}));
	}

	/**
	 * 数据库升级。
	 * 
	 * @param callback
	 */
	public void onSqliteUpgrade(final IUpgradeCallback callback) {
		// Runs the DAO's upgrade step in the background, then calls onUpgradeSqlite with no data.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.onSqliteUpgrade();
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (null != callback) {
					callback.onUpgradeSqlite();
				}
			}
		}));

	}

	/**
	 * 批量处理。
	 * 
	 * @param cBatchRecord
	 * @param callback
	 */
	public void updateBatchRecord(final CBatchRecord cBatchRecord, final INotesCallback<CBatchRecord> callback) {
		mTaskExecutor.addTask(new CTask<CBatchRecord>(0, new TaskExecutorCallback<CBatchRecord>() {

			@Override
			public CBatchRecord doInBackground() {
				return mDBSqliteDao.updateBatchRecord(cBatchRecord);
			}

			@Override
			public void onPostExecute(CBatchRecord cBatchRecord) {
				// The onPostExecute parameter shadows the captured cBatchRecord, so the callback
				// gets the record the DAO returned.
				if (null != callback) {
					callback.onResponseSuccess(cBatchRecord);
				}
			}
		}));
	}

	/**
	 * 批量删除。
	 * 
	 * @param serviceIdIn
	 * @param delIds
	 * @param syncTime
	 * @param callback
	 *            回调
	 */
	public void deleteBatchRecord(final String serviceIdIn, final String delIds, final String syncTime, final INotesCallback<String> callback) {
		// Returns serviceIdIn as the result after the batch delete, so the callback learns which
		// service id was handled.
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				mDBSqliteDao.deleteBatchRecord(serviceIdIn, delIds, syncTime);
				return serviceIdIn;
			}

			@Override
			public void onPostExecute(String result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 修改图片。
	 * 
	 * @param localID
	 * @param photos
	 * @param pictureSize
	 * @param callback
	 *            回调
	 */
	public void updateLocalNotes(final String localID, final String photos, final String pictureSize, final INotesCallback<CNotesInfo> callback) {
		// The three-string overload writes photo paths and picture size for localID and returns
		// one note.
		mTaskExecutor.addTask(new CTask<CNotesInfo>(0, new TaskExecutorCallback<CNotesInfo>() {

			@Override
			public CNotesInfo doInBackground() {
				return mDBSqliteDao.updateLocalNotes(localID, photos, pictureSize);
			}

			@Override
			public void onPostExecute(CNotesInfo cNotesInfo) {
				if (null != callback) {
					callback.onResponseSuccess(cNotesInfo);
				}
			}
		}));
	}

	/**
	 * 修改小记文字。
	 * 
	 * @param localID
	 * @param textual
	 * @param callback
	 *            回调
	 */
	public void updateLocalNotes(final String localID, final String textual, final INotesCallback<CNotesInfo[]> callback) {
		// The two-string overload writes text and returns an array of notes from the DAO; the two
		// updateLocalNotes overloads differ only by one String, so check the argument count when
		// calling.
		mTaskExecutor.addTask(new CTask<CNotesInfo[]>(0, new TaskExecutorCallback<CNotesInfo[]>() {

			@Override
			public CNotesInfo[] doInBackground() {
				return mDBSqliteDao.updateLocalNotes(localID, textual);
			}

			@Override
			public void onPostExecute(CNotesInfo[] cNotesInfos) {
				if (null != callback) {
					callback.onResponseSuccess(cNotesInfos);
				}
			}
		}));
	}

	/**
	 * 查询最近一个小记的图片路径。
	 * 
	 * @param guid
	 * @param callback
	 */
	public void queryLastImagePath(final String guid, final INotesCallback<String> callback) {
		// Returns the path string for guid as the DAO gives it.
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				return mDBSqliteDao.queryLastImagePath(guid);
			}

			@Override
			public void onPostExecute(String localPath) {
				if (null != callback) {
					callback.onResponseSuccess(localPath);
				}
			}
		}));
	}

	/**
	 * 提醒列表。
	 * 
	 * @param remindInfo
	 *            提醒信息
	 * @param key
	 *            搜索关键字
	 * @param type
	 *            提醒类型
	 * @param hidedone
	 *            是否隐藏已完成
	 * @param onlymonth
	 *            是否只查本月
	 * @param callback
	 *            回调
	 */
	public void queryRemindList(final CRemindInfo remindInfo, final String key, final int type, final boolean hidedone, final boolean onlymonth, final INotesCallback<List<CRemindInfo>> callback) {
		// Every filter goes to the DAO in one call; this class applies none of them itself.
		mTaskExecutor.addTask(new CTask<List<CRemindInfo>>(0, new TaskExecutorCallback<List<CRemindInfo>>() {

			@Override
			public List<CRemindInfo> doInBackground() {
				return mDBSqliteDao.queryRemindList(remindInfo, key, type, hidedone, onlymonth);
			}

			@Override
			public void onPostExecute(List<CRemindInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 提醒详细。
	 * 
	 * @param localRemindID
	 *            本地提醒id
	 * @param hasNotes
	 *            是否包含小记
	 * @param callback
	 *            回调
	 */
	public void queryRemindInfo(final String localRemindID, final boolean hasNotes, final INotesCallback<CRemindInfo> callback) {
		// hasNotes is passed with the local id, and the single CRemindInfo returned is reported
		// unchanged.
		mTaskExecutor.addTask(new CTask<CRemindInfo>(0, new TaskExecutorCallback<CRemindInfo>() {

			@Override
			public CRemindInfo doInBackground() {
				return mDBSqliteDao.queryRemindInfo(localRemindID, hasNotes);
			}

			@Override
			public void onPostExecute(CRemindInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 保存或完成提醒。
	 * 
	 * @param remindInfo
	 *            提醒更新数据
	 * @param updateID
	 *            更新类型
	 * @param callback
	 *            回调
	 */
	public void updateRemind(final CRemindInfo remindInfo, final int updateID, final INotesCallback<CRemindInfo> callback) {
		mTaskExecutor.addTask(new CTask<CRemindInfo>(0, new TaskExecutorCallback<CRemindInfo>() {

			@Override
			public CRemindInfo doInBackground() {
				return mDBSqliteDao.updateRemind(remindInfo, updateID);
			}

			// The parameter shadows the captured remindInfo, so callers get the reminder the DAO
			// returned for this updateID, not their own object.
			@Override
			public void onPostExecute(CRemindInfo remindInfo) {
				if (null != callback) {
					callback.onResponseSuccess(remindInfo);
				}
			}
		}));
	}

	/**
	 * 删除提醒。
	 * 
	 * @param remindId
	 *            本地提醒id
	 * @param sysTime
	 *            同步时间
	 * @param callback
	 *            回调
	 */
	public void deleteRemind(final String remindId, final String sysTime, final INotesCallback<Void> callback) {
		// The result is a null Void, so the callback only signals that the delete task ran.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.deleteRemind(remindId, sysTime);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询分组列表。
	 * 
	 * @param keyworks
	 *            搜索关键字
	 * @param callback
	 *            回调
	 */
	public void queryGroups(final String keyworks, final INotesCallback<List<CGroupsInfo>> callback) {
		// Keyword search over groups; the list is reported as returned.
		mTaskExecutor.addTask(new CTask<List<CGroupsInfo>>(0, new TaskExecutorCallback<List<CGroupsInfo>>() {

			@Override
			public List<CGroupsInfo> doInBackground() {
				return mDBSqliteDao.queryGroups(keyworks);
			}

			@Override
			public void onPostExecute(List<CGroupsInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询需要通知的提醒列表。
	 * 
	 * @param id
	 * @param callback
	 *            回调
	 */
	public void remind2Notification(final String id, final INotesCallback<List<CRemindInfo>> callback) {
		// Reminders for id are returned as the DAO selects them; nothing here schedules
		// notifications.
		mTaskExecutor.addTask(new CTask<List<CRemindInfo>>(0, new TaskExecutorCallback<List<CRemindInfo>>() {

			@Override
			public List<CRemindInfo> doInBackground() {
				return mDBSqliteDao.remind2Notification(id);
			}

			@Override
			public void onPostExecute(List<CRemindInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 保存登录历史。
	 */
	public void replaceSignInHistory(final String cSignInHistory) {
		// No callback; the task is typed List<String> like querySignInHistory, but its result is
		// always null.
		mTaskExecutor.addTask(new CTask<List<String>>(0, new TaskExecutorCallback<List<String>>() {

			@Override
			public List<String> doInBackground() {
				mDBSqliteDao.replaceSignInHistory(cSignInHistory);
				return null;
			}

			@Override
			public void onPostExecute(List<String> result) {

			}
		}));
	}

	/**
	 * 查询登录历史。
	 * 
	 * @param callback
	 *            回调
	 */
	public void querySignInHistory(final INotesCallback<List<String>> callback) {
		// Reads back the stored sign-in history strings.
		mTaskExecutor.addTask(new CTask<List<String>>(0, new TaskExecutorCallback<List<String>>() {

			@Override
			public List<String> doInBackground() {
				return mDBSqliteDao.querySignInHistory();
			}

			@Override
			public void onPostExecute(List<String> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询分组信息。
	 */
	public void queryGroupInfo(final String mGroupID, final INotesCallback<CGroupsInfo> callback) {
		// Looks up one group by mGroupID and reports it through INotesCallback rather than
		// IGroupCallback.
		mTaskExecutor.addTask(new CTask<CGroupsInfo>(0, new TaskExecutorCallback<CGroupsInfo>() {

			@Override
			public CGroupsInfo doInBackground() {
				return mDBSqliteDao.queryGroupInfo(mGroupID);
			}

			@Override
			public void onPostExecute(CGroupsInfo result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询未上传的小记列表。
	 * 
	 * @param callback
	 *            回调
	 */
	public void notes2disupload(final INotesCallback<List<CNotesInfo>> callback) {
		// Calls the DAO's queryNotesInfoDisupload; the two method names differ, so search for both
		// when tracing this path.
		mTaskExecutor.addTask(new CTask<List<CNotesInfo>>(0, new TaskExecutorCallback<List<CNotesInfo>>() {

			@Override
			public List<CNotesInfo> doInBackground() {
				return mDBSqliteDao.queryNotesInfoDisupload();
			}

			@Override
			public void onPostExecute(List<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 客户关系表。
	 * 
	 * @param cRelation
	 * @param cMyRelation
	 * @param callback
	 */
	public void customer2relation(final CCustomerRelation cRelation, final CCustomerRelation cMyRelation, final INotesCallback<Void> callback) {
		// Both relation objects are written in one DAO call inside one task; the callback gets a
		// null Void result.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.updateCustomerRelation(cRelation, cMyRelation);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 修改问题的时间。
	 * 
	 * @param answerID
	 * @param createTime
	 */
	public void words2replace(final String answerID, final String createTime) {
		// Stores createTime for answerID and reports nothing; words2lasttime reads a time back for
		// the same id.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				mDBSqliteDao.words2replace(answerID, createTime);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
			}
		}));
	}

	/**
	 * 查询问题的本地时间。
	 * 
	 * @param answerID
	 * @param callback
	 */
	public void words2lasttime(final String answerID, final INotesCallback<String> callback) {
		// A read started before an earlier words2replace task has run may not see that write,
		// since this class does not order tasks.
		mTaskExecutor.addTask(new CTask<String>(0, new TaskExecutorCallback<String>() {

			@Override
			public String doInBackground() {
				return mDBSqliteDao.words2lasttime(answerID);
			}

			@Override
			public void onPostExecute(String result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询本地会议记录。
	 * 
	 * @param callback
	 */
	public void group2locallist(final INotesCallback<LinkedList<CGroupsInfo>> callback) {
		// The result is a LinkedList, as the DAO returns it; no filter is passed.
		mTaskExecutor.addTask(new CTask<LinkedList<CGroupsInfo>>(0, new TaskExecutorCallback<LinkedList<CGroupsInfo>>() {

			@Override
			public LinkedList<CGroupsInfo> doInBackground() {
				return mDBSqliteDao.group2locallist();
			}

			@Override
			public void onPostExecute(LinkedList<CGroupsInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 查询本地小记记录。
	 * 
	 * @param localGroupID
	 * @param callback
	 */
	public void group2localnotes(final String localGroupID, final INotesCallback<LinkedList<CNotesInfo>> callback) {
		// Notes of one local group, also returned as a LinkedList.
		mTaskExecutor.addTask(new CTask<LinkedList<CNotesInfo>>(0, new TaskExecutorCallback<LinkedList<CNotesInfo>>() {

			@Override
			public LinkedList<CNotesInfo> doInBackground() {
				return mDBSqliteDao.group2localnotes(localGroupID);
			}

			@Override
			public void onPostExecute(LinkedList<CNotesInfo> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新报告模版数据。
	 * 
	 * @param teamID
	 * @param listModel
	 * @param callback
	 */
	public void report2model(final String teamID, final List<CWorkTemplate> listModel, final INotesCallback<List<CWorkTemplate>> callback) {
		// Stores the template list for teamID and reports the list the DAO returns.
		mTaskExecutor.addTask(new CTask<List<CWorkTemplate>>(0, new TaskExecutorCallback<List<CWorkTemplate>>() {

			@Override
			public List<CWorkTemplate> doInBackground() {
				return mDBSqliteDao.report2model(teamID, listModel);
			}

			@Override
			public void onPostExecute(List<CWorkTemplate> result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新报告数据。
	 * 
	 * @param teamID
	 * @param templateID
	 * @param cModel
	 * @param callback
	 */
	public void report2project(final String teamID, final String templateID, final CWorkModel cModel, final INotesCallback<CWorkModel> callback) {
		// The three-argument overload writes cModel under teamID and templateID and returns the
		// DAO's CWorkModel.
		mTaskExecutor.addTask(new CTask<CWorkModel>(0, new TaskExecutorCallback<CWorkModel>() {

			@Override
			public CWorkModel doInBackground() {
				return mDBSqliteDao.report2project(teamID, templateID, cModel);
			}

			@Override
			public void onPostExecute(CWorkModel result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新报告数据。
	 * 
	 * @param templateID
	 * @param cModel
	 * @param callback
	 */
	public void report2project(final String templateID, final CWorkQuestion cModel, final INotesCallback<Void> callback) {
		// The two-argument overload works on one CWorkQuestion; the DAO's Void return, which can
		// only be null, becomes the task result.
		mTaskExecutor.addTask(new CTask<Void>(0, new TaskExecutorCallback<Void>() {

			@Override
			public Void doInBackground() {
				return mDBSqliteDao.report2project(templateID, cModel);
			}

			@Override
			public void onPostExecute(Void result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}

	/**
	 * 更新报告数据。
	 * 
	 * @param cModel
	 * @param timeContent
	 * @param callback
	 */
	public void report2model(final CWorkModel cModel, final String timeContent, final INotesCallback<CWorkModel> callback) {
		// Writes timeContent for cModel and returns the caller's cModel, unlike the three-argument
		// report2project, which returns the DAO's model.
		mTaskExecutor.addTask(new CTask<CWorkModel>(0, new TaskExecutorCallback<CWorkModel>() {

			@Override
			public CWorkModel doInBackground() {
				mDBSqliteDao.report2model(cModel, timeContent);
				return cModel;
			}

			@Override
			public void onPostExecute(CWorkModel result) {
				if (null != callback) {
					callback.onResponseSuccess(result);
				}
			}
		}));
	}
}
