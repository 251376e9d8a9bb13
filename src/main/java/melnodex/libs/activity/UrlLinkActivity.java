/*
 * Shows a web page from the "help_url" extra in a WebView and keeps the title bar in step with it.
 * Every load, both the first one and each link the page follows, goes through isTrustedUrl:
 * matching URLs are loaded with a "gtoken" header holding the user ID, and all others are loaded
 * plainly. mUrlPath is shared state. It starts as the extra and is replaced by each finished
 * page's URL, so the copy-link button always copies the page on screen. Back steps through WebView
 * history before leaving. Page script can open a file screen through the "android_js_url" bridge.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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

/**
 * 浏览器页面
 * */
public class UrlLinkActivity extends BaseTitleBarActivity
{
    private WebView mWebView = null;
    /**
     * Request code for the comment screen started by the share button; onActivityResult checks for
     * it before showing the success toast.
     */
    private static final int REQUESTCODE_ADD =1;
    private String mUrlPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urllink);


        //step.1 加载网页
        mWebView = ((WebView) findViewById(R.id.wv_help_jixin));
        // Settings are applied before the first loadUrl, so JavaScript and DOM storage are already
        // on for the first page.
        markWebSettings(mWebView.getSettings());
        mWebView.setHapticFeedbackEnabled(false);
        // The client is set before loading, so even a redirect on the first page passes through
        // shouldOverrideUrlLoading and gets the same header decision.
        mWebView.setWebViewClient(new CWebViewClient());
        mWebView.setWebChromeClient(new CWebChromeClient());

        //step.2 加载帮助页面
        mUrlPath = getIntent().getStringExtra("help_url");
        // 加上公司的服务器的地址判断，加上自己的 token 放
        if (isTrustedUrl(mUrlPath))
        {
            Map<String, String> extraHeader = new HashMap<String, String>();
            // The header value is the current user ID from CNoteHttpPost and is sent only to URLs
            // that isTrustedUrl accepts.
            extraHeader.put("gtoken", CNoteHttpPost.getInstance().getUserID());
            mWebView.loadUrl(mUrlPath, extraHeader);
        }
        else
            mWebView.loadUrl(mUrlPath);


        // Exposes JavaScriptinterface to page script under the name "android_js_url"; its
        // onClickFile is the only method marked for script access.
        mWebView.addJavascriptInterface(new JavaScriptinterface(), "android_js_url");
    }

    private static boolean isTrustedUrl(String url)
    {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "http".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("api.host-one.example") || host.equalsIgnoreCase("www.host-two.example") || host.equalsIgnoreCase("notes.host-one.example"));
    }

    //WebView的属性
    private void markWebSettings(WebSettings webSettings)
    {
        webSettings.setSupportZoom(true);
        // JavaScript must be on, or pages cannot reach the android_js_url bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, every page, including ones reached by going back, is fetched again
        // rather than served from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled comment, or any other result code, shows nothing.
        if ((requestCode == REQUESTCODE_ADD) && (resultCode == RESULT_OK))
        {
            showToast(R.string.comment_add_success);
        }
    }

    @Override
    protected void onTitleBarClickLeft(View view){
        if (mWebView.canGoBack())
        {
            // No-cache mode is set again just before goBack, so the earlier page is requested
            // again instead of being restored.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.goBack();
        }
        else
            super.onTitleBarClickLeft(view);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        // The center title starts empty and is filled later by CWebChromeClient when the page
        // reports its title.
        mTvCenter.setText("");
        tvRight.setText(R.string.popup_list_copylink);
        // 笔记里的链接可以添加评论
        mTvShare.setText(R.string.comment_add_title);
        // The comment button appears only when a non-empty "recordid" extra exists, because
        // onTitleBarClickShare passes that id on.
        mTvShare.setVisibility(StringUtils.getInstance().isEmpty(getIntent().getStringExtra("recordid")) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTitleBarClickShare(View view) {
        // Forwards "help_name" and "recordid" unchanged; success comes back through
        // onActivityResult.
        Intent intent = new Intent("melnodex.libs.activity.action.SujiCommentAddActivity");
        intent.putExtra("help_name", getIntent().getStringExtra("help_name"));
        intent.putExtra("recordid", getIntent().getStringExtra("recordid"));
        startActivityForResult(intent, REQUESTCODE_ADD);
    }

    @Override
    protected void onTitleBarClickRight(View view){
            ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // mUrlPath holds the last finished page's URL, not necessarily the one the screen was
            // opened with.
            cManager.setText(mUrlPath);
            showToast(R.string.group_share_copylink);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event)
    {
        // The hardware back key mirrors the left title-bar button and returns true to consume the
        // event while history remains.
        if(mWebView.canGoBack())
        {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.goBack();
            return true;
        }

        return super.executeKeyDownBack(keyCode, event);
    }



    /**
     * H5 页面中点击文件的回调，跳转到文件页面
     */
    public class JavaScriptinterface {

        @JavascriptInterface
        public void onClickFile(String name, String size, String url) {
            // Calls with an empty URL are dropped. The name and size are passed on unchecked.
            if (StringUtils.getInstance().isEmpty(url))
                return;

            Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesFileActivity");
            intent.putExtra("file_name", name);
            intent.putExtra("file_path", url);
            intent.putExtra("file_size", size);
            startActivity(intent);
        }

    }

    /**
     * Javascript的事件响应
     */
    private class CWebChromeClient extends WebChromeClient {
        /**
         * 接收到了标题内容
         */
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Every page title replaces the center title text.
            mTvCenter.setText(title);
        }
    }


    private class CWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded by hand with the same header rule as onCreate. Returning
            // true stops the WebView from also loading the URL itself, which would send it without
            // the header.
            if (isTrustedUrl(url))
            {
                Map<String, String> extraHeader = new HashMap<String, String>();
                extraHeader.put("gtoken", CNoteHttpPost.getInstance().getUserID());
                view.loadUrl(url, extraHeader);
            }
            else
                view.loadUrl(url);

           return true;

        }



        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A request dialog is shown at each page start and hidden in onPageFinished, so
            // redirects show and hide it in turn.
            showRequestDialog(R.string.dialog_request_webview);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stores the final URL after redirects for the copy-link button.
            mUrlPath = url;

            hideRequestDialog();
        }
    }






}
