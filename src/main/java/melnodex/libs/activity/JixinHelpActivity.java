/*
 * Shows a help page inside a WebView under the activity's title bar. The page address and the
 * title's string resource are both read from the launching intent, and each falls back to a
 * built-in default when the extra is absent.
 */
package melnodex.libs.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

/**
 * 描 述 : 极信 帮助页
 *
 */
public class JixinHelpActivity extends BaseTitleBarActivity {
    private static String URL_HELP = "http://help.example/app/help";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_jixin);

        mWebView = (WebView) findViewById(R.id.wv_help_jixin);
        final WebSettings webSettings = mWebView.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置使页面支持缩放，并且在webview上出现缩放工具，如下：
        webSettings.setBuiltInZoomControls(true);//是否采用系统内置的触摸手势来缩放视图，这个值默认是fasle
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        // 关闭触摸振动反馈
        mWebView.setHapticFeedbackEnabled(false);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser; the two overrides only call super.
        mWebView.setWebViewClient(new WebViewClient(){
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
            }
        });
        String help_url = getIntent().getStringExtra("help_url");
        // A missing "help_url" extra yields null, which selects URL_HELP.
        mWebView.loadUrl(help_url == null ? URL_HELP : help_url);
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        // A missing "help_name" extra comes back as 0, which is never a valid resource id, so 0
        // selects the default help title.
        int resid = getIntent().getIntExtra("help_name", 0);
        resid = resid == 0 ? R.string.archive_right_help : resid;
        center.setText(resid);
    }
}
