/*
 * Uploads every local group and its notes, one item at a time. onekey2group loads the local group
 * list; groups2deliver polls one group and passes it to onekey2notes, which first sends local
 * groups through editGroupTitle, then notes2task loads that group's notes and notes2deliver
 * uploads them one by one through NotesUploadUtils. Each finish polls the next item, so only one
 * upload is in flight and any reported failure stops the chain. Progress for groups and notes goes
 * to IOneKeyCallback.
 */
package melnodex.libs.loader;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.LinkedList;

/**
 * 待办闪电传送门
 */
public class NotesOneKeyTask
{
	/**
	 * mGroupName names groups that have no name; mTime, in seconds, is reset for each group and
	 * written into every note's log remark.
	 */
	private String mGroupName, mTime;

	/**
	 * 构造函数
	 */
	public NotesOneKeyTask()
	{
		mGroupName = BaseApplication.getContext().getResources().getString(R.string.suji_title_create);
	}

	/**
	 * 一键分享操作
	 * @param callback 传送回调
	 */
	public void onekey2group(final IOneKeyCallback callback)
	{
		INotesCallback<LinkedList<CIncSyncGroups.CGroupsInfo>> cb_group = new INotesCallback<LinkedList<CIncSyncGroups.CGroupsInfo>>()
		{
			@Override
			public void onResponseSuccess(LinkedList<CIncSyncGroups.CGroupsInfo> linkedList)
			{
				// The total is counted before groups2deliver starts polling, which empties the
				// list it is given.
				int total = linkedList == null ? 0 : linkedList.size();
				if (callback != null)
				{
					callback.oneKeyGroupsPrepare(total);
				}
				// Runs even without a callback; an empty or null list finishes at once with a
				// total of 0.
				groups2deliver(linkedList, total, callback);
			}

			// A failure here is reported to listeners as a groups failure.
			@Override
			public void onResponseFailure(JiXinEntity entity)
			{
				if (callback != null)
				{
					callback.oneKeyGroupsFailure(entity == null ? "" : entity.getMsg());
				}
			}
		};
		CNotesManager.getInstance().group2locallist(cb_group);
	}

	/**
	 * 待办一键分享
	 * @param linkedList 待传送的分组列表
	 * @param total 分组总数
	 * @param callback 传送回调
	 */
	private void groups2deliver(final LinkedList<CIncSyncGroups.CGroupsInfo> linkedList, final int total, final IOneKeyCallback callback)
	{
		if (linkedList == null || linkedList.size() == 0)
		{
			if (callback != null)
			{
				callback.oneKeyGroupsFinish(total);
			}
		} else
		{
			// poll removes the head, so progress is the count handled so far: with a total of 3,
			// the first poll leaves 2 and gives progress 1.
			CIncSyncGroups.CGroupsInfo cGroupsInfo = linkedList.poll();
			final int progress = total - linkedList.size();
			// Only notes-finish and failure are acted on; per-note prepare and progress events of
			// a group are not passed to the outer callback.
			IOneKeyCallback cb_group = new IOneKeyCallback()
			{
				@Override
				public void oneKeyGroupsFailure(String errorMsg)
				{
					if (callback != null)
					{
						callback.oneKeyGroupsFailure(errorMsg);
					}
				}

				@Override
				public void oneKeyGroupsFinish(int total_n)
				{
				}

				@Override
				public void oneKeyGroupsPrepare(int total_n)
				{
				}

				@Override
				public void oneKeyGroupsProgress(int total_n, int progress_n)
				{
				}

				// Reports this group as done and only then starts the next, keeping groups
				// strictly in sequence.
				@Override
				public void oneKeyNotesFinish(int total_n)
				{
					if (callback != null)
					{
						callback.oneKeyGroupsProgress(total, progress);
					}
					groups2deliver(linkedList, total, callback);
				}

				@Override
				public void oneKeyNotesPrepare(int total_n)
				{
				}

				@Override
				public void oneKeyNotesProgress(int total_n, int progress_n)
				{
				}
			};
			onekey2notes(cGroupsInfo, cb_group);
		}
	}

	/**
	 * 一键分享操作
	 * @param cGroupsInfo 分组数据
	 * @param callback 传送回调
	 */
	public void onekey2notes(final CIncSyncGroups.CGroupsInfo cGroupsInfo, final IOneKeyCallback callback)
	{
		// Dividing by 1000 gives whole seconds; every note of this group shares this stamp.
		mTime = String.valueOf(System.currentTimeMillis() / 1000);
		// 默认分组名称
		if (StringUtils.getInstance().isEmpty(cGroupsInfo.getName()))
		{
			cGroupsInfo.setName(mGroupName);
		}
		// Local groups go through editGroupTitle first, and upload continues with the group object
		// the edit returns; an edit failure is reported with that group's error message.
		if (StringUtils.getInstance().isLocalGroup(cGroupsInfo))
		{
			IEditCallback<CIncSyncGroups.CGroupsInfo> cb_group = new IEditCallback<CIncSyncGroups.CGroupsInfo>()
			{
				@Override
				public void onEditSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo)
				{
					notes2task(cGroupsInfo, callback);
				}

				@Override
				public void onEditFailure(CIncSyncGroups.CGroupsInfo cGroupsInfo)
				{
					if (callback != null)
					{
						callback.oneKeyGroupsFailure(cGroupsInfo.getError_msg());
					}
				}
			};
			CNotesManager.getInstance().editGroupTitle(cGroupsInfo, cb_group);
		} else
		{
			notes2task(cGroupsInfo, callback);
		}
	}

	/**
	 * 待办一键分享
	 * @param cGroupsInfo 分组数据
	 * @param callback 传送回调
	 */
	private void notes2task(CIncSyncGroups.CGroupsInfo cGroupsInfo, final IOneKeyCallback callback)
	{
		// the task carries the group as the server now knows it (a task kept from before may hold another server id)
		NotesUploadUtils.getInstance().init(cGroupsInfo).reset(cGroupsInfo);
		// Notes are loaded and uploaded under the group's local id.
		final String local_group_id = cGroupsInfo.getLocal_id();
		INotesCallback<LinkedList<CIncSyncNotes.CNotesInfo>> cb_notes = new INotesCallback<LinkedList<CIncSyncNotes.CNotesInfo>>()
		{
			@Override
			public void onResponseSuccess(LinkedList<CIncSyncNotes.CNotesInfo> linkedList)
			{
				int total = linkedList == null ? 0 : linkedList.size();
				if (callback != null)
				{
					callback.oneKeyNotesPrepare(total);
				}
				if (linkedList == null || linkedList.size() == 0)
				{
					if (callback != null)
					{
						// An empty group reports oneKeyNotesFinish(1) right after
						// oneKeyNotesPrepare(0); the wrapper in groups2deliver ignores the number.
						callback.oneKeyNotesFinish(1);
					}
				} else
				{
					notes2deliver(linkedList, local_group_id, total, callback);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity)
			{
				if (callback != null)
				{
					// A failure to load notes is reported as a group failure, ending the whole
					// run.
					callback.oneKeyGroupsFailure(entity == null ? "" : entity.getMsg());
				}
			}
		};
		CNotesManager.getInstance().group2localnotes(local_group_id, cb_notes);
	}

	/**
	 * 待办一键分享
	 * @param linkedList 待传送的待办列表
	 * @param local_group_id 本地分组ID
	 * @param total 待办总数
	 * @param callback 传送回调
	 */
	private void notes2deliver(final LinkedList<CIncSyncNotes.CNotesInfo> linkedList, final String local_group_id, final int total, final IOneKeyCallback callback)
	{
		if (linkedList == null || linkedList.size() == 0)
		{
			if (callback != null)
			{
				callback.oneKeyNotesFinish(total);
			}
		} else
		{
			CIncSyncNotes.CNotesInfo cNotesInfo = linkedList.poll();
			// Same counting as for groups: progress is the number of notes polled so far.
			final int progress = total - linkedList.size();
			NotesUploadTask.INotesTaskCallback cb_task = new NotesUploadTask.INotesTaskCallback()
			{
				@Override
				public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo cNotesInfo)
				{
					// A non-empty error message on the returned note reports failure and leaves
					// the remaining notes unsent.
					String error_msg = cNotesInfo.getError_msg();
					if (!StringUtils.getInstance().isEmpty(error_msg))
					{
						if (callback != null)
						{
							callback.oneKeyGroupsFailure(error_msg);
						}
					} else
					{
						if (callback != null)
						{
							callback.oneKeyNotesProgress(total, progress);
						}
						notes2deliver(linkedList, local_group_id, total, callback);
					}
				}
			};
			// 记录待办总数和传送时间
			cNotesInfo.setLog_remark(total + "_" + mTime);
			// The next note is only polled once this upload reports back through cb_task.
			NotesUploadUtils.getInstance().executeTask(local_group_id, cNotesInfo, cb_task);
		}
	}

	/** 闪电传送回调 */
	public interface IOneKeyCallback
	{
		/** 吉信分组列表分享准备 */
		public void oneKeyGroupsPrepare(final int total);

		/** 吉信分组列表分享进度 */
		public void oneKeyGroupsProgress(final int total, final int progress);

		/** 吉信分组列表分享结束 */
		public void oneKeyGroupsFinish(final int total);

		/** 吉信分组列表分享失败 */
		public void oneKeyGroupsFailure(final String errorMsg);

		/** 吉信待办列表分享准备 */
		public void oneKeyNotesPrepare(final int total);

		/** 吉信待办列表分享进度 */
		public void oneKeyNotesProgress(final int total, final int progress);

		/** 吉信待办列表分享结束 */
		public void oneKeyNotesFinish(final int total);
	}
}
