/*
 * Shows a homework analysis report by loading a bundled HTML page into a WebView and then passing
 * the class, homework and deadline to it once the page has loaded. newInstance packs the four
 * values into the arguments, and onCreate copies them into fields together with the service base
 * URL. onCreateView then sets up the top bar and the WebView. When the page finishes loading,
 * callJavaScript builds a javascript: URL that calls the page's total_overview function inside a
 * try block. The page can call back through the Android bridge to open a per-question statistics
 * screen or to log a script error.
 */
package com.iflytek.eclass.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomeworkAnswerStatisticActivity;
import com.iflytek.utilities.TopBar;

/**
 * 作业分析-作业报告
 */
@SuppressLint("NewApi")
public class HomeworkAnalysisCardReportFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "HomeworkCardReportFragment";
	private TopBar mTopBar;
	private String mHomeworkTitle;
	private String mHomeworkId;
	private String mClassId;
	private String mDeadTime;
	private WebView mWebView;
	/**
	 * Base address from UrlConfig, sent to the page as the first argument of total_overview.
	 */
	private String mUrl;
	
	public HomeworkAnalysisCardReportFragment() {
	}
	
	/**
	 * 根据传入参数创建HomeworkAnalysisCardReportFragment实例
	 * 
	 * @param classId
	 *            班级id
	 * @param homeworkId
	 *            作业id
	 * @param homeworkTitle
	 *            作业标题
	 * @param deadTime
	 *            作业截止时间
	 * @return 返回HomeworkAnalysisCardReportFragment实例
	 */
	public static HomeworkAnalysisCardReportFragment newInstance(String classId,
			String homeworkId, String homeworkTitle, String deadTime) {
		
		// These keys must match the ones onCreate reads. A fragment made with the empty
		// constructor has no arguments, so onCreate would fail on getArguments().
		Bundle args = new Bundle();
		args.putString("class_id", classId);
		args.putString("homework_id", homeworkId);
		args.putString("homework_title", homeworkTitle);
		args.putString("dead_time", deadTime);

		HomeworkAnalysisCardReportFragment fragment = new HomeworkAnalysisCardReportFragment();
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
		mDeadTime = getArguments().getString("dead_time");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
		
		initTopBar(view);
		
		mWebView = (WebView) view.findViewById(R.id.web_view);
		// Below API 17 the page is not loaded at all: a notice is shown and the WebView is hidden.
		// This means the bridge is only added where just @JavascriptInterface methods can be
		// reached from script.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ToastUtil.showNoticeToast(getContext(), R.string.JS_SAFETY_NOTICE_FRAGMENT);
			mWebView.setVisibility(View.GONE);
			return view;
		}
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
		mWebView.loadUrl("file:///android_asset/analysis/detail_paper.html");
		
		// The client is set after loadUrl. onPageFinished reads the fields filled in onCreate,
		// which runs before onCreateView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				callJavaScript("total_overview",  mUrl, mClassId, mHomeworkId, mDeadTime);
			}
		});
		
		return view;
	}
	
	/**
	 * Method callJavaScript is used to call Javascript directly by Java, the
	 * parameters will be dealt.
	 * 
	 * @param methodName
	 * @param params
	 */
	private void callJavaScript(String methodName, Object... params) {
		// Builds one URL such as
		// javascript:try{total_overview('u','c1','h1','d')}catch(error){Android.onError(error.message);}
		// and loads it into the current page. Each String parameter is wrapped in single quotes,
		// and commas go between parameter positions.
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
		// Uses the title read in onCreate. This fragment is passed as the listener, and onClick
		// handles the left_area id.
		mTopBar.init(true, mHomeworkTitle, this);
	}

	@Override
	public void onClick(View view) {
		LogUtil.createEventLog();
		switch (view.getId()) {
		// The return area closes the whole hosting activity rather than popping the fragment.
		case R.id.left_area:
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	/** JavaScript bridge exposed to the page as "Android" */
	public class WebAppInterface {
		/**
		 * Only used as the context for the Intent in startErrorInfoActivity.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * Called from the page with a question index and title. It opens
		 * HomeworkAnswerStatisticActivity with this fragment's class and homework ids plus those
		 * two values, under the same keys that HomeworkCardAnswerStatisticFragment.newInstance
		 * stores as arguments.
		 */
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
			// not lost silently.
			LogUtil.error(TAG, "onError:" + args);
		}
	}
}
