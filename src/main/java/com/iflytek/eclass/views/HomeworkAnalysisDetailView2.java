/*
 * Shows the detail analysis of one homework for one class inside a WebView running a bundled local
 * HTML page. onCreate reads the class id, homework id, deadline and title from the intent,
 * requires a non-empty token for the homework base URL, shows the title, and loads the page. When
 * the page finishes loading, the WebViewClient calls the page's total_overview through
 * callJavaScript with the URL, class id, homework id and deadline. Errors thrown by that call
 * reach WebAppInterface.onError, which is registered as "Android".
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;

public class HomeworkAnalysisDetailView2 extends InsideActivity {

    public static final String EXTRA_CLASS_ID = "EXTRA_CLASS_ID";
    public static final String EXTRA_HOMEWORK_ID = "EXTRA_HOMEWORK_ID";
    public static final String EXTRA_DEAD_TIME = "EXTRA_DEAD_TIME";
    public static final String EXTRA_HOMEWORK_TITLE = "EXTRA_HOMEWORK_TITLE";
    private String appToken;
    private EClassApplication app;
    private WebView mWebView;
    /**
     * Stored as an int and turned into a string only when sent to the page; a missing extra gives
     * -1.
     */
    private int homeworkId;
    /**
     * These initial values are replaced in onCreate by getStringExtra, which gives null for a
     * missing key.
     */
    private String classId = "";
    private String deadTime = "";
    private String homeworkTitle;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript interfaces are only safe from API 17 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ToastUtil.showNoticeToast(this, R.string.JS_SAFETY_NOTICE);
            finish();
            return;
        }
        setContentView(R.layout.homework_analysis_midea_report);
        // Built in each onCreate and captured by the WebViewClient below, which is why it is
        // final.
        final String scoreUrl = UrlConfig.getUrlPreParams(
                UrlConfig.HomeWorkBaseConfig, null);

        Intent intent = getIntent();
        homeworkId = intent.getIntExtra(EXTRA_HOMEWORK_ID, -1);
        homeworkTitle = intent.getStringExtra(EXTRA_HOMEWORK_TITLE);
        classId = intent.getStringExtra(EXTRA_CLASS_ID);
        deadTime = intent.getStringExtra(EXTRA_DEAD_TIME);
        app = (EClassApplication) getApplicationContext();
        if (app.getCurrentUser() != null
                && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
            FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        }
        appToken = app.getToken(scoreUrl);
        // With no token a toast is shown and setup stops before the title and WebView are touched.
        if (appToken == null || appToken.isEmpty()) {
            ToastUtil.showErrorToast(this,
                    getResources().getString(R.string.info_token_fail));
            return;
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(homeworkTitle);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        // The name "Android" matches the catch block that callJavaScript writes.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.loadUrl("file:///android_asset/analysis/detail_work.html");
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The id goes to the page as a string, e.g. 42 becomes '42', because
                // callJavaScript quotes only String arguments.
                String homeworkIdStr = String.valueOf(homeworkId);
                callJavaScript("total_overview", scoreUrl, classId,
                        homeworkIdStr, deadTime);
            }
        });

    }


    /**
     * Only the back view is handled, and it closes the activity.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @JavascriptInterface
    public void callJavaScript(String methodName, Object... args) {
        // With total_overview and the arguments u, c7, 42, d this produces
        // javascript:try{total_overview('u','c7','42','d')}catch(error){Android.onError(error.message);}.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:try{");
        builder.append(methodName);
        builder.append("(");
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // only string arguments are passed, as quoted JS literals
            if (arg instanceof String) {
                builder.append("'");
                // Escaping backslashes before quotes keeps a value such as a\'b from ending the
                // literal early; it becomes 'a\\\'b'.
                builder.append(((String) arg).replace("\\", "\\\\").replace("'", "\\'"));
                builder.append("'");
            }
            if (i < (args.length - 1)) {
                builder.append(",");
            }
        }
        builder.append(")}");
        builder.append("catch(error){Android.onError(error.message);}");
        // Runs in whichever page is currently loaded, which is why the only call is from
        // onPageFinished.
        mWebView.loadUrl(builder.toString());
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void log(String log) {
            // Lets page scripts log info lines under the AnswerStatisticsJS tag.
            LogUtil.info("AnswerStatisticsJS", log);
        }

        @JavascriptInterface
        public void onError(String error) {
            // Logs the message from callJavaScript's catch block.
            LogUtil.error("AnswerStatisticsJS", error);
        }

    }

}
