/*
 * Shows the statistics report for a whole homework in a WebView loaded from a bundled page, then
 * calls the page's total_overview with the base URL, class id and homework id. The arguments from
 * newInstance are copied to fields in onCreate. onCreateView builds the top bar and the WebView
 * with an Android bridge and a custom client. The client starts the page call on load, refuses
 * pages with certificate errors, and logs page-start and error events. From the page, the bridge
 * can open the per-question statistics activity or log a script error.
 */
package com.iflytek.eclass.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.LogUtils;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomeworkAnswerStatisticActivity;
import com.iflytek.utilities.TopBar;

/**
 * 作业统计报告
 */
@SuppressLint("NewApi")
public class HomeworkCardReportFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "HomeworkCardReportFragment";
	private TopBar mTopBar;
	private String mHomeworkTitle;
	private String mHomeworkId;
	private String mClassId;
	private WebView mWebView;
	/**
	 * Service base address from UrlConfig, used as the first argument of total_overview.
	 */
	private String mUrl;
	
	public HomeworkCardReportFragment() {
	}
	
	/**
	 * 根据传入参数创建HomeworkCardReportFragment实例
	 * 
	 * @param classId
	 *            班级id
	 * @param homeworkId
	 *            作业id
	 * @param homeworkTitle
	 *            作业标题
	 * @return 返回HomeworkCardReportFragment实例
	 */
	public static HomeworkCardReportFragment newInstance(String classId,
			String homeworkId, String homeworkTitle) {
		
		// Only three keys are stored here; unlike the analysis report there is no deadline.
		// onCreate reads exactly these names.
		Bundle args = new Bundle();
		args.putString("class_id", classId);
		args.putString("homework_id", homeworkId);
		args.putString("homework_title", homeworkTitle);

		HomeworkCardReportFragment fragment = new HomeworkCardReportFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = UrlConfig.getUrlPreParams(UrlConfig.HomeWorkBaseConfig,null);
		mClassId = getArguments().getString("class_id");
		mHomeworkId = getArguments().getString("homework_id");
		mHomeworkTitle = getArguments().getString("homework_title");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
		
		initTopBar(view);
		
		mWebView = (WebView) view.findViewById(R.id.web_view);
		// Below API 17 nothing is loaded and no bridge is added; the WebView is hidden after a
		// notice.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ToastUtil.showNoticeToast(getContext(), R.string.JS_SAFETY_NOTICE_FRAGMENT);
			mWebView.setVisibility(View.GONE);
			return view;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
		mWebView.loadUrl("file:///android_asset/workpaper/total.html");
		
		mWebView.setWebViewClient(new MyWebViewClient());
		return view;
	}
	
	/**
	 * Page lifecycle callbacks for the report WebView. onPageFinished is where the page receives
	 * its data, so the call waits until the loaded page defines total_overview.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Passes three arguments, e.g.
			// javascript:try{total_overview('u','c1','h1')}catch(error){...}; no deadline is
			// passed here.
			callJavaScript("total_overview", mUrl, mClassId, mHomeworkId);
		}
		
		@Override
		public void onReceivedClientCertRequest(WebView view,
				ClientCertRequest request) {
			// Keeps the default handling, which cancels the request so that no client certificate
			// is sent.
			super.onReceivedClientCertRequest(view, request);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// do not load content over a connection with an invalid certificate
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Logs each URL the WebView starts loading, including the bundled total.html.
			LogUtils.d("onPageStarted:" + url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Logs the error code and description before the default handling; failingUrl is not
			// logged.
			LogUtils.e("onReceivedError:" + errorCode + ":" + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	/**
	 * Method callJavaScript is used to call Javascript directly by Java, the
	 * parameters will be dealt.
	 * 
	 * @param methodName
	 * @param params
	 */
	private void callJavaScript(String methodName, Object... params) {
		// Builds the javascript: URL from the function name, then each String parameter in single
		// quotes with commas between positions, then a catch that forwards error.message to
		// Android.onError.
		StringBuilder builder = new StringBuilder();
		builder.append("javascript:try{");
		builder.append(methodName);
		builder.append("(");
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof String) {
				builder.append("'").append(params[i]).append("'");
			}
			if (i < params.length - 1) {
	            builder.append(",");
			}
		}
		builder.append(")}catch(error){Android.onError(error.message);}");
		mWebView.loadUrl(builder.toString());
	}

	private void initTopBar(View view) {
		mTopBar = (TopBar) view.findViewById(R.id.top_bar);
		mTopBar.setLeftText(R.string.label_return);
		// The title comes from onCreate, which runs before onCreateView builds the bar.
		mTopBar.init(true, mHomeworkTitle, this);
	}

	@Override
	public void onClick(View view) {
		LogUtil.createEventLog();
		switch (view.getId()) {
		// Return closes the hosting activity.
		case R.id.left_area:
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	/** JavaScript bridge exposed to the page as "Android" */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void startErrorInfoActivity(String questionIndex, String questionTitle) {
			Intent intent = new Intent(mContext, HomeworkAnswerStatisticActivity.class);
			intent.putExtra("class_id", mClassId);
			intent.putExtra("homework_id", mHomeworkId);
			intent.putExtra("question_id", questionIndex);
			intent.putExtra("PAGE_TITLE", questionTitle);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void onError(String args) {
			// Script errors caught in callJavaScript end here and are logged, so they are
			// not dropped silently.
			LogUtils.e("onError:" + args);
		}
	}
}
