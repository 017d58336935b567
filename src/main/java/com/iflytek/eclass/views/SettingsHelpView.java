/*
 * Shows help pages in a WebView with JavaScript and zoom turned on. At start it loads the help
 * page when the network is up, or shows a no-network toast otherwise. Two tabs switch between the
 * help and question pages, and the disabled tab marks the page currently shown. Links load inside
 * the same WebView, and a load error shows an error toast.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

public class SettingsHelpView extends BaseActivity {

	private static String TAG = SettingsHelpView.class.getSimpleName();
	private EClassApplication app;
	private Context context;

	private TextView tab1, tab2;
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (EClassApplication) getApplicationContext();
		context = this;
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		setContentView(R.layout.settings_common_problem);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		webview = (WebView) findViewById(R.id.webview);

		// 加载设置
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSavePassword(false);

		// Only this first load checks the network; the tab switches below load without a check.
		if (!Util.isNetOn()) {
			ToastUtil.showNoticeToast(this, R.string.info_nonet);
		} else {
			webview.loadUrl("http://portal.example/ejx/htmls/help.html");
		}

		// 标题加载完成
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		});

		// 跳转
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ToastUtil.showErrorToast(context, "加载帮助失败");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The superclass handling cancels the load when an SSL error occurs.
				super.onReceivedSslError(view, handler, error);
			}

		});
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.help_image_back:
			finish();
			break;
		case R.id.tab1:
			// A tab responds only while it is enabled, so tapping the page already shown does
			// nothing; switching disables the chosen tab and re-enables the other.
			if (tab1.isEnabled()) {
				tab1.setEnabled(false);
				tab2.setEnabled(true);
				webview.loadUrl("http://portal.example/ejx/htmls/help.html");
			}
			break;
		case R.id.tab2:
			if (tab2.isEnabled()) {
				tab2.setEnabled(false);
				tab1.setEnabled(true);
				webview.loadUrl("http://portal.example/ejx/htmls/question.html");
			}
			break;
		default:
			break;
		}
	}
}
