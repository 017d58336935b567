package com.iflytek.eclass.media;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.MapUtils;

import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.tools.HttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class WebBrowserView extends InsideActivity implements
		View.OnClickListener {
	/**
	 * Starts empty, then holds the intent URL with the device parameter added.
	 */
	private String url = "";
	private WebView mWebView;
	private TextView mTextView;
	private Toast mToast;
	private ProgressBar mProgressBar;

	final static String TAG = WebBrowserView.class.getSimpleName();

	/**
	 * Scheme prefixes recognised by getFormateUrl; any other URL is loaded with TAG_HTTP_HEADER
	 * prepended.
	 */
	private static final String TAG_FILE_HEADER = "file://";
	private static final String TAG_HTTP_HEADER = "http://";
	private static final String TAG_HTTPS_HEADER= "https://";
	private static final String TAG_CONTENT_HEADER = "content://";

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browse_view);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		url = getIntent().getStringExtra("browserurl");
		if (TextUtils.isEmpty(url)) {
			LogUtil.error(TAG, "url is false");
			mToast.setText(getResources().getString(R.string.web_url_invalid));
			mToast.show();
			finish();
			return;
		}
		// The map has a single entry, device mapped to android, which is merged into the URL by
		// HttpUtils.formatUrl.
		final Map<String, String> params = MapUtils.toHashMap("device","android");
		url = HttpUtils.formatUrl(url,params);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
		mTextView = (TextView) findViewById(R.id.title_txt);
		ImageView mImageView = (ImageView) findViewById(R.id.back);
		mImageView.setOnClickListener(this);
		WebSettings settings = mWebView.getSettings();
		// JavaScript and DOM storage let script-driven pages run inside this view.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		
		String userAgent = settings.getUserAgentString();
		settings.setUserAgentString(userAgent);

		settings.setBuiltInZoomControls(true);
		settings.setSavePassword(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebChromeClient(mWebViewClient);
		mWebView.loadUrl(getFormateUrl(url));
		mWebView.setWebViewClient(new WebViewClient() {
			// Every link is loaded into this same WebView, and returning true keeps the system
			// from handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Each failed load creates a new short toast showing the WebView's error
				// description.
				Toast.makeText(WebBrowserView.this, "Oh no! " + description,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default handling cancels the load on a certificate error.
				super.onReceivedSslError(view, handler, error);
			}
		});

	}

	/**
	 * process webpage change
	 */
	private WebChromeClient mWebViewClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is set to GONE. The branch below re-shows it whenever it is not
			// visible, so later loads show it again.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (View.VISIBLE != mProgressBar.getVisibility()) {
					mTextView.setText("加载中...");
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				} else {
					mProgressBar.setProgress(newProgress);
				}
			}

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTextView.setText(title);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history; only when none is left
		// does the activity handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取当前地址
	 */
	private String getCurrentUrl() {
		// Returns an empty string if the WebView was never set up, otherwise whatever getUrl
		// reports.
		String currentUrlString = "";
		if (mWebView != null) {
			currentUrlString = mWebView.getUrl();
		}
		return currentUrlString;
	}

	/**
	 * 刷新页面
	 */
	private void refreshPage() {
		// Reloads the current page, and does nothing before the WebView exists.
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView.onPause is looked up and invoked by reflection; the four reflection exceptions
		// caught here are printed and ignored.
		try {
			Method onPause = mWebView.getClass().getMethod("onPause", new Class[]{});
			onPause.invoke(mWebView, new Object[]{});

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 从来源中获取正确的地址
	 */
	private String getFormateUrl(String url) {
		if (isHttpHeader(url) || isContentHeader(url) || isFileHeader(url)||isHttpsHeader(url)) {
			return url;
		}
		return TAG_HTTP_HEADER + url;
	}

	/**
	 * 判断是否为http协议
	 */
	private boolean isHttpHeader(String url) {
		if (url.startsWith(TAG_HTTP_HEADER)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为https协议
	 */
	private boolean isHttpsHeader(String url) {
		if (url.startsWith(TAG_HTTPS_HEADER)) {
			return true;
		}
		return false;

	}

	/**
	 * 判断是否为file协议
	 */
	private boolean isFileHeader(String url) {
		if (url.startsWith(TAG_FILE_HEADER)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为content协议
	 */
	private boolean isContentHeader(String url) {
		if (url.startsWith(TAG_CONTENT_HEADER)) {
			return true;
		}
		return false;
	}
}
