/*
 * Shows a team's weekly or monthly statistics report in a WebView. The launching intent supplies
 * the team ID, template ID and a type flag: 3002 selects the week title and report, 3003 the month
 * ones, and any other value loads nothing. The report address joins the app's report base URL, the
 * user ID, the team ID and the template ID, then adds a type query. Each page load shows a request
 * dialog until the page finishes, and back first steps through the WebView history before closing.
 */
package melnodex.libs.team.statistics;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.http.CNoteHttpPost;

public class StatisticsTeamReportActivity extends BaseTitleBarActivity {

    private WebView mWebView;
    private String teamId;
    private String templateId;
    private int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_teamreport);
        teamId = getIntent().getStringExtra("team_id");
        templateId = getIntent().getStringExtra("template_id");
        mFlag = getIntent().getIntExtra("type",0);
        if (mFlag==3002){
            mTvCenter.setText(R.string.statistics_team_report_week);
        }else if (mFlag==3003){
            mTvCenter.setText(R.string.statistics_team_report_month);
        }
        // Both addresses are built, but only the one matching mFlag is loaded below; for example,
        // user u1, team t2 and template p3 give the base followed by "u1/t2/p3?type=week".
        String  urlWeek = AppContext.getInstance().getReportUrl()+ CNoteHttpPost.getInstance().getUserID()+"/"+teamId
                +"/"+templateId+"?type=week";
        String  urlMonth = AppContext.getInstance().getReportUrl()+ CNoteHttpPost.getInstance().getUserID()+"/"+teamId
                +"/"+templateId+"?type=month";
        mWebView = (WebView) findViewById(R.id.statistics_wv_team_report);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        // Caching is off so each load fetches the current report.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        mWebView.setHapticFeedbackEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including followed links, shows the dialog until
                // onPageFinished hides it.
                showRequestDialog(R.string.dialog_request_webview);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideRequestDialog();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient());
        if(mFlag==3002){
            mWebView.loadUrl(urlWeek);
        }else if (mFlag==3003){
            mWebView.loadUrl(urlMonth);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through pages loaded in the view first; only from the first page does back
        // close the screen.
        if (mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        // The right action shows only an icon placed to the right of the empty text; the bounds
        // must be set for setCompoundDrawables to draw it.
        tvRight.setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_statistics_info);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvRight.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        // The left title button behaves like the back key, including stepping back through WebView
        // history.
        onBackPressed();
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        super.onTitleBarClickRight(v);
    }

}
