/*
 * Shows the page at the EXTRA_STROKE_URL link in a WebView as an overlay that closes on the first
 * touch. JavaScript, DOM storage and an app cache under the app's cache directory are enabled,
 * while network images are blocked and zoom is disabled. SSL errors cancel the load instead of
 * proceeding.
 */
package com.iflytek.eclass.views;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.sunflower.FlowerCollector;

public class ChineseCharacterStrokeView extends InsideActivity {

	private final String TAG = ChineseCharacterStrokeView.class.getSimpleName();

	public static final String EXTRA_STROKE_URL = "EXTRA_STROKE_URL";

	private EClassApplication app;

	private WebView strokeWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chinese_character_stroke);
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		// Tapping outside the web content also closes the screen.
		this.findViewById(R.id.chinese_character_stroke_root).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		strokeWebView = (WebView) findViewById(R.id.wv_chinese_character_stroke);
		strokeWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch and finishing means the page cannot be scrolled or
				// interacted with.
				finish();
				return true;
			}
		});
		WebSettings settings = strokeWebView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		// Overrides the earlier true, so the wide viewport ends up disabled.
		settings.setUseWideViewPort(false);

		settings.setSavePassword(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBlockNetworkImage(true);
		settings.setDomStorageEnabled(true);
		// 0x800000 bytes, which is 8 MiB.
		settings.setAppCacheMaxSize(0x800000);

		String fileDir = this.getCacheDir().getAbsolutePath();
		settings.setAppCachePath(fileDir);

		settings.setAllowFileAccess(true);

		settings.setAppCacheEnabled(true);

		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/org.iflytek.ChineseStroke/databases/");

		String url = getIntent().getStringExtra(EXTRA_STROKE_URL);
		// A missing extra is logged and an empty URL is loaded instead of failing.
		if (url == null) {
			url = "";
			LogUtil.error(TAG, "can't find link");
		}

		strokeWebView.setWebViewClient(new MyWebViewClient());
		strokeWebView.loadUrl(url);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling makes the WebView abort any page whose certificate check fails.
			handler.cancel();
		}
	}
}
