/*
 * Toggles a remind's finished flag. executeTask queries the stored remind by its local id.
 * onRemindCheck flips finish between "1" and "0" and stamps a fresh index and update time. It
 * saves through NotesUploadTask when the remind belongs to a note, and through CNotesManager
 * otherwise. Both save outcomes are handled in the same way: onResponseSuccess calls
 * onResponseFailure, which calls onNotesTaskUpdate, which reports onRemindSuccess.
 */
package melnodex.libs.remind;

import melnodex.libs.loader.NotesUploadTask;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class CRemindCheckUtils implements INotesCallback<CRemindInfo>, NotesUploadTask.INotesTaskCallback {
	
	/**
	 * Kept per instance; a later executeTask replaces it.
	 */
	private IRemindTaskCallback mCallback;
	
	public void executeTask(final CRemindInfo oldInfo, IRemindTaskCallback callback) {
		mCallback = callback;
		
		INotesCallback<CRemindInfo> cb = new INotesCallback<CRemindInfo>() {
			@Override
			public void onResponseSuccess(CRemindInfo info) {
				onRemindCheck(oldInfo, info);
			}

			// A failed query does not reach mCallback.
			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().queryRemindInfo(oldInfo.getLocal_id(), cb);
	}

	/** 查询后的处理逻辑：切换完成状态并保存 */
	private void onRemindCheck(CRemindInfo oldInfo, CRemindInfo newInfo) {
		// A null query result is reported as onRemindFailure, and nothing is saved.
		if (newInfo == null) {
			if (mCallback != null) {
				mCallback.onRemindFailure();
			}
		} else {
			CIncSyncNotes.CNotesInfo cNotesInfo = newInfo.getNotesInfo();
			String local_time = DateUtils.getInstance().createDate();
			String idx = DateUtils.getInstance().idx(local_time);
			
			// "1" becomes "0"; any other value, including null, becomes "1". The note's index and
			// time change only when marking done, while the remind's change both ways.
			if ("1".equals(oldInfo.getFinish())) {
				oldInfo.setFinish("0");
			} else {
				oldInfo.setFinish("1");
	
				if (cNotesInfo != null) {
					cNotesInfo.setIdx(idx);
					cNotesInfo.setUpdate_time(local_time);
				}
			}
			oldInfo.setIdx(idx);
			oldInfo.setUpdate_time(local_time);
			
			if (cNotesInfo != null) {
				// The updated remind is attached to its note, so the note upload carries it.
				cNotesInfo.setRemind_info(oldInfo);
			}
			
			if (cNotesInfo != null) {
				new NotesUploadTask().editRemind(cNotesInfo, this);
			} else {
				CNotesManager.getInstance().editRemind(oldInfo, this);
			}
		}
	}
	
	// ************************************************************************************* new
	
	public interface IRemindTaskCallback {
		
		public void onRemindSuccess();
		
		public void onRemindFailure();
	}
	
	// ************************************************************************************* override
		
	@Override
	public void onResponseSuccess(CRemindInfo info) {
		// Chains into onResponseFailure, so this save result also ends in onRemindSuccess.
		onResponseFailure(null);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		onNotesTaskUpdate(null);
	}
	
	@Override
	public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo notes) {
		if (mCallback != null) {
			mCallback.onRemindSuccess();
		}
	}
}
