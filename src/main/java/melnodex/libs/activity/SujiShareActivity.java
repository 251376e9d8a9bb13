/*
 * Builds a note-sharing screen that shows a WebView preview of the note and a horizontal list of
 * share channels. The preview URL comes from the ShareWXUtils singleton for the current template
 * type, and each template change rebuilds the WebView and reloads it. Switches and child screens
 * write settings such as card display, burn-after-reading time and card path into that same
 * singleton. Later share calls read those settings from it. Picking a channel calls
 * ShareWXUtils.share with a numeric mode. The mini-program channel instead fetches a list, queries
 * the group and binds it to the chosen mini-program through CNotesManager.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.HListViewAdapter;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.popup.SelectTimePopupWindow;
import melnodex.libs.popup.ShareMiniProgramPopupWindow;
import melnodex.libs.popup.ShareModelPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CMiniProgramInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.ObservableWebView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 笔记分享
 */
public class SujiShareActivity extends BaseTitleBarActivity implements ObservableWebView.IWebViewCallback, View.OnClickListener,
		AdapterView.OnItemClickListener, ShareMiniProgramPopupWindow.IMiniProgramClick {
	private HorizontalListView mHListView;
	private UserItemView mUivModel;
	private UserItemView mUivRead;
	private HLvAdapter mHLvAdapter;
	private ImageView mIvShowHead;
	private ObservableWebView mWebView;
	private LinearLayout mLlWebView;

	/**
	 * Local group ID read from ShareWXUtils in onCreate; it is passed to the card screen and given
	 * to queryGroup to look up the group info whose ID is used for mini-program binding.
	 */
	private String mLocalGroupID;
	private int mViewType; // 笔记模板 0：默认，1：文章，7：日记 17: 图文 15: 印花 4: PPT
	private int mTimeType; // 0: 关闭，1: 1分钟 5：5分钟 10：10分钟
	private boolean mUseCard = false; // 是否使用名片
	private String mCardPath = null; // 名片路径

	/**
	 * Request codes matched in onActivityResult; each branch there also requires RESULT_OK, so a
	 * cancelled child screen changes nothing.
	 */
	private final static int REQUESTCODE_MODEL = 1;
	private final static int REQUESTCODE_TIME = 2;
	private final static int REQUESTCODE_CARD = 3;

	private UserItemView mUivCard;
	private ImageView mIvCard;

	private ShareNotesUtils mShareNotesUtils;
	private Handler mHandler;
	/**
	 * Read only when the chat-session channel is tapped: true shares with mode 0, false with mode
	 * 5, the same mode the share_watch_private case uses.
	 */
	private boolean mAllowRelay = true;
	private ImageView mIvRelay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notesshare);
		mHListView = (HorizontalListView) findViewById(R.id.hlv_share_list);
		mHLvAdapter = new HLvAdapter(this);
		mHListView.setAdapter(mHLvAdapter);
		mHListView.setOnItemClickListener(this);

		mUivModel = (UserItemView) findViewById(R.id.uiv_share_model);
		mUivModel.setOnClickListener(this);
		mUivModel.backgroup(R.drawable.bg_notes_share_model);

		mUivRead = (UserItemView) findViewById(R.id.uiv_read_destroy);
		mUivRead.setOnClickListener(this);
		mUivRead.backgroup(R.drawable.bg_notes_share_model);

		mIvShowHead = (ImageView) findViewById(R.id.iv_show_send_head);
		mLlWebView = (LinearLayout) findViewById(R.id.ll_share_webview);
		mIvCard = (ImageView) findViewById(R.id.iv_personal_card_switch);
		mIvRelay = (ImageView) findViewById(R.id.iv_allow_relay_switch);
		mUivCard = (UserItemView) findViewById(R.id.uiv_read_card);
		mUivCard.setOnClickListener(this);
		mUivCard.backgroup(R.drawable.bg_notes_share_model);
		mIvCard.setOnClickListener(this);
		mIvRelay.setOnClickListener(this);
		mIvShowHead.setOnClickListener(this);

		// Created on the main thread in onCreate, so the delayed visibility update posted from
		// onPageFinished runs on the UI thread.
		mHandler = new Handler();
		mShareNotesUtils = new ShareNotesUtils();

		// The intent's help_type picks the starting template, 0 if absent; the first preview load
		// happens here with the share flag false.
		mLocalGroupID = ShareWXUtils.getInstance().getLocalGroupId();
		mViewType = getIntent().getIntExtra("help_type", 0);
		onCreateWebView2LoadUrl(mViewType, false);
	}

	/**
	 * 创建WebView加载连接
	 */
	private void onCreateWebView2LoadUrl(int viewType, boolean isShare) {
		// Each call drops the previous WebView and creates a new one, so mWebView always refers to
		// the latest preview and back history starts empty after a template change.
		mLlWebView.removeAllViews();
		mWebView = new ObservableWebView(this);
		mLlWebView.addView(mWebView);

		mWebView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);
		// With caching off, each rebuild of the preview loads the page fresh instead of reusing a
		// stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registers this activity for scroll events, which drive onWebViewScroll.
		mWebView.addCallback(this);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			// 重写此方法，控制webview加载连接拦截
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当重定向的时候，会走此方法，拿到新的url，加载即可。
				view.loadUrl(url);
				// Loading the URL in the same view and returning true keeps redirects and link
				// taps inside this preview instead of handing them to another app.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress dialog opened here is closed in onPageFinished for the same load.
				showRequestDialog(R.string.dialog_request_webview);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After a 200 ms delay ShareWXUtils is asked whether the page sits at the bottom;
				// if so the share list is hidden, otherwise it is shown.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHListView.setVisibility(ShareWXUtils.getInstance().getScrollBottom() ? View.GONE : View.VISIBLE);
					}
				}, 200);
				hideRequestDialog();
			}
		});
		mWebView.loadUrl(ShareWXUtils.getInstance().buildUrl(viewType, isShare));
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.group_more_sharepre);
	}

	@Override
	protected void onTitleBarClickLeft(View view) {
		// Web history is unwound first; only with no page to go back to does the screen finish,
		// returning mResultCode, which onItemClick sets to RESULT_OK after a channel tap.
		if (mWebView.canGoBack()) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.goBack();
		} else {
			setResult(mResultCode);
			finish();
		}
	}

	/**
	 * 点击返回键
	 */
	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// Same back-navigation rule as the title bar; returning true marks the key as handled in
		// both branches.
		if (mWebView.canGoBack()) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.goBack();
		} else {
			onTitleBarClickLeft(mTvLeft);
		}
		return true;
	}

	@Override
	public void onWebViewScroll(int dx, int dy) {
		// A zero dy leaves visibility as it is; for example dy = 12 hides the share list and dy =
		// -12 shows it again.
		if (dy != 0) {
			mHListView.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uiv_share_model:// 模板
			// The popup reports a template type; known types update the label, any other type
			// leaves the label as it was, and in every case the preview is rebuilt for the new
			// type.
			ShareModelPopupWindow.IModelCallback callback = new ShareModelPopupWindow.IModelCallback() {
				@Override
				public void onModeClick(int type) {
					mViewType = type;
					switch (mViewType) {
					case 0:
						mUivModel.setText(R.string.share_model_default);
						break;
					case 1:
						mUivModel.setText(R.string.share_model_wenzhang);
						break;
					case 7:
						mUivModel.setText(R.string.share_model_rizhi);
						break;
					case 4:
						mUivModel.setText(R.string.share_model_ppt);
						break;
					case 17:
						mUivModel.setText(R.string.share_model_tuwen);
						break;
					case 15:
						mUivModel.setText(R.string.share_model_yinhua);
						break;
					}
					onCreateWebView2LoadUrl(mViewType, false);
				}
			};
			new ShareModelPopupWindow(this).addCallback(callback).showPopupWindow(mViewType);
			break;
		case R.id.uiv_read_destroy:// 阅后即焚
			// This path sets only the label text; ShareWXUtils.addStatusRemark is called solely in
			// the REQUESTCODE_TIME branch of onActivityResult.
			SelectTimePopupWindow.ITimeCallback callback_time = new SelectTimePopupWindow.ITimeCallback() {
				@Override
				public void onTime(String result) {
					mUivRead.setText(result);
				}
			};
			new SelectTimePopupWindow(this).addCallback(callback_time).showPopupWindow();
			break;
		case R.id.uiv_read_card:// 名片
			// Opens the card screen by action string with the local group and the current card
			// path; the chosen path comes back in onActivityResult under REQUESTCODE_CARD.
			Intent intent = new Intent("melnodex.libs.activity.action.MyselfSetCardNewActivity");
			intent.putExtra("card_mode", true);
			intent.putExtra("group_local", mLocalGroupID);
			intent.putExtra("card_path", mCardPath);
			startActivityForResult(intent, REQUESTCODE_CARD);
			break;

		case R.id.iv_personal_card_switch: {
			// Toggles card display and pushes "1" for on or "0" for off into ShareWXUtils so later
			// shares carry the setting; the switch icon mirrors mUseCard.
			if (mUseCard) {
				mIvCard.setImageResource(R.drawable.bg_switch_button_off);
				ShareWXUtils.getInstance().addShowCard("0");
				mUseCard = false;
			} else {
				mIvCard.setImageResource(R.drawable.bg_switch_button_on);
				ShareWXUtils.getInstance().addShowCard("1");
				mUseCard = true;
			}
		}
			break;
		case R.id.iv_allow_relay_switch: {
			// Flips only the local flag and icon; the flag takes effect when the chat-session
			// channel is chosen in onItemClick.
			if (mAllowRelay) {
				mIvRelay.setImageResource(R.drawable.bg_switch_button_off);
				mAllowRelay = false;
			} else {
				mIvRelay.setImageResource(R.drawable.bg_switch_button_on);
				mAllowRelay = true;
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 执行网络获取预览ID
	 */
	private void executeTask2Perview(final String showCard) {
		IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo t) {
				if (t != null) {
					requestShareID(t.getId(), showCard);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {

			}
		};

		CNotesManager.getInstance().queryGroup(mLocalGroupID, callback);
	}

	/**
	 * 请求分享ID后重新加载预览
	 */
	private void requestShareID(String groupId, String showCard) {
		INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
			@Override
			public void onResponseSuccess(ShareHistoryEntity.ShareHistory t) {
				ShareWXUtils.getInstance().init(mLocalGroupID, t);
				onCreateWebView2LoadUrl(mViewType, false);
				ShareWXUtils.getInstance().addShowCard("0");
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		ShareHistoryEntity.ShareRequest request = new ShareHistoryEntity.ShareRequest(groupId, "2", null, showCard, "0", "0");
		mShareNotesUtils.shareID(request, callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_MODEL && resultCode == RESULT_OK) {// 模板
			// The child screen returns help_type; as in the popup path, the label follows known
			// types and the preview is rebuilt for any type.
			mViewType = data.getIntExtra("help_type", 0);
			switch (mViewType) {
			case 0:
				mUivModel.setText(R.string.share_model_default);
				break;
			case 1:
				mUivModel.setText(R.string.share_model_wenzhang);
				break;
			case 7:
				mUivModel.setText(R.string.share_model_rizhi);
				break;
			case 4:
				mUivModel.setText(R.string.share_model_ppt);
				break;
			case 17:
				mUivModel.setText(R.string.share_model_tuwen);
				break;
			case 15:
				mUivModel.setText(R.string.share_model_yinhua);
				break;
			}
			onCreateWebView2LoadUrl(mViewType, false);
		} else if (requestCode == REQUESTCODE_TIME && resultCode == RESULT_OK) {// 阅后即焚时间
			mTimeType = data.getIntExtra("time_type", 0);
			// 0 turns burning off with addStatusRemark("1", ""); 1, 5 and 10 pass "3" plus the
			// minute count, e.g. time_type 5 gives addStatusRemark("3", "5"). Any other value
			// changes nothing.
			switch (mTimeType) {
			case 0:
				mUivRead.setText(R.string.share_time_close_def);
				ShareWXUtils.getInstance().addStatusRemark("1", "");
				break;
			case 1:
				mUivRead.setText(R.string.share_time_one_min);
				ShareWXUtils.getInstance().addStatusRemark("3", "1");
				break;
			case 5:
				mUivRead.setText(R.string.share_time_five_min);
				ShareWXUtils.getInstance().addStatusRemark("3", "5");
				break;
			case 10:
				mUivRead.setText(R.string.share_time_ten_min);
				ShareWXUtils.getInstance().addStatusRemark("3", "10");
				break;
			}
		} else if (requestCode == REQUESTCODE_CARD && resultCode == RESULT_OK) {// 名片
			mCardPath = data.getStringExtra("card_path");
			// The path is stored in ShareWXUtils even when empty; an empty path shows the not-set
			// label, any other path the set label.
			ShareWXUtils.getInstance().setCard(mCardPath);
			boolean isEmpty = StringUtils.getInstance().isEmpty(mCardPath);
			mUivCard.setText(isEmpty ? R.string.suji_title_settings : R.string.suji_title_setted);
		}
	}

	/** 单击分享方式 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter items are string resource IDs, so the tapped entry's label ID selects the share
		// mode: session 0 (or 5 when relay is off), timeline 1, twocode 3, copy link 4.
		switch (mHLvAdapter.getItem(position)) {
		case R.string.share_watch_timeline:// 朋友圈
			ShareWXUtils.getInstance().share(this, mViewType, 1);
			break;
		case R.string.share_watch_session:// 聊天界面
			if (mAllowRelay) {
				ShareWXUtils.getInstance().share(this, mViewType, 0);
			} else {
				ShareWXUtils.getInstance().share(this, mViewType, 5);
			}
			break;
		case R.string.share_watch_twocode:// 二维码
			ShareWXUtils.getInstance().share(this, mViewType, 3);
			break;
		case R.string.share_watch_private:// 快捷群发消息
			ShareWXUtils.getInstance().share(this, mViewType, 5);
			break;
		case R.string.share_watch_copylink:// 复制链接
			ShareWXUtils.getInstance().share(this, mViewType, 4);
			break;
		case R.string.share_watch_miniprogram:// 小程序
		{
			// The dialog stays up until the mini-program list request answers; a null or empty
			// list shows a toast instead of the popup, whose choice comes back through
			// onMiniAppChoose.
			showRequestDialog(R.string.jixin_default);
			INotesCallback<List<CMiniProgramInfo>> callback = new INotesCallback<List<CMiniProgramInfo>>() {
				@Override
				public void onResponseSuccess(List<CMiniProgramInfo> t) {
					hideRequestDialog();
					if(t == null || t.size() == 0){
						showToast(R.string.suji_edit_other);
						return;
					}
					new ShareMiniProgramPopupWindow(SujiShareActivity.this).addData(t).addCallback(SujiShareActivity.this).showPopupWindow();
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					showToast(entity.getMsg());
					hideRequestDialog();
				}
			};

			CNotesManager.getInstance().note2getminiapps(callback);
		}
			break;
		}
		// Set after any tap, including the mini-program path before its request finishes, so
		// leaving the screen later reports RESULT_OK.
		mResultCode = RESULT_OK;
	}

	@Override
	public void onMiniAppChoose(final CMiniProgramInfo miniProgramInfo) {
		// This dialog is closed here when no group comes back, or by the callbacks of
		// addToMiniProgram once the binding request ends.
		showRequestDialog(R.string.jixin_default);
		IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo t) {
				if (t == null) {
					hideRequestDialog();
				} else {
					addToMiniProgram(miniProgramInfo.getId(), t.getId());
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {
				// Failure reuses the null-group branch so the dialog is hidden in one place; no
				// message is shown.
				onQueryGroupSuccess(null);
			}
		};

		CNotesManager.getInstance().queryGroup(mLocalGroupID, callback);
	}

	/**
	 * Binds the group to the chosen mini-program by their IDs and reports the outcome with a
	 * toast, using the server message on failure.
	 */
	private void addToMiniProgram(String app_id, String group_id) {
		INotesCallback<CMiniProgramInfo> callback = new INotesCallback<CMiniProgramInfo>() {
			@Override
			public void onResponseSuccess(CMiniProgramInfo t) {
				hideRequestDialog();
				showToast(R.string.suji_batch_success);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().note2addminiapp(app_id, group_id, callback);
	}

	/** 分享方式列表 **/
	private class HLvAdapter extends HListViewAdapter<Integer> {
		public HLvAdapter(Context context) {
			super(context);
			// The order added here is the on-screen order of share channels; onItemClick and
			// getView both key on these resource IDs.
			mList.clear();
			mList.add(R.string.share_watch_session);
			mList.add(R.string.share_watch_timeline);
			mList.add(R.string.share_watch_copylink);
			mList.add(R.string.share_watch_twocode);
			mList.add(R.string.share_watch_miniprogram);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder recycling: a row is inflated only when no recycled view is offered, and its
			// child views are cached in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.layout_item_notes_share, null);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_share_name);
				holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int resid = mList.get(position);
			holder.mTvName.setText(resid);
			// The icon is chosen from the same resource ID that supplies the label text.
			switch (resid) {
			case R.string.share_watch_timeline:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_timeline);
				break;
			case R.string.share_watch_session:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_session);
				break;
			case R.string.share_watch_group:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_group_normal);
				break;
			case R.string.share_watch_twocode:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_twocode);
				break;
			case R.string.share_watch_private:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_private);
				break;
			case R.string.share_watch_copylink:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_copylink);
				break;
			case R.string.share_watch_miniprogram:
				holder.mIvIcon.setImageResource(R.drawable.icon_share_miniprogram);
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView mIvIcon;
			TextView mTvName;
		}

	}
}
