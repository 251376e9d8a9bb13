/*
 * Keeps one NotesUploadTask per note group, keyed by the group's local id, and forwards per-group
 * calls to it. init must run for a group before any other per-group call; otherwise get throws
 * IllegalArgumentException. Upload failures from all groups are also counted here to decide when
 * to show the offline view.
 */
package melnodex.libs.loader;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;

public class NotesUploadUtils {
    /**
     * Keys are local group ids parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException.
     */
    private SparseArray<NotesUploadTask> mSparseArray;

    /**
     * Failure count and start time of the current ten-minute window; a start time of 0 means no
     * window is open.
     */
    private int mLineCount;
    private long mLineTime;
    private static final long TIME_LINE = 10 * 60 * 1000;//十分钟

    private static NotesUploadUtils instance;

    private NotesUploadUtils() {
        this.mSparseArray = new SparseArray<>();
    }

    public static NotesUploadUtils getInstance() {
        if (instance == null) {
            instance = new NotesUploadUtils();
        }
        return instance;
    }

    /**
     * Reuses an existing task and reloads its group data from the Intent and the group info;
     * otherwise creates and registers a new task.
     */
    public NotesUploadTask init(CIncSyncGroups.CGroupsInfo cGroupsInfo, Intent data) {
        int index = Integer.parseInt(cGroupsInfo.getLocal_id());
        NotesUploadTask notesUploadTask = mSparseArray.get(index);

        if (notesUploadTask == null) {
            notesUploadTask = new NotesUploadTask(data, cGroupsInfo);
            mSparseArray.put(index, notesUploadTask);
        } else {
            notesUploadTask.reset(data, cGroupsInfo);
        }
        return notesUploadTask;
    }

    /**
     * Unlike the Intent variant, an existing task is returned unchanged.
     */
    public NotesUploadTask init(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        int index = Integer.parseInt(cGroupsInfo.getLocal_id());
        NotesUploadTask notesUploadTask = mSparseArray.get(index);

        if (notesUploadTask == null) {
            notesUploadTask = new NotesUploadTask(cGroupsInfo);
            mSparseArray.put(index, notesUploadTask);
        }
        return notesUploadTask;
    }

    public void reset(String local_id, CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        this.reset(local_id, cGroupsInfo.getId(), cGroupsInfo.getName());
    }

    public void reset(String local_id, String groupID, String groupName) {
        NotesUploadTask notesUploadTask = get(local_id);
        notesUploadTask.reset(groupID, groupName);
    }

    public void reset(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        get(cGroupsInfo.getLocal_id()).reset(cGroupsInfo);
    }

    public void serverGroupID(String local_id, long groupID) {
        get(local_id).serverGroupID(groupID);
    }

    public String serverGroupID(String local_id) {
        return get(local_id).getGroupID();
    }

    public String cooperateGoupId(String local_id) {
        return get(local_id).cooperateGoupId();
    }

    public boolean icooperate(String local_id) {
        return get(local_id).icooperate();
    }

    public String customerID(String local_id) {
        return get(local_id).customerID();
    }

    public void executeTask(String local_id, CIncSyncNotes.CNotesInfo cNotesInfo, NotesUploadTask.INotesTaskCallback call) {
        get(local_id).executeTask(cNotesInfo, call);
    }

    private NotesUploadTask get(String local_id) {
        int index = Integer.parseInt(local_id);
        NotesUploadTask notesUploadTask = mSparseArray.get(index);

        if (notesUploadTask == null)
            throw new IllegalArgumentException("call the mothed init");
        return notesUploadTask;
    }

    /**
     * Example: the first failure opens a window at the current time and counts 1, and the fifth
     * failure within 600000 ms calls onShowViewOffLine and resets both values. A failure more than
     * ten minutes after the window opened resets the window without being counted, so the next
     * failure starts a new window at 1.
     */
    public void offline(NotesUploadTask.IOffLineCallback callback) {
        long time = System.currentTimeMillis();

        if (mLineTime == 0) {
            mLineTime = time;
            mLineCount = 0;
        }

        if (time - mLineTime > TIME_LINE) {
            mLineTime = 0;
            mLineCount = 0;
        } else {
            mLineCount++;
            if (mLineCount >= 5) {
                mLineTime = 0;
                mLineCount = 0;
                if (callback != null)
                    callback.onShowViewOffLine();
            }
        }
    }

    /**
     * Resets the failure window without notifying anyone.
     */
    public void offline() {
        mLineTime = 0;
        mLineCount = 0;
    }

    public void addOffLine(String local_id, NotesUploadTask.IOffLineCallback call) {
        get(local_id).addOffLine(call);
    }

    public boolean isOffLine(String local_id) {
        return get(local_id).isOffLine();
    }

    public String localGroupName(Context context, String local_id) {
        NotesUploadTask notesUploadTask = get(local_id);
        return notesUploadTask.getGroupName(context);
    }

    public void setReupload(String local_id) {
        get(local_id).setReupload();
    }

    public String type(String local_id) {
        return get(local_id).type();
    }
}
