/*
 * Builds WeChat share messages and login requests around one shared IWXAPI handle, and keeps the
 * current share state for a notes group. A caller first sets the group and share entity through
 * init or one of its siblings, then calls share. share looks up the group, fetches a fresh share
 * record from the server, stores it, and sends a webpage message whose link comes from buildUrl.
 * The public and private share entities and the scroll flag are instance fields that buildUrl and
 * the request builders read later, so the fetch callbacks must store them before any message is
 * built.
 */
package melnodex.libs.loader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import melnodex.app.AppContext;
import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * There is one process-wide instance, so every share call reads and writes the same fields, and a
 * later init replaces the state that buildUrl and shareRequest read.
 */
public class ShareWXUtils {
    /**
     * Created and registered once in the constructor; every send, intent dispatch and install
     * check goes through this handle.
     */
    private IWXAPI mIwxapi;

    private static ShareWXUtils instance;

    /**
     * Local id of the group being shared; it is passed to queryGroup and queryLastImagePath and
     * returned by getLocalGroupId.
     */
    private String mLocalGroupID;

    /**
     * Registration happens here, once, before any request can be sent through the handle.
     */
    private ShareWXUtils() {
        mIwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), "YOUR_WX_APP_ID");
        mIwxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static ShareWXUtils getInstance() {
        if (instance == null) {
            instance = new ShareWXUtils();
        }
        return instance;
    }

    /**
     * Sets both the group and the share entity. A null entity becomes an empty one, so the setters
     * and getters below see a non-null entity after this call.
     */
    public void init(String localID, ShareHistoryEntity.ShareHistory bean) {
        this.mLocalGroupID = localID;
        this.mShareCommont = bean == null ? new ShareHistoryEntity.ShareHistory() : bean;
    }

    /**
     * Replaces only the share entity, with the same null-to-empty rule; the stored group id stays
     * as it was.
     */
    public void initRemaind(String localID, ShareHistoryEntity.ShareHistory bean) {
        this.mShareCommont = bean == null ? new ShareHistoryEntity.ShareHistory() : bean;
    }

    /**
     * Replaces only the share entity, turning null into an empty one; buildUrl later reads its key
     * and id from it.
     */
    public void initReport(ShareHistoryEntity.ShareHistory bean) {
        this.mShareCommont = bean == null ? new ShareHistoryEntity.ShareHistory() : bean;
    }

    /**
     * Returns an empty string rather than null when no group id has been set, so callers can
     * compare or concatenate the result without a null check.
     */
    public String getLocalGroupId() {
        String groupID = "";
        if (!StringUtils.getInstance().isEmpty(this.mLocalGroupID)) {
            groupID = mLocalGroupID;
        }
        return groupID;
    }

    /**
     * This and the other setters do nothing until one of the init methods has created the share
     * entity.
     */
    public void addShowCard(String showCard) {
        if (this.mShareCommont != null) {
            this.mShareCommont.setShow_card(showCard);
        }
    }

    /**
     * Once set, every URL built afterwards, private ones included, ends with "&mc=1" until the
     * flag is cleared.
     */
    public void setScrollBottom(boolean changeBottom) {
        this.mScroolBottom = changeBottom;
    }


    public void setCard(String card) {
        if (this.mShareCommont != null) {
            this.mShareCommont.setVisiting_card(card);
        }
    }

    public boolean getScrollBottom() {
        return this.mScroolBottom;
    }


    /**
     * Returns null when no share entity has been set yet.
     */
    public List<ShareHistoryEntity.CardList> cardList() {
        return this.mShareCommont == null ? null : this.mShareCommont.getCardlist();
    }

    public String cardDefault() {
        return this.mShareCommont == null ? null : this.mShareCommont.getCard_default();
    }

    /**
     * Writes values that the next shareRequest sends; addTime below writes the same two plus the
     * time type.
     */
    public void addStatusRemark(String status, String remark) {
        if (this.mShareCommont != null) {
            this.mShareCommont.setRemark(remark);
            this.mShareCommont.setDstatus(status);
        }
    }

    public void addTime(String status, String remark, String type) {
        if (this.mShareCommont != null) {
            this.mShareCommont.setDstatus(status);
            this.mShareCommont.setRemark(remark);
            this.mShareCommont.setTime_type(type);
        }
    }

    public String remark() {
        return this.mShareCommont == null ? null : this.mShareCommont.getRemark();
    }

    public String timeType() {
        return this.mShareCommont == null ? null : this.mShareCommont.getTime_type();
    }

    /**
     * Defaults to a public link (share true, not private).
     */
    public String buildUrl(int iconViewType) {
        return buildUrl(iconViewType, true);
    }

    public String buildUrl(int iconViewType, boolean share) {
        return buildUrl(iconViewType, share, false);
    }

    /**
     * Concatenates the host, share key, a "sh" or "se" segment, the record id and a viewtype
     * query. With host H, key K, id 7 and no scroll flag, buildUrl(4) gives H/K/sh/7?viewtype=4
     * and buildUrl(0, false) gives H/K/sh/7?viewtype=99. buildUrl(4, false) gives
     * H/K/sh/7?viewtype=994, because the prefix and the type are appended without a separator.
     */
    public String buildUrl(int iconViewType, boolean share, boolean privateGroup) {
        final String url1 = "/";
        final String url2 = "/";
        final String url3 = "?viewtype=";
        StringBuilder sb_url = new StringBuilder();
        sb_url.append(AppContext.getInstance().getShareHost()).append(url1);
        // privateGroup chooses which entity supplies the key and id, so the private form needs
        // mSharePrivate filled in first, and only the type 5 path sets it.
        sb_url.append(privateGroup ? this.mSharePrivate.getShare_url_key() : this.mShareCommont.getShare_url_key());
        sb_url.append(url2).append(privateGroup ? "se" : "sh").append(url2);
        sb_url.append(privateGroup ? this.mSharePrivate.getId() : this.mShareCommont.getId()).append(url3);
        // A view type of 0 appends nothing, so with share true the viewtype value is empty.
        sb_url.append(share ? "" : "99").append(iconViewType == 0 ? "" : String.valueOf(iconViewType));
        sb_url.append(mScroolBottom ? "&mc=1" : "");

        // Public links are returned raw. Private links are wrapped in the WeChat OAuth authorize
        // URL, with the raw link encoded as redirect_uri so it stays a single query parameter.
        if (!privateGroup) {
            return sb_url.toString();
        }

        // 封装成微信自己的链接，实现微信登录逻辑
        return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WX_OFFICIAL_APP_ID"
                + "&redirect_uri=" + URLEncoder.encode(sb_url.toString())
                + "&response_type=code" + "&scope=snsapi_userinfo#wechat_redirect";
    }

    /**
     * Everything happens asynchronously after the group query, and no result is reported back to
     * the caller.
     */
    public void share(Context context, int iconViewType, int shareType) {
        share2task(context, iconViewType, shareType);
    }

    private void showToadt(Context context, int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries the current group, then dispatches on shareType. Types 0 to 2 fetch a public record
     * and send it to WeChat. Type 3 starts an activity by action string with the group name and
     * link. Type 4 fetches a record and copies the link. Type 5 fetches a private record and sends
     * it. Any other value does nothing.
     */
    private void share2task(final Context context, final int iconViewType, final int shareType) {
        IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
            @Override
            public void onQueryGroupSuccess(final CIncSyncGroups.CGroupsInfo groupsInfo) {

                // context is cast to BaseActivity in these branches and callbacks, so share needs
                // an activity of that type as its context.
                if (shareType == 0 || shareType == 1 || shareType == 2) {
                    // Checked before any dialog or server call, so nothing is shown or sent when
                    // WeChat is missing.
                    if (!isInstalled()) {
                        showToadt(context, R.string.login_watch_install);
                        return;
                    }
                    ((BaseActivity) context).showRequestDialog(R.string.jixin_default);
                    INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
                        @Override
                        public void onResponseSuccess(ShareHistoryEntity.ShareHistory bean) {
                            // The fresh record replaces the stored entity before the message is
                            // built, so buildUrl sees the new key and id.
                            init(groupsInfo.getLocal_id(), bean);
                            ((BaseActivity) context).hideRequestDialog();
                            share2imagepath(context, iconViewType, shareType, groupsInfo.getName());
                        }

                        @Override
                        public void onResponseFailure(JiXinEntity errorEntity) {
                            ((BaseActivity) context).hideRequestDialog();
                        }
                    };
                    // The request carries the remark, status, cards and time type currently held
                    // in mShareCommont, so an init must have run before share.
                    new ShareNotesUtils().shareID(shareRequest(groupsInfo.getId(), "2",
                            null), callback);
                } else if (shareType == 3) {
                    // No record is fetched here, so the link is built from whatever mShareCommont
                    // holds from an earlier init.
                    Intent intent = new Intent("melnodex.libs.activity.action.TwoCodeActivity");
                    intent.putExtra("group_type", false);
                    intent.putExtra("group_name", groupsInfo.getName());
                    intent.putExtra("group_text", buildUrl(iconViewType));
                    context.startActivity(intent);
                } else if (shareType == 4) {
                    // The legacy android.text ClipboardManager's setText replaces the clipboard
                    // contents with the plain link string.
                    final ClipboardManager cManager = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ((BaseActivity) context).showRequestDialog(R.string.jixin_default);
                    INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
                        @Override
                        public void onResponseSuccess(ShareHistoryEntity.ShareHistory bean) {
                            init(groupsInfo.getLocal_id(), bean);
                            ((BaseActivity) context).hideRequestDialog();
                            // The link is built only after init stores the fetched record, so the
                            // copied URL carries the new id.
                            cManager.setText(buildUrl(iconViewType));
                            ((BaseActivity) context).showToast(R.string.group_share_copylink);
                        }

                        @Override
                        public void onResponseFailure(JiXinEntity errorEntity) {
                            ((BaseActivity) context).hideRequestDialog();
                        }
                    };
                    new ShareNotesUtils().shareID(shareRequest(groupsInfo.getId(), "2",
                            null), callback);
                } else if (shareType == 5) {
                    // The private path applies the same install check before showing the dialog.
                    if (!isInstalled()) {
                        showToadt(context, R.string.login_watch_install);
                        return;
                    }
                    ((BaseActivity) context).showRequestDialog(R.string.jixin_default);
                    INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
                        @Override
                        public void onResponseSuccess(ShareHistoryEntity.ShareHistory bean) {
                            // Stored in mSharePrivate and leaves mShareCommont untouched; buildUrl
                            // reads it because shareType 5 makes the link private.
                            mSharePrivate = bean == null ? new ShareHistoryEntity.ShareHistory() : bean;
                            ((BaseActivity) context).hideRequestDialog();
                            share2imagepath(context, iconViewType, shareType, groupsInfo.getName());
                        }

                        @Override
                        public void onResponseFailure(JiXinEntity errorEntity) {
                            ((BaseActivity) context).hideRequestDialog();
                        }
                    };

                    // The callback stores this result as the private entity, but the request's
                    // other fields still come from mShareCommont.
                    new ShareNotesUtils().shareID(shareRequest(groupsInfo.getId(), "-2",
                            null), callback);
                }

            }

            // A failed group lookup ends the share without any toast or dialog.
            @Override
            public void onQueryGroupFailure(JiXinEntity errorEntity) {
            }
        };
        // Uses the group id stored by init, and the lookup result drives every branch above.
        CNotesManager.getInstance().queryGroup(mLocalGroupID, callback);
    }

    /**
     * Public share entity. It is null until an init method runs and non-null afterwards, because
     * each init substitutes an empty entity for null.
     */
    private ShareHistoryEntity.ShareHistory mShareCommont;

    /**
     * Private share entity, assigned only in the type 5 callback.
     */
    private ShareHistoryEntity.ShareHistory mSharePrivate;

    /**
     * Read by buildUrl; false until setScrollBottom changes it.
     */
    private boolean mScroolBottom;

    /**
     * Copies five fields of the public entity into the request, while groupID and type come from
     * the caller and every call here passes null for recordIDs. It reads mShareCommont directly,
     * so an init must have run first.
     */
    private ShareHistoryEntity.ShareRequest shareRequest(String groupID, String type, String recordIDs) {
        String showCard = mShareCommont.getShow_card();
        String shareStatus = mShareCommont.getDstatus();
        String remark = mShareCommont.getRemark();
        String visitCard = mShareCommont.getVisiting_card();
        String timeType = mShareCommont.getTime_type();
        return new ShareHistoryEntity.ShareRequest(groupID, type, recordIDs, showCard, shareStatus, remark, visitCard,
                timeType);
    }

    /**
     * Builds and sends the webpage message. The description prefers the user's real name, falling
     * back to the user name, followed by the server's share title. With no title, a localized
     * string chosen by view type (4, 7, 15, 17 or the default) takes the name as its argument. For
     * type 5 the link and title come from mSharePrivate instead.
     */
    private void share2wxrequest(Context context, int iconViewType,
            int shareType, String name, String localPath) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = buildUrl(iconViewType, true, shareType == 5);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = name;

        // The same real-name-then-user-name fallback is repeated in every sender below.
        String realname = CNoteHttpPost.getInstance().getRealName();
        realname = StringUtils.getInstance().isEmpty(realname) ? CNoteHttpPost
                .getInstance().getUserName() : realname;
        if (shareType == 5) {
            if (StringUtils.getInstance().isEmpty(mSharePrivate.getShare_title())) {
                msg.description = context.getString(R.string.group_share_private, realname);
            } else {
                msg.description = realname + mSharePrivate.getShare_title();
            }
        } else {
            if (StringUtils.getInstance().isEmpty(mShareCommont.getShare_title())) {
                switch (iconViewType) {
                    case 4:
                        msg.description = context.getString(R.string.group_share_source_ppt,
                                realname);
                        break;
                    case 7:
                        msg.description = context.getString(R.string.group_share_source_rizhi, realname);
                        break;
                    case 15:
                        msg.description = context.getString(R.string.group_share_source_yinhua, realname);
                        break;
                    case 17:
                        msg.description = context.getString(R.string.group_share_source_tuwen, realname);
                        break;
                    default:
                        msg.description = context.getString(R.string.group_share_source,
                                realname);
                        break;
                }
            } else {
                // Name and title are joined directly, with no separator.
                msg.description = realname + mShareCommont.getShare_title();
            }
        }

        // The thumbnail comes from the group's latest image when a path exists, otherwise from a
        // drawable; the true flag tells the SDK utility to recycle the bitmap after encoding.
        msg.thumbData = Util.bmpToByteArray(thumbData(context, localPath, iconViewType), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // private share (type 5) is sent to scene 0, the others use their type as scene
        req.scene = shareType == 5 ? 0 : shareType;
        mIwxapi.sendReq(req);
    }

    // 分享提醒到朋友列表
    public void shareRemind2wxRequest(Context context, int viewType, String head, String detail) {
        // Link uses the public entity as set by initRemaind. The title wraps head in a template,
        // and a non-empty detail replaces the default description entirely; scene is fixed at 0.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = buildUrl(viewType, true, false);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.group_share_remind_head, head);
        String realname = CNoteHttpPost.getInstance().getRealName();
        realname = StringUtils.getInstance().isEmpty(realname) ? CNoteHttpPost
                .getInstance().getUserName() : realname;
        if (StringUtils.getInstance().isEmpty(detail)) {
            msg.description = context.getString(R.string.group_share_remind, realname);
        } else {
            msg.description = detail;
        }
        msg.thumbData = Util.bmpToByteArray(thumbData(context, null, viewType), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = 0;
        mIwxapi.sendReq(req);
    }

    // 分享汇报
    public void shareReport2wxRequest(Context context, int viewType, String head, String detail) {
        // Unlike the remind message, a non-empty detail is added on a second line through the
        // report-time template instead of replacing the default text.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = buildUrl(viewType, true, false);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.group_share_report_head, head);
        String realname = CNoteHttpPost.getInstance().getRealName();
        realname = StringUtils.getInstance().isEmpty(realname) ? CNoteHttpPost.getInstance().getUserName() : realname;

        if (StringUtils.getInstance().isEmpty(detail)) {
            msg.description = context.getString(R.string.group_share_report, realname);
        } else {
            msg.description = context.getString(R.string.group_share_report, realname) + "\n" + context.getString(R.string.group_share_report_time, detail);
        }
        // 12000 goes only to thumbData, where it selects the invitation drawable; the link above
        // uses viewType.
        msg.thumbData = Util.bmpToByteArray(thumbData(context, null, 12000), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = 0;
        mIwxapi.sendReq(req);
    }

    /**
     * Without a local path, picks a drawable by view type (15, 17, 12000, otherwise the app icon).
     * With a path, it resolves the file and crops it to 144 by 144 pixels, and a missing or
     * zero-length file falls back to the app icon.
     */
    private Bitmap thumbData(Context context, String localPath, int iconViewType) {
        Bitmap bitmap = null;
        if (StringUtils.getInstance().isEmpty(localPath)) {
            if (iconViewType == 15) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon_share_pic_play);
            } else if (iconViewType == 17) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon_share_tuwen);
            } else if (iconViewType == 12000) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon_share_invitation);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.jixin_icon);
            }
        } else {
            File file = COssManager.getInstance().createFileImage(localPath);
            if (file.exists() && file.length() != 0) {
                bitmap = BitmapUtils.getInstance().onCropperBitmap(file, 144, 144, false);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.jixin_icon);
            }
        }
        return bitmap;
    }

    /**
     * Types 15 and 17 skip the image lookup and use their own drawables. All other types first ask
     * for the group's last image path and send once it arrives; if that lookup fails, nothing is
     * sent and nothing is shown.
     */
    private void share2imagepath(final Context context, final int iconViewType,
            final int shareType, final String groupName) {
        if (iconViewType == 15 || iconViewType == 17) {
            share2wxrequest(context, iconViewType, shareType, groupName, null);
        } else {
            INotesCallback<String> callback = new INotesCallback<String>() {
                @Override
                public void onResponseSuccess(String localPath) {
                    share2wxrequest(context, iconViewType, shareType,
                            groupName, localPath);
                }

                @Override
                public void onResponseFailure(JiXinEntity errorEntity) {
                }
            };
            // Looks up by the stored group id, not by the group name passed in.
            CNotesManager.getInstance().queryLastImagePath(mLocalGroupID, callback);
        }
    }

    /**
     * Sends a fixed download link rather than a group link, so it needs no prior init. The
     * description is the user's name followed by two resource strings.
     */
    public void shareLink(Context context) {
        if (!isInstalled()) {
            showToadt(context, R.string.login_watch_install);
            return;
        }

        Resources resources = context.getResources();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/down";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = resources.getString(R.string.myself_item_share_title);
        StringBuilder sb_desc = new StringBuilder();
        String realname = CNoteHttpPost.getInstance().getRealName();
        sb_desc.append(StringUtils.getInstance().isEmpty(realname) ? CNoteHttpPost.getInstance()
                .getUserName() : realname);
        sb_desc.append(resources.getString(R.string.myself_item_share));
        sb_desc.append(resources.getString(R.string.myself_item_share_desc));
        msg.description = sb_desc.toString();
        msg.thumbData = Util.bmpToByteArray(thumbData(context, null, 0), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = 0;
        mIwxapi.sendReq(req);
    }

    /**
     * Passes a received intent to the SDK, which calls back handler with the decoded request or
     * response.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        mIwxapi.handleIntent(intent, handler);
    }

    /**
     * Starts the OAuth login; the fixed state value lets the later response be matched, and the
     * code it returns is exchanged through accessTokenUrl.
     */
    public void login(Context context) {
        if (isInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "melnodex_wx_login";
            mIwxapi.sendReq(req);
        } else {
            showToadt(context, R.string.login_watch_install);
        }
    }

    public boolean isInstalled() {
        return mIwxapi.isWXAppInstalled();
    }

    private final static String ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";

    /**
     * Builds the authorization-code exchange URL; code is appended as given, without encoding.
     */
    public String accessTokenUrl(String code) {
        return ACCESS_TOKEN + "appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET"
                + "&code=" + code + "&grant_type=authorization_code";
    }

    private final static String WATCH_USERINFO = "https://api.weixin.qq.com/sns/userinfo?";

    /**
     * Takes the access token and openid returned by the code exchange and appends both without
     * encoding.
     */
    public String userinfoUrl(String access_token, String openid) {
        return WATCH_USERINFO + "access_token=" + access_token + "&openid=" + openid;
    }

}
