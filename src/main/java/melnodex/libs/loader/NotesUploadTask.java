/*
 * Uploads the notes of one note group to the server, first pushing any image, audio or attachment
 * file through COssManager and then saving the note through CNotesManager. A status field
 * serializes group creation: while the group has no server id, the first note is sent alone, and
 * later notes wait in a queue. When that first upload succeeds the queued notes are replayed, and
 * when it fails they are marked failed. Server replies overwrite the stored group id, name and
 * customer id, so later notes are stamped with the values the server returned. Results go to
 * whichever INotesTaskCallback was passed most recently.
 */
package melnodex.libs.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CNotesUpdate;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotesUploadTask {
    /**
     * Group state: SUCCESS means a server group id is known and notes upload directly. FAILURE
     * means none is known, so the next note is sent alone to create the group. LOADING means that
     * note is in flight and further notes are queued in mListUpload.
     */
    private static final int NOTES_SUCCESS = 1;
    private static final int NOTES_FAILURE = 2;
    private static final int NOTES_LOADING = 3;

    private int mStatus;
    private String mServerGroupID;
    private String mServerGroupName;
    private String mCustomerID;
    private String mType;
    private String icooperate_off;
    private String cooperate_goupid;
    /**
     * Notes held back while status is LOADING. The first upload's result drains it, either
     * replaying each note through executeTask or reporting each as failed, and then clears it.
     */
    private List<CIncSyncNotes.CNotesInfo> mListUpload;
    /**
     * Overwritten by every public upload call and read only when a result arrives, so the results
     * of earlier in-flight notes go to the latest caller's callback.
     */
    private INotesTaskCallback mTaskCallback;
    private IOffLineCallback mLineCallback;

    /**
     * One-shot flag: it lets the next executeTaskByDataType skip the offline check and is cleared
     * there.
     */
    private boolean mIsReupload;
    /**
     * Built with the no-argument constructor at construction, so delayed offline failures run on
     * the looper of the thread that created this task.
     */
    private Handler mHandler = new Handler();

    public interface INotesTaskCallback {
        void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo cNotesInfo);
    }

    public NotesUploadTask() {
        this.mListUpload = new ArrayList<>();
    }

    public interface IOffLineCallback {
        void onShowViewOffLine();
    }

    /**
     * The group id comes from the Intent extra "group_server", not from cGroupsInfo. The queue is
     * allocated after reset, which does not touch it.
     */
    public NotesUploadTask(Intent data, CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        reset(data, cGroupsInfo);
        this.mListUpload = new ArrayList<>();
    }

    public NotesUploadTask(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        this.mListUpload = new ArrayList<>();
        this.mServerGroupID = cGroupsInfo.getId();
        this.mServerGroupName = cGroupsInfo.getName();
        this.mCustomerID = cGroupsInfo.getCustomer_id();
        this.mType = cGroupsInfo.getType();
        this.icooperate_off = cGroupsInfo.getIcooperate_off();
        this.cooperate_goupid = cGroupsInfo.getCooperate_goupid();

        // An empty id starts the task in FAILURE, so its first note is uploaded alone to create
        // the group.
        mStatus = StringUtils.getInstance().isEmpty(this.mServerGroupID) ? NOTES_FAILURE : NOTES_SUCCESS;
    }

    public void reset(Intent data, CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        this.mServerGroupID = data.getStringExtra("group_server");
        this.mServerGroupName = cGroupsInfo.getName();
        this.mCustomerID = cGroupsInfo.getCustomer_id();
        this.mType = cGroupsInfo.getType();
        this.icooperate_off = cGroupsInfo.getIcooperate_off();
        this.cooperate_goupid = cGroupsInfo.getCooperate_goupid();

        mStatus = StringUtils.getInstance().isEmpty(this.mServerGroupID) ? NOTES_FAILURE : NOTES_SUCCESS;
    }

    public void reset(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        this.mServerGroupID = cGroupsInfo.getId();
        this.mServerGroupName = cGroupsInfo.getName();
        this.mCustomerID = cGroupsInfo.getCustomer_id();
        this.mType = cGroupsInfo.getType();
        this.icooperate_off = cGroupsInfo.getIcooperate_off();
        this.cooperate_goupid = cGroupsInfo.getCooperate_goupid();

        mStatus = StringUtils.getInstance().isEmpty(this.mServerGroupID) ? NOTES_FAILURE : NOTES_SUCCESS;
    }

    /**
     * An empty groupID leaves both the stored id and the status unchanged; only the name is always
     * replaced.
     */
    public void reset(String groupID, String groupName) {
        this.mServerGroupName = groupName;

        if (!StringUtils.getInstance().isEmpty(groupID)) {
            mStatus = NOTES_SUCCESS;
            this.mServerGroupID = groupID;
        }
    }

    public void setGroupName(String groupName) {
        this.mServerGroupName = groupName;
    }

    /**
     * Falls back to the suji_title_create string resource when no name is stored.
     */
    public String getGroupName(Context context) {
        if (!StringUtils.getInstance().isEmpty(this.mServerGroupName))
            return mServerGroupName;
        return context.getResources().getString(R.string.suji_title_create);
    }

    public String getGroupID() {
        return mServerGroupID;
    }

    public String cooperateGoupId() {
        return this.cooperate_goupid;
    }

    /**
     * Only the exact string "1" counts as cooperative; null or any other value gives false.
     */
    public boolean icooperate() {
        return "1".equals(this.icooperate_off);
    }

    public String customerID() {
        return this.mCustomerID;
    }

    public String type() {
        return this.mType;
    }

    /**
     * Clears the id only when groupID is 0; any other value keeps the current id. The status is
     * not changed here, so a cleared id with status SUCCESS still uploads directly.
     */
    public void serverGroupID(long groupID) {
        mServerGroupID = groupID == 0 ? null : mServerGroupID;
    }

    public void executeTask(CIncSyncNotes.CNotesInfo cNotesInfo, INotesTaskCallback call) {
        this.mTaskCallback = call;
        // Group fields are stamped before the status check, so a queued note carries the values
        // current at queue time. The replay calls executeTask again, which restamps the note with
        // the server's values.
        cNotesInfo.setIcooperate_off(this.icooperate_off);
        cNotesInfo.setCooperate_goupid(this.cooperate_goupid);//协作群组id
        cNotesInfo.setType(this.mType);// 类型
        cNotesInfo.setGroup_id(this.mServerGroupID);// 同步服务端的group_id
        cNotesInfo.setGroup_name(this.mServerGroupName);// 同步服务端的group_name
        cNotesInfo.setCustomer_id(this.mCustomerID);// 同步服务端的customer_id

        // Example: a new group with no id starts in FAILURE. Note A moves the task to LOADING and
        // is uploaded with isOneUpload true. Notes B and C arriving before A's result go into
        // mListUpload. When A succeeds, the status becomes SUCCESS and B and C are replayed under
        // A's server group id.
        if (mStatus == NOTES_SUCCESS) {
            LogUtils.i("UploadTask: NOTES_SUCCESS");
            executeTaskByDataType(cNotesInfo, false, isUploadOSS(cNotesInfo));
        } else if (mStatus == NOTES_FAILURE) {
            LogUtils.i("UploadTask: NOTES_FAILURE");
            mStatus = NOTES_LOADING;
            executeTaskByDataType(cNotesInfo, true, isUploadOSS(cNotesInfo));
        } else if (mStatus == NOTES_LOADING) {
            LogUtils.i("UploadTask: NOTES_LOADING");
            mListUpload.add(cNotesInfo);
        }
    }

    /**
     * Returns false only for a note that already has a server id and edit status "1". New notes,
     * and notes in any other edit state, need their file pushed. Only the image branch uses this
     * result.
     */
    private boolean isUploadOSS(CIncSyncNotes.CNotesInfo item) {
        boolean isService = true;
        if (!StringUtils.getInstance().isEmpty(item.getId())) {
            if ("1".equals(item.getEdit_status())) {
                isService = false;
            }
        }
        return isService;
    }

    /**
     * Saves the note locally first; the server upload runs only from the local save's success
     * callback. The group fields and the status machine are not involved.
     */
    public void editRemind(CIncSyncNotes.CNotesInfo cNotesInfo, INotesTaskCallback call) {
        this.mTaskCallback = call;

        CNotesManager.getInstance().createLocalNotes(cNotesInfo, new INotesCallback<CIncSyncNotes.CNotesInfo>() {
            @Override
            public void onResponseSuccess(CIncSyncNotes.CNotesInfo cNotesInfo) {
                executeTaskUploadToService(cNotesInfo, false);
            }

            @Override
            public void onResponseFailure(JiXinEntity data) {

            }
        });
    }

    /**
     * Reads the global offline preference, which is shared by every group's task.
     */
    public boolean isOffLine() {
        return SharedUtils.getInstance().getBoolean("app_noteoffline", false);
    }

    /**
     * Applies only to notes with an empty log_remark. When offline mode is on, the failure is
     * reported through the handler 10 ms later rather than inline, and the true result tells the
     * caller to skip the upload.
     */
    private boolean isOffLine(final CIncSyncNotes.CNotesInfo cNotesInfo, final boolean isOneUpload) {
        boolean isLine = false;

        if (StringUtils.getInstance().isEmpty(cNotesInfo.getLog_remark())) {
            if (SharedUtils.getInstance().getBoolean("app_noteoffline", false)) {
                isLine = true;

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dealwithUploadResultFailure(cNotesInfo, isOneUpload, "");
                    }
                }, 10);
            }
        }
        return isLine;
    }

    public void replaceImage(final CIncSyncNotes.CNotesInfo cNotesInfo, INotesTaskCallback call) {
        this.mTaskCallback = call;

        // Re-uploads the image file and then saves the note. isOneUpload is false, so the group
        // status and queue are left untouched.
        if (!isOffLine(cNotesInfo, false)) {
            File file = COssManager.getInstance().createFileImage(cNotesInfo.getPhotos());
            // The content size is the local file's length, which java.io.File reports as 0 when
            // the file is missing.
            cNotesInfo.setContent_size(String.valueOf(file.length()));

            COssManager.IOssUploadCallback cb_upload = new COssManager.IOssUploadCallback() {
                @Override
                public void onUploadSuccess(String filePath) {
                    LogUtils.i("UploadTask: OSS_SUCCESS");
                    executeTaskUploadToService(cNotesInfo, false);
                }

                @Override
                public void onUploadFailure(String msg) {
                    LogUtils.i("UploadTask: OSS_FAILURE");
                    dealwithUploadResultFailure(cNotesInfo, false, msg);
                }
            };

            COssManager.getInstance().uploadImage(file, cb_upload);
        }
    }

    public void notesImage(CIncSyncNotes.CNotesInfo cNotesInfo, INotesTaskCallback call) {
        this.mTaskCallback = call;

        // No file is uploaded here; only the note record is saved, after the same offline check.
        if (!isOffLine(cNotesInfo, false)) {
            executeTaskUploadToService(cNotesInfo, false);
        }
    }

    public void ocrTextual(final CIncSyncNotes.CNotesInfo cNotesInfo, INotesTaskCallback call) {
        this.mTaskCallback = call;

        // Like notesImage, this only saves the note record after the offline check.
        if (!isOffLine(cNotesInfo, false)) {
            executeTaskUploadToService(cNotesInfo, false);
        }
    }

    public void setReupload() {
        this.mIsReupload = true;
    }

    private void executeTaskByDataType(final CIncSyncNotes.CNotesInfo cNotesInfo, final boolean isOneUpload, final boolean isUploadOSS) {
        // After setReupload the offline check is skipped once. The flag is cleared on every call
        // that gets past this point, so the next note is checked again.
        if (!mIsReupload) {
            if (isOffLine(cNotesInfo, isOneUpload))
                return;
        }
        mIsReupload = false;

        // Types "3", "5", "6", "7", "10", "11" and "12" have no file and go straight to the
        // server. Types "2", "4" and "8" first push a file unless it is already on the server. Any
        // other type does nothing and reports no result.
        String data_type = cNotesInfo.getData_type();
        if ("3".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        } else if ("10".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        } else if ("5".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        } else if ("6".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        } else if ("7".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        } else if ("8".equals(data_type)) {//附件
            // photos holds the attachment's local path. A note that already has a server id skips
            // the file upload.
            final File file = new File(cNotesInfo.getPhotos());
            cNotesInfo.setContent_size(String.valueOf(file.length()));

            if (!StringUtils.getInstance().isEmpty(cNotesInfo.getId())) {
                executeTaskUploadToService(cNotesInfo, isOneUpload);
            } else {
                COssManager.getInstance().uploadFile(file, cNotesInfo.getUrl_path(), new COssManager.IOssUploadCallback() {
                    @Override
                    public void onUploadSuccess(String filePath) {
                        LogUtils.i("UploadTask: OSS_SUCCESS");
                        executeTaskUploadToService(cNotesInfo, isOneUpload);
                    }

                    @Override
                    public void onUploadFailure(String msg) {
                        LogUtils.i("UploadTask: OSS_FAILURE");
                        dealwithUploadResultFailure(cNotesInfo, isOneUpload, msg);
                    }
                });
            }
        } else if ("2".equals(data_type)) {//图片
            // A path containing "FastRecord" is copied by COssManager and rewritten to
            // "customer_notes_image/" plus the copy's file name, and its measured picture size is
            // recorded.
            if (cNotesInfo.getPhotos().contains("FastRecord")) {
                File souce = COssManager.getInstance().copyFileImage(cNotesInfo.getPhotos());
                cNotesInfo.setPhotos("customer_notes_image/" + souce.getName());
                cNotesInfo.setPicture_size(BitmapUtils.getInstance().measureBitmap(souce));
            }

            File file = COssManager.getInstance().createFileImage(cNotesInfo.getPhotos());
            cNotesInfo.setContent_size(String.valueOf(file.length()));

            if (!isUploadOSS) {
                executeTaskUploadToService(cNotesInfo, isOneUpload);
            } else {
                COssManager.getInstance().uploadImage(file, new COssManager.IOssUploadCallback() {
                    @Override
                    public void onUploadSuccess(String filePath) {
                        LogUtils.i("UploadTask: OSS_SUCCESS");
                        executeTaskUploadToService(cNotesInfo, isOneUpload);
                    }

                    @Override
                    public void onUploadFailure(String msg) {
                        LogUtils.i("UploadTask: OSS_FAILURE");
                        dealwithUploadResultFailure(cNotesInfo, isOneUpload, msg);
                    }
                });
            }
        } else if ("4".equals(data_type)) {//语音
            // Same rewrite for audio: a "FastRecord" path is copied and replaced with "audios/"
            // plus the copy's file name.
            if (cNotesInfo.getAudio_url().contains("FastRecord")) {
                File souce = COssManager.getInstance().copyFileAudio(cNotesInfo.getAudio_url());
                cNotesInfo.setAudio_url("audios/" + souce.getName());
            }

            final File file = COssManager.getInstance().createFileAudio(cNotesInfo.getAudio_url());
            cNotesInfo.setContent_size(String.valueOf(file.length()));
            if (!StringUtils.getInstance().isEmpty(cNotesInfo.getId())) {
                executeTaskUploadToService(cNotesInfo, isOneUpload);
            } else {
                COssManager.getInstance().uploadAudio(file, new COssManager.IOssUploadCallback() {
                    @Override
                    public void onUploadSuccess(String filePath) {
                        LogUtils.i("UploadTask: OSS_SUCCESS");
                        executeTaskUploadToService(cNotesInfo, isOneUpload);
                    }

                    @Override
                    public void onUploadFailure(String msg) {
                        LogUtils.i("UploadTask: OSS_FAILURE");
                        dealwithUploadResultFailure(cNotesInfo, isOneUpload, msg);
                    }
                });
            }
        } else if ("11".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        } else if ("12".equals(data_type)) {
            executeTaskUploadToService(cNotesInfo, isOneUpload);
        }
    }

    /**
     * Saves the note through CNotesManager. Both success and failure continue in the dealwith
     * methods with the same isOneUpload flag, and failure passes the server's message.
     */
    private void executeTaskUploadToService(final CIncSyncNotes.CNotesInfo cNotesInfo, final boolean isOneUpload) {
        CNotesManager.getInstance().addEditNotes(cNotesInfo, new INotesCallback<CNotesUpdate>() {
            @Override
            public void onResponseSuccess(CNotesUpdate cNotesUpdate) {
                LogUtils.i("UploadTask: SERVICE_SUCCESS");
                dealwithUploadResultSuccess(cNotesUpdate, cNotesInfo, isOneUpload);
            }

            @Override
            public void onResponseFailure(JiXinEntity data) {
                LogUtils.i("UploadTask: SERVICE_FAILURE");
                dealwithUploadResultFailure(cNotesInfo, isOneUpload, data.getMsg());
            }
        });
    }

    private void dealwithUploadResultSuccess(final CNotesUpdate cNotesUpdate, CIncSyncNotes.CNotesInfo cNotesInfo, final boolean isOneUpload) {
        // The status becomes SUCCESS before updateSyncData finishes, so notes arriving in the
        // meantime upload directly instead of queuing.
        if (isOneUpload) {
            mStatus = NOTES_SUCCESS;
        }

        // Server values replace the stored group fields. This is how a group created by the first
        // upload gets its id for every later note.
        this.mServerGroupID = cNotesUpdate.getNotesInfo().getGroup_id();
        this.mServerGroupName = cNotesUpdate.getGroupsInfo().getName();
        this.mCustomerID = cNotesUpdate.getGroupsInfo().getCustomer_id();

        // Local ids and timestamps from the submitted note are copied onto the server's copies so
        // the local record can be matched. Upload and edit status "1" mark the note as synced.
        cNotesUpdate.getGroupsInfo().setLocal_id(cNotesInfo.getLocal_group_id());

        cNotesUpdate.getNotesInfo().setLocal_id(cNotesInfo.getLocal_id());
        cNotesUpdate.getNotesInfo().setLocal_group_id(cNotesInfo.getLocal_group_id());
        cNotesUpdate.getNotesInfo().setGroup_name(this.mServerGroupName);
        cNotesUpdate.getNotesInfo().setUpload_status("1");
        cNotesUpdate.getNotesInfo().setEdit_status("1");
        cNotesUpdate.getNotesInfo().setLocal_create_time(cNotesInfo.getLocal_create_time());
        cNotesUpdate.getNotesInfo().setLocal_update_time(cNotesInfo.getLocal_update_time());

        final CRemindInfo local = cNotesInfo.getRemind_info();
        final CRemindInfo server = cNotesUpdate.getRemindInfo();
        // Remind local ids are linked only when both sides have remind info. Otherwise the
        // server's value, possibly null, still replaces the note's remind info.
        if (local != null && server != null) {
            server.setLocal_id(local.getLocal_id());
            server.setUpload_status("1");
            cNotesUpdate.getNotesInfo().setLocal_remind_id(local.getLocal_id());
        }

        cNotesUpdate.getNotesInfo().setError_msg("");
        cNotesUpdate.getNotesInfo().setRemind_info(server);

        INotesCallback<CNotesUpdate> callback = new INotesCallback<CNotesUpdate>() {
            @Override
            public void onResponseSuccess(CNotesUpdate data) {
                if (mTaskCallback != null)
                    mTaskCallback.onNotesTaskUpdate(cNotesUpdate.getNotesInfo());
                // Queued notes are replayed only after the first upload's sync succeeds. The
                // status is now SUCCESS, so each replayed note is uploaded rather than queued
                // again while the loop runs, and the queue is cleared afterwards.
                if (!isOneUpload || mListUpload.size() == 0) {
                    return;
                }
                for (CIncSyncNotes.CNotesInfo item : mListUpload) {
                    executeTask(item, mTaskCallback);
                }
                mListUpload.clear();
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
            }
        };
        CNotesManager.getInstance().updateSyncData(cNotesUpdate, callback);
    }

    private void dealwithUploadResultFailure(CIncSyncNotes.CNotesInfo cNotesInfo, boolean isOneUpload, String msg) {
        // Failures of notes without a log_remark feed the offline counter in NotesUploadUtils, but
        // only while offline mode is not already on.
        if (StringUtils.getInstance().isEmpty(cNotesInfo.getLog_remark())) {
            if (!SharedUtils.getInstance().getBoolean("app_noteoffline", false)) {
                NotesUploadUtils.getInstance().offline(mLineCallback);
            }
        }

        // Only a first-upload failure resets the status to FAILURE, so the next note tries to
        // create the group again.
        if (isOneUpload)
            mStatus = NOTES_FAILURE;

        cNotesInfo.setUpload_status("2");
        cNotesInfo.setEdit_status("2");
        cNotesInfo.setError_msg(msg);

        if (mTaskCallback != null) {
            mTaskCallback.onNotesTaskUpdate(cNotesInfo);
        }

        // After a failed first upload, each queued note gets status "2" and the same message, is
        // reported, and is then dropped from the queue.
        if (!isOneUpload || mListUpload.size() == 0)
            return;
        for (CIncSyncNotes.CNotesInfo item : mListUpload) {
            item.setUpload_status("2");
            item.setEdit_status("2");
            item.setError_msg(msg);

            if (mTaskCallback != null)
                mTaskCallback.onNotesTaskUpdate(item);
        }
        mListUpload.clear();
    }

    /**
     * The stored callback is passed to NotesUploadUtils.offline whenever a failure is counted.
     */
    public void addOffLine(IOffLineCallback call) {
        this.mLineCallback = call;
    }

}
