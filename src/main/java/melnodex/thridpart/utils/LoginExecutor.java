/*
 * Runs account operations (login, user info, profile edit, password reset, watch login and
 * binding, and incremental sync) through the notes manager and reports the outcome to an
 * IExecutorCallback. The executor is itself the callback given to the manager, so replies come
 * back through onLoginSuccess, onLoginFailure, onUpgradeSqlite and onResponseSuccess/Failure. Each
 * public call first stores its callbacks in the fields those handlers read. A successful login
 * saves the user, initializes local storage and binds push, and the finish is reported only from
 * the database upgrade callback.
 */
package melnodex.thridpart.utils;

import melnodex.libs.alpush.ALPushManager;
import melnodex.libs.loader.COssManager;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncData;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.callback.IUpgradeCallback;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;

public class LoginExecutor implements ILoginCallback<CLoginResult>, INotesCallback<CIncSyncData>, IUpgradeCallback {

    /**
     * Replaced by every public call except incSyncDataPage, so one executor should run one
     * operation at a time; otherwise an earlier caller loses its notifications.
     */
    private IExecutorCallback mCallback = null;

    /**
     * Set only by the code-based watch call and read when a login result carries watch code "0".
     */
    private IExecuterWatchCallback mWatchCallback = null;

    public LoginExecutor() {
    }

    public void login(String account, String psw, String stream, IExecutorCallback callback) {
        mCallback = callback;
        CNotesManager.getInstance().login(account, psw, stream, this);
    }

    public void login(String userid, IExecutorCallback callback) {
        mCallback = callback;
        CNotesManager.getInstance().userinfo(userid, this);
    }

    public void edit(final String userid, final String realname, String headurl, IExecutorCallback callback) {
        mCallback = callback;
        final CUserInfo cUserInfo = new CUserInfo(userid, realname, headurl);
        // A null or blank head URL skips the upload and edits the user at once.
        if (headurl == null || headurl.trim().length() == 0) {
            CNotesManager.getInstance().edituser(cUserInfo, this);
        } else {
            COssManager.IOssUploadCallback uploadCallback = new COssManager.IOssUploadCallback() {
                @Override
                public void onUploadSuccess(String response) {
                    CNotesManager.getInstance().edituser(cUserInfo, LoginExecutor.this);
                }

                @Override
                public void onUploadFailure(String response) {
                    // An upload failure is handled like a success, so the profile edit still goes
                    // ahead.
                    onUploadSuccess(response);
                }
            };
            File localFile = COssManager.getInstance().createFileImage(headurl);
            COssManager.getInstance().uploadImage(localFile, uploadCallback);
        }
    }

    public void resetpsw(String userid, String psw, IExecutorCallback callback) {
        mCallback = callback;
        CNotesManager.getInstance().resetpassword(userid, psw, this);
    }

    public void watch(String code, IExecutorCallback cb_login, IExecuterWatchCallback cb_watch) {
        mCallback = cb_login;
        mWatchCallback = cb_watch;
        CNotesManager.getInstance().watch2login(code, this);
    }

    public void watch(WatchUserEntity entity, String phone, IExecutorCallback cb_login) {
        mCallback = cb_login;
        CNotesManager.getInstance().watch2bind(entity, phone, this);
    }

    public void incSyncData(IExecutorCallback cb_login) {
        mCallback = cb_login;
        CNotesManager.getInstance().incSyncData(null, this);
    }

    /**
     * Fetches the server time first and pages the sync against it. If the time request fails,
     * nothing is synced and the callback hears the finish, as after a failed page.
     */
    public void incSyncDataPage(final IExecutorCallback callback) {
        CNotesManager.getInstance().systime(new INotesCallback<String>() {
            @Override
            public void onResponseSuccess(String response) {
                incSyncDataPage(response, 1, callback);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                if (callback != null) {
                    callback.onExecuteLoginFinish();
                }
            }
        });
    }

    private void incSyncDataPage(final String systime, final int page, final IExecutorCallback cb_login) {
        CNotesManager.getInstance().incSyncData(null, systime, page + "", new INotesCallback<CIncSyncData>() {
            @Override
            public void onResponseSuccess(CIncSyncData response) {
                // Stops paging when there is no response, when the reported page is 0 or 1, or
                // when it equals the page just requested, and then refreshes local data. Otherwise
                // it asks for the next page with the same server time. For example, if each reply
                // reports 3, pages 1, 2 and 3 are fetched and the third one stops the loop.
                if (response == null || response.page() == 0 || response.page() == 1 || response.page() == page) {
                    INotesCallback<Void> callback = new INotesCallback<Void>() {
                        @Override
                        public void onResponseSuccess(Void response) {
                            // The finish is reported only once the update succeeds.
                            if (cb_login != null) {
                                cb_login.onExecuteLoginFinish();
                            }
                        }

                        @Override
                        public void onResponseFailure(JiXinEntity entity) {

                        }
                    };
                    CNotesManager.getInstance().updateSujiData(callback);
                } else {
                    incSyncDataPage(systime, page + 1, cb_login);
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                // A failed page is treated as a final empty one, so the sync ends with the update
                // instead of retrying.
                onResponseSuccess(null);
            }
        });
    }

    @Override
    public void onLoginSuccess(CLoginResult cLoginResult) {
        // With watch code "0", only the watch callback is told, and no user data is saved or
        // initialized.
        if ("0".equals(cLoginResult.getWatchCode())) {
            if (mWatchCallback != null) {
                mWatchCallback.onExecuteWatchBind(cLoginResult.getWatchUser());
            }
        } else {
            CUserInfo cUserInfo = cLoginResult.getUserInfo();
            // The account and user name keys both receive the username.
            SharedUtils.getInstance().putString("app_userid", cUserInfo.getId());
            SharedUtils.getInstance().putString("app_account", cUserInfo.getUsername());
            SharedUtils.getInstance().putString("app_username", cUserInfo.getUsername());

            // The notes manager is set up for this user before the upgrade, which is given this
            // executor as its callback; onUpgradeSqlite then reports the finish to mCallback.
            CNotesManager.getInstance().init(cUserInfo.getUsername());
            CNotesManager.getInstance().onSqliteUpgrade(this);

            CNoteHttpPost.getInstance().reset(cUserInfo);
            CNotesManager.getInstance().replaceUser(cUserInfo);
            CNotesManager.getInstance().replaceTypeList(cLoginResult.getTypeList());

            // Push delivery is bound to the username.
            ALPushManager.getInstance().bindAccount(cUserInfo.getUsername());
        }
    }

    @Override
    public void onLoginFailure(JiXinEntity entity) {
        if (mCallback != null) {
            mCallback.onExecuteLoginFailure(entity);
        }
    }

    @Override
    public void onUpgradeSqlite() {
        if (mCallback != null) {
            mCallback.onExecuteLoginFinish();
        }
    }

    @Override
    public void onResponseSuccess(CIncSyncData response) {
        INotesCallback<Void> callback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void response) {
                if (mCallback != null) {
                    mCallback.onExecuteLoginFinish();
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {

            }
        };
        CNotesManager.getInstance().updateSujiData(callback);
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        // A sync failure is treated as an empty response, so local data is still refreshed and the
        // finish is reported after it.
        onResponseSuccess(null);
    }

    public interface IExecutorCallback {
        void onExecuteLoginFinish();

        void onExecuteLoginFailure(JiXinEntity entity);

        void onExecuteLoginSuccess();
    }

    public interface IExecuterWatchCallback {
        void onExecuteWatchBind(WatchUserEntity watchUserEntity);
    }
}
