/*
 * Bottom popup for sharing a notebook online. showNormal or showPrivate records the notebook and
 * the mode and sets the title and which rows show, so one of them must be called before
 * showPopupWindow. A click hides the popup. For a share target, it then asks the server for a
 * share record, builds a link from that record, and sends it to WeChat, opens the QR code screen
 * or copies it. Cancelling goes through CNotesManager.share2cancel instead.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.JixinLastAdapter;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.net.URLEncoder;

/**
 * 在线共享PopupWindow：把笔记本（群）或其中几条笔记普通共享（type 2）或私有共享（type -2）到微信好友、
 * 朋友圈、二维码、复制链接，或取消共享；成功后通过onJixinAdapterShare通知调用方重读共享标记
 */
public class WatchShardPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Target codes used only inside this class to pick the send path once the share record comes
	 * back.
	 */
	private static final int SHARE_SESSION = 0, SHARE_TIMELINE = 1, SHARE_TWOCODE = 3, SHARE_COPYLINK = 4;

	private JixinLastAdapter.IJixinAdapterCallback mCallback;
	private CIncSyncGroups.CGroupsInfo mGroupsInfo;
	private String mNotesIDs; // 共享的笔记ID，null为整个笔记本
	private boolean mIsPrivate; // 私有共享
	/**
	 * Created and registered once in the constructor. Used both for the install check and for
	 * sending messages.
	 */
	private IWXAPI mIwxapi;

	private TextView mTvTitle;
	private View mViewTimeline;
	private View mViewCancelShare;

	public WatchShardPopupWindow(Context context, JixinLastAdapter.IJixinAdapterCallback callback) {
		super(context);
		mCallback = callback;
		mIwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		mIwxapi.registerApp(WX_APP_ID);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_watchshare;
	}

	@Override
	protected void initViews() {
		mTvTitle = (TextView) mViewContent.findViewById(R.id.tv_popup_title);
		mViewTimeline = mViewContent.findViewById(R.id.tv_popup_timeline);
		mViewCancelShare = mViewContent.findViewById(R.id.tv_popup_cancelshare);

		mViewTimeline.setOnClickListener(this);
		mViewCancelShare.setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_session).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_twocode).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_copylink).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
	}

	/**
	 * Chainable. The ids are read when a share is requested, not when this is called, and they
	 * stay set for later shares from this popup.
	 */
	public WatchShardPopupWindow addNotesIDs(String notesIDs) {
		mNotesIDs = notesIDs;
		return this;
	}

	public WatchShardPopupWindow showNormal(CIncSyncGroups.CGroupsInfo groupsInfo) {
		return showView(groupsInfo, false);
	}

	public WatchShardPopupWindow showPrivate(CIncSyncGroups.CGroupsInfo groupsInfo) {
		return showView(groupsInfo, true);
	}

	/**
	 * Uses mTvTitle, so initViews must have run. Returns this so showPopupWindow can be chained.
	 */
	private WatchShardPopupWindow showView(CIncSyncGroups.CGroupsInfo groupsInfo, boolean isPrivate) {
		mGroupsInfo = groupsInfo;
		mIsPrivate = isPrivate;
		mTvTitle.setText(isPrivate ? R.string.watch_share_private : R.string.watch_share_normal);
		// 私有链接要在微信里授权打开，只发给好友
		mViewTimeline.setVisibility(isPrivate ? View.GONE : View.VISIBLE);
		// The cancel row shows only for a non-null notebook whose share flag is "1".
		boolean isShare = groupsInfo != null && "1".equals(groupsInfo.getShare());
		mViewCancelShare.setVisibility(isShare ? View.VISIBLE : View.GONE);
		return this;
	}

	@Override
	public void showPopupWindow() {
		// A second call while the popup is showing does nothing. hidePopupWindow is likewise a
		// no-op when the popup is hidden.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void hidePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Hides first for every id. The cancel row and the outside area therefore only close the
		// popup, through the default branch.
		hidePopupWindow();
		switch (v.getId()) {
		case R.id.tv_popup_session:
			executeTaskToShare(SHARE_SESSION);
			break;
		case R.id.tv_popup_timeline:
			executeTaskToShare(SHARE_TIMELINE);
			break;
		case R.id.tv_popup_twocode:
			executeTaskToShare(SHARE_TWOCODE);
			break;
		case R.id.tv_popup_copylink:
			executeTaskToShare(SHARE_COPYLINK);
			break;
		case R.id.tv_popup_cancelshare:
			executeTaskToCancel();
			break;
		default:
			break;
		}
	}

	/**
	 * 先在服务器建共享记录（本地共享标记随之更新），再按目标送出链接
	 */
	private void executeTaskToShare(final int target) {
		// 未上传的笔记本没有服务器ID，不能共享
		if (mGroupsInfo == null || TextUtils.isEmpty(mGroupsInfo.getId())) {
			Toast.makeText(mContext, R.string.group_share_notshare, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the two WeChat targets need the app. The QR code and copy-link paths work without
		// it.
		if ((target == SHARE_SESSION || target == SHARE_TIMELINE) && !mIwxapi.isWXAppInstalled()) {
			Toast.makeText(mContext, R.string.login_watch_install, Toast.LENGTH_SHORT).show();
			return;
		}
		// Snapshots of the notebook and the mode. A later showView before the reply arrives cannot
		// change what this reply shares or how its link is built.
		final CIncSyncGroups.CGroupsInfo groupsInfo = mGroupsInfo;
		final boolean isPrivate = mIsPrivate;
		INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
			@Override
			public void onResponseSuccess(ShareHistoryEntity.ShareHistory history) {
				String url = buildUrl(groupsInfo, history, isPrivate);
				// The private flag, notebook name and link go to the QR code screen, which is
				// reached by its action string.
				if (target == SHARE_TWOCODE) {
					Intent intent = new Intent("melnodex.libs.activity.action.TwoCodeActivity");
					intent.putExtra("group_type", isPrivate);
					intent.putExtra("group_name", groupsInfo.getName());
					intent.putExtra("group_text", url);
					mContext.startActivity(intent);
				} else if (target == SHARE_COPYLINK) {
					ClipboardManager cManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cManager.setText(url);
					Toast.makeText(mContext, R.string.group_share_copylink, Toast.LENGTH_SHORT).show();
				} else {
					sendRequestShareToWatch(groupsInfo, url, isPrivate, target == SHARE_TIMELINE
							? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
				}
				if (mCallback != null) {
					mCallback.onJixinAdapterShare(groupsInfo);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// ShareNotesUtils已提示失败
			}
		};
		// Private maps to "-2" and normal to "2". mNotesIDs is read here, at request time.
		ShareHistoryEntity.ShareRequest request = new ShareHistoryEntity.ShareRequest(groupsInfo.getId(),
				isPrivate ? "-2" : "2", mNotesIDs);
		new ShareNotesUtils().shareID(request, callback);
	}

	private String buildUrl(CIncSyncGroups.CGroupsInfo groupsInfo, ShareHistoryEntity.ShareHistory history, boolean isPrivate) {
		// Normal links come from the single ShareWXUtils instance shared by all callers. It must
		// be set up with the notebook's local id and the share record before buildUrl(0) reads
		// them.
		if (!isPrivate) {
			ShareWXUtils.getInstance().setScrollBottom(false);
			ShareWXUtils.getInstance().init(groupsInfo.getLocal_id(), history);
			return ShareWXUtils.getInstance().buildUrl(0);
		}
		// 私有链接：经微信授权后打开
		String url = AppContext.getInstance().getShareHost() + "/" + history.getShare_url_key() + "/se/"
				+ history.getId() + "?viewtype=";
		return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WX_OFFICIAL_APP_ID"
				+ "&redirect_uri=" + URLEncoder.encode(url)
				+ "&response_type=code" + "&scope=snsapi_userinfo#wechat_redirect";
	}

	private void sendRequestShareToWatch(CIncSyncGroups.CGroupsInfo groupsInfo, String url, boolean isPrivate, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = groupsInfo.getName();
		String realname = CNoteHttpPost.getInstance().getRealName();
		// An empty real name falls back to the user name for the description line.
		if (StringUtils.getInstance().isEmpty(realname)) {
			realname = CNoteHttpPost.getInstance().getUserName();
		}
		msg.description = mContext.getString(isPrivate ? R.string.group_share_private : R.string.group_share_source, realname);
		// The thumbnail is always the app icon, decoded afresh for each share.
		msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jixin_icon), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage";
		req.message = msg;
		// The scene is session or timeline, as chosen in executeTaskToShare. Private shares never
		// reach timeline, because showView hides that row.
		req.scene = scene;
		mIwxapi.sendReq(req);
	}

	/**
	 * 取消共享（delUserShareHistroy），本地共享标记清零
	 */
	private void executeTaskToCancel() {
		// Non-null here, because this path is reachable only through the cancel row that showView
		// reveals for a shared notebook.
		final CIncSyncGroups.CGroupsInfo groupsInfo = mGroupsInfo;
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			// Kept per request. Each click builds a new callback, so every cancel is handled
			// afresh.
			private boolean mIsDone = false;

			@Override
			public void onResponseSuccess(Void result) {
				// share2cancel在服务器成功后和本地标记清零后各回调一次，只处理第一次；
				// 调用方重读笔记本的查询排在清零之后执行
				if (mIsDone) {
					return;
				}
				mIsDone = true;
				Toast.makeText(mContext, R.string.watch_share_cancel_success, Toast.LENGTH_SHORT).show();
				if (mCallback != null) {
					mCallback.onJixinAdapterShare(groupsInfo);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// Only a toast is shown. The adapter callback is not called, so the caller keeps
				// the old share state.
				Toast.makeText(mContext, R.string.group_share_failure, Toast.LENGTH_SHORT).show();
			}
		};
		CNotesManager.getInstance().share2cancel(groupsInfo.getId(), callback);
	}
}
