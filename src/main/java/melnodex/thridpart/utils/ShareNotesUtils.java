/*
 * Wraps two note-sharing flows around CNotesManager. shareID asks the manager to share a history
 * record and passes the result on only when the returned history carries an id. A missing id goes
 * down the same failure path as a server error, which also shows a toast. shareView looks up a
 * group by id and, once found, shows a share popup for that group and the given record ids. The
 * popup is built on first use and kept on this instance for later calls, and the caller's
 * IShareCallback fires only when the popup reports a share.
 */
package melnodex.thridpart.utils;

import android.content.Context;
import android.widget.Toast;

import melnodex.app.BaseApplication;
import melnodex.libs.adapter.JixinLastAdapter;
import melnodex.libs.popup.WatchShardPopupWindow;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.volley.JiXinEntity;

public class ShareNotesUtils {

    /**
     * Built on the first successful group lookup and reused afterwards, so it keeps the context
     * and share callback from that first call.
     */
    private WatchShardPopupWindow mWatchShardPopupWindow;

    public void shareID(ShareHistoryEntity.ShareRequest shareRequest, final INotesCallback<ShareHistoryEntity.ShareHistory> callback) {
        // The manager gets this wrapper rather than the caller's callback, so the id check and the
        // toast always run before the caller hears back.
        INotesCallback<ShareHistoryEntity.ShareHistory> callback_share = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
            @Override
            public void onResponseSuccess(ShareHistoryEntity.ShareHistory history) {
                // A null history, or one without an id, counts as a failure, so a caller's success
                // handler always receives a history with an id.
                if (history != null && history.getId() != null) {
                    if (callback != null) {
                        callback.onResponseSuccess(history);
                    }
                } else {
                    // Calling this object's own failure method sends the missing-id case through
                    // the same path: the caller's failure callback plus a toast.
                    onResponseFailure(new JiXinEntity("share id is null"));
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                if (callback != null) {
                    callback.onResponseFailure(entity);
                }
                // The toast is shown even when callback is null. It uses the application context,
                // so no Activity is needed to show it.
                Toast.makeText(BaseApplication.getContext(), entity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        };
        CNotesManager.getInstance().shareHistory(shareRequest, callback_share);
    }

    public void shareView(final Context context, String groupid, final String recordids, final IShareCallback callback) {
        IGroupCallback<CIncSyncGroups.CGroupsInfo> cb_group = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
            @Override
            public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo CGroupsInfo) {
                showView2Share(context, CGroupsInfo, recordids, callback);
            }

            // A failed group lookup is dropped: no popup appears and the share callback is never
            // called.
            @Override
            public void onQueryGroupFailure(JiXinEntity entity) {

            }
        };
        CNotesManager.getInstance().queryGroup(groupid, cb_group);
    }

    /**
     * Both branches push the new record ids and group into the popup and show it, but only the
     * first call's context and callback are bound to it.
     */
    private void showView2Share(Context context, CIncSyncGroups.CGroupsInfo CGroupsInfo, String recordids, final IShareCallback callback) {
        if (mWatchShardPopupWindow == null) {
            // Only the share event is forwarded; every other adapter event is ignored while the
            // popup is open.
            JixinLastAdapter.IJixinAdapterCallback cb_share = new JixinLastAdapter.IJixinAdapterCallback() {
                @Override
                public void onJixinAdapterChanged(CIncSyncGroups.CGroupsInfo CGroupsInfo) {

                }

                @Override
                public void onJixinAdapterUpload(CIncSyncGroups.CGroupsInfo CGroupsInfo) {

                }

                @Override
                public void onJixinAdapterShare(CIncSyncGroups.CGroupsInfo CGroupsInfo) {
                    if (callback != null) {
                        callback.onShareResult();
                    }
                }

                @Override
                public void onJixinAdapterMore(CIncSyncGroups.CGroupsInfo CGroupsInfo) {

                }

                @Override
                public void onJixinAdapterArchive(CIncSyncGroups.CGroupsInfo CGroupsInfo) {

                }

                @Override
                public void onJixinAdapterDelete(CIncSyncGroups.CGroupsInfo CGroupsInfo) {

                }

                @Override
                public void onJixinAdapterShow(boolean bool) {

                }

                @Override
                public void onJixinAdapterClick(CIncSyncGroups.CGroupsInfo CGroupsInfo) {

                }

                @Override
                public void onJixinAdapterBigImage(String path, int position) {

                }
            };
            mWatchShardPopupWindow = new WatchShardPopupWindow(context, cb_share);
            mWatchShardPopupWindow.addNotesIDs(recordids).showNormal(CGroupsInfo).showPopupWindow();
        } else {
            mWatchShardPopupWindow.addNotesIDs(recordids).showNormal(CGroupsInfo).showPopupWindow();
        }
    }

    /**
     * Tells the caller that the user shared from the popup; no data comes with it.
     */
    public interface IShareCallback {
        public void onShareResult();
    }
}
