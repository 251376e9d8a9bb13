/*
 * Shows the web page given in the "help_url" extra inside a WebView with JavaScript on, and lets
 * that page open files through a JS bridge. The starting URL's host decides trust. The user-ID
 * "gtoken" header goes on the first load and on each link that stays on that host, and the file
 * bridge acts only while the current page is on it. A loading dialog spans each page's start and
 * finish. Back presses step through WebView history before leaving, and the right title button,
 * picked by the "help_jixin" extra, either copies the link or returns that extra as the result.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseTitleBarActivity{
	
	private WebView mWebView;
	/**
	 * URL of the last page that finished loading; it stays empty until the first finish, so
	 * copying during the first load puts an empty string on the clipboard.
	 */
	private String mUrlPath = "";
	/**
	 * Host of the starting URL, null when the extra is absent or has no host; isSameHost then
	 * always answers false, so no page gets the gtoken header or the file bridge.
	 */
	private String mHost;
	/** The page loading or shown now, read by the JS bridge off the main thread. */
	private volatile String mPageUrl;
	/**
	 * Right-button type from the "help_jixin" extra: 0 copies the link, and any other value
	 * finishes the activity with it as the result.
	 */
	private int mBtnType;
	/**
	 * Filled from the "help_mode" extra in onChangedTitleBar; onCreate hands whatever value it
	 * holds at that point to setCacheMode.
	 */
	private int mMode;//缓存模式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_jixin);
		mWebView = (WebView)findViewById(R.id.wv_help_jixin);
		/** webView相关的设置 */
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置可以缩放图片
		webSettings.setBuiltInZoomControls(true);
		// 设置轻触模式
		webSettings.setLightTouchEnabled(true);
		// 设置是否支持缩放
		webSettings.setSupportZoom(true);
		// 设置缓存模式
		webSettings.setCacheMode(mMode);
		// 设置是否可以振动 
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Same-host links get the gtoken header, and other links load without it so
			        // the user ID stays with that host. Returning true tells the WebView the load
			        // was already started here.
			        if (isSameHost(url)) {
			        	Map<String,String> extraHeaders = new HashMap<String, String>();
			        	extraHeaders.put("gtoken",CNoteHttpPost.getInstance().getUserID());
			        	view.loadUrl(url,extraHeaders);
			        } else {
			        	view.loadUrl(url);
			        }
			        return true;
			}
			
			@Override  
	         public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				// Recorded when loading starts rather than when it finishes, so the bridge judges
				// the page being loaded, not the one before it.
				mPageUrl = url;
	            showRequestDialog(R.string.dialog_request_webview);
	            }

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideRequestDialog();
				mUrlPath = url;
			}
		});
		// 注册一个JS接口
		mWebView.addJavascriptInterface(new JavaScriptinterface(),
				"android_js_web");
		// loadurl 打开网页
		String helpUrl = getIntent().getStringExtra("help_url");
		// A missing extra leaves mHost null instead of being parsed.
		mHost = helpUrl == null ? null : Uri.parse(helpUrl).getHost();
		Map<String,String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("gtoken",CNoteHttpPost.getInstance().getUserID());
		mWebView.loadUrl(helpUrl,extraHeaders);
		
	}

	private boolean isSameHost(String url) {
		if (url == null || mHost == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		// Hosts compare ignoring case, so a link whose host differs only in letter case still
		// matches; a URL without a host never does.
		return host != null && host.equalsIgnoreCase(mHost);
	}
	/** 设置titleBar状态 */
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	/** 重写左边响应  返回键仿造网页后退功能实现*/
	@Override
	protected void onTitleBarClickLeft(View view) {
		if (mWebView.canGoBack()) {
			// Switches to LOAD_NO_CACHE before going back so the earlier page is fetched again
			// rather than read from cache; the mode then stays for every later load.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.goBack();
		} else {
			super.onTitleBarClickLeft(view);
		}
	}
	/** 重写回退键响应  返回键仿造网页后退功能实现 */
	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Same history step as the left title button; returns true when the WebView took the key,
		// otherwise the base class decides.
		if (mWebView.canGoBack()) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.goBack();
			isBack = true;
		} else {
			isBack = super.executeKeyDownBack(keyCode, event);
		}
		return isBack;
	}
	
	/** 定制titleBar */
	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		mBtnType = getIntent().getIntExtra("help_jixin", 0);
		// The same mBtnType later decides what onTitleBarClickRight does.
		switch (mBtnType) {
		case 0:
			right.setText(R.string.popup_list_copylink);
			break;
		case 1:
			right.setText(R.string.dialog_delete_commit);
			break;
		case 2:
			right.setText(R.string.remind_wheel_cancel);
		default:
			break;
		}
		right.setTextColor(Color.parseColor("#f5a623"));
		// When help_type is true, help_name is a String. Otherwise it is a string resource id,
		// defaulting to the archive help title, and only in that branch is help_mode read,
		// defaulting to LOAD_CACHE_ELSE_NETWORK.
		if (getIntent().getBooleanExtra("help_type", false)) {
			center.setText(getIntent().getStringExtra("help_name"));
		} else {
			center.setText(getIntent().getIntExtra("help_name", R.string.archive_right_help));
			/** 缓存方式 */
			mMode = getIntent().getIntExtra("help_mode",  WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
	}
	
	/** 重写右边响应 */
	@Override
	protected void onTitleBarClickRight(View view) {
		if (mBtnType == 0) {
			ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the last finished URL, not one still loading.
			cManager.setText(mUrlPath);
			showToast(R.string.group_share_copylink);
    	}else {
    		// Returns the button type to the caller with RESULT_OK and closes the page.
    		Intent intent = new Intent();
    		intent.putExtra("help_jixin", mBtnType);
    		setResult(RESULT_OK,intent);
    		finish();
    	}
	}

	/**
	 * JS调用安卓的方法
	 */
	public class JavaScriptinterface {
		@JavascriptInterface
		public  void onClickFile(String file_name,String file_size,String file_url) {
			// Only a page on the starting page's host may open files through the bridge.
			if(!StringUtils.getInstance().isEmpty(file_url) && isSameHost(mPageUrl)){
				// The page's three strings pass unchanged as extras of an implicit intent with
				// this action.
				Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesFileActivity");
				intent.putExtra("file_name", file_name);
				intent.putExtra("file_path", file_url);
				intent.putExtra("file_size", file_size);
				startActivity(intent);
			}
		}
	
	}

}
