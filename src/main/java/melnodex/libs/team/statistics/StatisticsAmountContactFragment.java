/*
 * Shows a team statistics contacts page in a WebView and passes clicks in that page back to native
 * screens. initViews reads the team, template, user and team name extras from the host activity's
 * intent and builds the page URL, but in this code the page is only requested by onAutoRefresh.
 * Page load start and finish show and hide the host's request dialog. onBackKeyDown walks the
 * WebView history before it closes the activity.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.fragment.BaseTCFragment;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;

public class StatisticsAmountContactFragment extends BaseTCFragment {
	private WebView mWebView;
	private String teamId;
	private String templateId;
	private String user_id;
	private String url;
	private String teamName;
	
	@Override
	protected int addLayoutResID() {
		return R.layout.fragment_statistics_amount_contact;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Extras come from the host activity's intent, not from fragment arguments, and a missing
		// extra stays null.
		teamId = mAct.getIntent().getStringExtra("team_id");
		templateId = mAct.getIntent().getStringExtra("template_id");
		user_id = mAct.getIntent().getStringExtra("user_id");
		teamName = mAct.getIntent().getStringExtra("team_name");

		// A null or empty user_id falls back to the id that CNoteHttpPost returns.
		user_id = StringUtils.getInstance().isEmpty(user_id) ? CNoteHttpPost.getInstance().getUserID() : user_id;
		// The URL is the contacts base followed by user/team/template. For example, user 42, team
		// 7 and template 9 give base + "42/7/9", and a null id is appended as the text "null".
		url = new StringBuilder()
		.append(AppContext.getInstance().getContactsUrl())
		.append(user_id).append("/").append(teamId).append("/")
		.append(templateId).toString();
		
		mWebView = (WebView) mView.findViewById(R.id.statistics_wv_contact);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setHapticFeedbackEnabled(false);
		
	    mWebView.addJavascriptInterface(new JavaScrInterface(), "androidWebViewJsBridge");
	    // Every link loads inside this WebView and returns true, so navigation stays in the app
	    // and builds the history that onBackKeyDown relies on.
	    mWebView.setWebViewClient(new WebViewClient() {

	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return  true;
	      }
	      
	      // The cast needs the host to be StatisticsAmountDetailActivity; any other host throws
	      // ClassCastException when a page loads.
	      public void onPageStarted(WebView view, String url,  Bitmap favicon) {
	    	  super.onPageStarted(view, url, favicon);
	    	  ((StatisticsAmountDetailActivity)mAct).showRequestDialog(R.string.jixin_default);
	      }

	      public void onPageFinished(WebView view, String url) {
	    	  super.onPageFinished(view, url);
	    	  ((StatisticsAmountDetailActivity)mAct).hideRequestDialog();
	      }

	    });
	    mWebView.setWebChromeClient(new WebChromeClient());
	}
	
	public class JavaScrInterface {

	    /**
	     * 由页面 JS 调用，打开统计项详情页
	     */
	    @JavascriptInterface
	    public void startActByJS(String question,String option) {
	    	// This is an implicit action intent. The extras carry the team, template and name plus
	    	// the question and option passed from the page, with type and from_js fixed at "1" and
	    	// date left empty.
	    	Intent it = new Intent("melnodex.libs.team.statistics.action.StatisticsItemDetailActivity");
	    	it.putExtra("team_id", teamId);
	    	it.putExtra("template_id", templateId);
	    	it.putExtra("team_name", teamName);
	    	it.putExtra("type", "1");
	    	it.putExtra("from_js", "1");
	    	it.putExtra("question", question);
	    	it.putExtra("option", option);	
	    	it.putExtra("date", "");
	    	startActivity(it);
	    }
	}
	


	/**
	 * Called from the activity's left title button. It steps back in page history when it can,
	 * otherwise it finishes the host activity.
	 */
	public void onBackKeyDown() {
		if (mWebView.canGoBack()) {
			// 后退时不使用缓存，让页面重新加载
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			mWebView.goBack();
			return;
		} else {
			mAct.finish();
		}
	}

	@Override
	public void onAutoRefresh(boolean flag) {
		// Reloads the page from the network because the cache mode is LOAD_NO_CACHE; the flag is
		// ignored.
		mWebView.loadUrl(url);
	}

	
}
